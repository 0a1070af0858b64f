package app.protocol;

import util.log.Logger;

/**
 * mouse event packet: action, x, y and w.
 */
public class AMouseEvent
{
	/**
	 * log handle.
	 */
	private static final Logger logger   = Logger.getLogger();
	private BaseProtocol Protocol   = BaseProtocol.getBaseProtocolHandle();
	/**
	 * A data length of 7 covers the payload: one action byte plus three two-byte shorts (x, y, w).
	 */
	public NetHeader              head        = new NetHeader((short)7, (short)com.Torrolix.protocol.CmdDef.MOUSEEVENT);
	public byte                   mouse_act   = 0;
	public short                  x           = 0;
	public short                  y           = 0;
	public short                  w           = 0;
	public AMouseEvent()
	{
		
	}
	
	/**
	 * setting the mouse act.
	 * @param mouseAct
	 * @param _x
	 * @param _y
	 * @param _w
	 */
	public void SetData(byte mouseAct, short _x, short _y, short _w)
	{
		mouse_act = mouseAct;
		x = _x;
		y = _y;
		w = _w;
	}
	
	/**
	 * @param buffer format the packet to buffer.
	 */
	public void Format(byte[] buffer)
	{
		// Layout after the header: action at offset 0, x at 1, y at 3, w at 5. buffer needs
		// SizeOf() bytes, for example header size plus 7.
		int index = 0;
		head.Format(buffer, index);
		index += head.SizeOf();
		
		buffer[0 + index] = mouse_act;
		
		Protocol.shortToByte(x, buffer, 1 + index);
		Protocol.shortToByte(y, buffer, 3 + index);
		
		Protocol.shortToByte(w, buffer, 5 + index);
	}
	
	/**
	 * @return get the mouse size.
	 */
	public static int SizeOf()
	{
		// This must stay in step with the 7 in the header and the offsets used in Format and
		// Printf.
		return NetHeader.SizeOf() + 1 + 2 + 2 + 2;
	}
	
	/**
	 * returns a readable dump of the packet in buffer.
	 * @param buffer
	 */
	public String Printf(byte[] buffer)
	{
		String str = "";
		str = head.Printf(buffer);
		byte[] tmp = new byte[5];
		
		System.arraycopy(buffer, 0 + NetHeader.SizeOf(), tmp, 0, 1);
		tmp[1] = 0;
		// The byte widens with sign extension, so an action value above 127 prints as negative.
		int value = tmp[0];
		String s = value + ",";
		str += new String(s);
		
		System.arraycopy(buffer, 1 + NetHeader.SizeOf(), tmp, 0, 2);
		tmp[2] = 0;
		s = Short.toString(Protocol.byteToShort(tmp)) + ",";
		str += new String(s);
		
		System.arraycopy(buffer, 3 + NetHeader.SizeOf(), tmp, 0, 2);
		tmp[2] = 0;
		s = Short.toString(Protocol.byteToShort(tmp)) + ",";
		str += new String(s);
		
		System.arraycopy(buffer, 5 + NetHeader.SizeOf(), tmp, 0, 2);
		tmp[2] = 0;
		s = Short.toString(Protocol.byteToShort(tmp)) + ",";
		str += new String(s);
		
		return str;
	}
}
