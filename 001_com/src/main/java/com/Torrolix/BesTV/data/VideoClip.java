/*
 * Serializable holder for one video clip's attributes. Each attribute has a setter for the typed
 * value, and most have a second setter that parses a string. The setters from canOnlinePlay onward
 * ignore null or empty text and keep the prior value. The earlier string setters parse without a
 * check, so bad text throws NumberFormatException to the caller.
 */
package com.Torrolix.BesTV.data;

import android.os.Build;

import com.Torrolix.Home.Debug;

import java.io.Serializable;

public class VideoClip implements Serializable {
	/**
	 * An explicit serial version keeps stored clips readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1937861504440029897L;
	private String mvideoCode;
	/**
	 * Defaults are type "1", episode 0, DRM 0, download 1 and online play 1. Other Integer fields
	 * stay null until set, so callers that unbox a getter's result can get a NullPointerException.
	 */
	private String mtype = "1";
	private Integer mepisodeIndex = 0;
	private String morderCode;
	private Integer mprice;
	private Integer mfileSize;
	private Integer mduration;
	private Integer maudioType;
	private Integer misDRM = 0;
	private Integer mcanDownload = 1;
	private Integer mcanOnlinePlay = 1;
	private Integer mscreenFormat;
	private Integer mcaptioning;
	private Integer mbitRateType;
	private Integer mvideoType;
	private Integer mresolution;
	/**
	 * Both 3D flags start false and are only changed by their setters.
	 */
	private boolean mis3dvideo;
	private boolean mformat_3d;
	private String mPosProfile;
	
	public void setVideoCode(String videoCode) {
		mvideoCode = videoCode;
	}
	public String getVideoCode() {
		return mvideoCode;
	}
	
	public void setType(String type) {
		mtype = type;
	}
	public String getType() {
		return mtype;
	}
	
	public void setEpisodeIndex(Integer episodeIndex) {
		mepisodeIndex = episodeIndex;
	}
	public void setEpisodeIndex(String episodeIndex) {
		// Integer.parseInt turns "3" into 3. A null, empty or " 3" string throws
		// NumberFormatException.
		mepisodeIndex = Integer.parseInt(episodeIndex);		
	}
	public Integer getEpisodeIndex() {
		return mepisodeIndex;
	}
	
	public void setOrderCode(String orderCode) {
		morderCode = orderCode;
	}
	public String getOrderCode() {
		return morderCode;
	}
	
	public void setPrice(Integer price) {
		this.mprice = price;
	}
	public void setPrice(String price) {
		// There is no empty check here, unlike the setters from canOnlinePlay on, so "" throws.
		this.mprice = Integer.parseInt(price);
	}
	public Integer getPrice() {
		return mprice;
	}
	
	public void setFileSize(Integer fileSize) {
		mfileSize = fileSize;
	}
	public void setFileSize(String fileSize) {
		mfileSize = Integer.parseInt(fileSize);
	}
	public Integer getFileSize() {
		return mfileSize;
	}
	
	public void setDuration(Integer duration) {
		mduration = duration;
	}
	public void setDuration(String duration) {
		mduration = Integer.parseInt(duration);
	}
	public Integer getDuration() {
		return mduration;
	}
	
	public void setAudioType(Integer audioType) {
		maudioType = audioType;
	}
	public void setAudioType(String audioType) {
		maudioType = Integer.parseInt(audioType);
	}
	public Integer getAudioType() {
		return maudioType;
	}
	
	public void setIsDRM(Integer isDRM) {
		misDRM = isDRM;
	}
	public void setIsDRM(String isDRM) {
		misDRM = Integer.parseInt(isDRM);
	}
	public Integer getIsDRM() {
		return misDRM;
	}
	
	public void setCanDownload(Integer canDownload) {
		mcanDownload = canDownload;
	}
	public void setCanDownload(String canDownload) {
		mcanDownload = Integer.parseInt(canDownload);
	}
	public Integer getCanDownload() {
		return mcanDownload;
	}
	
	public void setCanOnlinePlay(Integer canOnlinePlay) {
		mcanOnlinePlay = canOnlinePlay;
	}
	public void setCanOnlinePlay(String canOnlinePlay) {
		// Null or empty text leaves the field at its earlier value, which is 1 unless changed.
		if (canOnlinePlay == null || canOnlinePlay.length() == 0) {
			return;
		}
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (canOnlinePlay.length() == 0) {
				return;
			} 
			
		} 
		
		// Non-empty text that is not numeric, such as "yes", still throws NumberFormatException.
		mcanOnlinePlay = Integer.parseInt(canOnlinePlay);		
	}
	public Integer getCanOnlinePlay() {
		return mcanOnlinePlay;
	}
	
	public void setScreenFormat(Integer screenFormat) {
		mscreenFormat = screenFormat;
	}
	public void setScreenFormat(String screenFormat) {
		if (screenFormat == null || screenFormat.length() == 0) {
			return;
		}
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (screenFormat.length() == 0) {
				return;
			} 
		} 
		mscreenFormat = Integer.parseInt(screenFormat);

	}
	public Integer getScreenFormat() {
		return mscreenFormat;
	}
	
	
	public void setCaptioning(Integer captioning) {
		mcaptioning = captioning;
	}
	public void setCaptioning(String captioning) {
		if (captioning == null || captioning.length() == 0) {
			// Logs the skip and leaves mcaptioning at its previous value, which may still be null.
			Debug.debug("VideoClip", " captioning = null");
			return;
		} 
		mcaptioning = Integer.parseInt(captioning);
	}
	public Integer getCaptioning() {
		return mcaptioning;
	}
	
	public void setBitRateType(Integer bitRateType) {
		mbitRateType = bitRateType;
	}
	public void setBitRateType(String bitRateType) {
		if (bitRateType == null || bitRateType.length() == 0) {
			Debug.debug("VideoClip", " bitRateType = null");
			return;
		}

		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (bitRateType.length() == 0) {
				return;
			} 
			
		} 
		
		mbitRateType = Integer.parseInt(bitRateType);

	}
	public Integer getBitRateType() {
		return mbitRateType;
	}
	
	public void setVideoType(Integer videoType) {
		mvideoType = videoType;
	}
	public void setVideoType(String videoType) {
		if (videoType == null || videoType.length() == 0) {
			Debug.debug("VideoClip", " videoType = null");
			return;
		} 
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (videoType.length() == 0) {
				return;
			} 
		} 
		
		mvideoType = Integer.parseInt(videoType);

	}
	public Integer getVideoType() {
		return mvideoType;
	}
	
	
	public void setResolution(Integer resolution) {
		mresolution = resolution;
	}
	public void setResolution(String resolution) {
		if (resolution == null || resolution.length() == 0) {
			Debug.debug("VideoClip", " resolution = null");
			return;
		}
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (resolution.length() == 0) {
				return;
			} 
		} 
		
		mresolution = Integer.parseInt(resolution);

	}
	public Integer getResolution() {
		return mresolution;
	}
	
	public void setIs3dvideo(boolean is3dvideo) {
		mis3dvideo = is3dvideo;
	}
	public void setIs3dvideo(String is3dvideo) {
		if (is3dvideo == null || is3dvideo.length() == 0) {
			Debug.debug("VideoClip", " is3dvideo = null");
			return;
		}
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (is3dvideo.length() == 0) {
				return;
			} 
		} 
		
		// Boolean.parseBoolean is true only for "true" in any letter case. For example, "TRUE"
		// gives true, while "1" or "yes" give false.
		mis3dvideo = Boolean.parseBoolean(is3dvideo);
	}
	public boolean getIs3dvideo() {
		return mis3dvideo;

	}
	
	public void setFormat_3d(boolean format_3d) {
		mformat_3d = format_3d;
	}
	public void setFormat_3d(String format_3d) {
		if (format_3d == null || format_3d.length() == 0) {
			Debug.debug("VideoClip", " format_3d = null");
			return;
		}
		
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			if (format_3d.length() == 0) {
				return;
			} 
			
		} 
		 
		// Follows the same parsing rule as setIs3dvideo, so only "true" in any case sets the flag.
		mformat_3d = Boolean.parseBoolean(format_3d);

	}
	public boolean getFormat_3d() {
		return mformat_3d;
	}
	/**
	 * The value is stored exactly as given, null included.
	 */
	public void setPosProfile(String posProfile) {
		mPosProfile = posProfile;
	}
	public String getPosProfile() {
		return mPosProfile;
	}

}
