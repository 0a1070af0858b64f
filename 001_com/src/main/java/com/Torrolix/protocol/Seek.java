/*
 * Builds a seek command packet made of the header and one 4-byte keycode set through SetData, and
 * prints the header plus that value.
 */
package com.Torrolix.protocol;

public class Seek extends BaseProtocol{
	
	public NetHeader head = new NetHeader((short)4,(short)CmdDef.SEEK);
    public int keycode = 0;
	
	public void SetData(int keycode) {
		this.keycode = keycode;
	}
	
	@Override
	public void format(byte[] bytebuf) {
		head.Format(bytebuf, 0);
        // The keycode sits right after the header and fills the 4-byte payload length declared in
        // the header.
        intToByte(keycode, bytebuf, head.sizeOf());
	}

	@Override
	public int sizeOf() {
		return head.sizeOf()+4;
	}
	@Override
	public String printf(byte[] bytebuf) {
	    String strret =  head.printf(bytebuf);
	    
	    byte[] btmp = new byte[5];
        System.arraycopy(bytebuf, head.sizeOf(), btmp, 0, 4);
        btmp[4] = 0;
        strret += new String(Integer.toString(byteToInt(btmp))+",");
        return strret;
    }

}
