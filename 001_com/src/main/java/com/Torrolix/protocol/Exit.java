/*
 * Builds a header-only message with the EXIT command and a payload length of zero. format writes
 * just the header.
 */
package com.Torrolix.protocol;

public class Exit extends BaseProtocol {
	public NetHeader head;
	public Exit(){
		head = new NetHeader((short)0,(short)(CmdDef.EXIT));			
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
