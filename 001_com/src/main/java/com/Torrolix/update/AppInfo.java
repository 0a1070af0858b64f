/*
 * A Serializable holder for an app update record. It keeps product, apk and version details, the
 * download URL, file size, content, date and server address, plus a success flag. Every value
 * except the flag is a String, so numeric-looking fields such as versionCode and filesize must be
 * parsed by the caller before any numeric comparison.
 */
package com.Torrolix.update;

import java.io.Serializable;

public class AppInfo implements Serializable
{
	/**
	 * A fixed serialVersionUID lets serialized instances stay readable after compatible changes to
	 * the class. Changing it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 7898347981698390222L;
	
	private String productid;
	private boolean succeed;
	private String productname;
	private String apkname;
	private String versionName;
	private String versionCode;
	private String filesize;
	private String downloadurl;
	private String filecontent;
	private String filedate;
	private String serveraddr;
	
	public void setSucceed(boolean s){
		succeed = s;
	}

	/**
	 * Stays false until setSucceed is called.
	 */
	public boolean getSucceed(){
		return succeed;
	}
	
	public void setProductid(String s){
		productid= s;
	}

	public String getProductid(){
		return productid;
	}

	public void setProductname(String s){
		productname = s;
	}

	public String getProductname(){
		return productname;
	}
	
	public void setApkname(String s){
		apkname = s;
	}

	public String getApkname(){
		return apkname;
	}

	public void setVersionName(String s){
		versionName = s;
	}

	public String getVersionName(){
		return versionName;
	}

	public void setVersionCode(String s){
		versionCode = s;
	}

	public String getVersionCode(){
		return versionCode;
	}
	
	public void setDownloadurl(String s){
		downloadurl = s;
	}

	public String getDownloadurl(){
		return downloadurl;
	}

	public void setFilesize(String s){
		filesize = s;
	}

	public String getFilesize(){
		return filesize;
	}
	
	public void setFilecontent(String s){
		filecontent = s;
	}

	public String getFilecontent(){
		return filecontent;
	}

	public void setFiledate(String s){
		filedate = s;
	}

	public String getFiledate(){
		return filedate;
	}
	
	public void setServeraddr(String s){
		serveraddr = s;
	}

	public String getServeraddr(){
		return serveraddr;
	}


}
