/*
 * Builds a GETUDP request carrying a service id, a software version, a device type and the device
 * name as UTF-8 bytes. The header length counts name_len name bytes from the constructor. sizeOf
 * counts the actual UTF-8 bytes of dev_name. SetDeviceInfo has to run before format or sizeOf,
 * because both read dev_name.
 */
package com.Torrolix.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GetServerPacket extends BaseProtocol  {
	private short soft_version;
	private short dev_type;
	private String dev_name = null;
	public int service_id;
	public NetHeader head;
	/**
	 * 构造函数
	 * @param type	服务ID
	 * @param name_len	设备名长度
	 */
	public GetServerPacket(int type,int name_len){
		head = new NetHeader((short)(4+2+2+name_len),(short)CmdDef.GETUDP);
		service_id = type;
	}
	public void SetDeviceInfo(short version,short type,String name){
		soft_version = version;
		dev_type = type;
		dev_name = name;
		
	}
	public void format(byte[] buffer) {
		// The whole buffer is cleared first, so every byte after the name is zero however large
		// the buffer is.
		Arrays.fill(buffer, (byte) 0);
		head.Format(buffer, 0);
		intToByte(service_id, buffer, head.sizeOf());
		shortToByte(soft_version, buffer, head.sizeOf()+4);
		shortToByte(dev_type, buffer, head.sizeOf()+6);
		try {
			// Name bytes start at header+8. For a four-byte name, the payload is 4+2+2+4 = 12
			// bytes.
			byte []nameBytes = dev_name.getBytes("UTF-8");
			System.arraycopy(nameBytes, 0, buffer, head.sizeOf()+8, nameBytes.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	


	@Override
	public int sizeOf() {
		return head.sizeOf()+4+2+2+dev_name.getBytes(StandardCharsets.UTF_8).length;
	}


	@Override
	public String printf(byte[] src) {
		String h = head.printf(src);
		byte idBytes[] = new byte[5];
		System.arraycopy(src, head.sizeOf(), idBytes, 0, 4);
		idBytes[2] = 0;
		String id = new String(Integer.toString(byteToInt(idBytes))+",");
		byte lenBytes[] = new byte[3];
		System.arraycopy(src, 0, lenBytes, 0, 2);
		lenBytes[2] = 0;
		short len = byteToShort(lenBytes);
		byte versionBytes[] = new byte[3];
		System.arraycopy(src, head.sizeOf()+4, versionBytes, 0, 2);
		versionBytes[2] = 0;
		String s1 = new String(Integer.toString(byteToShort(versionBytes))+",");
		byte typeBytes[] = new byte[3];
		System.arraycopy(src, head.sizeOf()+6, typeBytes, 0, 2);
		typeBytes[2] = 0;
		String s2 = new String(Integer.toString(byteToShort(typeBytes))+",");
		byte nameBytes[] = new byte[len];
		System.arraycopy(src, head.sizeOf()+8, nameBytes, 0, nameBytes.length-8);
		String s3 = new String(nameBytes);
		return h+id+s1+s2+s3;
	}


}
