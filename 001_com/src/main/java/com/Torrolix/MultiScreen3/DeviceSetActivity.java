/*
 * Portrait form where the user types a device address by hand and connects to it. The connect
 * button accepts only four dot-separated numbers in range. It then closes any open connection on
 * multiService, asks for a new one, and polls until the service reports connected. Success closes
 * the form; failure shows a dialog offering a retry or cancel. The cancel button clears
 * m_isShareFlag and opens PlugActivity when that flag was set; otherwise it opens HomeActivity
 * unless HomeActivity.isHomeFlag is set. It closes the form either way.
 */
package com.Torrolix.MultiScreen3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.plug.PlugActivity;

public class DeviceSetActivity extends Activity {

	boolean IsConn = false;
	/**
	 * Holds the last text read from the edit box when connect was pressed.
	 */
	String ip = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.device_setting);

		final EditText edit = (EditText) findViewById(R.id.dev_ip_text);
		
		Button conBtn = (Button) findViewById(R.id.dev_conn);
		conBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

							ip = edit.getText().toString();
							// Empty input shows a toast and the form stays open.
							if (ip.length() == 0) {
								Toast.makeText(getApplicationContext(),
										"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78IP", Toast.LENGTH_SHORT).show();

							} else {
								String[] substr = ip.trim().split("\\.");
								if (substr.length == 4) {
									for (int i = 0; i < 4; i++) {
										// A non-numeric or empty part, as in "1..2.3", counts as out
										// of range.
										int num;
										try { num = Integer.parseInt(substr[i]); } catch (NumberFormatException e) { num = -1; }
										if (i == 0) {
											if (num <= 0 || num > 255) {
												Toast
														.makeText(
																getApplicationContext(),
																"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffdIP\ufffd\ufffd\u05b7",
																Toast.LENGTH_SHORT)
														.show();

												// Returning leaves the form open with the text still
												// in place for correction.
												return;
											}
										} else {
											if (num < 0 || num > 255) {
												Toast
														.makeText(
																getApplicationContext(),
																"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffdIP\ufffd\ufffd\u05b7",
																Toast.LENGTH_SHORT)
														.show();

												return;
											}
										}
									}
									MultiScreenApplication app = (MultiScreenApplication) getApplication();


									try {
										// An existing connection is closed first, so the connected
										// check below reflects only the new request.
										if (MultiScreenApplication.multiService
												.isDevConnect()) {
											MultiScreenApplication.multiService
													.closeDevConnect();
										}

										MultiScreenApplication.multiService
												.openDevConnect(ip, null);
										// The service connects on its own thread and retries a
										// failed first try after 1 s: checks every 100 ms, for up
										// to 2 s, so a connect that succeeds is reported as one.
										for (int t = 0; t < 20 && !MultiScreenApplication.multiService.isDevConnect(); t++)
											try { Thread.sleep(100); } catch (InterruptedException e) { break; }

										// Checked once more after the wait; a connect that is
										// still pending at 2 s counts as a failure.
										if (MultiScreenApplication.multiService
												.isDevConnect()) {

											Intent intent = new Intent();
											if (MultiScreenApplication.m_jumpFlag == 0) {
												if (MultiScreenApplication.m_isShareFlag) {
												}
											}

											MultiScreenApplication p_app = (MultiScreenApplication) getApplication();
											// Set only after the service reports connected, just
											// before the form closes.
											p_app.isReLoginBestv = true;

											finish();
										} else {

											android.app.AlertDialog.Builder connErrorDlg = new android.app.AlertDialog.Builder(
													DeviceSetActivity.this);
											
											connErrorDlg.setTitle(getResources()
													.getString(R.string.conn_error_title));
											
											connErrorDlg.setMessage(getResources()
													.getString(R.string. conn_error_msg));
											// The retry listener does nothing, so the click only
											// dismisses the dialog and leaves the typed address
											// for another press of connect.
											connErrorDlg.setPositiveButton(getResources()
													.getString(R.string.retry), 
													new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {											                    
												}
											});
											
											connErrorDlg.setNegativeButton(getResources()
													.getString(R.string.cancel), 
													new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancel in the error dialog closes the form without
													// opening another screen.
													finish();
													
												}
											});
											connErrorDlg.create().show();

											return;
										}

									} catch (RemoteException e) {
										// On a RemoteException no message is shown and the form
										// stays open.
										e.printStackTrace();
									}
								} else {
									// Any part count other than four gets the same toast as an
									// out-of-range number.
									Toast.makeText(getApplicationContext(),
											"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffdIP\ufffd\ufffd\u05b7",
											Toast.LENGTH_SHORT).show();
								}
							}
							}
				});

		Button canelBtn = (Button) findViewById(R.id.dev_cancel);
		canelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
					
					if (MultiScreenApplication.m_isShareFlag) {
						// Cleared before leaving, so a later cancel goes down the HomeActivity
						// branch instead.
						MultiScreenApplication.m_isShareFlag = false;
						intent.setClass(DeviceSetActivity.this,
								PlugActivity.class);
						startActivity(intent);
						
					} else if (!HomeActivity.isHomeFlag) {
						// Reached only when the share flag was off and HomeActivity.isHomeFlag is
						// false.
						intent.setClass(DeviceSetActivity.this,HomeActivity.class);
					  startActivity(intent);
						
					}
					// Runs on every path, so the form always closes after cancel.
					finish();
				}
		});
		
	}

}
