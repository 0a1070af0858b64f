/*
 * Builds control packets for a connected device and passes them to the shared service in
 * MultiScreenApplication. Each sending method follows the same steps. It creates a protocol
 * object, fills it with SetData where needed, allocates a byte array of exactly sizeOf() bytes,
 * lets format() write into it and hands the array to multiService.sendCtrCmd. Nothing is sent
 * unless isDevConnect() is true. A RemoteException is printed and swallowed, so callers get no
 * sign of failure. The getters and setters only store the current media type, play state and file
 * for other classes to read, and no sending method reads them.
 */
package com.Torrolix.MultiScreen3;

import android.os.RemoteException;
import android.util.Log;

import com.Torrolix.Home.Debug;
import com.Torrolix.protocol.AKeyPacket;
import com.Torrolix.protocol.ARCChar;
import com.Torrolix.protocol.Exit;
import com.Torrolix.protocol.Login;
import com.Torrolix.protocol.MediaShare;
import com.Torrolix.protocol.PlayFile;
import com.Torrolix.protocol.Seek;
import com.Torrolix.protocol.Statistics;
import com.Torrolix.protocol.Stop;

import java.io.UnsupportedEncodingException;

public class MediaControl {
	
	//播放状态
	public static final int PLAY_ERROR = 0;
	public static final int PLAY_START = 1;
	public static final int PLAY_STOP = 2;
	public static final int PLAY_PAUSE = 3;
	public static final int PLAY_PRE = 4;
	public static final int PLAY_EXIT = 5;
		
		
	/**
	 * Values for isPlug; DEFAULT_FLAG is its starting value.
	 */
	public static final int DEFAULT_FLAG=0;
	public static final int MEDIA_FLAG=20;
	public static final int PLUG_FLAG=21;
	public static final int MOBILE_FLAG=22;
		
	//镜像业务类型
	public static int MEIDA_PHOTO = 0;
	public static int MEIDA_MUSIC = 1;
	public static int MEIDA_VIDEO = 2;
	public static int MEIDA_BESTV = 3;
	
	/**
	 * Static, so one value is shared by every MediaControl instance, and setIsPlug on any instance
	 * changes it for all.
	 */
	public static int isPlug = DEFAULT_FLAG;
		
	private MultiScreenApplication mulApp = null;
	private int m_fileSize;
	private String m_fileUrl;
	private int m_type = MEIDA_PHOTO;
	private int m_state = PLAY_STOP;
	
	public void setMediaType(int type) {
		m_type = type;
	}
	public int getMediaType() {
		return m_type;
	}
	public void setPlayState(int state) {
		m_state = state;
	}
	public int getPlayState() {
		return m_state;
	}
	/**
	 * Stores url and size as given, with no check.
	 */
	public void setCurrPlayFile(String url, int size) {
		m_fileUrl = url;
		m_fileSize = size;
	}
	public String getCurrPlayUrl() {
		return m_fileUrl;
	}
	public int getCurrPlaySize() {
		return m_fileSize;
	}
	
	/**
	 * From here to rightRotation, methods call multiService without a null check, so
	 * MultiScreenApplication.multiService must already be set when they run.
	 */
	public void startShare(){
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				MediaShare ms = new MediaShare();
				// The packet sizes its own buffer, so format() fills the array exactly.
				byte[] buf = new byte[ms.sizeOf()];
				ms.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd( buf );
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
		
	public void playFile(String url, int len, int flag, String ip ) {
		
		Debug.debug( "mediacontrol", "url: " + url );
		Debug.debug( "mediacontrol", "len: " + String.valueOf(len) );
		Debug.debug( "mediacontrol", "flag: " + String.valueOf(flag) );
		
		try {
			if ( ip.length() > 15 ){
				ip = ip.replace("10.0.2.15", "");
				url = url.replace("10.0.2.15", "");
			}
			
			// A null url, or a length of zero or less, sends nothing.
			if ( null == url || len <= 0  ){
				return;
			}
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				PlayFile playFilePkg = null;
				try {
					// The packet is sized by the UTF-8 byte count of url, not its character count.
					// "a/é" is 3 characters but 4 bytes.
					playFilePkg = new PlayFile( url.getBytes("UTF-8").length );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				playFilePkg.SetData(len, flag, url, ip);
				byte[] buf = new byte[playFilePkg.sizeOf()];
				playFilePkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd( buf );
				// The formatted bytes are logged only after sendCtrCmd returns, so a
				// RemoteException skips the log.
				Debug.debug( "mediacontrol", "URL: " + playFilePkg.printf(buf) + "|" );
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
			
	}
	
	public void volAdd() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar volAddPkg = new ARCChar();
				// The volume, zoom and rotation methods differ only in the code given to
				// ARCChar.SetData: 115 and 114 for volume, 398 and 399 for zoom, 401 and 400 for
				// rotation.
				volAddPkg.SetData((short) 115);
				byte[] buf = new byte[volAddPkg.sizeOf()];
				volAddPkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void volReduce() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar volReducePkg = new ARCChar();
				volReducePkg.SetData((short) 114);
				byte[] buf = new byte[volReducePkg.sizeOf()];
				volReducePkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void zoomIn() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar zoominPkg = new ARCChar();
				zoominPkg.SetData((short) 398);
				byte[] buf = new byte[zoominPkg.sizeOf()];
				zoominPkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void zoomOut() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar zoomoutPkg = new ARCChar();
				zoomoutPkg.SetData((short) 399);
				byte[] buf = new byte[zoomoutPkg.sizeOf()];
				zoomoutPkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void leftRotation() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar LeftRotationPkg = new ARCChar();
				LeftRotationPkg.SetData((short) 401);
				byte[] buf = new byte[LeftRotationPkg.sizeOf()];
				LeftRotationPkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void rightRotation() {
		try {
			if ( MultiScreenApplication.multiService.isDevConnect() ) {
				ARCChar RightRotationPkg = new ARCChar();
				RightRotationPkg.SetData((short) 400);
				byte[] buf = new byte[RightRotationPkg.sizeOf()];
				RightRotationPkg.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
//####################bestv###################
	
	public void playAndpause() {
	
		try {
			// From here on, each method also checks multiService for null before asking whether a
			// device is connected.
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				AKeyPacket play = new AKeyPacket();
				// Play, forward, backward and bestv_quit all send an AKeyPacket and differ only in
				// its code: 66, 67, 65 and 68.
				play.SetData(66);
				byte[] buf = new byte[play.sizeOf()];
				play.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void loginBestv() {
	
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				Login login = new Login();
				// Login, Stop and Exit are formatted without any SetData call, so their bytes come
				// from the packet class alone.
				byte[] buf = new byte[login.sizeOf()];
				login.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
				Log.e("mediactr", "Login: " + login.printf(buf) );
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void forward() {
		
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				AKeyPacket play = new AKeyPacket();
				play.SetData(67);
				byte[] buf = new byte[play.sizeOf()];
				play.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void backward() {
	
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				AKeyPacket play = new AKeyPacket();
				play.SetData(65);
				byte[] buf = new byte[play.sizeOf()];
				play.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void bestv_quit() {
		
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				AKeyPacket play = new AKeyPacket();
				play.SetData(68);
				byte[] buf = new byte[play.sizeOf()];
				play.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
//########################media#######################
	public void media_quit() {
	
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				Stop stop = new Stop();
				byte[] buf = new byte[stop.sizeOf()];
				stop.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void media_exit() {
	
		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				Exit exit = new Exit();
				byte[] buf = new byte[exit.sizeOf()];
				exit.format(buf);
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void playSeek(int speed) {

		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				Seek seek = new Seek();
				// speed is passed on unchanged; Seek decides how it is encoded.
				seek.SetData(speed);
				byte[] buf = new byte[seek.sizeOf()];
				seek.format(buf);
				Log.v("MediaControl", "playSeek: " + seek.printf(buf));
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendService(int ServiceType) {

		try {
			if ( MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect() ) {
				Statistics sta = new Statistics();
				// ServiceType is narrowed to short, so values outside -32768..32767 wrap; 65537
				// becomes 1. The second field is always 1.
				sta.SetData((short)ServiceType , (short)1);
				byte[] buf = new byte[sta.sizeOf()];
				sta.format(buf);
				Log.v("MediaControl", "ServiceType: " + sta.printf(buf));
				MultiScreenApplication.multiService.sendCtrCmd(buf);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setIsPlug(int is) {
		
		isPlug = is;
	}
}
