package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the update server the phone app asks for a newer version of itself (a server that
 * can't be had here). On a loopback address it answers
 *
 * <pre>
 * GET or POST /HotelTopBox/getMultiScreen.action   the update XML, built from its settings
 * GET /apk/{file name}                             the APK file it was given, with Content-Length
 * </pre>
 *
 * The XML offers the version name and code, notes and date of its settings; the file size is the
 * given file's length and the download URL this server's own address for it. A file that does not
 * exist is offered all the same (size 0) and its download answers 404. A rate (bytes a second)
 * slows the download down as a slow link would; 0 sends at once.
 *
 * The app takes the server's address from the system property update.baseurl
 * (http://host:port/HotelTopBox, see getBaseUrl()).
 *
 * Run: java standin.UpdateServer, settings -Dupdate.host (127.0.0.1), -Dupdate.port (8092),
 * -Dupdate.versionName (3.1), -Dupdate.versionCode (31), -Dupdate.notes, -Dupdate.date,
 * -Dupdate.apk (the file to offer), -Dupdate.rate (0).
 */
public class UpdateServer {
	public static final String PATH = "/HotelTopBox";
	public static final String ACTION = PATH + "/getMultiScreen.action";

	private final String host;
	private final int port;
	private final PrintStream out;
	private volatile String versionName;
	private volatile int versionCode;
	private volatile String notes;
	private volatile String date;
	private volatile File apk;
	private volatile int rate;
	private HttpServer server;
	private ExecutorService executor;

	/** port 0 takes a free port (see getPort()). */
	public UpdateServer(String host, int port, String versionName, int versionCode, String notes,
			String date, File apk, PrintStream out) {
		this.host = host;
		this.port = port;
		this.out = out;
		offer(versionName, versionCode, notes, date, apk);
	}

	public static void main(String[] args) throws Exception {
		UpdateServer s = new UpdateServer(System.getProperty("update.host", "127.0.0.1"),
				Integer.getInteger("update.port", 8092), System.getProperty("update.versionName", "3.1"),
				Integer.getInteger("update.versionCode", 31),
				System.getProperty("update.notes", "Fixes and improvements."),
				System.getProperty("update.date", "2014-01-01"),
				new File(System.getProperty("update.apk", "MultiScreen.apk")), System.out);
		s.setRate(Integer.getInteger("update.rate", 0));
		s.start();
		Thread.currentThread().join();
	}

	/** What the server offers from now on. */
	public void offer(String versionName, int versionCode, String notes, String date, File apk) {
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.notes = notes;
		this.date = date;
		this.apk = apk;
	}

	/** Bytes a second for downloads; 0 sends at once. */
	public void setRate(int bytesPerSecond) {
		rate = bytesPerSecond;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		// a slow download must not hold up the checks
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		out.println("update server on " + getBaseUrl() + " (app: -Dupdate.baseurl=" + getBaseUrl() + ")");
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** the address the app's setting update.baseurl takes */
	public String getBaseUrl() {
		return "http://" + host + ":" + getPort() + PATH;
	}

	private String getApkUrl() {
		return "http://" + host + ":" + getPort() + "/apk/" + apk.getName();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			drain(ex.getRequestBody());
			if (path.equals(ACTION)) {
				out.println("update " + ex.getRequestMethod() + " " + path + " -> " + versionName + " " + versionCode);
				reply(ex, 200, "text/xml; charset=utf-8", xml().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apk/" + apk.getName()) && apk.isFile()) {
				sendApk(ex);
			} else {
				out.println("update " + ex.getRequestMethod() + " " + path + " -> 404");
				reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			out.println("update " + path + " broken off: " + e);
			throw e;
		} finally {
			ex.close();
		}
	}

	private String xml() {
		File f = apk;
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>"
				+ "<successful>yes</successful>"
				+ "<serveraddr>" + esc(getBaseUrl()) + "</serveraddr>"
				+ "<apkname>" + esc(f.getName()) + "</apkname>"
				+ "<versionName>" + esc(versionName) + "</versionName>"
				+ "<versionCode>" + versionCode + "</versionCode>"
				+ "<downloadurl>" + esc(getApkUrl()) + "</downloadurl>"
				+ "<filesize>" + (f.isFile() ? f.length() : 0) + "</filesize>"
				+ "<updatecontent>" + esc(notes) + "</updatecontent>"
				+ "<updatetime>" + esc(date) + "</updatetime>"
				+ "</update>";
	}

	private void sendApk(HttpExchange ex) throws IOException {
		File f = apk;
		long length = f.length();
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, length);
		OutputStream os = ex.getResponseBody();
		InputStream in = new FileInputStream(f);
		try {
			byte[] buf = new byte[4096];
			long sent = 0, start = System.nanoTime();
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
				os.flush();
				sent += n;
				int r = rate;
				if (r > 0) {
					long due = start + sent * 1000000000L / r - System.nanoTime();
					if (due > 0) {
						Thread.sleep(due / 1000000L, (int) (due % 1000000L));
					}
				}
			}
			os.close();
			out.println("update GET " + ex.getRequestURI().getPath() + " -> " + sent + " bytes");
		} catch (InterruptedException e) {
			throw new IOException("stopped");
		} finally {
			in.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buf = new byte[4096];
		while (in.read(buf) != -1) {
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
