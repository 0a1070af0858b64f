/*
 * Builds a header-only message for the CLOSEINPUT command with a payload length of zero. format
 * writes only the header, at offset zero.
 */
package com.Torrolix.protocol;

public class ACloseInputMethodPacket extends BaseProtocol {
	public NetHeader head;
	public ACloseInputMethodPacket(){
		head = new NetHeader((short)0,(short)(CmdDef.CLOSEINPUT));			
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
