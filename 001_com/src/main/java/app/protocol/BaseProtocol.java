package app.protocol;

/** The helpers of com.Torrolix.protocol.BaseProtocol, reached through one handle. */
public class BaseProtocol {
	private static final BaseProtocol handle = new BaseProtocol();

	public static BaseProtocol getBaseProtocolHandle() {
		return handle;
	}

	public void shortToByte(short v, byte[] b, int off) {
		com.Torrolix.protocol.BaseProtocol.shortToByte(v, b, off);
	}

	public short byteToShort(byte[] b) {
		return com.Torrolix.protocol.BaseProtocol.byteToShort(b);
	}
}
