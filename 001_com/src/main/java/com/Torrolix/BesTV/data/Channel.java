/*
 * Data holder for one channel: code, name, type, description, two icons, two background images and
 * a time-shift duration, each with plain accessors.
 */
package com.Torrolix.BesTV.data;

public class Channel {
	private String mcode;

	private String mname;

	/**
	 * Defaults to 1, so a channel whose type was never set reports type 1 rather than null.
	 */
	private Integer mtype = 1;

	private String mdesc;

	private String micon1;

	private String micon2;

	private String mBKimage1;

	private String mBKimage2;
	/**
	 * Starts at 0 rather than null, so callers can unbox it before any value is set. Calling
	 * setTimeShiftDuration(null) puts null back.
	 */
	private Integer mtimeShiftDuration = 0;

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

	

	public void setDesc(String desc) {
		mdesc = desc;
	}

	public String getDesc() {
		return mdesc;
	}

	public void setIcon1(String icon) {
		micon1 = icon;
	}

	public String getIcon1() {
		return micon1;
	}

	public void setIcon2(String icon) {
		micon2 = icon;
	}

	public String getIcon2() {
		return micon2;
	}

	public void setBKimage1(String BKimage) {
		mBKimage1 = BKimage;
	}

	public String getBKimage1() {
		return mBKimage1;
	}

	public void setBKimage2(String BKimage) {
		mBKimage2 = BKimage;
	}

	public String getBKimage2() {
		return mBKimage2;
	}

	

	public void setTimeShiftDuration(Integer timeShiftDuration) {
		mtimeShiftDuration = timeShiftDuration;
	}

	public Integer getTimeShiftDuration() {
		return mtimeShiftDuration;
	}

}
