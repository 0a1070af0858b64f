/*
 * Checks the app's byte layout for TV traffic: packet() prefixes a body with a 4-byte header
 * written by NetHeader.Format, and LoginAck and GetPlayStat read such packets. GetServerPacket is
 * checked the other way, by formatting it and reading the name back out of the bytes.
 */
package com.Torrolix.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the TV sends back, read as the app reads it (little-endian header and fields). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * The header takes the body length and the command as shorts, 4 bytes in all, so the body is
	 * copied to offset 4.
	 */
	private static byte[] packet(int cmd, byte[] body) {
		byte[] p = new byte[4 + body.length];
		NetHeader h = new NetHeader((short) body.length, (short) cmd);
		h.Format(p, 0);
		System.arraycopy(body, 0, p, 4, body.length);
		return p;
	}

	@Test
	public void loginAckGivesTheIdAnEmptyIdOrNone() throws Exception {
		LoginAck ack = new LoginAck();
		// An int 1 followed by three ASCII bytes yields "u42"; an int 0 with nothing after yields
		// "", and an empty body yields null.
		ack.format(packet(CmdDef.LOGINACK, new byte[] { 1, 0, 0, 0, 'u', '4', '2' }));
		assertEquals("u42", ack.getBestvId());

		ack = new LoginAck();
		ack.format(packet(CmdDef.LOGINACK, new byte[] { 0, 0, 0, 0 }));
		assertEquals("", ack.getBestvId());

		ack = new LoginAck();
		ack.format(packet(CmdDef.LOGINACK, new byte[0]));
		assertNull(ack.getBestvId());
	}

	@Test
	public void discoveryPacketHoldsANameOfWideCharacters() throws Exception {
		String name = "\u5ba2\u5385\u7535\u89c6"; // four characters, twelve UTF-8 bytes
		GetServerPacket p = new GetServerPacket(1, name.getBytes("UTF-8").length);
		p.SetDeviceInfo((short) 3, (short) 256, name);
		byte[] b = new byte[p.sizeOf()];
		p.format(b);
		// The name is read back from byte 12 to the end, so the fixed fields fill 12 bytes and the
		// name is written as the UTF-8 bytes whose count went to the constructor.
		assertEquals(name, new String(b, 12, b.length - 12, "UTF-8"));
	}

	@Test
	public void playStateReadsItsIntsAndDecodesTheUrl() throws Exception {
		// Ints sit at offsets 0, 4 and 8 and the URL from 12; the URL is form-encoded, so "+" must
		// come back as a space and %26 as "&".
		byte[] url = "http%3A%2F%2F127.0.0.1%3A8085%2Fa+b.mp3%26MA".getBytes("UTF-8");
		byte[] body = new byte[12 + url.length];
		BaseProtocol.intToByte(3, body, 0);
		BaseProtocol.intToByte(70000, body, 4);
		BaseProtocol.intToByte(-1, body, 8);
		System.arraycopy(url, 0, body, 12, url.length);
		GetPlayStat stat = new GetPlayStat();
		stat.format(packet(CmdDef.PLAYSTATE, body));
		assertEquals(3, stat.getPlayState());
		assertEquals(70000, stat.getCurrentPos());
		assertEquals(-1, stat.getmaxDuration());
		assertEquals("http://127.0.0.1:8085/a b.mp3&MA", stat.getPlayUrl());
	}
}
