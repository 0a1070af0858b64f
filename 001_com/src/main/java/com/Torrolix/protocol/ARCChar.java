/*
 * Sends a character code under ACCHAR. The header declares a two-byte payload, and format writes
 * keycode as a short right after the header. sizeOf adds those two bytes.
 */
package com.Torrolix.protocol;

public class ARCChar extends BaseProtocol {
	public NetHeader head ;
	public short keycode = 0;
	public ARCChar(){
		head = new NetHeader((short)2,(short)(CmdDef.ACCHAR));			
	}
	public void SetData(short _key){
		keycode = _key;
	}
	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		shortToByte(keycode, buffer, head.sizeOf()+0);
	}

	public int sizeOf() {
		return head.sizeOf()+2;
	}

	@Override
	public String printf(byte[] src) {
		String h = head.printf(src);
		byte b[] = new byte[5];
		System.arraycopy(src, head.sizeOf(), b, 0, 2);
		b[2] = 0;
		String s0 = new String(Short.toString(byteToShort(b))+" ");
		return h+s0;
	}
}
