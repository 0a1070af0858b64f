/*
 * Builds a header-only OPENINPUT message with a payload length of zero. format writes only the
 * header, at offset zero.
 */
package com.Torrolix.protocol;

public class AOpenInputMethodPacket extends BaseProtocol {
	public NetHeader head;
	public AOpenInputMethodPacket(){
		head = new NetHeader((short)0,(short)(CmdDef.OPENINPUT));			
	}
	

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
	}
	
	
	
	public int sizeOf() {
		return head.sizeOf();
	}


	@Override
	public String printf(byte[] src) {
		return head.printf(src);
	}


}
