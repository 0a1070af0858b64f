/*
 * Carries a text or raw-byte payload under the INPUT command. SetData copies the bytes into the
 * fixed buffer byteArr and cuts them to its capacity. It stores the count it kept in lengh and in
 * the header's data_len. Format then writes the header and those lengh bytes after it. SizeOf
 * gives the total size, so the caller can allocate the output buffer first.
 */
package com.Torrolix.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class AInputMethodPacket {
	public byte[] byteArr = null;//数据信息
	public int lengh = 2048;//真实数据长度
	public NetHeader head;//数据包头
	public AInputMethodPacket(){
		head = new NetHeader((short)lengh,(short)(CmdDef.INPUT));
		byteArr = new byte[lengh];
	}
	public AInputMethodPacket(int len){
		head = new NetHeader((short)len,(short)(CmdDef.INPUT));	
		byteArr = new byte[len];
		lengh = len;
	}	
	/**
	 * Input as long as byteArr or longer is cut to byteArr.length. With the default 2048-byte
	 * buffer, a 3000-byte source keeps 2048 bytes and data_len becomes 2048.
	 */
	public void SetData(byte[] _src){
		if(_src.length<byteArr.length){
			System.arraycopy(_src, 0, byteArr, 0, _src.length);
			lengh = _src.length;
		}else{
			System.arraycopy(_src, 0, byteArr, 0, byteArr.length);
			lengh = byteArr.length;
		}
		head.data_len = (short)lengh;
	}
	public void SetData(String str){
		byte[] data = null;
		head.Format(byteArr, 0);
		Log.i("AInputMethodPacket", "str len "+str.length()+" "+str);
		try {
			data =  str.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//按UTF-8编码后的字节长度判断是否超出缓冲区
		if(data.length<byteArr.length){
			System.arraycopy(data, 0, byteArr, 0, data.length);
			lengh = data.length;
		}else{
			System.arraycopy(data, 0, byteArr, 0, byteArr.length);
			lengh = byteArr.length;
		}
		head.data_len = (short)lengh;
	}
	public void Format(byte[] buffer) {
		head.Format(buffer, 0);
		System.arraycopy(byteArr, 0, buffer, head.sizeOf(), lengh);
	}
	
	public int SizeOf() {
		return head.sizeOf()+lengh;
	}
	
	public String Printf(byte[] src) 
	{		
		String h = head.printf(src);
		// The copy covers every byte after the header. The extra slot stays zero, so it decodes as
		// a trailing NUL character at the end of the text.
		byte[] t = new byte[src.length-head.sizeOf()+1];
		System.arraycopy(src, head.sizeOf(), t, 0, t.length-1);
		t[t.length-1]=0;
		String s0 = "";
		try {
			s0 = new String(t,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return h+s0;
	}
}
