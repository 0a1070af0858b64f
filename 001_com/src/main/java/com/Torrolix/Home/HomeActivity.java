/*
 * Runs the home screen of the multi-screen client: a gallery of five feature entries, each opening
 * a different activity, plus About and Settings buttons. Clicking an entry first reports the
 * chosen feature through the shared MediaControl, then branches. The BesTV entry picks a user id,
 * logs in through an AsyncTask when needed, and shows progress and failure dialogs. At creation a
 * background thread fetches update data and parses its XML. The result goes back as a Message
 * through the application into m_HomeHandler, which also reacts to device connect and
 * connect-failure codes. Most dialogs go through showDialog and onCreateDialog, and the
 * alertDialog field tracks the one shown last.
 */
package com.Torrolix.Home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Torrolix.BesTV.data.AuthInfo;
import com.Torrolix.BesTV.data.BesTV;
import com.Torrolix.BesTV.data.MySharedPreferences;
import com.Torrolix.BesTV.data.Result;
import com.Torrolix.BesTV.http.JsonParser;
import com.Torrolix.BesTV.ui.BesTVActivity;
import com.Torrolix.Device.media.TabActivity;
import com.Torrolix.IntelligentControl.activity.tvInput;
import com.Torrolix.IntelligentControl.activity.tvRemote;
import com.Torrolix.IntelligentControl.activity.tvRemoteVAF;
import com.Torrolix.IntelligentControl.activity.tvSensor;
import com.Torrolix.MediaShare.MediaShareActivity;
import com.Torrolix.MultiScreen3.DeviceActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.MultiScreen3.SetNetActivity;
import com.Torrolix.TvScreenTouch.tvScreen;
import com.Torrolix.alertdialog.AlertDialog;
import com.Torrolix.alertdialog.ProgressDialog;
import com.Torrolix.update.AppInfo;
import com.Torrolix.update.Config;
import com.Torrolix.update.DownLoadActivity;
import com.Torrolix.update.NetworkTool;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class HomeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Created in init and shared statically, so other code can reach the same MediaControl while
	 * this activity exists.
	 */
	public static MediaControl mediaCtr = null;
	
	/**
	 * Static, so the gallery position survives a new instance of this activity within the same
	 * process.
	 */
	private static int currentId;
	private ImageButton aboutBtn;
	private ImageButton setBtn;
	private TextView title;
	private TextView name;
	/**
	 * drawableIds and titleStr are index-aligned: position n shows image drawableIds[n] and label
	 * titleStr[n].
	 */
	private int[] drawableIds;
	private int[] titleStr;
	private GalleryFlow galleryFlow;
	private GalleryFlowAdapter mGalleryFlowAdapter;
	/**
	 * When not -1 and different from currentId, onStart moves the gallery to this position instead
	 * of the remembered one.
	 */
	public static int setId = -1;
	public static boolean isHomeFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// InitView must run before galleryFlow(), which uses the gallery view, and init() must run
		// before it too, because the adapter needs drawableIds and the start position.
		InitView();
		init();
		galleryFlow();
		Log.v(TAG, "onCreate() ");
		isHomeFlag = true;
		((MultiScreenApplication)getApplication()).setHomeHandler(m_HomeHandler);
		// This startup check runs with OnClickUpdate false, so the handler only reports a found
		// update and stays silent on failure or no update.
		startUpdate();
	}
	
	@Override
	protected void onStart() {
		Log.v(TAG, "onStart() "+currentId);
		((MultiScreenApplication)getApplication()).setHomeHandler(m_HomeHandler);
		((MultiScreenApplication)getApplication()).setCurActivity(MultiScreenApplication.INDEX.HOME.ordinal());
		
		// Example: currentId 1 and setId 3 selects position 3 and remembers it; setId -1 or 1 just
		// restores position 1.
		if ((setId != -1) && (setId != currentId)) {
			galleryFlow.setSelection(setId);
			currentId = setId;
		} else {
			galleryFlow.setSelection(currentId);
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume() ");
		super.onResume();
	}
	
	/**
	 * Fills the image and label tables, picks the start position, and when a service exists but no
	 * device is linked, starts a reconnect attempt on a new thread.
	 */
	private void init() {
		drawableIds = new int[5];
		drawableIds[0] = R.drawable.menu_controller;
		drawableIds[1] = R.drawable.menu_media;
		drawableIds[2] = R.drawable.menu_bestv;
		drawableIds[3] = R.drawable.menu_tv;
		drawableIds[4] = R.drawable.menu_family;
		
		titleStr=new int[5];
		titleStr[0]=R.string.control;
		titleStr[1]=R.string.media_share;
		titleStr[2]=R.string.bestv;
		titleStr[3]=R.string.share_tv;
		titleStr[4]=R.string.decice_media_share;
		
		// With five entries this is 5/2-1 = 1, so the gallery opens on the second entry.
		currentId = drawableIds.length/2-1;
		
		MultiScreenApplication tmpMulApp =  (MultiScreenApplication) this.getApplication();
		try {
			if ( MultiScreenApplication.multiService != null ) {
				if ( MultiScreenApplication.multiService.isDevConnect() ) {
					Log.v(TAG,"isDevConnect");
				}  else {
					// NetFind runs on its own thread so reading preferences and opening the
					// connection do not block onCreate.
					final NetFind nf = new NetFind();
					final Thread td = new Thread(nf);
					td.start();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mediaCtr = new MediaControl();
	}
	
	private void InitView() {
		title = (TextView) findViewById(R.id.home_title);
		name = (TextView) findViewById(R.id.home_name);
		aboutBtn = (ImageButton) findViewById(R.id.home_about);
		aboutBtn.setOnClickListener(this);
		setBtn = (ImageButton) findViewById(R.id.home_set);
		setBtn.setOnClickListener(this);
		
		galleryFlow = (GalleryFlow) findViewById(R.id.home_gallery);
		galleryFlow.setOnItemClickListener(setGalleryItemClickListener());
		galleryFlow.setOnItemSelectedListener(setGalleryItemSelectedListener());
	}
	
	/**
	 * Builds reflected images sized from the screen width and sets gallery spacing and fade from
	 * the same value.
	 */
	private void galleryFlow() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				localDisplayMetrics);
				
		mGalleryFlowAdapter = new GalleryFlowAdapter(this, drawableIds);
		int padding = localDisplayMetrics.widthPixels;
		if ( localDisplayMetrics.widthPixels < localDisplayMetrics.heightPixels ) {
			// Portrait example: width 1080 gives padding 360 and images 360 by 720; in landscape,
			// width 1920 gives 640 by 640.
			padding = localDisplayMetrics.widthPixels/3;
			mGalleryFlowAdapter.createReflectedImages(padding, padding*2);
		} else {
			padding = localDisplayMetrics.widthPixels/3;
			mGalleryFlowAdapter.createReflectedImages(padding, padding);
		}
		
		// Fade length equals the padding and spacing is a twentieth of it, so 360 gives an
		// 18-pixel gap.
		galleryFlow.setFadingEdgeLength(padding);
		galleryFlow.setSpacing(padding/20);
		galleryFlow.setAdapter(mGalleryFlowAdapter);
		galleryFlow.setSelection(currentId);
		
	}

	/**
	 * Returns the click handler that maps gallery positions to screens; the position order must
	 * match drawableIds.
	 */
	public AdapterView.OnItemClickListener setGalleryItemClickListener() {

		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so onStart returns to this entry when the user comes back.
				currentId = position;
				Log.v(TAG, "\ufffd\ufffd\ufffd\ufffd " + currentId);
				// The feature is reported as position+1 (position 2 sends 3) until its sendServer
				// flag is set; the flag is set only while a device is connected, so clicks made
				// while disconnected report again.
				if (!((MultiScreenApplication)getApplication()).sendServer[position])  {
					mediaCtr.sendService(position+1);
				}
					
				try {
					MultiScreenApplication tmpMulApp = (MultiScreenApplication)  HomeActivity.this.getApplication();

					if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
						((MultiScreenApplication)getApplication()).sendServer[position] = true;
					}
				} catch (RemoteException e ) {
					e.printStackTrace();
				}
				
				// Positions: 0 remote control, 1 media share, 2 BesTV login, 3 screen touch, 4
				// device media tabs.
				switch (position) {
				case 0:
					Intent intent = new Intent(HomeActivity.this, tvRemote.class);
					startActivity(intent);
					break;
					
				case 1:
					Intent intent1 = new Intent(HomeActivity.this, MediaShareActivity.class);
					startActivity(intent1);
					break;
					
				case 2:
					// With no id saved in preferences, the id must come from the application; null
					// shows NO_BESTVID, empty shows NO_BESTV, and either case opens no screen.
					if ( GetUserId() == null ) {
						((MultiScreenApplication) getApplication()).setCurActivity(MultiScreenApplication.INDEX.HOME.ordinal());
						if(((MultiScreenApplication) getApplication()).isReLoginBestv){
							mediaCtr.loginBestv();	
						}
						if(((MultiScreenApplication) getApplication()).getBestvUserId() == null) {
							showDialog( NO_BESTVID );
							break;
						} else if (((MultiScreenApplication) getApplication()).getBestvUserId().length() == 0){
							showDialog( NO_BESTV );
							break;
						}
						((MultiScreenApplication) getApplication()).setBesTvId(((MultiScreenApplication) getApplication()).getBestvUserId());
					} else {
						// With a saved id, a non-empty application id wins; when the application
						// id is null the saved one is used; when it is empty the current BesTv id
						// is left unchanged.
						if(((MultiScreenApplication) getApplication()).getBestvUserId() == null) 
							((MultiScreenApplication) getApplication()).setBesTvId(GetUserId());
						else if(((MultiScreenApplication) getApplication()).getBestvUserId().length() != 0){
							((MultiScreenApplication) getApplication()).setBesTvId(((MultiScreenApplication) getApplication()).getBestvUserId());
						}
					}
			
					// The singleton keeps the last logged-in id, which decides whether a new login
					// is needed.
					AuthInfo info = AuthInfo.getInstance();
					String userId = info.getUserID();
				
					// An empty id means no login has happened yet, so one starts with the chosen
					// id behind a progress dialog.
					if(userId.length() == 0) {
						info.setUserID(((MultiScreenApplication) getApplication()).getBesTvId());
						Debug.debug(TAG, "GetUserId() = " + GetUserId());
						Debug.debug(TAG, "MultiScreenApplication.getBestvUserId() = " + ((MultiScreenApplication)getApplication()).getBestvUserId());

						showDialog(LOGINING);
						mLoginTask = new LoginBesTVTask();
						mLoginTask.execute(info);
					} else {
					
					// log in again when the stored user id differs from the current one
					if(!userId.equals(((MultiScreenApplication) getApplication()).getBesTvId())){
				
						showDialog(LOGINING);
						info.setUserID(((MultiScreenApplication) getApplication()).getBesTvId());
						mLoginTask = new LoginBesTVTask();
						mLoginTask.execute(info);
					} else {
						// no user group yet, log in again
						if(info.getUserGroup().length() < 0 || info.getUserGroup().length() == 0)  {
							// Same id but no user group, so the earlier login is treated as
							// incomplete and repeated.
							showDialog(LOGINING);
							info.setUserID(((MultiScreenApplication) getApplication()).getBesTvId());
							mLoginTask = new LoginBesTVTask();
							mLoginTask.execute(info);
						 } else {
							 // Id and group are both present, so BesTVActivity opens without a new
							 // login.
							 Intent intent2 = new Intent(HomeActivity.this, BesTVActivity.class);
							 startActivity(intent2);
						}
					}
					}
					break;
				case 3:
					// Opens the touch screen when a device is linked, else NoConnectActivity; any
					// exception, including a RemoteException, is only logged and no screen opens.
					try {
						MultiScreenApplication tmpMulApp = (MultiScreenApplication) HomeActivity.this.getApplication();
						if ( MultiScreenApplication.multiService.isDevConnect() ) {
							Intent intent3 = new Intent(HomeActivity.this, tvScreen.class);
							startActivity(intent3);
						} else {
							Intent intent3 = new Intent(HomeActivity.this, NoConnectActivity.class);
							startActivity(intent3);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;	
					
				case 4:
					Intent intent4 = new Intent(HomeActivity.this, TabActivity.class);
					startActivity(intent4);	
					break;
				}
			}
		};
	}
	
	public AdapterView.OnItemSelectedListener setGalleryItemSelectedListener() {
		return new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the label under the gallery in step with the centred entry.
				name.setText(titleStr[position]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	}
	
	/**
	 * Run on a background thread from init; with the wifi flag set it tries the saved address,
	 * otherwise it opens network setup.
	 */
	protected class NetFind implements Runnable {

		@Override
		public void run() {

			final MultiScreenApplication tmpMulApp = (MultiScreenApplication) HomeActivity.this.getApplication();
			if (tmpMulApp.isWifiFlag) {
				setDev(true);
			} else {
				final Intent intent = new Intent();
				intent.setClass(HomeActivity.this, SetNetActivity.class);
				startActivity(intent);
			}
		}
	}
	
    /**
     * Only acts when IsSave is true: a non-empty saved address is passed to openDevConnect, while
     * an empty one falls back to device search.
     */
    private void setDev(boolean IsSave) {
    	
    	final MultiScreenApplication tmpMulApp = (MultiScreenApplication) HomeActivity.this.getApplication();
        if (IsSave) {
        	// Reads preferences file connIP, key connect_ip; a missing key yields the empty
        	// default.
        	String saveIp = getSharedPreferences("connIP", 0).getString("connect_ip", "");
            if ( saveIp.length() != 0 ) {
                try {
                	MultiScreenApplication.multiService.openDevConnect(saveIp, null);
                } catch (RemoteException e ) {
                	e.printStackTrace();
                }
            } else {
            	jumpActivity();
            }
        }
    }
	
	@Override
	public void onClick(View v) {
		// About opens the version dialog; Settings runs the same device search used after a failed
		// connect.
		switch(v.getId()) {
		case R.id.home_about:
			showDialog( ABOUT );
			break;
			
		case R.id.home_set:
			jumpActivity();
			break;
			
		}
	}

	/**
	 * Dialog ids for showDialog; UPDATE_FAIL and NO_UPDATE, declared further down, share this id
	 * space, and UPDATE_FAIL doubles as a handler message code.
	 */
	private final int CLOSE_ALERTDIALOG = 0;
	private final int LOGIN_FAIL = 5;
	private final int LOGINING = 6;
	private final int NO_BESTVID = 7;
	private final int NO_BESTV = 8;
	private final int UPDATEING = 9;
	private final int ABOUT = 187;
	private final int QUIT = 2;
	
	/**
	 * Holds the dialog created or shown last, which CLOSE_ALERTDIALOG dismisses.
	 */
	private Dialog alertDialog = null;
	/**
	 * Set while a login runs and reset in onPostExecute or cancelTask.
	 */
	private LoginBesTVTask mLoginTask;
	public final MultiScreenApplication mulApp = null;
	public boolean isTcpConn = false;
	
	/**
	 * Builder dialogs are returned and reused by the activity on later showDialog calls; the
	 * progress ids and CLOSE_ALERTDIALOG show or dismiss directly and return null, so each call
	 * runs this method again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
	
		case CLOSE_ALERTDIALOG:
			// Dismisses whichever dialog alertDialog points to, so callers use it to close the
			// progress dialog before showing the next one.
			if ( alertDialog != null && alertDialog.isShowing() ) {
				alertDialog.dismiss();
			}	
			return null;
			
		case QUIT:
			builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
			builder.setMessage( getResources().getText(R.string.exit_or_not) );
			builder.setPositiveButton( getResources().getText(R.string.confirm), 
										new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit order: clear BesTV data, close the control activities, close the TCP
					// client, stop services, finish, then end the process.
					BesTVActivity.clearData();
					tvInput.quitActivity();
					tvRemote.quitActivity();
					tvSensor.quitActivity();
					tvRemoteVAF.quitActivity();
					MultiScreenApplication app = (MultiScreenApplication) getApplication();
					app.closeTcpClient();
					dialog.dismiss();
					app.ToStopServices();
					app.hasHome = false;
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setNegativeButton( getResources().getText(R.string.cancel), 
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			break;
			
		// A fresh progress dialog each time, so alertDialog points to it for later dismissal.
		case LOGINING:
			alertDialog = new ProgressDialog(this);
			((ProgressDialog)alertDialog).setProgressStyle(0);
			((ProgressDialog)alertDialog).setMessage( getResources().getText(R.string.bestv_logining) );
			alertDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					   // Back cancels the running login and closes the progress dialog; other keys
					   // pass through.
					   if (keyCode == KeyEvent.KEYCODE_BACK) {	
						    cancelTask();
						    alertDialog.dismiss();
						    return true;
					    }
					   return false;
				}
			} );
			alertDialog.show();
			return null;
			
		// Retry uses the same path as a first login: stored BesTv id, new task, progress dialog.
		case LOGIN_FAIL: 
			builder.setTitle(getResources().getText(R.string.bestv));
			builder.setMessage( getResources().getText(R.string.bestv_login_error) );
			builder.setPositiveButton( getResources().getText(R.string.confirm), 
										new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AuthInfo info = AuthInfo.getInstance();
					info.setUserID(((MultiScreenApplication) getApplication()).getBesTvId());
					mLoginTask = new LoginBesTVTask();
					mLoginTask.execute(info);

					dialog.dismiss();
					showDialog(LOGINING);
				}
			});
			builder.setNegativeButton( getResources().getText(R.string.cancel), 
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			break;
			
		case NO_BESTVID:
			builder.setTitle(getResources().getText(R.string.bestv));
			builder.setMessage( getResources().getText(R.string.bestv_conn_error) );
			builder.setPositiveButton( getResources().getText(R.string.confirm), 
										new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
			
		case NO_BESTV: 
			builder.setTitle(getResources().getText(R.string.bestv));
			builder.setMessage( getResources().getText(R.string.no_bestv) );
			builder.setPositiveButton( getResources().getText(R.string.confirm), 
										new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		
		case ABOUT:
			builder.setTitle(getResources().getText(R.string.version));
			// Fallback shown if the package lookup fails; otherwise it becomes the version name, a
			// space and the version code.
			String verStringName = "1.0.00";
			try {
				verStringName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; 
				verStringName = verStringName + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			builder.setMessage(getResources().getText(R.string.version_cur)+":\t\t" + verStringName + "\n" +
			getResources().getText(R.string.version_text));
			
			builder.setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getResources().getText(R.string.check_update), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A new check starts only after the previous thread has finished;
					// OnClickUpdate makes the handler report no update or failure to the user.
					if(mThreadEnd){
						startUpdate();
					}
					OnClickUpdate = true;
					dialog.dismiss();
					showDialog(UPDATEING);
				}
			});
			break;

		// Stays up until the handler receives an update result and sends CLOSE_ALERTDIALOG.
		case UPDATEING:
			alertDialog = new ProgressDialog(this);
			((ProgressDialog)alertDialog).setMessage( getResources().getText(R.string.check_update) );
			alertDialog.show();
			return null;

		// Shown when the user asked for a check and Config.getUpdate finds nothing to install; it
		// states the installed version name.
		case NO_UPDATE:
			builder.setTitle(getResources().getText(R.string.check_update));
			String curName = "1.0.00";
			try {
				curName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			builder.setMessage(getResources().getText(R.string.version_cur) + ":\t\t" + curName);
			builder.setPositiveButton(getResources().getText(R.string.confirm), null);
			break;

		case UPDATE_FAIL:
			builder.setTitle(getResources().getText(R.string.updateFaile));
			builder.setMessage( getResources().getText(R.string.updateFaileMeg) );
			builder.setPositiveButton(getResources().getText(R.string.confirm), null);
			break;

		default:
			break;	
		}
		
		// Reached for the builder ids and for unknown ids, which get an empty builder dialog.
		alertDialog = builder.create();
		return alertDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each display of a reused dialog; focus goes to the negative button, and the
		// failure dialog gets its title and message set again.
		super.onPrepareDialog(id, dialog);
		((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).requestFocus();			
		switch (id) {
		case LOGIN_FAIL:
			((AlertDialog)dialog).setTitle(getResources().getText(R.string.bestv));
			((AlertDialog)dialog).setMessage( getResources().getText(R.string.bestv_login_error) );
			break;
		}
	}
	
	/**
	 * cancel(true) may interrupt the background login; a cancelled AsyncTask skips onPostExecute,
	 * so the field is cleared here.
	 */
	private void cancelTask() {
		 showDialog(CLOSE_ALERTDIALOG);
		 if (mLoginTask != null) {
			  mLoginTask.cancel(true);
			  mLoginTask = null;
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Every key is reported as handled; Back opens the exit prompt instead of finishing the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showDialog(QUIT);
		}
		return true;
	}
	
	private void SaveUserId(String UserId) {
		MySharedPreferences.SaveUserId(UserId, getApplicationContext());
	}

	private String GetUserId() {
		return MySharedPreferences.GetUserId(getApplicationContext());
	}
	/**
	 * Logs in on a worker thread with the given AuthInfo and handles the result on the UI thread.
	 */
	class LoginBesTVTask extends AsyncTask<AuthInfo, Void, Result<?>> {
	 
		@Override
		protected Result<?> doInBackground(AuthInfo... params) {
			Debug.debug(TAG, "LoginBesTV  doInBackground()");
			return BesTV.getInstance().login(params[0]);
		}
		@Override
		protected void onPostExecute(Result<?> result) {
			// Cleared first so cancelTask does not act on a finished task.
			mLoginTask = null;
			showDialog(CLOSE_ALERTDIALOG);
			// Any result other than OK shows the retry dialog; OK clears old BesTV data, ends the
			// relogin state, saves the returned id and opens BesTVActivity.
			if ( result.mResult != Result.TYPE.OK ) {
				Debug.debug(TAG, "\ufffd\ufffd\u00bd\u02a7\ufffd\u0723\ufffd");
				showDialog(LOGIN_FAIL);
				
			} else {
				BesTVActivity.clearData();
				((MultiScreenApplication) getApplication()).isReLoginBestv = false;
				AuthInfo info = (AuthInfo)result.mData;
				SaveUserId(info.getUserID());
				Intent intent = new Intent(HomeActivity.this, BesTVActivity.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Starts a device search, then opens the device list when m_devList holds entries, otherwise
	 * network setup.
	 */
	private void jumpActivity() {
		MultiScreenApplication myApp = (MultiScreenApplication)getApplication();
		if( myApp!=null )
		{
			myApp.searchDevices();
		}
		if (!MultiScreenApplication.m_devList.isEmpty() && MultiScreenApplication.m_devList.size()!=0) {
			if (!MultiScreenApplication.m_devList.equals("|")) {
				final Intent intent = new Intent();
				intent.setClass(HomeActivity.this, DeviceActivity.class);
				startActivity(intent);
			}
		} else {
			final Intent intent = new Intent();
			intent.setClass(HomeActivity.this, SetNetActivity.class);
			startActivity(intent);
		}
	}
	
	public static final int UPDATE_SUCCEED = 106;
	public static final int UPDATE_FAIL = 107;
	private static final int NO_UPDATE = 108;
	private Thread mThread;
	/**
	 * Set false when an update thread starts and true when it sends its message, which lets About
	 * start a new check.
	 */
	public boolean mThreadEnd = false;
	/**
	 * Set only by the About check button; false during the startup check.
	 */
	private boolean OnClickUpdate = false;
	
	/**
	 * Receives connection codes and update results, the latter through sendUpdateMsg; it is
	 * registered with the application in onCreate and onStart.
	 */
	public Handler m_HomeHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage( Message msg ) {
			Log.d("HomeHandler", "handleMessage......" + msg.what);
			switch( msg.what ) {
				// device connected
				case MultiScreenApplication.CONNECT_OPEN_CODE:
					// A successful device connection triggers the BesTV login through the shared
					// MediaControl.
					if ( mediaCtr != null ) {
						mediaCtr.loginBestv();
					}
					break;
				
				case MultiScreenApplication.CONNECT_FAILED_CODE:
					jumpActivity();
					break;
				
				case UPDATE_SUCCEED:
					showDialog(CLOSE_ALERTDIALOG);
					// Config.getUpdate decides whether the received AppInfo is worth installing;
					// if so, the download screen gets it as extra obj.
					if(Config.getUpdate(HomeActivity.this, (AppInfo) msg.obj)) {
						Debug.debug(TAG, "HomeActivity.UPDATE_SUCCEED");
						Intent intent = new Intent(HomeActivity.this, DownLoadActivity.class);
						intent.putExtra("obj", (AppInfo)msg.obj);
						startActivity(intent);
					} else if(OnClickUpdate){
						showDialog(NO_UPDATE);
					}
					break;
					
				case UPDATE_FAIL:
					// Failures from the startup check are ignored; only a user-started check
					// closes the progress dialog and shows the failure.
					if(OnClickUpdate){
						showDialog(CLOSE_ALERTDIALOG);
						showDialog(UPDATE_FAIL);
					}
					break;
			}
		}
	};
	
	/**
	 * Fetches update data on a new thread, parses it into an AppInfo and posts one message with
	 * what UPDATE_SUCCEED or UPDATE_FAIL.
	 */
	public void startUpdate()
	{
		mThreadEnd = false;
		mThread = new Thread(){
			public void run() {
				Debug.debug(TAG, "init run()");
				Map<String, Object> result = NetworkTool.getContent();
				// The result map carries the HTTP code as text under code and the body under
				// return.
				int statusCode = Integer.parseInt(JsonParser.asString(result.get("code")));
				String retContent = JsonParser.asString(result.get("return"));
				Message msg = new Message();
				// Starts as failure and turns into success only when the XML has successful set to
				// yes.
				msg.what = UPDATE_FAIL;
				if(statusCode != 200){
					Debug.debug(TAG, "onPostExecute statusCode != 200");
					((MultiScreenApplication)getApplication()).sendUpdateMsg(msg);
					mThreadEnd = true;
					return;
				}
				
				Debug.debug(TAG, "retContent = " + retContent);
				int eventType;
				AppInfo appinfo = null;
				HashMap<String, String> xml = null;
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(new StringReader(retContent));
					eventType = parser.getEventType();
					xml = new HashMap<String, String>();
					appinfo = new AppInfo();
					// Each known tag fills one AppInfo field; unknown tags and end tags are
					// skipped.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						try{
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								String tag = parser.getName();
								if ("successful".equals(tag)) {
									if("yes".equals(parser.nextText())){
										msg.what = UPDATE_SUCCEED;
										// nextText leaves the parser on the element's end tag, so
										// nextTag only runs if it stopped elsewhere, and the
										// next() below then moves on.
										if(parser.getEventType() != XmlPullParser.END_TAG){
											parser.nextTag(); 
										}
									} else {
										appinfo.setSucceed(false);
									}					
								} else if ("serveraddr".equals(tag)) {
									appinfo.setServeraddr(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("productid".equals(tag)) {
									appinfo.setProductid(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("productname".equals(tag)) {
									appinfo.setProductname(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("apkname".equals(tag)) {
									appinfo.setApkname(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("versionName".equals(tag)) {
									appinfo.setVersionName(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("versionCode".equals(tag)) {
									appinfo.setVersionCode(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("downloadurl".equals(tag)) {
									appinfo.setDownloadurl(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("filesize".equals(tag)) {
									appinfo.setFilesize(parser.nextText());
									Log.v(TAG, "filesize = " + appinfo.getFilesize());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("updatecontent".equals(tag)) {
									appinfo.setFilecontent(parser.nextText());			
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								} else if ("updatetime".equals(tag)) {
									appinfo.setFiledate(parser.nextText());
									if(parser.getEventType() != XmlPullParser.END_TAG){
										parser.nextTag(); 
									}
								}
								break;
							case XmlPullParser.END_TAG:
								
								break;
							}
							// An exception from next() stops parsing but keeps the fields read so
							// far.
							try {
								eventType = parser.next();
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}
						}catch (NullPointerException e) {
							// A NullPointerException in one step also ends the loop, with the same
							// partial result.
							e.printStackTrace();
							break;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// Even after successful yes, a missing version name, version code, download URL or
				// server address turns the result back into failure.
				if(appinfo.getVersionName() == null || 
						appinfo.getVersionCode() == null || 
						appinfo.getDownloadurl() == null ||
						appinfo.getServeraddr() == null ||
						appinfo.getServeraddr() == null) {
					msg.what = UPDATE_FAIL;
				}
				// The AppInfo is attached for both outcomes; the handler only reads it on success.
				msg.obj = appinfo;
				((MultiScreenApplication)getApplication()).sendUpdateMsg(msg);
				// Set after the message is sent, so a new check from About cannot start while this
				// one is still parsing.
				mThreadEnd = true;
			};
		};
		mThread.start();
	}
}
