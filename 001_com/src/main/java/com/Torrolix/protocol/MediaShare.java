/*
 * Builds a header-only MEDIASHARE message with a payload length of zero. format writes only the
 * header, and sizeOf returns its size.
 */
package com.Torrolix.protocol;

public class MediaShare extends BaseProtocol {
	public NetHeader head;
	public MediaShare(){
		head = new NetHeader((short)0,(short)(CmdDef.MEDIASHARE));			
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
