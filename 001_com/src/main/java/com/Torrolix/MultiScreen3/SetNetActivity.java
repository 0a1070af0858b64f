package com.Torrolix.MultiScreen3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

/**
 * Network prompt, shown when Wi-Fi is off or no TV was found. Its confirm button opens the
 * system Wi-Fi settings; back from there it searches for TVs again and goes on to the device
 * list when one is found. Cancel closes the prompt.
 */
public class SetNetActivity extends Activity implements View.OnClickListener {
	private MultiScreenApplication m_app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.set_network);
		Button btn = (Button) findViewById(R.id.btn_confirm);
		btn.setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		m_app = (MultiScreenApplication) getApplication();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
					MultiScreenApplication.WIFI_REQUEST_CODE);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MultiScreenApplication.WIFI_REQUEST_CODE) {
			m_app.searchDevices();
			if (!MultiScreenApplication.m_devList.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(this, DeviceActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
