/*
 * Builds a stop command packet that is only a header with a zero-length payload. format and printf
 * touch just the header.
 */
package com.Torrolix.protocol;

public class Stop extends BaseProtocol{
	public NetHeader head = new NetHeader((short)0,(short)CmdDef.STOP);

	@Override
	public void format(byte[] bytebuf) {
		head.Format(bytebuf, 0);
	}

	@Override
	public int sizeOf() {
		return head.sizeOf();
	}
	@Override
	public String printf(byte[] bytebuf) {
        return head.printf(bytebuf);
    }
}
