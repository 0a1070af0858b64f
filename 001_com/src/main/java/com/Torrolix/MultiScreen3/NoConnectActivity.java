/*
 * Screen shown when no device is connected: its confirm button reruns the application's device
 * search, then opens network setup if m_devList is empty or the device list otherwise, and closes
 * itself.
 */
package com.Torrolix.MultiScreen3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoConnectActivity extends Activity implements View.OnClickListener{
	private MultiScreenApplication m_app = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(m_app == null){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.no_connect_dev);
			Button btn  = (Button) findViewById(R.id.btn_confirm);	
			btn.setOnClickListener(this);
			m_app = (MultiScreenApplication) getApplication();
		}		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			searchDevices();
			break;
		default:
			break;
		}	
	}
	
	private void searchDevices() {
		//searchDevices and validate
		m_app.searchDevices();
		// searchDevices fills m_devList synchronously; with no bound service it leaves an earlier
		// list in place, which can still lead to DeviceActivity.
		if(MultiScreenApplication.m_devList.isEmpty() || MultiScreenApplication.m_devList.size() == 0){
			Intent intent = new Intent();
			intent.setClass(this,SetNetActivity.class);
			startActivity(intent);
		}else if(!MultiScreenApplication.m_devList.equals("|")){
			Intent intent = new Intent();
			intent.setClass(this,DeviceActivity.class);
			startActivity(intent);
		}
		
		finish();		
	}
}
