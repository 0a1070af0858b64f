/*
 * Encodes a sensor reading under SONSOR as four shorts: type, x, y and z. These fill the eight
 * payload bytes the header declares. The constructor sets every field, so format can be called
 * right away. printf reads the same four offsets back, at 0, 2, 4 and 6 past the header, into a
 * comma-separated string.
 */
package com.Torrolix.protocol;

public class ASonsorPacket extends BaseProtocol {
	public short type;
	public short x;
	public short y;
	public short z;
	public NetHeader head ;
	public ASonsorPacket(short cmd,short x,short y,short z){
		head = new NetHeader((short)8, (short)(CmdDef.SONSOR));	
		type = cmd;
		this.x =x;
		this.y =y;
		this.z =z;
	}

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		shortToByte(type, buffer, head.sizeOf());
		shortToByte(x, buffer, head.sizeOf()+2);
		shortToByte(y, buffer, head.sizeOf()+4);
		shortToByte(z, buffer, head.sizeOf()+6);
	}
	public int sizeOf() {
		return head.sizeOf()+8;
	}

	@Override
	public String printf(byte[] src) {
		String h = head.printf(src);
		byte b[] = new byte[3];
		System.arraycopy(src, head.sizeOf(), b, 0, 2);
		b[2] = 0;
		String s0 = new String(byteToShort(b)+",");
		byte b1[] = new byte[3];
		System.arraycopy(src, head.sizeOf()+2, b1, 0, 2);
		b1[2] = 0;
		String s1 = new String(byteToShort(b1)+",");
		byte b2[] = new byte[3];
		System.arraycopy(src, head.sizeOf()+4, b2, 0, 2);
		b2[2] = 0;
		String s2 = new String(byteToShort(b2)+",");
		byte b3[] = new byte[3];
		System.arraycopy(src, head.sizeOf()+6, b3, 0, 2);
		b3[2] = 0;
		String s3 = new String(byteToShort(b3)+",");
		return h+s0+s1+s2+s3;
	}
}
