package com.Torrolix.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Torrolix.MultiScreen3.R;

/**
 * A spinner with a message, drawn from layout progress_dialog.
 */
public class ProgressDialog extends Dialog {

	private CharSequence mMessage;
	private TextView mMessageView;

	public ProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		mMessageView = (TextView) findViewById(R.id.message);
		setMessage(mMessage);
	}

	/**
	 * The callers pass 0, the spinner, which is the one style this dialog draws.
	 */
	public void setProgressStyle(int style) {
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
			mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		}
	}
}
