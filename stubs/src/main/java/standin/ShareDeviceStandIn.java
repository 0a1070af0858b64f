package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a share device: another phone on the network that shares its media (what this app
 * does for others through the service's HTTP server and its sharefile.xml), a device that can't be
 * had here. It answers discovery as a share device (type 256), and serves a folder of media over
 * HTTP on port 8085 of a loopback address, the folder standing for that phone's external storage:
 *
 * <pre>
 * GET /multisreen/sharefile.xml   the folder's images, audio and videos, listed when asked, in the
 *                                 format the app's WriteXml writes (sharefile, then image / audio /
 *                                 video with name, size, path, mimeType, other), each path as such
 *                                 a phone's MediaStore gives it: /mnt/sdcard/{path in the folder}
 * GET /{path in the folder}       that file
 * </pre>
 *
 * A file's kind and MIME type come from its extension; other files are served but not listed. It
 * prints each request with its status.
 *
 * Run: java standin.ShareDeviceStandIn, settings -Dshare.host (127.0.0.2), -Dshare.dir (the
 * folder, .), -Dshare.name (StandInPhone).
 */
public class ShareDeviceStandIn {
	public static final int PORT = 8085;
	public static final int TYPE_SHARE = 256;
	public static final String LIST = "/multisreen/sharefile.xml";
	public static final String STORAGE = "/mnt/sdcard";
	static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		String[] t = { "jpg image/jpeg", "jpeg image/jpeg", "png image/png",
				"gif image/gif", "bmp image/bmp", "mp3 audio/mpeg", "wav audio/x-wav",
				"ogg audio/ogg", "aac audio/aac", "m4a audio/mp4", "flac audio/flac",
				"mp4 video/mp4", "3gp video/3gpp", "mkv video/x-matroska",
				"avi video/x-msvideo", "mpeg video/mpeg" };
		for (String s : t)
			TYPES.put(s.substring(0, s.indexOf(' ')), s.substring(s.indexOf(' ') + 1));
	}

	private final String host, name;
	private final Path dir;
	private final PrintStream out;
	private HttpServer server;
	private TvStandIn.Responder responder;

	public ShareDeviceStandIn(String host, File dir, String name, PrintStream out) {
		this.host = host;
		this.dir = dir.toPath().toAbsolutePath().normalize();
		this.name = name;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new ShareDeviceStandIn(System.getProperty("share.host", "127.0.0.2"),
				new File(System.getProperty("share.dir", ".")),
				System.getProperty("share.name", "StandInPhone"), System.out).start();
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), PORT), 0);
		server.createContext("/", this::serve);
		server.start();
		responder = new TvStandIn.Responder(host, 3, TYPE_SHARE, name, out);
		out.println("share device " + name + " serving " + dir + " on " + host + ":" + PORT);
	}

	public void stop() {
		responder.close();
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		if (LIST.equals(path)) {
			body = list().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		} else {
			Path f = dir.resolve(path.substring(1)).normalize();
			if (f.startsWith(dir) && Files.isRegularFile(f)) {
				body = Files.readAllBytes(f);
				String type = type(f);
				ex.getResponseHeaders().set("Content-Type",
						type == null ? "application/octet-stream" : type);
			}
		}
		out.println("GET " + path + " " + (body == null ? 404 : 200));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	/** The folder's media as the sharefile.xml such a phone writes: images, then audio, then videos. */
	String list() throws IOException {
		List<Path> files;
		try (Stream<Path> s = Files.walk(dir)) {
			files = s.filter(Files::isRegularFile).filter(f -> type(f) != null).sorted()
					.collect(Collectors.toList());
		}
		StringBuilder x = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<sharefile>\n");
		for (String kind : new String[] { "image", "audio", "video" }) {
			List<Path> some = new ArrayList<Path>();
			for (Path f : files)
				if (type(f).startsWith(kind + "/"))
					some.add(f);
			for (Path f : some) {
				x.append("  <").append(kind).append(">\n");
				field(x, "name", f.getFileName().toString());
				field(x, "size", String.valueOf(Files.size(f)));
				field(x, "path", STORAGE + "/" + dir.relativize(f).toString().replace(File.separatorChar, '/'));
				field(x, "mimeType", type(f));
				field(x, "other", "other");
				x.append("  </").append(kind).append(">\n");
			}
		}
		return x.append("</sharefile>\n").toString();
	}

	private static void field(StringBuilder x, String tag, String text) {
		x.append("    <").append(tag).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(tag).append(">\n");
	}

	static String type(Path f) {
		String n = f.getFileName().toString();
		int dot = n.lastIndexOf('.');
		return dot < 0 ? null : TYPES.get(n.substring(dot + 1).toLowerCase(Locale.ROOT));
	}
}
