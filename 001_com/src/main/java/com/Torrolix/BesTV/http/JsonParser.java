/*
 * Parses JSON text, or the full contents of an input stream read through Utils.getContent, with
 * one stringtree JSONReader per parser. It also offers static helpers that check a parsed value's
 * runtime type and cast it, returning null when the type does not match.
 */
package com.Torrolix.BesTV.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.stringtree.json.JSONReader;

public class JsonParser{
	/**
	 * Created once in the constructor and reused by both parse overloads, so a single parser
	 * instance is not meant for parsing on several threads at once.
	 */
	private JSONReader mReader;
	
	
	public JsonParser(){
		mReader = new JSONReader();
	}
	
	/**
	 *  说明: 从输入流读取JSon信息并且解析
	 *  @param is 输入流
	 *  @return 返回解析好的信息:以HashMap,ArrayList的方式返回
	 *  @throws UnsupportedEncodingException 
	*/
	public Object parse(InputStream is) throws UnsupportedEncodingException {
		return mReader.read(Utils.getContent(is));
	}
	
	/**
	 *  说明: 解析JSon信息
	 *  @param str JSon信息
	 *  @return
	*/
	public Object parse(String str){
		return mReader.read(str);
	}
	
	////////////////////////
	/*
	 * helper functions designed for easy use
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,Object> asMap(Object object) {
		// instanceof is false for null, so a null input also returns null; the generic cast is
		// unchecked, so key and value types are assumed, not verified.
		if( !(object instanceof HashMap<?,?>) ) return null;
		return (HashMap<String,Object>) object;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> asArrayList(Object object) {
		// Only the raw type is tested; elements are not checked, so callers must test each element
		// with the other helpers.
		if( !(object instanceof ArrayList<?>) ) return null;
		return (ArrayList<Object>) object;
	}
	
	public static Long asLong(Object object) {
		if( !(object instanceof Long) ) return null;
		return (Long) object;
	}
	
	public static BigInteger asBigInteger(Object object) {
		if( !(object instanceof BigInteger) ) return null;
		return (BigInteger) object;
	}
	
	public static Double asDouble(Object object) {
		if( !(object instanceof Double) ) return null;
		return (Double) object;
	}
	
	public static BigDecimal asBigDecimal(Object object) {
		if( !(object instanceof BigDecimal) ) return null;
		return (BigDecimal) object;
	}
	
	public static String asString(Object object) {
		if( !(object instanceof String) ) return null;
		// String.valueOf on a String gives back that string's own text, so this behaves like the
		// plain casts in the other helpers.
		return String.valueOf(object);
	}
	
	public static Boolean asBoolean(Object object) {
		if( !(object instanceof Boolean) ) return null;
		return (Boolean) object;
	}
	
	public static InputStream asInputStream(Object object) {
		if( !(object instanceof InputStream) ) return null;
		return (InputStream) object;
	}
}
