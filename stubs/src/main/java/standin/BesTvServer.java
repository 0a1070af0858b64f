package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the online video service the phone app's portal (com.Torrolix.BesTV) talks to, a
 * service that can't be had here. It serves that API over HTTP on a loopback address from a small
 * catalogue it holds (areas, their genres, programs with one clip per episode, and an image per
 * program), and computes every answer from the request:
 *
 * <pre>
 * POST {base}/Login           UserID, PassWord              user group and image host, or ResultCode -1
 * POST {base}/Category        UserGroup, CategoryCode ("" = areas, else the area's genres), PageIndex, PageSize
 * POST {base}/Programee       UserGroup, CategoryCode (a genre), PageIndex, PageSize
 * POST {base}/SearchPrograms  UserGroup, Keywords, CategoryCode ("" = all), PageIndex, PageSize; TotalCount
 * GET  /img/{program code}.png                              the program's picture (a PNG)
 * </pre>
 *
 * {base} is http://host:port/CloudService; the app takes it from the system property
 * bestv.baseurl. Parameters are read as form data from the body and the query, whatever the
 * Content-Type. Replies are XML in UTF-8. A request whose UserGroup no login handed out gets
 * ResultCode -1. DPageIndex/DPageSize are not applied: every clip of a program is sent, since the
 * detail screen plays episode n from clip n. Pages are 1-based; a page past the end is empty.
 *
 * Images are sent as image/png. On a desktop JVM (Robolectric) URL.getContent() turns image/*
 * into an ImageProducer where Android gives an InputStream, so a test that loads the pictures
 * through the app's loader installs a URLConnection ContentHandlerFactory that returns the stream.
 *
 * Run: java standin.BesTvServer, settings -Dbestv.host (127.0.0.1), -Dbestv.port (8090),
 * -Dbestv.users (known user ids, comma separated; tvuser001, the TV stand-in's id).
 */
public class BesTvServer {
	public static final String PATH = "/CloudService";

	private final String host;
	private final int port;
	private final PrintStream out;
	/** user id to user group, for the known users */
	private final Map<String, String> groups = new LinkedHashMap<String, String>();
	private HttpServer server;

	// the catalogue
	private final List<Category> areas = new ArrayList<Category>();
	private final Map<String, List<Category>> genres = new HashMap<String, List<Category>>();
	private final Map<String, List<Program>> programs = new LinkedHashMap<String, List<Program>>();
	private final Map<String, Program> byCode = new HashMap<String, Program>();

	static class Category {
		String code, name, parent;
		Category(String code, String name, String parent) {
			this.code = code;
			this.name = name;
			this.parent = parent;
		}
	}

	static class Program {
		String code, name, genre, actor, director, region, language, type, keywords, desc;
		int length, episodes;
		String rating;
	}

	/** port 0 takes a free port (see getPort()). */
	public BesTvServer(String host, int port, List<String> userIds, PrintStream out) {
		this.host = host;
		this.port = port;
		this.out = out;
		for (String id : userIds) {
			groups.put(id, "group" + (groups.size() + 1));
		}
		buildCatalogue();
	}

	public static void main(String[] args) throws Exception {
		BesTvServer s = new BesTvServer(System.getProperty("bestv.host", "127.0.0.1"),
				Integer.getInteger("bestv.port", 8090),
				Arrays.asList(System.getProperty("bestv.users", "tvuser001").split(",")), System.out);
		s.start();
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		out.println("video service on " + getBaseUrl() + " (app: -Dbestv.baseurl=" + getBaseUrl() + ")");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** the address the app's setting bestv.baseurl takes */
	public String getBaseUrl() {
		return "http://" + host + ":" + getPort() + PATH;
	}

	/** the image host handed out at login; a program's SmallImage1 is appended to it */
	public String getImageHost() {
		return "http://" + host + ":" + getPort();
	}

	// ---- the catalogue ----

	private void buildCatalogue() {
		area("A01", "Domestic");
		genre("G0101", "Movies", "A01");
		genre("G0102", "Series", "A01");
		genre("G0103", "Documentary", "A01");
		area("A02", "Overseas");
		genre("G0201", "Movies", "A02");
		genre("G0202", "Cartoons", "A02");

		program("P0001", "River Town", "G0101", 5820, "7.8", 1, "Lin Mei, Zhou Bo", "Chen Yu", "Mandarin",
				"Drama", "river town family", "Three generations of a family keep the ferry of a small river town.");
		program("P0002", "Night Train", "G0101", 6240, "6.9", 1, "Wang Lei", "Gao Fang", "Mandarin",
				"Thriller", "train night mystery", "A parcel goes missing between two stations.");
		program("P0003", "Harbour Lights", "G0102", 2700, "8.3", 6, "Sun Li, He Jun", "Ma Ning", "Mandarin",
				"Drama", "harbour city series", "The staff of a harbour office, one season.");
		program("P0004", "Kitchen Stories", "G0102", 1500, "7.1", 4, "Qian Hui", "Luo Tao", "Cantonese",
				"Comedy", "kitchen food comedy", "A small restaurant and its regulars.");
		// a long genre, so that the grid pages on (30 programs a page)
		for (int i = 1; i <= 34; i++) {
			program(String.format("P1%03d", i), "Nature Notes " + i, "G0103", 1800 + 30 * i,
					String.valueOf(5 + (i % 5)) + "." + (i % 10), 1, "", "Field Team", "Mandarin",
					"Nature", "nature wildlife", "Short film number " + i + " of a nature series.");
		}
		program("P2001", "Ocean Run", "G0201", 7080, "8.8", 1, "J. Carter, M. Lopez", "A. Novak", "English",
				"Action", "ocean race action", "A sailing race around the world.");
		program("P2002", "The Quiet House", "G0201", 6600, "7.5", 1, "E. Berg", "L. Moreau", "French",
				"Drama", "house family drama", "A family comes back to an empty house.");
		program("P2101", "Little Robot", "G0202", 660, "9.1", 12, "", "K. Sato", "Japanese",
				"Animation", "robot kids cartoon", "A little robot learns something new each day.");
	}

	private void area(String code, String name) {
		areas.add(new Category(code, name, ""));
		genres.put(code, new ArrayList<Category>());
	}

	private void genre(String code, String name, String area) {
		genres.get(area).add(new Category(code, name, area));
		programs.put(code, new ArrayList<Program>());
	}

	private void program(String code, String name, String genre, int length, String rating, int episodes,
			String actor, String director, String language, String type, String keywords, String desc) {
		Program p = new Program();
		p.code = code;
		p.name = name;
		p.genre = genre;
		p.length = length;
		p.rating = rating;
		p.episodes = episodes;
		p.actor = actor;
		p.director = director;
		p.language = language;
		p.type = type;
		p.keywords = keywords;
		p.desc = desc;
		p.region = areaName(genre);
		programs.get(genre).add(p);
		byCode.put(code, p);
	}

	private String areaName(String genre) {
		for (Category a : areas) {
			for (Category g : genres.get(a.code)) {
				if (g.code.equals(genre)) {
					return a.name;
				}
			}
		}
		return "";
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = params(ex);
			out.println("bestv " + ex.getRequestMethod() + " " + path + " " + p);
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				Program program = byCode.get(path.substring(5, path.length() - 4));
				if (program == null) {
					reply(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "image/png", png(120, 68, color(program.code)));
				}
				return;
			}
			String xml;
			if (path.equals(PATH + "/Login")) {
				xml = login(p);
			} else if (!path.startsWith(PATH + "/")) {
				xml = null;
			} else if (!groups.containsValue(p.get("UserGroup"))) {
				xml = "<Root><Result ResultCode=\"-1\"/></Root>";
			} else if (path.equals(PATH + "/Category")) {
				xml = category(p);
			} else if (path.equals(PATH + "/Programee")) {
				xml = programee(p);
			} else if (path.equals(PATH + "/SearchPrograms")) {
				xml = search(p);
			} else {
				xml = null;
			}
			if (xml == null) {
				reply(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 200, "text/xml; charset=utf-8",
						("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			out.println("bestv error: " + e);
			reply(ex, 200, "text/xml; charset=utf-8",
					"<Root><Result ResultCode=\"-9999\"/></Root>".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** the query's and the body's name=value pairs, decoded as UTF-8 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		decode(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), p);
		return p;
	}

	private static void decode(String form, Map<String, String> p) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	// ---- the calls ----

	private String login(Map<String, String> p) {
		String id = p.get("UserID");
		String group = id == null ? null : groups.get(id);
		if (group == null) {
			return "<Root><Result ResultCode=\"-1\"/></Root>";
		}
		return "<Root><Result ResultCode=\"0\"/>"
				+ "<UserID>" + esc(id) + "</UserID>"
				+ "<UserGroup>" + esc(group) + "</UserGroup>"
				+ "<EpgSrvAddress>" + esc(getBaseUrl()) + "</EpgSrvAddress>"
				+ "<IMGSrvAddress>" + esc(getImageHost()) + "</IMGSrvAddress></Root>";
	}

	private String category(Map<String, String> p) {
		String code = value(p, "CategoryCode");
		List<Category> list;
		if (code.length() == 0) {
			list = areas;
		} else if (genres.containsKey(code)) {
			list = genres.get(code);
		} else {
			list = new ArrayList<Category>();
		}
		StringBuilder sb = new StringBuilder("<Root><Result ResultCode=\"0\"/><Categorys>");
		for (Category c : page(list, p)) {
			boolean hasChild = genres.containsKey(c.code) && !genres.get(c.code).isEmpty();
			sb.append("<Category Code=\"").append(esc(c.code)).append("\" Name=\"").append(esc(c.name))
					.append("\" ParentCode=\"").append(esc(c.parent)).append("\" HasChild=\"")
					.append(hasChild ? 1 : 0).append("\" Desc=\"\" Icon1=\"\" Icon2=\"\" BkImage1=\"\" BkImage2=\"\" URL=\"\" TemplateCode=\"\"/>");
		}
		return sb.append("</Categorys></Root>").toString();
	}

	private String programee(Map<String, String> p) {
		List<Program> list = programs.get(value(p, "CategoryCode"));
		if (list == null) {
			list = new ArrayList<Program>();
		}
		return programList(list, p);
	}

	private String search(Map<String, String> p) {
		String keyword = value(p, "Keywords").trim().toLowerCase(Locale.ROOT);
		String within = value(p, "CategoryCode");
		List<Program> found = new ArrayList<Program>();
		if (keyword.length() != 0) {
			for (List<Program> list : programs.values()) {
				for (Program pr : list) {
					String text = (pr.name + " " + pr.keywords + " " + pr.actor + " " + pr.director + " " + pr.type)
							.toLowerCase(Locale.ROOT);
					if (text.contains(keyword) && (within.length() == 0 || within.equals(pr.genre))) {
						found.add(pr);
					}
				}
			}
		}
		return programList(found, p);
	}

	/** one page of the list: an Item with the program's genre, the Program, then its clips */
	private String programList(List<Program> list, Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<Root><Result ResultCode=\"0\"/><Programee TotalCount=\"")
				.append(list.size()).append("\">");
		for (Program pr : page(list, p)) {
			sb.append("<Item ParentCode=\"").append(esc(pr.genre)).append("\">");
			sb.append("<Program Code=\"").append(esc(pr.code)).append("\" Name=\"").append(esc(pr.name))
					.append("\" Length=\"").append(pr.length).append("\" RatingLevel=\"").append(pr.rating)
					.append("\" EpisodeNum=\"").append(pr.episodes).append("\" Type=\"1\" Actor=\"")
					.append(esc(pr.actor)).append("\" Director=\"").append(esc(pr.director))
					.append("\" Region=\"").append(esc(pr.region)).append("\" Language=\"")
					.append(esc(pr.language)).append("\" ProgramType=\"").append(esc(pr.type))
					.append("\" Keywords=\"").append(esc(pr.keywords)).append("\" Desc=\"").append(esc(pr.desc))
					.append("\" Status=\"1\" SmallImage1=\"/img/").append(esc(pr.code))
					.append(".png\" SmallImage2=\"\" BigImage1=\"\" BigImage2=\"\"/>");
			int clipLength = pr.length / pr.episodes;
			for (int e = 1; e <= pr.episodes; e++) {
				sb.append("<VideoClip VideoCode=\"").append(esc(pr.code)).append("-E").append(e)
						.append("\" PosProfile=\"").append(esc(pr.code)).append("-pos").append(e)
						.append("\" FileSize=\"").append(clipLength * 250000L / 1000).append("\" EpisodeIndex=\"")
						.append(e).append("\" Duration=\"").append(clipLength)
						.append("\" IsDRM=\"0\" CanDownload=\"0\" AudioType=\"0\" Type=\"1\" CanOnlinePlay=\"1\"")
						.append(" ScreenFormat=\"\" Captioning=\"\" BitRateType=\"\" VideoType=\"\"")
						.append(" Is3dvideo=\"false\" Format3D=\"false\"/>");
			}
			sb.append("</Item>");
		}
		return sb.append("</Programee></Root>").toString();
	}

	/** PageIndex is 1-based; an empty or missing PageIndex is page 1, a missing PageSize 30 */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		String index = value(p, "PageIndex"), size = value(p, "PageSize");
		int pageIndex = index.length() == 0 ? 1 : Integer.parseInt(index);
		int pageSize = size.length() == 0 ? 30 : Integer.parseInt(size);
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return list.subList(from, Math.min(list.size(), from + pageSize));
	}

	private static String value(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- pictures ----

	/** a colour of its own for each program */
	private static int color(String code) {
		int h = code.hashCode();
		return 0x404040 | (h & 0xbfbfbf);
	}

	/** a one-colour PNG, 8-bit RGB */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type RGB
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		png.write(len);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		png.write(c);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
