/*
 * Runs the splash step that ends on HomeActivity. onCreate scans the installed packages. If the
 * service package is already there, it queues KEY_INSTALL at once. Otherwise it copies the bundled
 * APK out of the assets and opens the system installer, and the package-added receiver queues
 * KEY_INSTALL when an install finishes. MyHandler answers KEY_INSTALL by starting the
 * application's services and scheduling runnable, which opens HomeActivity and finishes this
 * screen. isInstall records the path taken (0 none yet, 1 already present, 2 just installed) and
 * steers onRestart and the install runnable.
 */
package com.Torrolix.MultiScreen3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.Torrolix.BesTV.data.MySharedPreferences;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.update.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Splash screen. It installs the bundled service APK if no package containing "Torrolix.service" is
 * present, then waits for KEY_INSTALL to start services and open HomeActivity.
 */
public class MainActivity extends Activity {
	static String TAG = "MainActivity";
	/**
	 * Created once by onCreateDialog and then reused, because managed dialogs are kept by id after
	 * their first creation.
	 */
	private ProgressDialog m_scanProcessDlg=null;
	MyHandler myHandler = null;
	MultiScreenApplication m_app=null;
	private static final int KEY_INSTALL=1;
	private int isInstall=0;
	private ImageView mainBg;
	private static MainActivity mainAct =null;
	private int num = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(R.layout.main);
		mainBg = (ImageView) findViewById(R.id.mainbg);
		// getLanguage gives "en" for en_US and en_GB alike, so every English region gets
		// main_bg_en.
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
			mainBg.setBackgroundResource(R.drawable.main_bg_en);
		}else{
			mainBg.setBackgroundResource(R.drawable.main_bg);
		}
		// The handler must exist before registerInstallListener and isInstall(), because both can
		// send KEY_INSTALL through it.
		myHandler=new MyHandler();
		m_app=(MultiScreenApplication)this.getApplication();
		registerInstallListener();
		m_app.hasHome=true;
		scanSdCard();
		Log.v(TAG, "scanSdCard()after.....");
		// isInstall() returns true only when no service package was found. If one was found,
		// KEY_INSTALL is already queued and the installer is skipped.
		if(isInstall())
		{
			installApk();
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		mainAct=this;
		MultiScreenApplication.m_jumpFlag=0;
		startBoot();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate makes num 1, and coming back from the system installer
		// makes it 2. The check that closes the screen when nothing was installed is therefore
		// posted once, one second later, and later resumes post nothing.
		num++;
		if(num==2)
			myHandler.postDelayed(install, 1*1000);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "start onStop~~~");
		// Without this removal, the jump could fire and open HomeActivity while another activity,
		// such as the installer, is in front.
		myHandler.removeCallbacks(runnable);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Once KEY_INSTALL has been sent, the jump cancelled in onStop waits its 3 seconds again.
		if(isInstall!=0)
		{
			myHandler.removeCallbacks(runnable);
			myHandler.postDelayed(runnable, 3*1000);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy.....");
		unregisterReceiver(apkInstallListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;

		AlertDialog.Builder builder2=new AlertDialog.Builder(this);
		switch(id) {
			// Used only to close the spinner. Because this case returns null, no dialog is kept
			// for the id, and every showDialog(CLOSE_DIALOG) runs this method again.
			case MultiScreenApplication.CLOSE_DIALOG: {
				if(m_scanProcessDlg!=null&&m_scanProcessDlg.isShowing())
					m_scanProcessDlg.dismiss();
			}
				break;
			case MultiScreenApplication.GETTING_DIALOG: {
				m_scanProcessDlg=new ProgressDialog(this);
				m_scanProcessDlg.setProgress(0);
				m_scanProcessDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER );
				m_scanProcessDlg.setMessage(getResources().getString(R.string.system_starting));
				m_scanProcessDlg.setIndeterminate(true);
			//设置进度条是否不明确
				m_scanProcessDlg.setCancelable(true);
				Window mWindow = m_scanProcessDlg.getWindow(); 
		        WindowManager.LayoutParams lp = mWindow.getAttributes(); 
		        // Shifts the spinner 10 pixels across and 220 pixels down from its default place,
		        // makes it 40% opaque and dims what lies behind to half.
		        lp.x = 10;
		        lp.y = 220;
		        lp.alpha = 0.4f;
		        lp.dimAmount = 0.5f;
		        m_scanProcessDlg.onWindowAttributesChanged(lp); 
				dialog=m_scanProcessDlg;
			}
				break;
			default:
				m_scanProcessDlg=(ProgressDialog)builder2.create();
				return m_scanProcessDlg;
		}
		return dialog;
	}
	/**
	 * Lets other classes finish the splash screen through the instance recorded in onStart. Before
	 * the first onStart it does nothing.
	 */
	public static void quitActivity(){
		
		
			if(mainAct != null){
				
				mainAct.finish();
			}
		
		
	}

	// Leaves the splash screen for the home screen, clearing a finished update download first
	Runnable runnable=new Runnable() {

		public void run() {
			Intent intentHome=new Intent();
			// Cleanup runs only when the download flag is set and update_install() is false. The
			// flag is cleared before the delete, so a later start skips cleanup even if the delete
			// fails. Every branch opens HomeActivity.
			if(!update_install() && update_download())
			{
				MySharedPreferences.Savedownload(false, getApplicationContext());
				File file=new File(Environment.getExternalStorageDirectory(), "MultiScreenV3.0.apk");
				if(file.exists())
				{
					if(file.delete())
						Log.v(TAG, "update Success file.delete()");
					else
						Log.v(TAG, "update Success !!file.delete()");
				}
				intentHome.setClass(MainActivity.this, HomeActivity.class);
			}
			else if(GetIsOpen())
			{
				intentHome.setClass(MainActivity.this, HomeActivity.class);
			}
			else
			{
				intentHome.setClass(MainActivity.this, HomeActivity.class);
			}
			showDialog(MultiScreenApplication.CLOSE_DIALOG);
			finish();
			startActivity(intentHome);
		}
		};
		
	Runnable install=new Runnable() {

		public void run() {
			// isInstall is still 0 only if the installer was opened but no package-added broadcast
			// arrived, for example when the user backed out. The screen then closes without
			// opening HomeActivity.
			if(isInstall==0)
			{
				showDialog(MultiScreenApplication.CLOSE_DIALOG);
				finish();
			}
		}
	};

		
		class MyHandler extends Handler {
			public MyHandler() {
			}
			
			public MyHandler(Looper L) {
				super(L);
			}
			
			// 子类必须重写此方法，接受数据
			@Override
			public void handleMessage(Message msg) {
				Log.d("MyHandler", "handleMessage......");
				// 此处可以更新UI
				if(msg.what==KEY_INSTALL)
				{		
					// Services are started only once the service package is known to be present,
					// either found at launch or just installed.
					m_app.ToStartSerives();
					myHandler.postDelayed(runnable, 3*1000);
				}
			}

		}

	private void startBoot() {
		showDialog(MultiScreenApplication.GETTING_DIALOG);
		Log.v(TAG, "startBoot....");
		// isWifiFlag becomes true only when Wi-Fi is on and the state read is WIFI_STATE_ENABLED.
		// If that second read returns another state, the flag keeps its earlier value.
		if ( m_app.mWiFiManager.isWifiEnabled() ){
			if ( m_app.mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ){
				m_app.isWifiFlag = true;
			} 
		} else {
			m_app.isWifiFlag = false;
		}
		
	}
	private void scanSdCard(){
		// Broadcasts a media-mounted event for the external storage root so that its files get
		// scanned. From Android 4.4 only the system may send it.
		Uri scanDir=Uri.parse("file://"+Environment.getExternalStorageDirectory() );
		if(Build.VERSION.SDK_INT < 19)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED , scanDir));
	}
	private boolean GetIsOpen(){
		return MySharedPreferences.GetIsOpen(getApplicationContext());
	}
	private boolean update_install()
	{
		// The result comes from Config.getUpdate applied to the app info saved in
		// MySharedPreferences. runnable acts on a false result.
		return Config.getUpdate(getApplicationContext(),MySharedPreferences.GetAppinfo(getApplicationContext()));
		
		
	}
	private boolean update_download()
	{
		return MySharedPreferences.GetIsDownload(getApplicationContext());
	}
	// Returns true when the service package still has to be installed
	private boolean isInstall(){
		PackageManager pm=getPackageManager();
		List<PackageInfo> packages=pm.getInstalledPackages(0);
		
		String packageName;
		
		PackageInfo resolver;
		
		Message msg;
		//finds out whether the service application is in the device
		if(packages!=null)
		{
			Log.v(TAG, "isInstall before for....");
			for(Iterator<PackageInfo> iterator=packages.iterator();iterator.hasNext();)
			{
				resolver=iterator.next();
				packageName=resolver.packageName;
				// Any package whose name contains the text anywhere counts, and the first match
				// ends the scan.
				if(packageName.indexOf("Torrolix.service")>=0)
				{
					msg=new Message();
					msg.what=KEY_INSTALL;
					Log.v(TAG, "isInstall for loop....");
					myHandler.sendMessage(msg);
					isInstall=1;
					return false;
				}
			}
			return true;
		}
		return false;
	}
	private boolean installApk()
	{
		try
		{
			Log.v(TAG, "installApk()....");
			Toast.makeText(getApplicationContext(), R.string.install_reminder,
					Toast.LENGTH_LONG).show();
			InputStream is= getBaseContext().getAssets().open("MultiScreenService.apk");
			File inf=Environment.getExternalStorageDirectory();
			// The APK is written to <external storage>/APK/MultiScreenService.apk, replacing any
			// file left there by an earlier run.
			File outf=new File(inf,"/APK/");
			outf.mkdirs();
			String out_str=outf.getPath();
			Log.v(TAG, "dataDir " + out_str);
			File myBindir= new File(out_str);
			myBindir.mkdirs();
			out_str +="/MultiScreenService.apk";
			FileOutputStream fs= new FileOutputStream(out_str);
			byte[] buffer=new byte[1024];
			int byteread=0;
			// Copies in 1024-byte chunks until read returns -1. A 2500-byte asset, for example,
			// takes writes of 1024, 1024 and 452 bytes.
			while((byteread=is.read(buffer))!=-1)
			{
				fs.write(buffer, 0, byteread);
			}

			Intent intent=new Intent();
			// The new-task flag plus the package-archive MIME type hand the file URI to the system
			// installer. Returning from the installer causes the second onResume.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);

			String type = "application/vnd.android.package-archive";
			Uri apkpath=Uri.fromFile(new File(out_str));
			Log.v(TAG, "apkpath " + apkpath.toString());
			intent.setDataAndType(apkpath, type);

			this.startActivity(intent);

			is.close();
			fs.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.v(TAG, "install service apk catch IOException ");
		}
		// Returns true in every case, including after an IOException, and onCreate ignores the
		// result.
		return true;
	}
	// 处理apk安装后的回调事件
	private void registerInstallListener()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(apkInstallListener, filter);
	}

	// 安装后的回调接收器
	private final BroadcastReceiver apkInstallListener=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if( Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) )
			{
				Log.v(TAG, "BroadcastReceiver send KEY_INSTALL..");
				// Any newly added package, not only the service one, sets 2 and sends KEY_INSTALL.
				isInstall=2;
				Message msg=new Message();
				msg.what=KEY_INSTALL;
				myHandler.sendMessage(msg);
			}
			else if( Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) )
			{
				// replaced packages are ignored
			}
			else if( Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
			{
				String data = intent.getDataString();
				Log.v(TAG, "ACTION_PACKAGE_REMOVED..." + data);
				Message msg=new Message();
				msg.what=3;
				myHandler.sendMessage(msg);
			}
		}
	};
}
