/*
 * Holds one device's IP, version, type and model plus a selection flag, and can cross process
 * boundaries as a Parcelable. writeToParcel and readFromParcel must keep the same field order.
 * isSelect is not parceled, so a copy rebuilt from a Parcel starts unselected.
 */
package com.Torrolix.service;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable{

	private String devIp;
	private short devVersion;
	private short devType;
	private String devModel;
	private boolean isSelect;
	
	public String getIp() {
		return devIp;
	}
	public void setIp(String ip) {
		this.devIp = ip;
	}
	public String getModel() {
		return devModel;
	}
	public void setModel(String model) {
		this.devModel = model;
	}
	public short getVersion() {
		return devVersion;
	}
	public void setVersion(short version) {
		this.devVersion = version;
	}
	public short getType() {
		return devType;
	}
	public void setType(short type) {
		this.devType = type;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public DeviceInfo(String ip, short version, short type, String model)
	{
		this.devIp = ip;
		this.devVersion = version;
		this.devType = type;
		this.devModel = model;
		// New devices start unselected.
		setSelect(false);
	}
	
	private DeviceInfo(Parcel in) {        
        readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(devIp);
	    // The shorts are widened to ints here and narrowed back in readFromParcel, which preserves
	    // every short value.
	    out.writeInt(devVersion);
	    out.writeInt(devType);
	    out.writeString(devModel);
	}
	
	public void readFromParcel(Parcel in){
		devIp = in.readString();
		devVersion = (short) in.readInt();
		devType = (short) in.readInt();
		devModel = in.readString();
	}
	
	/**
	 * CREATOR is the static factory that the Android Parcelable mechanism looks up to rebuild
	 * single instances and arrays.
	 */
	public static final Parcelable.Creator<DeviceInfo> CREATOR 
	     = new Parcelable.Creator<DeviceInfo>() {
	    public DeviceInfo createFromParcel(Parcel in) {  
	        return new DeviceInfo(in);   
	    }
	
	    public DeviceInfo[] newArray(int size) {  
	        return new DeviceInfo[size];
	    }
	};
}
