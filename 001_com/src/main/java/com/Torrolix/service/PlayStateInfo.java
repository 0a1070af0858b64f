/*
 * Carries a playback snapshot between processes as a Parcelable, with plain accessors. The
 * snapshot holds the current position, the maximum duration, the play state and the file URL. All
 * four fields are written and read in one order: position, duration, state, URL. Changing one side
 * without the other would shift every field.
 */
package com.Torrolix.service;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayStateInfo implements Parcelable{
	private int currentPos;
	public int getCurrentPos() {
		return currentPos;
	}
	public void setCurrentPos(int pos) {
		this.currentPos = pos;
	}

	public int getMaxDuration() {
		return maxDuration;
	}
	public void setMaxDuration(int dur) {
		this.maxDuration = dur;
	}
		
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int state) {
		this.playState = state;
	}
		
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String url) {
		this.fileUrl = url;
	}
	private int        maxDuration;
    private int        playState; 
	private String     fileUrl;
	public PlayStateInfo(int pos,int dur,int state,String url)
	{
		this.currentPos = pos;
		this.maxDuration = dur;
		this.playState = state;
		this.fileUrl = url;
	}
	
	/**
	 * Used by CREATOR, this fills the fields from the parcel in the order writeToParcel wrote
	 * them.
	 */
	private PlayStateInfo(Parcel in) {        
        readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(currentPos);
	    out.writeInt(maxDuration);
	    out.writeInt(playState);
	    out.writeString(fileUrl);
	}
	
	public void readFromParcel(Parcel in){
		currentPos = in.readInt();
	    maxDuration = in.readInt();
	    playState = in.readInt();
	    fileUrl = in.readString();
	}
	
	public static final Parcelable.Creator<PlayStateInfo> CREATOR 
	     = new Parcelable.Creator<PlayStateInfo>() {
	    public PlayStateInfo createFromParcel(Parcel in) {  
	        return new PlayStateInfo(in);   
	    }
	
	    public PlayStateInfo[] newArray(int size) {  
	        return new PlayStateInfo[size];
	    }
	};
}
