/*
 * Builds a statistics packet whose 4-byte payload holds two shorts, and prints both back from a
 * buffer for logging.
 */
package com.Torrolix.protocol;

public class Statistics extends BaseProtocol{
	public NetHeader head = new NetHeader((short)4,(short)CmdDef.STATISTICS);
    public short typecode = 0; 
    public short mflag;

	public void SetData(short typecode,short mflag) {
		this.typecode = typecode;
		this.mflag = mflag;
	}
	
	@Override
	public void format(byte[] bytebuf) {
		head.Format(bytebuf, 0);
        // mflag goes first, at the header size, and typecode second, at the header size + 2. This
        // is the reverse of the SetData argument order, and printf reads the fields in this buffer
        // order.
        shortToByte(mflag, bytebuf, head.sizeOf());
        shortToByte(typecode, bytebuf, head.sizeOf()+2);
	}

	@Override
	public int sizeOf() {
		return head.sizeOf()+2+2;
	}
	@Override
	public String printf(byte[] bytebuf) {
	    String strret =  head.printf(bytebuf);
	    byte [] btmp = new byte[3];
        System.arraycopy(bytebuf, head.sizeOf(), btmp, 0, 2);
        btmp[2] = 0;
        strret += new String(Short.toString(byteToShort(btmp))+",");
        
        btmp = new byte[3];
        System.arraycopy(bytebuf, head.sizeOf()+2, btmp, 0, 2);
        btmp[2] = 0;
        strret += new String(Short.toString(byteToShort(btmp))+" ");
        
        return strret;
    }
}
