/*
 * Holds the login credentials, user group and client version for this device, shared through a
 * lazily created instance from getInstance. The token flag is static, so every AuthInfo reads and
 * writes the same value, and both constructors overwrite it.
 */
package com.Torrolix.BesTV.data;

import com.Torrolix.Home.Debug;

/**
 * @category AuthInfo is a publish class used to save the information of 
 *           the user on this device
 */
public class AuthInfo{
	
	private String user_id;
	private String password;
	private String client_Version;
	private String userGroup;
	/**
	 * Because this is static, creating any new AuthInfo, even a temporary one, resets the flag
	 * that the getInstance object reports.
	 */
	private static boolean isToken = false;
	private static AuthInfo mInstance = null;
	
	/**
	 * Leaves client_Version null, while the other strings start empty.
	 */
	public AuthInfo(){
		isToken = false;
		user_id = "";
		userGroup = "";
		password = "";
	}
	
	public static AuthInfo getInstance(){
		if(mInstance == null){
			mInstance = new AuthInfo();
		}
		return mInstance;
	}
	
	public AuthInfo(String userid,String psd,
			String clientVersion,boolean token){
		this.user_id = userid;
		this.password = psd;
		this.client_Version = clientVersion;
		AuthInfo.isToken = token;
	}
	
	
	/**
	 * setter and getter
	 * @param id
	 */
	
	public void setUserID(String id) {
		this.user_id = id;
	}
	public String getUserID(){
		return user_id;
	}
	
	public void setUserGroup(String group) {
		this.userGroup = group;
		Debug.debug("setUserGroup"," userGroup "+userGroup);
	}
	public String getUserGroup(){
		return userGroup;
	}
	
	
	
	public void setPassWord(String psd) {
		this.password = psd;
	}
	public String getPassWord(){
		return password;
	}
	
	
	public void setClientVersion(String version) {
		this.client_Version = version;
	}
	public String getClientVersion(){
		return client_Version;
	}
	
	
	public void setToken(boolean token) {
		AuthInfo.isToken = token;
	}
	public boolean getToken(){
		return AuthInfo.isToken;
	}
	
	
}
