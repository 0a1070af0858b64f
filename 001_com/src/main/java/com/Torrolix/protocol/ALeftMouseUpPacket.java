/*
 * Builds a header-only MOUSEUP message with a payload length of zero. format writes only the
 * header, so sizeOf equals the header size.
 */
package com.Torrolix.protocol;

public class ALeftMouseUpPacket extends BaseProtocol {
	public NetHeader head;
	public ALeftMouseUpPacket(){
		head = new NetHeader((short)0,(short)(CmdDef.MOUSEUP));			
	}
	

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
	}

	
	
	public int sizeOf() {
		return head.sizeOf();
	}

	@Override
	public String printf(byte[] buffer) {
		return head.printf(buffer);
	}


}
