/*
 * Parses a LOGINACK reply. format reads the header, and reads a four-byte flag after it only when
 * data_len is nonzero. A zero flag gives an empty id. Otherwise the remaining data_len-4 bytes,
 * capped by the buffer, decode as UTF-8 into the id that getBestvId returns.
 */
package com.Torrolix.protocol;

import java.io.UnsupportedEncodingException;

public class LoginAck extends BaseProtocol {
	private String bestv_id = null;		//UTF8编码
	private int    bestv_flag = 0;		//bestvid是否有效标志
	public NetHeader head;
	public LoginAck(){
		head = new NetHeader((short)0,(short)(CmdDef.LOGINACK));		
	}
	public void format(byte[] buffer) {
		head.ReadIn(buffer, 0);
		if(head.data_len!=0){
			byte b[] = new byte[5];
			System.arraycopy(buffer, head.sizeOf(), b, 0, 4);
			b[4] = 0;
			bestv_flag = byteToInt(b);
			if(bestv_flag==0){
				bestv_id = "";
			}else{
				int idLen = Math.min(head.data_len-4, buffer.length-head.sizeOf()-4);
				byte b1[] = new byte[Math.max(0, idLen)];
				System.arraycopy(buffer, head.sizeOf()+4, b1, 0, b1.length);
				try {
					bestv_id = new String(b1,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public String printf()
	{		
		return new String(head.data_len+","+head.data_type+","+bestv_flag+","+bestv_id);
	}

	@Override
	public String printf(byte[] buffer) {
		return null;
	}

	@Override
	public int sizeOf() {
		return 0;
	}
	public String getBestvId(){
		return bestv_id;
	}

}
