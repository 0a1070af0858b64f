/*
 * Sends a key code under the KEY command. The header declares a four-byte payload, and format
 * writes keycode as an int right after the header. sizeOf adds those four bytes.
 */
package com.Torrolix.protocol;

public class AKeyPacket extends BaseProtocol {
	public int keycode = 0;
	public NetHeader head ;
	public AKeyPacket(){
		head = new NetHeader((short)4,(short)(CmdDef.KEY));			
	}
	
	public void SetData(int _key){
		keycode = _key;
	}

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		intToByte(keycode, buffer, head.sizeOf());
	}
	public String printf(byte[] buffer)
	{		
		String h = head.printf(buffer);
		byte b[] = new byte[5];
		System.arraycopy(buffer, head.sizeOf(), b, 0, 4);
		b[2] = 0;
		String s0 = new String(Integer.toString(byteToInt(b))+",");
		return h+s0;
	}

	public int sizeOf() {
		return head.sizeOf()+4;
	}


}
