package process.inf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import util.comm.myQueue;

/**
 * TCP client of the control link. A receive thread cuts the stream into whole
 * packets by their 4-byte header (body length at offset 0, command at offset 2,
 * little-endian shorts) and queues each packet, header included.
 */
public abstract class ITcpConn {
	public static final int ERR_RECV = 1;
	public static final int ERR_SEND = 2;
	private static final int CONNECT_TIMEOUT = 3000;

	private Socket socket = null;
	private Thread recvThread = null;
	private String ip;
	private int port;
	private final myQueue<byte[]> recvData = new myQueue<byte[]>();

	public abstract void onConError(int error);

	public abstract void onConSucc();

	public synchronized boolean start(String ip, int port) {
		this.ip = ip;
		this.port = port;
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			return false;
		}
		socket = s;
		recvThread = new Thread("tcp-recv-" + ip) {
			public void run() {
				receive(s);
			}
		};
		recvThread.start();
		onConSucc();
		return true;
	}

	public synchronized void stop() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	public boolean sendData(byte[] buf) {
		Socket s = socket;
		if (s == null)
			return false;
		try {
			OutputStream out = s.getOutputStream();
			synchronized (out) {
				out.write(buf);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			if (s == socket)
				onConError(ERR_SEND);
			return false;
		}
	}

	protected boolean onReCon() {
		stop();
		return start(ip, port);
	}

	public myQueue<byte[]> getTcpConnRecvDataSet() {
		return recvData;
	}

	private void receive(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				int len = (head[0] & 0xff) | ((head[1] & 0xff) << 8);
				byte[] packet = new byte[4 + len];
				System.arraycopy(head, 0, packet, 0, 4);
				in.readFully(packet, 4, len);
				recvData.enqueue(packet);
			}
		} catch (IOException e) {
			// a socket that stop() closed ends quietly; a lost link is reported
			if (s == socket)
				onConError(ERR_RECV);
		}
	}
}
