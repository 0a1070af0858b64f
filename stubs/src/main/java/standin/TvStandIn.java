package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TV (a device that can't be had here). It answers discovery
 * as a TV, listens on TCP 10101, prints every packet it receives decoded,
 * answers LOGIN with LOGINACK, pushes PLAYSTATE after PLAYFILE, KEY, STOP and
 * EXIT, and fetches each played URL; a URL of the phone's server it fetches at
 * the address the phone connected from (so it stays on this machine). Header and fields
 * are little-endian: int16 body length, int16 command, then the body.
 *
 * Run: java standin.TvStandIn, settings -Dtv.host (127.0.0.1), -Dtv.name,
 * -Dtv.userid, -Dtv.duration (ms).
 */
public class TvStandIn {
	public static final int PORT = 10101;
	public static final int TYPE_TV = 767;
	static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
	static {
		String[] n = { "0x3000 LOGIN", "0x2000 MEDIASHARE", "0x2001 PLAYFILE",
				"0x2002 STOP", "0x2003 SEEK", "0x2004 EXIT", "0x1001 KEY",
				"0x1003 ACCHAR", "0x1004 MOUSEEVENT", "0x1005 SINGLETOUCH",
				"0x1006 MULTITOUCH", "0x1009 OPENINPUT", "0x100a INPUT",
				"0x100b SONSOR", "0x100c CLOSEINPUT", "0x100d MOUSEDOWN",
				"0x100e MOUSEUP", "0x3001 STATISTICS" };
		for (String s : n)
			NAMES.put(Integer.parseInt(s.substring(2, 6), 16), s.substring(7));
	}

	private final String host, name, userId;
	private final int duration;
	private final PrintStream out;
	private ServerSocket server;
	private Socket client;
	private Responder responder;
	private volatile boolean running;
	private volatile String phoneAddr;
	// what is playing
	private String url = null;
	private int state = 0;
	private long startedAt, pos;

	public TvStandIn(String host, String name, String userId, int duration,
			PrintStream out) {
		this.host = host;
		this.name = name;
		this.userId = userId;
		this.duration = duration;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		TvStandIn tv = new TvStandIn(System.getProperty("tv.host", "127.0.0.1"),
				System.getProperty("tv.name", "StandInTV"),
				System.getProperty("tv.userid", "tvuser001"),
				Integer.getInteger("tv.duration", 60000), System.out);
		tv.start();
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		running = true;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
		responder = new Responder(host, 3, TYPE_TV, name, out);
		new Thread("tv-accept") {
			public void run() {
				accept();
			}
		}.start();
		out.println("TV " + name + " listening on " + host + ":" + PORT);
	}

	/** Goes away: the phone's link breaks. */
	public void stop() {
		running = false;
		responder.close();
		closeQuietly(server);
		closeQuietly(client);
	}

	private void accept() {
		while (running) {
			try {
				Socket s = server.accept();
				client = s;
				phoneAddr = s.getInetAddress().getHostAddress();
				out.println("phone connected from " + s.getInetAddress().getHostAddress());
				serve(s);
			} catch (IOException e) {
				// server closed, or the phone went away: wait for the next one
			}
		}
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream os = s.getOutputStream();
		byte[] head = new byte[4];
		try {
			while (true) {
				in.readFully(head);
				ByteBuffer h = le(head);
				int len = h.getShort(0) & 0xffff, cmd = h.getShort(2) & 0xffff;
				byte[] body = new byte[len];
				in.readFully(body);
				out.println("recv " + describe(cmd, le(body), len));
				react(cmd, le(body), os);
			}
		} finally {
			out.println("phone disconnected");
			closeQuietly(s);
		}
	}

	static String describe(int cmd, ByteBuffer b, int len) {
		String n = NAMES.containsKey(cmd) ? NAMES.get(cmd) : String.format("0x%04x", cmd);
		switch (cmd) {
		case 0x2001:
			return n + " size=" + b.getInt(0) + " next=" + b.getInt(4) + " ip="
					+ new String(b.array(), 8, 32, StandardCharsets.US_ASCII).trim()
					+ " url=" + text(b, 40, len - 40);
		case 0x2003:
			return n + " pos=" + b.getInt(0);
		case 0x1001:
			return n + " code=" + b.getInt(0);
		case 0x1003:
			return n + " code=" + b.getShort(0);
		case 0x1004:
			return n + " action=" + b.get(0) + " x=" + b.getShort(1) + " y="
					+ b.getShort(3) + " w=" + b.getShort(5);
		case 0x1005:
		case 0x1006:
			return n + " n=" + b.getShort(0) + " x1=" + b.getShort(2) + " y1="
					+ b.getShort(4) + " x2=" + b.getShort(6) + " y2=" + b.getShort(8)
					+ " x3=" + b.getShort(10) + " y3=" + b.getShort(12);
		case 0x100a:
			return n + " text=" + text(b, 0, len);
		case 0x100b:
			return n + " type=" + b.getShort(0) + " x=" + b.getShort(2) + " y="
					+ b.getShort(4) + " z=" + b.getShort(6);
		case 0x3001:
			return n + " flag=" + b.getShort(0) + " type=" + b.getShort(2);
		default:
			return n + " len=" + len;
		}
	}

	private void react(int cmd, ByteBuffer b, OutputStream os) throws IOException {
		switch (cmd) {
		case 0x3000: { // LOGIN -> LOGINACK: int flag, UTF-8 id
			byte[] id = userId.getBytes(StandardCharsets.UTF_8);
			ByteBuffer r = packet(0x4200, 4 + id.length);
			r.putInt(1).put(id);
			send(os, r, "LOGINACK id=" + userId);
			return;
		}
		case 0x2001:
			url = text(b, 40, b.capacity() - 40);
			pos = 0;
			startedAt = System.currentTimeMillis();
			state = 1;
			fetch(url);
			break;
		case 0x1001:
			if (url == null)
				return;
			int key = b.getInt(0);
			pos = position();
			if (key == 66) {
				state = state == 3 ? 4 : 3;
			} else if (key == 65 || key == 67) {
				pos = Math.max(0, Math.min(duration, pos + (key == 65 ? -10000 : 10000)));
			} else if (key == 68) {
				state = 5;
			}
			startedAt = System.currentTimeMillis();
			break;
		case 0x2002:
			pos = position();
			state = 2;
			break;
		case 0x2004:
			pos = position();
			state = 5;
			break;
		default:
			return;
		}
		pushState(os);
	}

	private long position() {
		if (state == 1 || state == 4)
			return Math.min(duration, pos + System.currentTimeMillis() - startedAt);
		return pos;
	}

	private void pushState(OutputStream os) throws IOException {
		byte[] u = URLEncoder.encode(url == null ? "" : url, "utf-8").getBytes(
				StandardCharsets.UTF_8);
		ByteBuffer r = packet(0x4002, 12 + u.length);
		r.putInt(state).putInt((int) position()).putInt(duration).put(u);
		send(os, r, "PLAYSTATE state=" + state + " pos=" + position() + " max=" + duration);
	}

	private void fetch(final String playUrl) {
		if (!playUrl.startsWith("http"))
			return;
		final String plain = playUrl.replaceAll("&M[PAV]$", "");
		new Thread("tv-fetch") {
			public void run() {
				try {
					URL u = new URL(plain);
					if (!u.getHost().startsWith("127."))
						u = new URL(u.getProtocol(), phoneAddr, u.getPort(), u.getFile());
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					c.setConnectTimeout(3000);
					c.setReadTimeout(5000);
					long n = 0;
					try (InputStream in = c.getInputStream()) {
						byte[] buf = new byte[8192];
						for (int r; (r = in.read(buf)) > 0;)
							n += r;
					}
					out.println("fetched " + n + " bytes from " + plain);
				} catch (IOException e) {
					out.println("fetch failed " + plain + ": " + e);
				}
			}
		}.start();
	}

	private synchronized void send(OutputStream os, ByteBuffer r, String what)
			throws IOException {
		os.write(r.array());
		os.flush();
		out.println("sent " + what);
	}

	static ByteBuffer packet(int cmd, int len) {
		ByteBuffer r = le(new byte[4 + len]);
		r.putShort((short) len).putShort((short) cmd);
		return r;
	}

	static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	static String text(ByteBuffer b, int off, int len) {
		return new String(b.array(), off, Math.max(0, len), StandardCharsets.UTF_8);
	}

	static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}

	/** Answers the GETUDP discovery probe on UDP 10101 with GETUDPACK. */
	public static class Responder extends Thread {
		private final DatagramSocket socket;
		private final byte[] answer;

		public Responder(String host, int version, int type, String name, PrintStream out)
				throws SocketException, IOException {
			super("discovery-" + host);
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
			byte[] n = name.getBytes(StandardCharsets.UTF_8);
			ByteBuffer r = packet(0x4001, 8 + n.length);
			r.putInt(1).putShort((short) version).putShort((short) type).put(n);
			answer = r.array();
			setDaemon(true);
			start();
		}

		public void run() {
			byte[] buf = new byte[64];
			while (!socket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					if (p.getLength() >= 4 && le(buf).getShort(2) == 0x70)
						socket.send(new DatagramPacket(answer, answer.length,
								p.getSocketAddress()));
				} catch (IOException e) {
					// closed
				}
			}
		}

		public void close() {
			socket.close();
		}
	}
}
