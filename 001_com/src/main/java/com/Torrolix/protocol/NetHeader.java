package com.Torrolix.protocol;

/**
 * The 4-byte header of every packet: data_len (body length, header excluded) at offset 0, then
 * data_type (the command, see CmdDef) at offset 2.
 */
public class NetHeader {
	public short data_len = 0;
	public short data_type = 0;

	public NetHeader(short data_len, short data_type) {
		this.data_len = data_len;
		this.data_type = data_type;
	}

	public void Format(byte[] b, int off) {
		BaseProtocol.shortToByte(data_len, b, off);
		BaseProtocol.shortToByte(data_type, b, off + 2);
	}

	public void ReadIn(byte[] b, int off) {
		data_len = BaseProtocol.byteToShort(new byte[] { b[off], b[off + 1] });
		data_type = BaseProtocol.byteToShort(new byte[] { b[off + 2], b[off + 3] });
	}

	public int sizeOf() {
		return 4;
	}

	public String printf(byte[] b) {
		NetHeader h = new NetHeader((short) 0, (short) 0);
		h.ReadIn(b, 0);
		return h.data_len + "," + h.data_type + ",";
	}
}
