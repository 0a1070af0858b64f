package app.protocol;

/**
 * volume change packet carrying a single key byte.
 */
public class VolChange
{
	/**
	 * A data length of 1 covers the single key byte that follows the header.
	 */
	public NetHeader            head  = new NetHeader((short)1, (short)516);
	public byte                 key   = 0;
	
	public VolChange()
	{
		
	}
	
	/**
	 * setting the key data.
	 * @param _key
	 */
	public void SetData(byte _key)
	{
		key = _key;
	}
	
	/**
	 * @param buffer format the packet to buffer.
	 */
	public void Format(byte[] buffer)
	{
		// buffer must hold SizeOf() bytes. The key goes directly after the header.
		head.Format(buffer, 0);
		buffer[0 + head.SizeOf()] = key;
	}
	
	/**
	 * size of the packet, header included.
	 */
	public static int SizeOf()
	{
		return NetHeader.SizeOf() + 1;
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
		// The key prints as a signed value, so bytes above 127 show as negative.
		int value = tmp[0];
		String s = value + ",";
		str += new String(s);
		
		return str;
	}
}
