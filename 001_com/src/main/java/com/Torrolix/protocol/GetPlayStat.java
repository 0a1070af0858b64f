/*
 * Parses a PLAYSTATE reply instead of building one. format reads the header, then three ints at 0,
 * 4 and 8 past it: play state, current position and maximum duration. It treats the remaining
 * bytes as a URL-encoded file address and decodes it as UTF-8. The getters and the no-argument
 * printf return these parsed values, so format must run first.
 */
package com.Torrolix.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GetPlayStat extends BaseProtocol{
	private int currentPos = 0;
	private int maxDuration = 0;
	private int playState = 0;
	private String fileUrl = null;//utf-8
	
	public NetHeader head;
	public GetPlayStat(){
		head = new NetHeader((short)0,(short)(CmdDef.PLAYSTATE));		
	}
	public void format(byte[] buffer) {
		head.ReadIn(buffer, 0);
		byte b[] = new byte[5];
		
		System.arraycopy(buffer, head.sizeOf(), b, 0, 4);
		b[4] = 0;
		playState = byteToInt(b);
		
		System.arraycopy(buffer, head.sizeOf()+4, b, 0, 4);
		b[4] = 0;
		currentPos = byteToInt(b);

		
		System.arraycopy(buffer, head.sizeOf()+8, b, 0, 4);
		b[4] = 0;
		maxDuration = byteToInt(b);
		
		// The URL length is data_len minus the 12 int bytes, capped by what the buffer holds. For
		// data_len 40 it is 28. A negative result gives an empty array.
		int urlLen = Math.min(head.data_len-12, buffer.length-head.sizeOf()-12);
		byte b1[] = new byte[Math.max(0, urlLen)];
		System.arraycopy(buffer, head.sizeOf()+12, b1, 0, b1.length);
		fileUrl = new String(b1);
		try {
			fileUrl = URLDecoder.decode(fileUrl,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public String printf() 
	{		
		return new String(head.data_len+","+head.data_type+","+playState+","+currentPos
				+","+maxDuration+","+fileUrl);
	}
	public int getCurrentPos(){
		return currentPos;
	}
	public int getPlayState(){
		return playState;
	}
	public int getmaxDuration(){
		return maxDuration;
	}
	public String getPlayUrl(){
		return fileUrl;
	}
	@Override
	public int sizeOf() {
		return head.sizeOf()+12+fileUrl.length();
	}

	@Override
	public String printf(byte[] buffer) {
		return null;
	}


}
