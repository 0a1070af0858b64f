/*
 * Builds an input-method packet: a NetHeader carrying the INPUT command, followed by a byte
 * payload no larger than the buffer size fixed at construction. SetData copies either raw bytes or
 * UTF-8 text into byteArr, truncating to its capacity, and keeps lengh and head.data_len equal to
 * the copied length. Format and SizeOf read that length, so calling SetData first makes them match
 * the real payload.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

import util.log.Logger;

public class AInputMethodPacket 
{
	private static final Logger logger = Logger.getLogger();
	public NetHeader              head         = null;
	public byte[]                 byteArr      = null;
	/**
	 * Payload length in bytes: it starts as the capacity and becomes the copied count after
	 * SetData.
	 */
	public int                    lengh        = 2048;
	private BaseProtocol          protocol     = BaseProtocol.getBaseProtocolHandle();
	
	public AInputMethodPacket()
	{
		head     = new NetHeader((short)lengh, (short)com.Torrolix.protocol.CmdDef.INPUT);
		byteArr  = new byte[lengh];
	}
	
	public AInputMethodPacket(int len)
	{
		head     = new NetHeader((short)len, (short)com.Torrolix.protocol.CmdDef.INPUT);
		byteArr  = new byte[len];
		
		lengh = len;
	}
	
	public void SetData(byte[] _src)
	{
		// Truncates to capacity. With the default 2048-byte buffer, a 3000-byte source copies 2048
		// bytes and sets lengh to 2048.
		if (_src.length < byteArr.length)
		{
			System.arraycopy(_src, 0, byteArr, 0, _src.length);
			lengh = _src.length;
		}
		else
		{
			System.arraycopy(_src, 0, byteArr, 0, byteArr.length);
			lengh = byteArr.length;
		}
		
		head.data_len = (short)lengh;
	}
	
	public void SetData(String text)
	{
		head.Format(byteArr, 0);
		logger.info("AInputMethodPacket", "str len " + text.length() + " " + text);
		byte[] input = null;
		
		try
		{
			input = text.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (input.length < byteArr.length)
		{
			System.arraycopy(input, 0, byteArr, 0, input.length);
			lengh = input.length;
		}
		else
		{
			System.arraycopy(input, 0, byteArr, 0, byteArr.length);
			lengh = byteArr.length;
		}
		
		head.data_len = (short)lengh;
	}
		
	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		// The payload goes right after the header, so buffer needs at least SizeOf() bytes.
		System.arraycopy(byteArr, 0, buffer, head.SizeOf(), lengh);
	}
	
	public int SizeOf()
	{
		return head.SizeOf() + lengh;
	}
	
	public String Printf(byte buffer[])
	{
		String  s0 = head.Printf(buffer);
		String  s1 = "";
		// translate the string.
		int len = buffer.length - head.SizeOf();
		// The extra zero byte is decoded along with the payload, so the returned text ends with a
		// NUL character.
		byte[] tmp = new byte[len + 1];
		System.arraycopy(buffer, head.SizeOf(), tmp, 0, len);
		tmp[len] = 0;
		try
		{
			s1 = new String(tmp, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return s0 + s1;
	}
}
