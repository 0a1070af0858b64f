/*
 * Serializable data holder for one category node: reference and site codes, name, own and parent
 * codes, description, a URL, kind, two icons, two background images, child count, display mode,
 * sequence, template code, status and a type. Object fields stay null until set, and mtype starts
 * at 1. Two String overloads take attribute text and parse it into the integer fields.
 */
package com.Torrolix.BesTV.data;

import java.io.Serializable;

public class Category implements Serializable{
	
	/**
	 * A fixed serial version lets objects serialized before a compatible field change still
	 * deserialize, and changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 3496761886718628879L;
	
	private String mreference_code;
	private String msite_code;
	private String mname;
	private String mcode = null;
	private String mparentcode;
	private String mdesc;
	private String mURl;
	private Integer mkind;
	private String micon1;
	private String micon2;
	private String mBKimage1;
	private String mBKimage2;
	private Integer mchild_number;
	private Integer mdisplay_mode;
	private Integer msequence;
	private String mtemplateCode;
	private Integer mstatus;
	/**
	 * A primitive defaulting to 1, so getType gives 1 when no type was set, unlike the Integer
	 * fields such as mchild_number, which give null.
	 */
	private int mtype= 1;
	private boolean mhasChild;
	
	public void setCode(String code){
		mcode = code;
	}
	
	public String getCode(){
		return mcode;
	}
	
	public void setParentcode(String parentcode){
		mparentcode = parentcode;
	}
	
	public String getParentcode(){
		return mparentcode;
	}
	
	public void setName(String name){
		mname = name;
	}
	
	public String getName(){
		return mname;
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
	public void setBKimage1(String BKimage){
		mBKimage1 = BKimage;
	}
	public String getBKimage1(){
		return mBKimage1;
	}
	public void setBKimage2(String BKimage){
		mBKimage2 = BKimage;
	}
	public String getBKimage2(){
		return mBKimage2;
	}
	public void setChild_number(Integer child_number){
		mchild_number = child_number;
	}
	
	public Integer getChild_number(){
		return mchild_number;
	}
	
	public void setDisplay_mode(Integer display_mode){
		mdisplay_mode = display_mode;
	}
	
	public Integer getDisplay_mode(){
		return mdisplay_mode;
	}
	
	public void setTemplateCode(String templateCode){
		mtemplateCode = templateCode;
	}
	
	public String getTemplateCode(){
		return mtemplateCode;
	}
	
	public void setSequence(Integer sequence){
		msequence = sequence;
	}
	
	public Integer getSequence(){
		return msequence;
	}
	
	public void setStatus(Integer status){
		mstatus = status;
	}
	
	public Integer getStatus(){
		return mstatus;
	}
	
	public void setSite_code(String site_code){
		msite_code = site_code;
	}
	
	public String getSite_code(){
		return msite_code;
	}
	
	public void setReference_code(String reference_code){
		mreference_code = reference_code;
	}
	
	public String getReference_code(){
		return mreference_code;
	}
	public void setKind(Integer kind){
		mkind = kind;
	}
	public Integer getKind(){
		return mkind;
	}
	public void setURl(String URl){
		mURl = URl;
	}
	public String getURl(){
		return mURl;
	}
	
	public void setType(int type){
		mtype = type;
	}
	
	public int getType(){
		return mtype;
	}
	/**
	 * Parses attribute text, so "3" sets the type to 3. Null, empty or non-numeric text throws
	 * NumberFormatException and leaves the old value in place.
	 */
	public void setType(String attributeValue){
		this.mtype = Integer.parseInt(attributeValue);
	}
	/**
	 * Follows the same parsing rule as setType(String): "12" gives a child count of 12, and
	 * non-numeric text throws.
	 */
	public void setChild_number(String attributeValue) {
		this.mchild_number = Integer.parseInt(attributeValue);
		
	}

}
