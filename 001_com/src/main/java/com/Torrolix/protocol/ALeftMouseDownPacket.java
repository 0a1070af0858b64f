/*
 * Builds a header-only MOUSEDOWN message with a payload length of zero. format writes only the
 * header, so sizeOf equals the header size.
 */
package com.Torrolix.protocol;

public class ALeftMouseDownPacket extends BaseProtocol {
	public NetHeader head;
	public ALeftMouseDownPacket(){
		head = new NetHeader((short)0,(short)(CmdDef.MOUSEDOWN));			
	}
	

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
	}
	public String printf(byte[] buffer)
	{		
		return head.printf(buffer);
	}

	public int sizeOf() {
		return head.sizeOf();
	}


}
