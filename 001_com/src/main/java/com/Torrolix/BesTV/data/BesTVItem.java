/*
 * Plain data holder for one content item: a type, code and parent code, a name, start and end
 * times, descriptive text, two icon references, a category path and a position profile. Each is
 * set and read through matching accessors, with no checks or conversion.
 */
package com.Torrolix.BesTV.data;

public class BesTVItem {
	/**
	 * Boxed, so getType returns null until setType is called, and unboxing that null into an int
	 * throws a NullPointerException.
	 */
	private Integer mtype;
	private String mcode;
	private String mparentCode;
	private String mName;
	/**
	 * Times are kept as raw strings, and nothing here parses them or checks the start against the
	 * end.
	 */
	private String mstartTime;
	private String mendTime;
	private String mdesc;
	private String micon1;
	private String micon2;
	private String msummary;
	private String mcategoryPath;
	private String mposProfile;
	private int mflag = 0;
	
	public void setType(Integer type){
		mtype =type;
	}
	public Integer getType(){
		return mtype;
	}
	
	public void setCode(String code){
		mcode = code;
	}
	public String getCode(){
		return mcode;
	}
	
	public void setParentCode(String parentCode){
		mparentCode = parentCode;
	}
	public String getParentCode(){
		return mparentCode;
	}
	public void setName(String Name){
		mName = Name;
	}
	public String getName(){
		return mName;
	}
	public void setStartTime(String startTime){
		mstartTime = startTime;
	}
	public String getStartTime(){
		return mstartTime;
	}
	public void setEndTime(String endTime){
		mendTime = endTime;
	}
	public String getEndTime(){
		return mendTime;
	}
	public void setDesc(String desc){
		mdesc = desc;
	}
	public String getDesc(){
		return mdesc;
	}
	public void setIcon1(String icon){
		micon1 = icon;
	}
	public String getIcon1(){
		return micon1;
	}
	public void setIcon2(String icon){
		micon2 = icon;
	}
	public String getIcon2(){
		return micon2;
	}
	
	public void setSummary(String summary){
		msummary = summary;
	}
	public String getSummary(){
		return msummary;
	}
	
	public void setCategoryPath(String categoryPath){
		mcategoryPath = categoryPath;
	}
	public String getCategoryPath(){
		return mcategoryPath;
	}
	public void setPosProfile(String posProfile){
		mposProfile = posProfile;
	}
	public String getPosProfile(){
		return mposProfile;
	}
}
