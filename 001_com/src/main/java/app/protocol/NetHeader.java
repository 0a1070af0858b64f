package app.protocol;

/** com.Torrolix.protocol.NetHeader under the names app.protocol calls. */
public class NetHeader extends com.Torrolix.protocol.NetHeader {

	public NetHeader(short data_len, short data_type) {
		super(data_len, data_type);
	}

	public static int SizeOf() {
		return 4;
	}

	public String Printf(byte[] b) {
		return printf(b);
	}
}
