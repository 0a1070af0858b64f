/*
 * Builds a play-file command packet and renders a packet buffer as text for logging. The payload
 * holds the file size, a next-file flag, a 32-byte local IP slot and the UTF-8 file URL. The
 * constructor fixes the header length from the URL length. SetData must run before format, because
 * format reads fileUrl, which stays null until then. sizeOf reports the header size plus 40 plus
 * url_len, so callers can size the buffer from it.
 */
package com.Torrolix.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class PlayFile extends BaseProtocol{
	public int file_size = 0; 
	public int have_next_flag = 0; 
    public byte[] local_ip = null; 
    public byte [] file_name = null;
    private String fileUrl = null;
	public NetHeader head;
	public PlayFile( int url_len )
    {
		// The payload length counts 4 bytes of file size, 4 bytes of flag, 32 bytes of IP and
		// url_len URL bytes. sizeOf and this length both assume url_len equals the UTF-8 byte
		// length of the URL later given to SetData.
		head = new NetHeader((short)(4+4+32+url_len),(short)CmdDef.PLAYFILE);
		local_ip = new byte[32];
		file_name = new byte[url_len];
		Log.i("PlayFile","url_len "+url_len); 
      
    }
	public void SetData(int file_size,int have_next_flag,String fileUrl,String localIp)
	{
		this.file_size = file_size;
		this.have_next_flag = have_next_flag;
        this.fileUrl = fileUrl;
        try {
			// Replaces the 32-byte array made by the constructor with the IP's UTF-8 bytes, so its
			// length now follows the string.
			this.local_ip = localIp.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void format(byte[] bytebuf) {
		// Zero-fills the buffer first, so the unused part of the IP slot stays zero.
		Arrays.fill(bytebuf, (byte)0x00);
		head.Format(bytebuf, 0);
		intToByte(file_size, bytebuf, head.sizeOf());
		intToByte(have_next_flag, bytebuf, head.sizeOf()+4);
		
		byte [] arr = null;
		try {
			arr = fileUrl.getBytes("UTF-8");
		    System.arraycopy(local_ip, 0, bytebuf, head.sizeOf()+4+4, local_ip.length);
		    // The URL starts after the header plus 4 + 4 + 32, that is at the header size plus 40.
		    System.arraycopy(arr, 0, bytebuf, head.sizeOf()+32+4+4, arr.length);
			Log.i("PlayFile","arr.length "+arr.length); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int sizeOf() {
		return head.sizeOf()+4+4+32+file_name.length;
	}
	
	@Override
	public String printf(byte[] bytebuf) {
		String strret = head.printf(bytebuf);
		byte[] btmp = new byte[5];
        System.arraycopy(bytebuf, head.sizeOf(), btmp, 0, 4);
        btmp[4] = 0;
        strret += new String(Integer.toString(byteToInt(btmp))+",");
        
        btmp = new byte[3];
        // The short at buffer offset 0 becomes btmp_len, and the URL byte count is taken as
        // btmp_len minus 40.
        System.arraycopy(bytebuf, 0, btmp, 0, 2);
        btmp[2] = 0;
        short btmp_len = byteToShort(btmp);
        
        btmp = new byte[5];
        System.arraycopy(bytebuf, head.sizeOf()+4, btmp, 0, 4);
        btmp[4] = 0;
        strret += new String(Integer.toString(byteToInt(btmp))+",");
        
        btmp = new byte[32];
        System.arraycopy(bytebuf, head.sizeOf()+4+4, btmp, 0, 32);
        String temp = new String(btmp)+",";
        strret += new String(temp);
        
        btmp = new byte[btmp_len];
        // Example: if btmp_len is 60, 20 URL bytes are copied into a 60-byte array, so the 40
        // trailing zero bytes are also part of the string.
        System.arraycopy(bytebuf, head.sizeOf()+32+4+4, btmp, 0, btmp_len-(32+4+4));
        strret += new String(btmp);
        return strret;
	}
}
