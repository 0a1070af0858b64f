/*
 * Builds a header-only LOGIN message with a payload length of zero. format writes only the header,
 * and sizeOf is the header size.
 */
package com.Torrolix.protocol;

public class Login extends BaseProtocol {
	public NetHeader head;
	public Login(){
		head = new NetHeader((short)0,(short)(CmdDef.LOGIN));		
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
