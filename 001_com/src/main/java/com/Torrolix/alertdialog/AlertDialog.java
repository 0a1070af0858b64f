package com.Torrolix.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Torrolix.MultiScreen3.R;

/**
 * An alert dialog drawn from layout alert_dialog: a title, a message, an optional view of the
 * caller's and a positive and a negative button. A button press calls its listener and then
 * dismisses the dialog. The direct superclass is Dialog: DownLoadActivity clears Dialog's
 * mShowing field by reflection inside a listener to keep the dialog open after the press.
 */
public class AlertDialog extends Dialog {

	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mView;
	private CharSequence mPositiveText;
	private DialogInterface.OnClickListener mPositiveListener;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mNegativeListener;

	private TextView mTitleView;
	private TextView mMessageView;
	private Button mPositiveButton;
	private Button mNegativeButton;

	protected AlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		mTitleView = (TextView) findViewById(R.id.alertTitle);
		mMessageView = (TextView) findViewById(R.id.message);
		setTitle(mTitle);
		setMessage(mMessage);
		if (mView != null) {
			((FrameLayout) findViewById(R.id.custom)).addView(mView);
		} else {
			findViewById(R.id.customPanel).setVisibility(View.GONE);
		}
		mPositiveButton = setupButton(R.id.button1, mPositiveText, mPositiveListener,
				DialogInterface.BUTTON_POSITIVE);
		mNegativeButton = setupButton(R.id.button2, mNegativeText, mNegativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		if (mPositiveText == null && mNegativeText == null) {
			findViewById(R.id.buttonPanel).setVisibility(View.GONE);
		}
	}

	private Button setupButton(int id, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(AlertDialog.this, which);
					}
					dismiss();
				}
			});
		}
		return button;
	}

	/**
	 * The button for BUTTON_POSITIVE or BUTTON_NEGATIVE (hidden when it was given no text),
	 * creating the dialog first if need be; null for another value.
	 */
	public Button getButton(int whichButton) {
		create();
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return mPositiveButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return mNegativeButton;
		default:
			return null;
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
			findViewById(R.id.topPanel).setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
			findViewById(R.id.contentPanel).setVisibility(message == null ? View.GONE : View.VISIBLE);
		}
	}

	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private CharSequence mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(mContext);
			dialog.mTitle = mTitle;
			dialog.mMessage = mMessage;
			dialog.mView = mView;
			dialog.mPositiveText = mPositiveText;
			dialog.mPositiveListener = mPositiveListener;
			dialog.mNegativeText = mNegativeText;
			dialog.mNegativeListener = mNegativeListener;
			dialog.setCancelable(mCancelable);
			return dialog;
		}
	}
}
