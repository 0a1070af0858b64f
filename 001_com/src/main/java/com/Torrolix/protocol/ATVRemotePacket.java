package com.Torrolix.protocol;

/**
 * Sends a remote key under the ACCHAR command as a two-byte short. This is the same command and
 * layout that ARCChar uses. SetData stores the key, and format writes it right after the header.
 */
public class ATVRemotePacket extends BaseProtocol {
	public NetHeader head ;
	public short key = 0;
	
	
	public ATVRemotePacket(){
		head = new NetHeader((short)2,(short)(CmdDef.ACCHAR));			
	}
	
	public void SetData(short _key){
		key = _key;
	}

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		shortToByte(key, buffer, head.sizeOf()+0);
	}
	public int sizeOf() {
		return head.sizeOf()+2;
	}

	@Override
	public String printf(byte[] src) {
		String h = head.printf(src);
		byte b[] = new byte[5];
		System.arraycopy(src, head.sizeOf(), b, 0, 2);
		b[2] = 0;
		String s0 = new String(Short.toString(byteToShort(b))+" ");
		return h+s0;
	}
}
