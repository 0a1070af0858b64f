/*
 * Encodes a mouse action under MOUSEEVENT as a one-byte action code followed by three shorts: x, y
 * and w. These seven payload bytes match the length given to the header. SetData fills the fields,
 * and format lays them out after the header. printf reads them back from the same offsets.
 */
package com.Torrolix.protocol;

public class AMouseEvent extends BaseProtocol {
	public NetHeader head;
	public byte    mouse_act;
	public short       x;
	public short       y;
	public short       w;
	
	public AMouseEvent(){
		head = new NetHeader((short)7,(short)(CmdDef.MOUSEEVENT));	
		mouse_act = 0;
		x = 0;
		y = 0;
		w = 0;
	}
	
	public void SetData(byte a,short _x,short _y,short _w){
		mouse_act = a;
		x = _x;
		y = _y;
		w = _w;
	}
	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		// Offsets after the header are: action at 0, x at 1, y at 3 and w at 5. Each short takes
		// two bytes, so the payload ends at 7.
		buffer[0+head.sizeOf()] = mouse_act;
		shortToByte(x, buffer, head.sizeOf()+1);
		shortToByte(y, buffer, head.sizeOf()+3);
		shortToByte(w, buffer, head.sizeOf()+5);
	
		
	}

	public int sizeOf() {
		return head.sizeOf()+1+2+2+2;
	}

	@Override
	public String printf(byte[] buffer) {
		String h = head.printf(buffer);
		byte b[] = new byte[5];
		System.arraycopy(buffer, head.sizeOf(), b, 0, 1);
		b[1] = 0;
		String s0 = new String(Short.toString((short)b[0])+",");
		System.arraycopy(buffer, head.sizeOf()+1, b, 0, 2);
		b[2] = 0;
		String s1 = new String(byteToShort(b)+",");
		System.arraycopy(buffer, head.sizeOf()+3, b, 0, 2);
		b[2] = 0;
		String s2 = new String(byteToShort(b)+",");
		System.arraycopy(buffer, head.sizeOf()+5, b, 0, 2);
		b[2] = 0;
		String s3 = new String(byteToShort(b)+",");
		return h+s0+s1+s2+s3;
	}

	
}
