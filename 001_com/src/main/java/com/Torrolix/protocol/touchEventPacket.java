/*
 * Encodes single-touch or multi-touch events as a header plus a 14-byte payload: a point count and
 * up to three x/y short pairs. Each constructor picks the command and the count. format writes
 * only the pairs the count covers.
 */
package com.Torrolix.protocol;

public class touchEventPacket extends BaseProtocol{
	public NetHeader head;
    public short event_size = 0; 
    public short x1 = 0;
    public short y1 = 0;
    public short x2 = 0;
    public short y2 = 0;
    public short x3 = 0;
    public short y3 = 0;
    
    public touchEventPacket(short event_size,short x1,short y1)
    {
    	// The single-touch form takes its count from the caller instead of fixing it at 1.
    	head = new NetHeader((short)14,(short)CmdDef.SINGLETOUCH);
    	this.x1 = x1;
    	this.y1 = y1;
    	this.event_size = event_size;
    }
    public touchEventPacket(short x1,short y1,short x2,short y2)
    {
    	head = new NetHeader((short)14,(short)CmdDef.MULTITOUCH);
    	this.x1 = x1;
    	this.y1 = y1;
    	this.x2 = x2;
    	this.y2 = y2;
    	this.event_size = 2;
    }
    public touchEventPacket(short x1,short y1,short x2,short y2,short x3,short y3)
    {
    	head = new NetHeader((short)14,(short)CmdDef.MULTITOUCH);
    	this.x1 = x1;
    	this.y1 = y1;
    	this.x2 = x2;
    	this.y2 = y2;
    	this.x3 = x3;
    	this.y3 = y3;
    	this.event_size = 3;
    }

	@Override
	public void format(byte[] bytebuf) {
		head.Format(bytebuf, 0);
		shortToByte(event_size, bytebuf, head.sizeOf());
		shortToByte(x1, bytebuf, head.sizeOf()+2);
	    shortToByte(y1, bytebuf, head.sizeOf()+4);
	    // Pairs beyond event_size are not written, so those bytes of the caller's buffer keep what
	    // they held. sizeOf still reports the full 14-byte payload.
	    if(event_size == 2 || event_size == 3){
	       shortToByte(x2, bytebuf, head.sizeOf()+6);
	       shortToByte(y2, bytebuf, head.sizeOf()+8);
	       if(event_size == 3){
	          shortToByte(x3, bytebuf, head.sizeOf()+10);
		      shortToByte(y3, bytebuf, head.sizeOf()+12);
	       }
	    }
	}

	@Override
	public int sizeOf() {
		return head.sizeOf()+12+2;
	}
	
	@Override
	public String printf(byte[] bytebuf) {
        // Only the header is rendered; the count and coordinates are not printed.
        return head.printf(bytebuf);
    }
}
