/*
 * Serializable data holder for one program: own and parent codes, name, type, length in seconds,
 * episode number, cast, region, language, genre text, keywords, rating, description, status,
 * subtitle info, image references and a list of video clips. Besides plain accessors, it derives a
 * zero-padded mm:ss duration and a halved rating. It also offers String setters that parse
 * attribute text and ignore null or empty input.
 */
package com.Torrolix.BesTV.data;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;

public class Program implements Serializable{

	/**
	 * A fixed serial version keeps serialized Program objects loadable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -2801363344374403059L;
	private String mcode;

	private String mname;

	private Integer mtype;

	private Integer mlength;

	private Integer msubtitleType;

	/**
	 * Starts at 1, so getEpisodeNum gives 1 until a value is set.
	 */
	private Integer mepisodeNum = 1;

	private String mactor;

	private String mdirector;

	private String mregion;

	private String mlanguage;

	private String mprogramType;

	private String mkeywords;

	private String mratingLevel;

	private String mdesc;

	/**
	 * Stored as text, defaulting to "1" until setStatus is called.
	 */
	private String mstatus = "1";

	private String mbigImage1;

	private String mbigImage2;

	private String msubtitleURL;

	private String msmallImage1;

	private String msmallImage2;

	/**
	 * Serializing a Program also serializes this list, so its elements must be serializable. The
	 * setter stores the caller's own list, so later changes to it show through here.
	 */
	private ArrayList<VideoClip> mVideoClip;
	private String mparentcode;

	public void setCode(String code) {
		mcode = code;
	}

	public String getCode() {
		return mcode;
	}

	public void setName(String name) {
		mname = name;
	}

	public String getName() {
		return mname;
	}

	public void setType(Integer type) {
		mtype = type;
	}

	public Integer getType() {
		return mtype;
	}
	public void setEpisodeNum(Integer episodeNum) {
		mepisodeNum = episodeNum;
	}

	public Integer getEpisodeNum() {
		return mepisodeNum;
	}
	public void setActor(String actor) {
		mactor = actor;
	}

	public String getActor() {
		return mactor;
	}
	public void setDirector(String director) {
		mdirector = director;
	}

	public String getDirector() {
		return mdirector;
	}

	public void setRegion(String region) {
		mregion = region;
	}

	public String getRegion() {
		return mregion;
	}
	public void setLanguage(String language) {
		mlanguage = language;
	}

	public String getLanguage() {
		return mlanguage;
	}
	public void setProgramType(String programType) {
		mprogramType = programType;
	}

	public String getProgramType() {
		return mprogramType;
	}
	public void setKeywords(String keywords) {
		mkeywords = keywords;
	}

	public String getKeywords() {
		return mkeywords;
	}

	public void setRatingLevel(String ratingLevel) {
		mratingLevel = ratingLevel;
	}

	/**
	 * Parses the stored text and halves it, so "8" gives 4.0 and "7" gives 3.5. An unset rating
	 * throws NullPointerException, and non-numeric text throws NumberFormatException.
	 */
	public float getRatingLevel() {
		return (Float.valueOf(mratingLevel))/2;
	}
	public void setDesc(String desc) {
		mdesc = desc;
	}

	public String getDesc() {
		return mdesc;
	}
	public void setStatus(String status) {
		mstatus = status;
	}

	public String getStatus() {
		return mstatus;
	}

	public void setLength(Integer length) {
		mlength = length;
	}

	public Integer getLength() {
		return mlength;
	}

	public String getDuration() {
		// Treats mlength as seconds, so 125 gives "02:05". Minutes are not folded into hours, so
		// 3725 gives "62:05", and an unset length throws on unboxing.
		long minute = mlength / 60;
		long second = mlength % 60;
		String str_minute = minute < 10 ? "0" + minute : "" + minute;
		String str_second = second < 10 ? "0" + second : "" + second;
		return str_minute + ":" + str_second;
	}
	public void setSmallImage1(String smallImage){
		msmallImage1 = smallImage;
	}
	public String getSmallImage1(){
		return msmallImage1;
	}
	public void setSmallImage2(String smallImage){
		msmallImage2 = smallImage;
	}
	public String getSmallImage2(){
		return msmallImage2;
	}
	public void setSubtitleType(Integer subtitleType){
		msubtitleType = subtitleType;
	}
	public Integer getSubtitleType(){
		return msubtitleType;
	}
	public void setBigImage1(String bigImage){
		mbigImage1 = bigImage;
	}
	public String getBigImage1(){
		return mbigImage1;
	}
	public void setBigImage2(String bigImage){
		mbigImage2 = bigImage;
	}
	public String getBigImage2(){
		return mbigImage2;
	}

	

	public void setLength(String attributeValue) {
		// Null or empty text is ignored and the previous length kept, while non-numeric text
		// throws NumberFormatException.
		if(attributeValue == null || attributeValue.length() == 0){
			return;
		}
		if(Integer.valueOf(Build.VERSION.SDK) > 8 && attributeValue.length() == 0){
			return;
		}
		this.mlength = Integer.parseInt(attributeValue);
		
	}
	public void setType(String attributeValue) {
		// Follows the same rule as setLength(String): "2" sets type 2, and null or empty text
		// leaves the type unchanged.
		if(attributeValue == null || attributeValue.length() == 0){
			return;
		}
		if(Integer.valueOf(Build.VERSION.SDK) > 8 && attributeValue.length() == 0){
			return;
		}
		this.mtype = Integer.parseInt(attributeValue);
	
		
	}
	/**
	 * Null or empty text keeps the default of 1 or the last value set, while "10" sets ten
	 * episodes.
	 */
	public void setEpisodeNum(String attributeValue) {
		if(attributeValue == null || attributeValue.length() == 0){
			return;
		}
		if(Integer.valueOf(Build.VERSION.SDK) > 8 && attributeValue.length() == 0){
			return;
		}
		this.mepisodeNum = Integer.parseInt(attributeValue);
		
	}
	
	public void setVideoClip(ArrayList<VideoClip> videoClip) {
		this.mVideoClip = videoClip;	
	}
	
	public ArrayList<VideoClip> getVideoClip() {
		return mVideoClip;
	}
	
	public void setParentcode(String parentcode){
		mparentcode = parentcode;
	}
	
	public String getParentcode(){
		return mparentcode;
	}

}
