/*
 * Application-wide hub for the multi-screen client. On start it registers a receiver for connect
 * and playback-state broadcasts, takes a partial wake lock and a Wi-Fi lock, and on API 14+ sets
 * up Wi-Fi Direct. ToStartSerives binds a separate remote service whose interface lives in the
 * static multiService. searchDevices pulls the device string from that service and sorts entries
 * by type into two static lists that screens read. Screens register Handlers here, and the
 * receiver and the send helpers turn broadcasts and calls into Messages for whichever handlers are
 * set.
 */
package com.Torrolix.MultiScreen3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.Torrolix.Home.Debug;
import com.Torrolix.TvScreenTouch.gestureAns;
import com.Torrolix.protocol.BaseProtocol;
import com.Torrolix.protocol.CmdDef;
import com.Torrolix.protocol.GetPlayStat;
import com.Torrolix.protocol.LoginAck;
import com.Torrolix.service.DeviceInfo;
import com.Torrolix.service.IMultiService;
import com.Torrolix.wifidirect.WiFiDirectBroadcastReceiver;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.videolan.vlc.VLCApplication;

public class MultiScreenApplication extends VLCApplication{
	/**
	 * The tag comes from Application.class, not from this class, so log lines from here appear
	 * under the name "Application".
	 */
	private static final String TAG = Application.class.getSimpleName();

	private static final String WAKELOCK_KEY = "wake_lock";
	private static final String WIFILOCK_KEY = "wifi_lock";

	//关闭进度条
	public static final int CLOSE_DIALOG				   			  = 0;
	//正在获取中的进度条
	public static final int GETTING_DIALOG				   			  = 1;
	//文件列表读取失败的信息
	public static final int FAIl_GETDATA				   			  = 2;
	//跳转到SetNetActivity
	public static final int WIFI_REQUEST_CODE				   		  = 3;
	//跳转到DeviceActivity
	public static final int DEVICE_REQUEST_CODE				   		  = 4;
	//跳转到FinishActivity
	public static final int FINISH_REQUEST_CODE				   		  = 5;
	//停止搜索设备 
	public static final int STOP_DIR_SCAN							  = 6;
	//UPDATE状态栏
	public static final int STATE_UPDATE							  = 7;
	//UPDATE状态栏--START状态
	public static final int STATE_UPDATE_START              		  = 8;
	//UPDATE状态栏--PAUSE状态
	public static final int STATE_UPDATE_PAUSE             		  	  = 9;
	//UPDATE状态栏--STOP状态
	public static final int STATE_UPDATE_STOP              		 	  = 10;
	//指向多媒体共享
	public static final int MEDIA_REQUEST_CODE              		  = 11;
	//指向百视通
	public static final int BESTV_REQUEST_CODE              		  = 12;
	//指向百视通视频界面
	public static final int BESTV_VIDEO_REQUEST_CODE              	  = 13;
	//启动信息框结束
	public static final int STOP_BOOT_SCREEN						  = 30;
	//设备连接成功上传服务器 
	public static final int DEV_CONNECT_CODE                          = 50;
	//通知界面任务去掉
	public static final int CONNECT_CLOSE_CODE                        = 60;
	//连接成功
	public static final int CONNECT_OPEN_CODE                         = 61;
	// 连接失败
	public static final int CONNECT_FAILED_CODE                       = 62;
	//搜索设备
	public static final int FIND_DEVICES                           	  = 80;
	//connect ack broadcast
	public static final String CONNECT_ACTION							  = "andriod.tcp.connect.ack";
	//get tv stat update UI
	public static final String STATE_ACTION								  = "andriod.tv.state.ack";
	//connect ip store
	public static final String SAVE_CONN							      = "connIP";
	//connect ip key
	public static final String SAVE_CONN_IP							      = "connect_ip";
	
	public enum INDEX{HOME,MEDIA_SHARE,BESTV,BESTV_DETAIL}
	//wifi去电source设备列表
	public static List<DeviceInfo> m_devList                          = new ArrayList<DeviceInfo>();
	//wifi来点sink设备列表
	public static List<DeviceInfo> m_otherDevList                     = new ArrayList<DeviceInfo>();
	//MediaShareActivity--->MediaDetailActiviy
	public static int               m_jumpFlag                        = 0;
	//多媒体共享--huidiao 
	public static Handler           m_mediaHandler					  = null;
	//HomeActivity-->回调
	public static Handler           m_homeHandler					  = null;
	//多媒体关联播放--hudiao
	public static Handler           m_plugHandler				      = null;
	/**
	 * Overwritten by setBesTvId, which trims surrounding whitespace; a null argument there throws
	 * NullPointerException from trim().
	 */
	public        String            BesTvId				 			  = "YOUR_BESTV_ID";
	/**
	 * When true, a successful connection with no home handler set makes sendPlayMsg notify
	 * m_plugHandler with DEV_CONNECT_CODE.
	 */
	public static boolean           m_isShareFlag                     = false;
	
	/**
	 * Used by sendUpdateMsg for slot 2; when null, Home's handler receives the message instead.
	 */
	public  Handler                 m_BestvHandler                    = null;
	/**
	 * Screens assign the Tab_ handlers directly; the send helpers and the receiver check each one
	 * for null and drop the message when it is unset.
	 */
	public  Handler				    Tab_Handler                       = null;
	public  Handler				    Tab_AudioHandler                  = null;
	public  Handler				    Tab_ImageHandler                  = null;  //MediaPhotoListDir
	public  Handler				    Tab_VideoHandler                  = null;  //MediaVideoListDir
	/**
	 * Registered once through ToRegisterReceiver; the null check there and the reset in
	 * onTerminate prevent a double registration.
	 */
	public  UpdateReceiver          receiver                          = null;
	/**
	 * Holds the last connect_ack text; the toast shows what follows its first '@'.
	 */
	private String                  recvInfo                          = "";

	//MediaVideoListDir列表文件路径
	public static List<HashMap<String, Object>> m_videoDirList        = new ArrayList<HashMap<String, Object>>();
	//MediaMusicListDir列表文件路径
	public static List<HashMap<String, Object>> m_musicDirList        = new ArrayList<HashMap<String, Object>>();
	//MediaPhotoListDir列表文件路径
	public static List<HashMap<String, Object>> m_photoDirList        = new ArrayList<HashMap<String, Object>>();
	//MediaVideoListDir列表文件信息
	public static List<HashMap<String, Object>> m_videoFileList       = new ArrayList<HashMap<String, Object>>();
	//MediaMusicListDir列表文件信息
	public static List<HashMap<String, Object>> m_musicFileList       = new ArrayList<HashMap<String, Object>>();
	//MediaPhotoListDir列表文件信息
	public static List<HashMap<String, Object>> m_photoFileList       = new ArrayList<HashMap<String, Object>>();
	//MediaVideoListDir当前文件信息
	public static List<HashMap<String, Object>> m_videoCurrList       = new ArrayList<HashMap<String, Object>>();
	//MediaMusicListDir当前文件信息
	public static List<HashMap<String, Object>> m_musicCurrList       = new ArrayList<HashMap<String, Object>>();
	//MediaPhotoListDir当前文件信息
	public static List<HashMap<String, Object>> m_photoCurrList       = new ArrayList<HashMap<String, Object>>();

	/**
	 * Selects the target in sendUpdateMsg: 0 Home, 1 media share, 2 BesTV portal; other values
	 * drop the message.
	 */
	private int              mCurActivity          						= 0;          

	/**
	 * Set true whenever a connect success or failure reaches the home handler; nothing in this
	 * class sets it back to false.
	 */
	public boolean isReLoginBestv = false;
	public boolean isScanDir = false;	
	//while wifi select into send search dongle UDP
	public boolean isWifiFlag = false;	

	private MultiServiceConnection serviceConnection 					= null;
	/**
	 * Static remote interface, set in onServiceConnected and cleared on disconnect, so each use in
	 * this class checks for null first.
	 */
	public static IMultiService        multiService 					= null;

	/**
	 * Filled from a LOGINACK state packet and read through getBestvUserId; null until such a
	 * packet arrives.
	 */
	private String  m_userId                                            = null;
	
	public void setCurActivity(int actPos){
		mCurActivity = actPos;
	}
	public int getCurActivity(){
		return mCurActivity;
	}
	
	public void	setHomeHandler(Handler handler) {
		m_homeHandler = handler;
	}


	/**
	 * The receiver is registered first so connect and state broadcasts are caught from the start;
	 * both locks are then acquired and held until onTerminate, keeping the CPU and Wi-Fi awake
	 * while the screen is off.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ToRegisterReceiver();

		// The first call sets the calling thread's priority; the second names the current thread
		// id explicitly, which is the same thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_FOREGROUND);

		//set WiFi and Wake locks
		mWakeLock = ((PowerManager) getApplicationContext().getSystemService(
				Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MultiScreenApplication.WAKELOCK_KEY);
		mWakeLock.acquire();

		mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiLock = mWiFiManager.createWifiLock(MultiScreenApplication.WIFILOCK_KEY);
		mWifiLock.acquire();

		// Build.VERSION.SDK is the API level as a string and is parsed here; Wi-Fi Direct setup
		// runs only on API 14 and above, so below that the P2P getters return null.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			wifidirect_init();
	}

	/**
	 * Android invokes onTerminate only in emulated process environments, so on devices the locks,
	 * receiver and binding released here stay in place until the process dies.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.v(TAG, "---onTerminate---");
		mWifiLock.release();
		mWakeLock.release();
		
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}

		ToStopServices();
	}

	/**
	 * 启动服务
	 */
	public void ToStartSerives() {

		// Does nothing while multiService is set. Otherwise it starts the service by action and
		// explicit package and then binds to it; because the service was also started, it keeps
		// running after ToStopServices unbinds. The connection object is created once and reused.
		Log.e(TAG, "ToStartSerives");
		if (multiService == null) {
			Intent appService = new Intent("com.Torrolix.multiservice");
			appService.setPackage("com.Torrolix.service");
			if (null == serviceConnection) {
				serviceConnection = new MultiServiceConnection();
			}
			if (null != appService && null != serviceConnection) {
				getApplicationContext().startService(appService);
				if (getApplicationContext().bindService(appService, serviceConnection,
						Context.BIND_AUTO_CREATE)) {
					Log.v(TAG, "bind MultiService succeed");
				} else {
					Log.v(TAG, "bind MultiService failed");
				}	
			}
		}
	}

	/**
	 * 停止服务
	 */
	public void ToStopServices() {
		// Only unbinds. multiService keeps its value here, because onServiceDisconnected is called
		// when the service connection is lost, not on an unbind.
		if (serviceConnection != null) {
			Intent appService = new Intent("com.Torrolix.multiservice");
			getApplicationContext().unbindService(serviceConnection);
			Log.e(TAG, "ToStopServices");
		}
	}

	/**
	 * 服务连接器
	 */
	private class MultiServiceConnection implements ServiceConnection {
		/**
		 * Called on the main thread once binding succeeds; FIND_DEVICES tells the plug screen, if
		 * it is registered, that the service can now be asked for devices.
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {

			multiService = IMultiService.Stub.asInterface(service);
			if(multiService != null){
				if(null != m_plugHandler){
					m_plugHandler.sendEmptyMessage(FIND_DEVICES);
				}
				Log.v(TAG, "multiService :" + multiService);
			}else{
				Log.v(TAG, "multiService : null");
			}
		
		}

		/**
		 * Called when the service process is lost; later calls see null and skip remote work until
		 * onServiceConnected runs again.
		 */
		public void onServiceDisconnected(ComponentName className) {
			multiService = null;
		}
	}

	public String getLocalIpAddress()
	{
		StringBuffer sb = new StringBuffer("");
		try
		{

			for (Enumeration en = NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();)
			{
				NetworkInterface intf = (NetworkInterface) en.nextElement();

				for (Enumeration enumIpAddr = intf.getInetAddresses();
						enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if(inetAddress.getHostAddress().indexOf(".") > 0 && !inetAddress.getHostAddress().equals("127.0.0.1")){
						if(sb.length() == 0)
							sb.append(inetAddress.getHostAddress());
					}
				}
			}
			Log.e("WifiPreference IpAddress", sb.toString());
			return  sb.toString();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;

	}

	public void closeTcpClient(){
		try {
			//连接至某个wifi图标退到后台后，再次进入程序时，
			//首先关闭服务和广播
			if(multiService != null){
				multiService.closeDevConnect();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	public void setBesTvId(String str){
		BesTvId = str.trim();
	}
	public String getBesTvId(){
		return BesTvId;
	}

	public void ToRegisterReceiver(){
		Log.v(TAG, "ToRegisterReceiver");
		if(receiver == null){
			receiver = new UpdateReceiver();
	        IntentFilter filter = new IntentFilter();  
	        filter.addAction(CONNECT_ACTION);
	        filter.addAction(STATE_ACTION);
	        registerReceiver(receiver, filter);
		}
	}


	//显示播放时间
	public static String MediaDuration(int position){
		// Input is milliseconds, truncated to whole seconds. Above 60 seconds it prints
		// minutes:seconds, for example 125000 → 125 s → 2 min 5 s → "02:05". Up to 60 seconds it
		// prints "00:" and the seconds, so 45000 gives "00:45" and 0 gives "00:00". Minutes never
		// roll into hours, so 3725000 gives "62:05".
		int count      = position/1000;
		int munite     = 0;
		int second     = 0;
		String showStr = "00:00";
		if(position!=0){
			if(count>60){
				munite = count/60;
				second = count%60;
				showStr= new StringBuilder()
				.append(isSmallThan10(munite))
				.append(":")
				.append(isSmallThan10(second)).toString(); 
			}else{
				showStr= "00:"+isSmallThan10(count);
			}	
		}
		return showStr;
	}

	/**
	 * Pads values below 10 with one leading zero (7 → "07"); 10 and above are printed as they are
	 * (125 → "125").
	 */
	public static String isSmallThan10(int number){
		String str="";
		if(number<10){
			str = "0" + number;
		}else{
			str =  new StringBuilder().append(number).toString(); 
		}
		return str;
	}

	//find devices
	public void searchDevices(){
		// Rebuilds both device lists from one remote call; with no bound service both lists keep
		// their earlier contents. Entries of type 256 or 512 go to m_otherDevList, type 767 goes
		// to m_devList, and any other type is dropped.
		try {
			if(multiService != null){
				if (!m_devList.isEmpty()) {
					m_devList.clear();
				}
				if(!m_otherDevList.isEmpty()){
					m_otherDevList.clear();
				}

				//该方法一次性获取设备，返回的str已经是设备（图标,设备号，对应IP，连接ID）的集合
					String devString = multiService.getListenDevice(); 

					// A usable item has the form ip@version#type-name; items that are null, equal
					// "|", or contain "<R>" or "<Q>" are skipped.
					CharSequence items [] = CTools.GetFormatIPList(devString);
					if (null != items) {
						next: for (int i = 0; i < items.length; i++) {
							if(items[i] == null ||
									String.valueOf(items[i]).indexOf("<R>") >= 0 ||
									String.valueOf(items[i]).indexOf("<Q>") >= 0 ||
									items[i].equals("|") == true) continue;
							String str = String.valueOf(items[i]);
							Log.e(TAG, str);
							// Uses the first '@', '#' and '-': with "ip@3#767-Box" the IP is the
							// text before '@', the version is 3, the type is 767 and the trimmed
							// name is "Box". A missing marker makes substring or parseInt throw an
							// unchecked exception, which the RemoteException catch does not
							// handle.
							int WaveNo    = str.indexOf("@");
							int TypeNo    = str.indexOf("#");
							int NameNo    = str.indexOf("-");
							String ip     = str.substring(0, WaveNo);
							short version = (short)Integer.parseInt(str.substring(WaveNo+1, TypeNo));
							short type    = (short)Integer.parseInt(str.substring(TypeNo+1, NameNo));
							String name   = str.substring(NameNo+1, str.length()).trim();

							DeviceInfo info = new DeviceInfo(ip, version, type, name);
							if (info != null) {
								//DevType = 0x100 伴随  DevType = 0x200 多媒体板
								if (256 == type || 512 == type) {
									// Duplicate IPs are skipped; the labelled continue moves on to
									// the next item, so the first entry seen for an IP wins.
									for(int j=0; j<m_otherDevList.size(); j++){
										if(m_otherDevList.get(j).getIp().equals(ip)){
											continue next;
										}
									}
									if (m_otherDevList.add(info)) {
										Log.e(TAG, "m_otherDevList add succeed:" + info.getIp() + "@" + info.getModel() + "@" + info.getType() + "@" + info.getVersion());
									} else {
										Log.e(TAG, "m_otherDevList add failed");
									}
								} else if (767 == type) {
									for(int j=0; j<m_devList.size(); j++){
										if(m_devList.get(j).getIp().equals(ip)){
											continue next;
										}
									}
									if (m_devList.add(info)) {
										Log.e(TAG, "m_devList add succeed:" + info.getIp() + "@" + info.getModel() + "@" + info.getType() + "@" + info.getVersion());
									}else{
										Log.e(TAG, "m_devList add failed");
									}
								}
							}
						}	
					}		
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	public boolean sendServer[] = new boolean[6];

	/**
	 * Sends only when m_isShareFlag is true; m_plugHandler must be set at that point, because it
	 * is used without a null check.
	 */
	public void  sendPlayMsg(){
		Message msg = new Message();
		if(m_isShareFlag){
			msg.what = DEV_CONNECT_CODE;
			m_plugHandler.sendMessage(msg);
		}
	}

	
    public WifiManager mWiFiManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	private WifiManager.WifiLock   mWifiLock = null; 

	/**
	 * Creates the manager and lock lazily if they are absent, then acquires. onCreate already
	 * creates and acquires this lock, and a WifiLock counts references by default, so each extra
	 * acquire needs a matching release.
	 */
	@SuppressWarnings("unused")
	private void acquireWiFiLock() {
		if (mWifiLock == null) {
			if (mWiFiManager == null) {
				mWiFiManager = (WifiManager) getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				}
				mWifiLock = mWiFiManager.createWifiLock(MultiScreenApplication.WIFILOCK_KEY);
			}

			mWifiLock.acquire();
		}

	
	public   boolean hasHome = false; 
	/**
	 * Runs on the main thread for the two actions registered in ToRegisterReceiver: connect acks
	 * carry the text extra "connect_ack", and state acks carry the byte extra "state_ack".
	 */
	public class UpdateReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG,"UpdateReceiver onReceive");
			String action = intent.getAction(); 

			if (CONNECT_ACTION.equals(action)) {
				recvInfo = intent.getStringExtra("connect_ack");
				if(recvInfo == null){
					return;
				}
				if(recvInfo.indexOf("CONNECT") >= 0){
					Message msg = new Message();
					if(recvInfo.indexOf("CONNECT EXCEPTION") >= 0){
						// An exception clears the connected-device list. Each handler gets its own
						// copy through Message.obtain because one Message instance can be queued
						// only once; the original then goes to the gesture screen with
						// REMOTEOTHERTYPE 7002.
						m_devList.clear();
						msg.what = CONNECT_CLOSE_CODE;
						if(m_mediaHandler != null)
							m_mediaHandler.sendMessage(Message.obtain(msg));
						if(m_plugHandler != null)
							m_plugHandler.sendMessage(Message.obtain(msg));
						if(gestureAns.act != null){
							Bundle b = new Bundle();
							b.putInt("REMOTEOTHERTYPE", 7002);
							msg.setData(b);
							gestureAns.act.handler.sendMessage(msg);
						}
					}else if(recvInfo.indexOf("CONNECT SUCCESS") >= 0){
						msg.what = CONNECT_OPEN_CODE;
						//add connect device id local db
						try {
							// The connected server IP is saved under connect_ip in the private
							// connIP preferences before any screen is told.
							if(multiService != null){
								String ip = multiService.getConnSvrIP();
								SharedPreferences settings=getSharedPreferences( 
										SAVE_CONN, Context.MODE_PRIVATE);  	      	  	    
								if(settings!=null){                                   	  	
									SharedPreferences.Editor editor = settings.edit();                      	  	    
									editor.putString(SAVE_CONN_IP, ip);     	  	
									editor.commit();                                          	    
								}
							}
							
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						// Home takes priority; the plug path runs only when no home handler is
						// set, and even then sendPlayMsg sends only if sharing is on.
						if(m_homeHandler != null){
							m_homeHandler.sendMessage(msg);
							isReLoginBestv = true;
						}else if(m_plugHandler != null){
							sendPlayMsg();
						}
					}else if(recvInfo.indexOf("CONNECT FAILED") >= 0){
						msg.what = CONNECT_FAILED_CODE;
						if(m_homeHandler != null){
							m_homeHandler.sendMessage(msg);
							isReLoginBestv = true;
						}
					}
				}
				// Runs for any non-null ack, including ones without "CONNECT". The toast shows the
				// text after the first '@', or the whole text when there is no '@', since indexOf
				// returns -1 and substring(0) keeps everything.
				int pos   = recvInfo.indexOf("@");
				String str = recvInfo.substring(pos + 1);
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            } 
			
			// State packets are ignored unless the service is bound and reports a device
			// connection; packets shorter than 4 bytes are dropped.
			if (STATE_ACTION.equals(action)) {
				try {
					//设置共享状态与不在共享状态时，不处理珍珠通知
					if(multiService != null && multiService.isDevConnect()){
						/* 一些播放状态 */
						byte[] data = intent.getByteArrayExtra("state_ack");
						if(data == null || data.length < 4){
							return;
						}
						for(int j=0; j<data.length; j++){
							Log.i("mediacontrol","data["+j+"]"+data[j]);
						}
						// The command word is copied from bytes 2 and 3 into a zeroed buffer and
						// masked with 0xffff, giving a value from 0 to 65535 to compare with the
						// CmdDef codes; the whole packet then goes to the matching parser.
						byte [] t = new byte[5];			//去掉长度和命令字	
						System.arraycopy(data, 2, t, 0, 2);  	  //指定源数组中从指定位置开始的指定长度的数字到目标数组的指定位置
						t[2] = 0;
						int cmd = (int)(BaseProtocol.byteToShort(t)) & 0xffff;
						if(CmdDef.LOGINACK == cmd) {
							// login ack
							LoginAck loginAck = new LoginAck();
							loginAck.format(data);
							m_userId = loginAck.getBestvId();
							Debug.debug("PlayState()", loginAck.printf());
						}else if(CmdDef.PLAYSTATE == cmd){
							// play state ack
							GetPlayStat playStat = new GetPlayStat();
							playStat.format(data);
							Debug.debug("mediacontrol", playStat.printf());
							Message msg = new Message();
							msg.what = STATE_UPDATE;
							Bundle bundle = new Bundle();		
							bundle.putInt("play_state",   playStat.getPlayState());
							bundle.putInt("current_pos",  playStat.getCurrentPos());
							bundle.putInt("max_duration", playStat.getmaxDuration());
							bundle.putString("file_url",  playStat.getPlayUrl());
							msg.setData(bundle);
							
							// One screen at most receives the STATE_UPDATE message, chosen by
							// MediaControl.isPlug; an unset target handler or any other isPlug
							// value drops it.
							switch (MediaControl.isPlug) {
							case MediaControl.MOBILE_FLAG:
								if(Tab_Handler != null){
									Tab_Handler.sendMessage(msg);
									Log.v("mediacontrol", "-----tab---2-");
								}
								break;
							case MediaControl.MEDIA_FLAG:
								if(m_mediaHandler != null){
									m_mediaHandler.sendMessage(msg);
									Log.v("mediacontrol", "-----share---2-");
								}
								break;
							case MediaControl.PLUG_FLAG:
								if (m_plugHandler != null){
									m_plugHandler.sendMessage(msg);
									Log.v("mediacontrol", "-----plug---2-");
								}
								break;
								default:
								break;
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This helper and the ones below it create a fresh Message on each call, leave obj null when
	 * no object is given, and drop the message when their handler is unset.
	 */
	public void sendTabMsg(int  what,Object object){
		Log.v(TAG, "what="+what);
		Message msg = new Message();
		if(Tab_Handler != null){
			msg.what  = what; 
			if(object != null){
				msg.obj   = object;
			}
			Tab_Handler.sendMessage(msg);
		}	
	} 
	
	public String getBestvUserId(){
		return m_userId;
	}

	public void sendTabAudioMsg(int  what,Object object){
		Message msg = new Message();
		if(Tab_AudioHandler != null){
				msg.what  = what;
				if(object != null){
					msg.obj  = object;
				}	
			Tab_AudioHandler.sendMessage(msg);		
		}	
	}
	
	public void sendTabImageMsg(int  what,Object object){
		Message msg   = new Message();
		if(Tab_ImageHandler != null){
				msg.what  = what;
				if(object != null){
					msg.obj   = object;
				}	
			Tab_ImageHandler.sendMessage(msg);		
		}	
	}
	
	public void sendTabVideoMsg(int  what,Object object){
		Message msg = new Message();
		if(Tab_VideoHandler != null){
				msg.what  = what;
				if(object != null){
					msg.obj   = object;
				}	
			Tab_VideoHandler.sendMessage(msg);		
		}	
	}
	
	/**
	 * Cases 0 and 1 send without a null check, so the matching handler must be registered before
	 * mCurActivity selects it; any value outside 0 to 2 drops the message.
	 */
	public void sendUpdateMsg(Message msg){
		
		switch (mCurActivity) {
		case 0:
			m_homeHandler.sendMessage(msg);
			break;
		case 1:
		    m_mediaHandler.sendMessage(msg);
			break;
		case 2:
			// the portal has no handler of its own: Home, beneath it, shows the result
			(m_BestvHandler != null ? m_BestvHandler : m_homeHandler).sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/****************************/
	private boolean isWifiP2pEnabled      = false;
	private WifiP2pManager p2p_manager    = null;
	private WifiP2pManager.Channel channel = null;
	private BroadcastReceiver wifiDirectReceiver = null;
	private final IntentFilter intentFilter = new IntentFilter();
	/**
	 * Registers for the Wi-Fi P2P state, peers, connection and this-device broadcasts. It
	 * initializes a channel on the main looper, so framework callbacks arrive on the UI thread,
	 * and passes the manager, the channel and this application to WiFiDirectBroadcastReceiver.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void wifidirect_init()
	{

		isWifiP2pEnabled = false;

		intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

		p2p_manager = (WifiP2pManager)getSystemService(Context.WIFI_P2P_SERVICE);
		channel = p2p_manager.initialize(this,getMainLooper(),null);

		wifiDirectReceiver = new WiFiDirectBroadcastReceiver(p2p_manager,channel,null,this);
		registerReceiver(wifiDirectReceiver,intentFilter);
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public BroadcastReceiver getDirectReceiver()
	{
		return wifiDirectReceiver;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public WifiP2pManager getWiFiP2pMger()
	{
		return p2p_manager;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public WifiP2pManager.Channel getChannel()
	{
		return channel;
	}

	/**
	 * Stores the flag returned by getWifiP2pEnabled; it starts false in wifidirect_init and stays
	 * false below API 14.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setWifiP2pEnabled(boolean WifiP2pEnabled)
	{
		isWifiP2pEnabled = WifiP2pEnabled;
	}

	public boolean getWifiP2pEnabled()
	{
		return isWifiP2pEnabled;
	}

	/****************************/
	private Handler mWiFiP2pHandler;
	public void setWiFiHandler(Handler handler)
	{
		mWiFiP2pHandler = handler;
	}
	public void sendWiFiMessage(int what,Object object)
	{
		if (mWiFiP2pHandler != null) {
			Message msg = new Message();
			msg.what = what;

			if(object != null)
				msg.obj = object;

			mWiFiP2pHandler.sendMessage(msg);
		}

	}
}
