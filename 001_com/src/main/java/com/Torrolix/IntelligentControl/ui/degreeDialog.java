package com.Torrolix.IntelligentControl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Torrolix.IntelligentControl.activity.tvInput;
import com.Torrolix.IntelligentControl.activity.tvSensor;
import com.Torrolix.IntelligentControl.base.ShPfDB;
import com.Torrolix.MultiScreen3.R;

/**
 * Sensitivity setting: a seek bar from 0.5 to 2.5 in steps of 0.1. type 1 is tvSensor's
 * sensitivity (key tvSensor_sensitivity), type 2 tvInput's mouse sensitivity (key
 * tvInput_sensitivity). OK stores the value through ShPfDB in the file the screens read it from
 * and hands it to the open screen; cancel drops it.
 */
public class degreeDialog extends Dialog {
	private static final String DBFILE = "com.Torrolix.IntelligentControl";
	private static final int MINPROGRESS = 5;

	private Activity mParent = null;
	private int type = 0;
	private SeekBar seek = null;
	private TextView tracking = null;

	public degreeDialog(Activity context, int type) {
		super(context);
		mParent = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_seekbar_1);
		float val;
		if (type == 1) {
			setTitle(R.string.sensor_Sensitivity_title);
			val = ((tvSensor) mParent).sensitivity_radio;
		} else {
			setTitle(R.string.mouse_Sensitivity_title);
			val = tvInput.sensitivity_radio;
		}
		tracking = (TextView) findViewById(R.id.tracking);
		seek = (SeekBar) findViewById(R.id.seek);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showValue();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seek.setProgress(Math.round(val * 10) - MINPROGRESS);
		showValue();

		((Button) findViewById(R.id.seek_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float val = getValue();
				ShPfDB db = new ShPfDB(mParent);
				if (type == 1) {
					db.dbStore(DBFILE, "tvSensor_sensitivity", String.valueOf(val));
					((tvSensor) mParent).sensitivity_radio = val;
				} else {
					db.dbStore(DBFILE, "tvInput_sensitivity", String.valueOf(val));
					tvInput.sensitivity_radio = val;
					((tvInput) mParent).updateParam();
				}
				dismiss();
			}
		});
		((Button) findViewById(R.id.seek_cannel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private float getValue() {
		return (seek.getProgress() + MINPROGRESS) / 10f;
	}

	private void showValue() {
		tracking.setText(getContext().getString(R.string.current_sensitivity_value) + " " + getValue());
	}
}
