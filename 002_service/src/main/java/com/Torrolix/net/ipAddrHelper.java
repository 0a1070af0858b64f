package com.Torrolix.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the TVs and share devices on the local network. It sends a GETUDP
 * probe (4-byte header, command 0x70, no body) over UDP to each address of the
 * setting "multiscreen.discovery.hosts" (comma separated, the broadcast address
 * by default) and collects the GETUDPACK (0x4001) answers: int service id,
 * short version, short device type, UTF-8 name, little-endian.
 */
public class ipAddrHelper {
	public static final int DISCOVERY_PORT = 10101;
	private static final int GETUDP = 0x70;
	private static final int GETUDPACK = 0x4001;

	private static ipAddrHelper helper = null;
	private DatagramSocket socket;

	private ipAddrHelper() throws IOException {
		socket = new DatagramSocket();
		socket.setBroadcast(true);
	}

	public static synchronized ipAddrHelper getIpAddrHelper() {
		if (helper == null) {
			try {
				helper = new ipAddrHelper();
			} catch (IOException e) {
				return null;
			}
		}
		return helper;
	}

	public static synchronized void closeAddrHelper() {
		if (helper != null) {
			helper.socket.close();
			helper = null;
		}
	}

	/**
	 * Probes and waits waitTenths tenths of a second for answers; devType 0
	 * keeps every type. Returns "|ip&id&0&0&version&type&name|...|".
	 */
	public static synchronized String getIpAddr(int waitTenths, int devType) {
		ipAddrHelper h = getIpAddrHelper();
		if (h == null)
			return null;
		Map<String, String> found = new LinkedHashMap<String, String>();
		try {
			byte[] probe = { 0, 0, (byte) GETUDP, 0 };
			for (String host : System.getProperty("multiscreen.discovery.hosts",
					"255.255.255.255").split(",")) {
				h.socket.send(new DatagramPacket(probe, probe.length,
						InetAddress.getByName(host.trim()), DISCOVERY_PORT));
			}
			long end = System.currentTimeMillis() + waitTenths * 100L;
			byte[] buf = new byte[512];
			long left;
			while ((left = end - System.currentTimeMillis()) > 0) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				h.socket.setSoTimeout((int) left);
				try {
					h.socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				byte[] d = p.getData();
				if (p.getLength() < 12 || shortAt(d, 2) != GETUDPACK)
					continue;
				int id = shortAt(d, 4) | (shortAt(d, 6) << 16);
				int version = shortAt(d, 8);
				int type = shortAt(d, 10);
				if (devType != 0 && devType != type)
					continue;
				String name = new String(d, 12, p.getLength() - 12,
						Charset.forName("UTF-8"));
				String ip = p.getAddress().getHostAddress();
				found.put(ip, ip + "&" + id + "&0&0&" + version + "&" + type
						+ "&" + name);
			}
		} catch (IOException e) {
			return null;
		}
		StringBuilder sb = new StringBuilder("|");
		for (String item : found.values())
			sb.append(item).append('|');
		return sb.toString();
	}

	private static int shortAt(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}
}
