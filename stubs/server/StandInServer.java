/*
 * Stand-in for the app's own backend server, which cannot be had: the main generation's REST
 * paths (also under an optional "/<pool>/" prefix, all in the
 * {"code":"0","desc":...,"result":...} envelope), the files uploaded through them, and the push
 * long connection with its recievermsg.json ack. Everything lives in memory; the
 * school directory comes from schools.txt beside this file. It runs in-process on 127.0.0.1.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
	/** The pool name that login hands out; the app then puts "/<POOL>" before its paths. */
	public static final String POOL = "p1";
	/** The heartbeat interval of the push connection, in milliseconds. */
	static final long HEARTBEAT = 30 * 1000;

	private static HttpServer server;
	private static ServerSocket front; // the port the app is given; front() hands its connections to server
	private static ExecutorService executor;
	static volatile State state;

	private StandInServer() {
	}

	/**
	 * Starts a fresh, empty server on a free port of 127.0.0.1 and returns the port. A server
	 * already running is stopped first.
	 */
	public static synchronized int start() {
		stop();
		try {
			state = new State();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "StandInServer");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", new Router());
			server.start();
			ServerSocket door = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			front = door;
			int port = server.getAddress().getPort();
			ExecutorService pool = executor;
			pool.execute(() -> front(door, port, pool));
			return door.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				front.close();
			} catch (IOException e) {
				// closed already
			}
			state.closed = true;
			synchronized (state) {
				state.notifyAll();
			}
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	// ------------------------------------------------------------------ data

	/** One record: field name to value (String, List or Map). */
	static final class Rec extends LinkedHashMap<String, Object> {
		String s(String key) {
			Object v = get(key);
			return v == null ? "" : String.valueOf(v);
		}

		Rec with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	static final class State {
		volatile boolean closed;
		int nextId = 1000;
		final Map<String, Rec> users = new LinkedHashMap<>();
		final Map<String, String> smsCodes = new HashMap<>(); // mobile -> code
		final Map<String, String> uniqs = new HashMap<>(); // uniq -> mobile
		final Set<String> follows = new HashSet<>(); // "follower>followed"
		final Map<String, String> remarks = new HashMap<>(); // "userId>fansId" -> remark
		final List<Rec> feeds = new ArrayList<>(); // newsFeed and wall items
		final List<Rec> comments = new ArrayList<>(); // feed comments
		final Map<String, Map<String, String>> praises = new HashMap<>(); // item id -> userId -> time
		final List<Rec> events = new ArrayList<>();
		final Map<String, Map<String, String>> members = new HashMap<>(); // eventId -> userId -> state
		final Map<String, Rec> eventKeys = new HashMap<>(); // saveEvent key -> event
		final Map<String, String> applications = new LinkedHashMap<>(); // "eventId>userId" -> message
		final Set<String> invites = new HashSet<>(); // "eventId>userId"
		final Map<String, Long> lastLogin = new HashMap<>(); // userId -> time of the last login
		final List<Rec> posts = new ArrayList<>(); // event space posts
		final List<Rec> postComments = new ArrayList<>();
		final List<Rec> messages = new ArrayList<>(); // chat messages
		final Map<String, LinkedHashMap<String, String>> pushes = new HashMap<>(); // userId -> msgId -> json
		final Map<String, String> sessionOf = new HashMap<>(); // msgId -> the only userKey it goes to
		final List<Rec> feedbacks = new ArrayList<>();
		final List<Rec> notices = new ArrayList<>(); // what schools published (publish)
		final Map<String, List<Rec>> functions = new HashMap<>(); // schoolId -> what it offers on the later home (function)
		final List<Rec> groups = new ArrayList<>(); // the later generation's groups (circles)
		final Map<String, Integer> searched = new LinkedHashMap<>(); // circle search word -> times
		final Map<String, List<String>> postImages = new HashMap<>(); // circle post keyId -> its pictures
		final Map<String, String> captchas = new HashMap<>(); // later generation: token -> picture code
		String lastCaptcha = "";
		final Map<String, byte[]> files = new HashMap<>(); // "/files/x" -> bytes
		final List<String[]> schools = Catalog.load();

		String id(String prefix) {
			return prefix + (nextId++);
		}
	}

	// ------------------------------------------------------------------ routing

	static final Set<String> GROUPS = new HashSet<>(Arrays.asList("system", "user", "newsFeed", "event", "message",
			"files", "version", "recievermsg.json", "aliveconnection.json"));

	static final class Router implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
				if (path.startsWith("/appmsg/")) {
					Notices.page(ex, path, Req.read(ex));
					return;
				}
				String[] seg = path.substring(1).split("/", 2);
				if (seg.length == 2 && !GROUPS.contains(seg[0])) {
					path = "/" + seg[1];
				}
				Req req = Req.read(ex);
				if (path.equals("/aliveconnection.json")) {
					Push.serve(ex, req);
					return;
				}
				if (path.startsWith("/files/")) {
					byte[] data;
					synchronized (state) {
						data = state.files.get(path);
					}
					String range = ex.getRequestHeaders().getFirst("Range");
					Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
					int from = data != null && m.matches() ? (int) Math.min(Long.parseLong(m.group(1)), data.length) : 0;
					if (from > 0) { // a resumed download: the rest, as 206 Partial Content
						boolean rest = from < data.length;
						ex.getResponseHeaders().set("Content-Range", (rest ? "bytes " + from + "-" + (data.length - 1)
								: "bytes *") + "/" + data.length);
						send(ex, rest ? 206 : 416, Arrays.copyOfRange(data, from, data.length), "application/octet-stream");
						return;
					}
					send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data,
							"application/octet-stream");
					return;
				}
				String[] page; // the later generation's campus pages (LaterPages)
				synchronized (state) {
					page = LaterPages.answer(path, req);
					page = page != null ? page : CampusDetails.answer(path, req); // comments on the campus items, the class space
					page = page != null ? page : LaterClass.answer(path, req); // the class sign-in (LaterClass)
					page = page != null ? page : Freshmen.answer(path, req); // the freshmen's check-in (Freshmen)
					page = page != null ? page : ClubSpace.page(path, req); // a club's applicants and space (ClubSpace)
					page = page != null ? page : LaterEvents.page(path, req); // the later campus events (LaterEvents)
					page = page != null ? page : Clubs.page(path, req); // the later campus clubs (Clubs)
					page = page != null ? page : GroupSpace.answer(path, req); // a later group's space and edits (GroupSpace)
				}
				if (page != null) {
					send(ex, 200, page[1].getBytes(StandardCharsets.UTF_8), page[0]);
					return;
				}
				String body;
				synchronized (state) {
					body = Api.answer(path, req);
				}
				send(ex, body == null ? 404 : 200,
						(body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8),
						"application/json; charset=UTF-8");
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, String.valueOf(t).getBytes(StandardCharsets.UTF_8), "text/plain");
			} finally {
				ex.close();
			}
		}
	}

	/**
	 * The server's front door: each connection is handed to the HTTP server with its request's path
	 * read as a web server reads it, "//pay/x" as "/pay/x" (the later freshman portal joins its base,
	 * "/" and "/pay/..."; the JDK's server refuses a path that starts with "//"). send closes each
	 * connection after its answer, so a connection's first line is its only request line.
	 */
	static void front(ServerSocket door, int port, ExecutorService pool) {
		while (!door.isClosed()) {
			Socket in;
			try {
				in = door.accept();
			} catch (IOException e) {
				continue; // the server stopped
			}
			try {
				Socket out = new Socket(InetAddress.getLoopbackAddress(), port);
				pool.execute(() -> pipe(out, in, false));
				pool.execute(() -> pipe(in, out, true));
			} catch (IOException | RejectedExecutionException e) {
				try {
					in.close(); // taken as the server stopped: closed unanswered, as a stopped server would
				} catch (IOException closed) {
					// closed already
				}
			}
		}
	}

	/** Copies from one socket to the other until either closes; a request's first line with its path mended. */
	static void pipe(Socket from, Socket to, boolean request) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			if (request) {
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
					line.write(b);
				}
				String first = line.toString("ISO-8859-1").replaceFirst(" /{2,}", " /") + "\n";
				out.write(first.getBytes(StandardCharsets.ISO_8859_1));
			}
			in.transferTo(out);
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Connection", "close");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** The parameters of one request: query, form-urlencoded body or multipart body. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		static Req read(HttpExchange ex) throws IOException {
			Req r = new Req();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				form(r, query);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String length = ex.getRequestHeaders().getFirst("Content-Length");
			if (length == null && !"chunked".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Transfer-Encoding"))) {
				return r;
			}
			byte[] body = readAll(ex.getRequestBody());
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
				if (m.find()) {
					multipart(r, body, m.group(1));
				}
			} else {
				form(r, new String(body, StandardCharsets.UTF_8).trim());
			}
			return r;
		}

		static void form(Req r, String s) {
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				try {
					r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					r.p.put(k, v);
				}
			}
		}

		static void multipart(Req r, byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
					break;
				}
				start += 2; // CRLF
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (file.find()) {
						r.files.put(name.group(1), value);
						r.fileNames.put(name.group(1), file.group(1));
					} else {
						r.p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		static int indexOf(byte[] data, byte[] pat, int from) {
			outer: for (int i = from; i <= data.length - pat.length; i++) {
				for (int j = 0; j < pat.length; j++) {
					if (data[i + j] != pat[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ JSON

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static void json(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<Object>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				json(sb, v);
			}
			sb.append(']');
		} else {
			String s = String.valueOf(o);
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}

	static Rec rec(Object... kv) {
		Rec r = new Rec();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return r;
	}

	static String ok(Object result, Object... siblings) {
		Rec r = rec("code", "0", "desc", "ok");
		for (int i = 0; i < siblings.length; i += 2) {
			r.put((String) siblings[i], String.valueOf(siblings[i + 1]));
		}
		r.put("result", result == null ? new Rec() : result);
		return json(r);
	}

	static String fail(String code, String desc) {
		return json(rec("code", code, "desc", desc, "result", new Rec()));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ------------------------------------------------------------------ school directory

	/**
	 * Reads schools.txt: lines "kind|id|parentId|name|extra" (kind province, school, dept, major,
	 * class (extra = year), year, identity); '#' starts a comment.
	 */
	static final class Catalog {
		static List<String[]> load() {
			List<String[]> rows = new ArrayList<>();
			InputStream in = StandInServer.class.getResourceAsStream("schools.txt");
			try {
				if (in == null) {
					// beside this source file; surefire names the project root in "basedir"
					File f = new File(System.getProperty("standin.schools",
							new File(System.getProperty("basedir", "."), "stubs/server/schools.txt").getPath()));
					in = new FileInputStream(f);
				}
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#")) {
						String[] f = Arrays.copyOf(line.split("\\|", -1), 5);
						for (int i = 0; i < f.length; i++) {
							f[i] = f[i] == null ? "" : f[i].trim();
						}
						rows.add(f);
					}
				}
				r.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return rows;
		}
	}

	static List<String[]> rows(String kind, String parent) {
		List<String[]> out = new ArrayList<>();
		for (String[] f : state.schools) {
			if (f[0].equals(kind) && (parent == null || f[2].equals(parent))) {
				out.add(f);
			}
		}
		return out;
	}

	static String nameOf(String kind, String id) {
		for (String[] f : state.schools) {
			if (f[0].equals(kind) && f[1].equals(id)) {
				return f[3];
			}
		}
		return "";
	}

	/** The name of a province or city of the regions the app ships (assets/region.txt: "id,parentId,name,type"), the server's too. */
	static String regionName(String id) {
		try {
			for (String line : java.nio.file.Files.readAllLines(new File(System.getProperty("basedir", "."),
					"src/main/assets/region.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split(",");
				if (f[0].equals(id)) {
					return f[2];
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return id;
	}

	// ------------------------------------------------------------------ notices

	/**
	 * A school publishes a notice (type "news"), a piece of campus news ("UNEWS"), a service
	 * message ("USERVER") or an account message with a link ("message"); each of its users gets it
	 * over the push connection. Returns the notice's id, the "id" of its page.
	 */
	public static synchronized String publish(String schoolId, String type, String title, String content) {
		State st = state;
		synchronized (st) {
			Rec n = rec("id", st.id("nt"), "type", type, "schoolId", schoolId, "title", title, "content", content,
					"crtime", now());
			st.notices.add(n);
			String from = nameOf("school", schoolId);
			String url = "http://127.0.0.1:" + front.getLocalPort() + "/appmsg/Notice_loadWAP.do?id="
					+ n.s("id") + "&userId=";
			for (Rec u : st.users.values()) {
				if (u.s("schoolId").equals(schoolId)) {
					boolean linked = "message".equals(type);
					push(u.s("userId"), rec("type", type, "chatId", "school-" + schoolId + "-" + type, "msgId", st.id("m"),
							"userId", "school-" + schoolId, "userName", linked ? from : title, "userPhoto", "", "reciever",
							u.s("userId"), "content", content, "crtime", n.s("crtime"), "extParams",
							rec("noticeId", n.s("id"), "title", title, "photo", "", "serverType", "", "url",
									linked ? url : "", "isNav", "")));
				}
			}
			return n.s("id");
		}
	}

	/**
	 * A school puts a person on its roster (the later generation's school-provisioned accounts):
	 * an account with a user name, real name, class and identity (userType "0" student, "1"
	 * teacher) but no password yet. A mobile may be given: registering with that phone then takes
	 * the roster's identity and school card. Returns the account's userId.
	 */
	public static synchronized String enrol(String schoolId, String classId, String userName, String realName, String mobile,
			String userType) {
		synchronized (state) {
			Rec u = new Rec();
			String id = state.id("u");
			u.putAll(rec("userId", id, "schoolId", schoolId, "classId", classId, "userName", userName, "realName", realName,
					"pickName", realName, "mobile", mobile, "userType", userType, "password", "", "token", "", "sex", "",
					"photo", "", "secretKey", state.id("sk"), "userKey", state.id("uk"), "isRegister", "0"));
			state.users.put(id, u);
			return id;
		}
	}

	/**
	 * A school offers its users a function on the later home (首页): its name, the screen its alias
	 * names (a class under bms.application, e.g. "activity.SchoolNewsActivity") and, for a web page,
	 * its address (H5URL); the home lists them in the order offered. Returns the function's id.
	 */
	public static synchronized String function(String schoolId, String name, String alias, String h5Url) {
		synchronized (state) {
			List<Rec> list = state.functions.computeIfAbsent(schoolId, k -> new ArrayList<>());
			list.add(rec("FUNCTION_ID", state.id("f"), "FUNCTION_NAME", name, "ALIAS", alias, "H5URL", h5Url,
					"LOCATION_TYPE", "1", "PRIORITY", String.valueOf(list.size() + 1)));
			return list.get(list.size() - 1).s("FUNCTION_ID");
		}
	}

	/** The picture code the stand-in drew last (what the user reads off the picture). */
	public static synchronized String lastCaptcha() {
		synchronized (state) {
			return state.lastCaptcha;
		}
	}

	/** The SMS code the stand-in sent to the phone last, null for none. */
	public static synchronized String smsCode(String mobile) {
		synchronized (state) {
			return state.smsCodes.get(mobile);
		}
	}

	static final class Notices {
		/** The page of one notice (Notice_loadWAP.do) or piece of news (News_getNews.do), by its id. */
		static void page(HttpExchange ex, String path, Req req) throws IOException {
			Rec n = null;
			synchronized (state) {
				for (Rec x : state.notices) {
					if (x.s("id").equals(req.get("id"))) {
						n = x;
					}
				}
			}
			if (n == null || !(path.equals("/appmsg/Notice_loadWAP.do") || path.equals("/appmsg/News_getNews.do"))) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(n.s("title")) + "</title></head><body><h3>"
					+ esc(n.s("title")) + "</h3><p>" + esc(n.s("crtime")) + "</p><p>" + esc(n.s("content"))
					+ "</p>";
			synchronized (state) { // and the comments on it (CampusDetails)
				html += CampusDetails.comments(n.s("id")) + "</body></html>";
			}
			send(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		}

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	// ------------------------------------------------------------------ push

	static void push(String userId, Rec message) {
		LinkedHashMap<String, String> q = state.pushes.get(userId);
		if (q == null) {
			q = new LinkedHashMap<>();
			state.pushes.put(userId, q);
		}
		q.put(message.s("msgId"), json(message));
		state.notifyAll();
	}

	/**
	 * The long connection: answers 200 with a chunked body and then writes one line per message,
	 * the Base64 of its JSON (unwrapped), and "1" as a heartbeat. Messages stay queued until
	 * acknowledged through recievermsg.json, so a new connection sends the unacknowledged again.
	 */
	/** The later generation's forms: its user and the picture of a picture code. */
	static final class Later {
		/** A user as the later generation's beans name him (key upper-cased = the bean's field). */
		static Rec user(Rec u) {
			return rec("userId", u.s("userId"), "userName", u.s("userName"), "pickName", u.s("pickName"), "realName",
					u.s("realName"), "schoolId", u.s("schoolId"), "classId", u.s("classId"), "className",
					nameOf("class", u.s("classId")), "departmentId", u.s("departmentId"), "specialtyId", u.s("specialtyId"),
					"sex", u.s("sex"), "userType", u.s("userType"), "mobile", u.s("mobile"), "photo", u.s("photo"),
					"userKey", u.s("userKey"), "secretKey", u.s("secretKey"), "scNo", u.s("userId"), "signature",
					u.s("signature"), "hometown", u.s("hometown"), "middleSchool", u.s("middleSchool"), "poolAddrss", POOL,
					// a user registered through the main generation has nothing left to complete
					"isRegister", u.containsKey("isRegister") ? u.s("isRegister") : "1");
		}

		/** A PNG of the digits, each drawn as seven segments (no font needed). */
		static byte[] picture(String digits) {
			int[] seg = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(24 * digits.length() + 8, 40,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setColor(java.awt.Color.DARK_GRAY);
			for (int i = 0; i < digits.length(); i++) {
				int m = seg[digits.charAt(i) - '0'], x = 6 + 24 * i;
				int[][] r = { { 3, 3, 12, 3 }, { 15, 3, 3, 15 }, { 15, 18, 3, 16 }, { 3, 34, 12, 3 }, { 0, 18, 3, 16 },
						{ 0, 3, 3, 15 }, { 3, 18, 12, 3 } };
				for (int b = 0; b < 7; b++) {
					if ((m & (1 << b)) != 0) {
						g.fillRect(x + r[b][0], r[b][1], r[b][2], r[b][3]);
					}
				}
			}
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				javax.imageio.ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		}
	}

	static final class Push {
		static void serve(HttpExchange ex, Req req) throws IOException {
			State st = state;
			String userId = req.get("userId");
			boolean known;
			synchronized (st) {
				Rec u = st.users.get(userId);
				known = u != null && u.s("userKey").equals(req.get("userKey"));
			}
			if (!known) {
				pause(st, 5000); // the client reconnects at once after the stream ends
				send(ex, 403, new byte[0], "text/plain");
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			Set<String> sent = new HashSet<>();
			long lastBeat = System.currentTimeMillis();
			while (!st.closed) {
				List<String> lines = new ArrayList<>();
				synchronized (st) {
					LinkedHashMap<String, String> q = st.pushes.get(userId);
					if (q != null) {
						for (Map.Entry<String, String> e : q.entrySet()) {
							String only = st.sessionOf.get(e.getKey());
							if ((only == null || only.equals(req.get("userKey"))) && sent.add(e.getKey())) {
								lines.add(e.getValue());
							}
						}
					}
					if (lines.isEmpty()) {
						try {
							st.wait(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				for (String json : lines) {
					out.write((Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\n")
							.getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
				if (System.currentTimeMillis() - lastBeat >= HEARTBEAT) {
					out.write("1\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					lastBeat = System.currentTimeMillis();
				}
			}
		}

		static void pause(State st, long millis) {
			long end = System.currentTimeMillis() + millis;
			synchronized (st) {
				while (!st.closed && System.currentTimeMillis() < end) {
					try {
						st.wait(Math.max(1, end - System.currentTimeMillis()));
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ REST

	static final class Api {
		static State st() {
			return state;
		}

		/**
		 * Stores an uploaded file part; returns its key ("files/<name>", which the app puts after
		 * its base and a "/") or "" when absent.
		 */
		static String save(Req req, String field) {
			byte[] data = req.files.get(field);
			if (data == null || data.length == 0) {
				return "";
			}
			String name = req.fileNames.get(field);
			String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
			String path = "files/" + st().id("f") + ext;
			st().files.put("/" + path, data);
			return path;
		}

		static Rec user(String id) {
			return st().users.get(id);
		}

		static Rec userByLogin(String name) {
			for (Rec u : st().users.values()) {
				if (u.s("mobile").equals(name) || u.s("userName").equals(name)) {
					return u;
				}
			}
			return null;
		}

		static boolean following(String a, String b) {
			return st().follows.contains(a + ">" + b);
		}

		static Rec userConf() {
			return rec("event", "0", "user", "0", "wall", "0", "menu", "0", "eventFirstLoad", "0", "userFirstLoad",
					"0", "wallFirstLoad", "0");
		}

		static Rec loginResult(Rec u) {
			return rec("userId", u.s("userId"), "poolAddrss", POOL, "schoolId", u.s("schoolId"), "secretKey",
					u.s("secretKey"), "userKey", u.s("userKey"), "sex", u.s("sex"), "sign", u.s("signature"),
					"userName", u.s("userName"), "mobile", u.s("mobile"), "bgPicture", u.s("bgPicture"), "pickName",
					u.s("pickName"), "photo", u.s("photo"), "userConf", userConf());
		}

		static Rec dept(Rec u) {
			return rec("entryDay", u.s("year"), "school", nameOf("school", u.s("schoolId")), "schoolId",
					u.s("schoolId"), "department", nameOf("dept", u.s("departmentId")), "departmentId",
					u.s("departmentId"), "className", nameOf("class", u.s("classId")), "classId", u.s("classId"),
					"grade", u.s("year"), "specialty", nameOf("major", u.s("specialtyId")), "specialtyId",
					u.s("specialtyId"));
		}

		/** A user as the people lists show one, seen by me. */
		static Rec person(Rec u, String me) {
			return rec("userId", u.s("userId"), "pickName", u.s("pickName"), "picName", u.s("pickName"), "signature",
					u.s("signature"), "photo", u.s("photo"), "distance", km(user(me), u), "interval", since(u),
					"dyncInfo", "", "dyncinfo", "", "sex", u.s("sex"), "deptName", nameOf("dept", u.s("departmentId")), "entryDay",
					u.s("year"), "className", nameOf("class", u.s("classId")), "interests", u.s("interests"),
					"status", following(me, u.s("userId")) ? "0" : "1", "bgPicture", u.s("bgPicture"), "school",
					nameOf("school", u.s("schoolId")), "shoolName", nameOf("school", u.s("schoolId")), "specialty",
					nameOf("major", u.s("specialtyId")), "birthdayDay", u.s("birthdayDay"), "birthday",
					u.s("birthdayDay"), "identity", u.s("identity"), "identityId", u.s("identityId"), "userType",
					u.s("userType"));
		}

		/** How far apart a and b were where they last sent their positions, in km; "" when one never did. */
		static String km(Rec a, Rec b) {
			return a == null || a.s("latitude").isEmpty() || b.s("latitude").isEmpty() ? ""
					: String.valueOf(Math.round(LaterClass.metres(a.s("latitude"), a.s("longitude"), b.s("latitude"),
							b.s("longitude")) / 100) / 10.0);
		}

		/** How long ago u sent his position, as the people lists show it; "" when he never did. */
		static String since(Rec u) {
			long min = u.get("located") == null ? -1 : (System.currentTimeMillis() - (Long) u.get("located")) / 60000;
			return min < 0 ? "" : min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前"
					: min / 1440 + "天前";
		}

		static Rec profile(Rec u) {
			Rec r = person(u, "");
			r.remove("status");
			r.putAll(rec("hometown", u.s("hometown"), "proPhoto", u.s("proPhoto"), "bgUrl", u.s("bgUrl"),
					"middleSchool", u.s("middleSchool"), "dept", dept(u)));
			r.putAll(dept(u)); // the later profile reads the school card's names and ids beside the rest
			String[] home = (u.s("hometown") + ",").split(",", -1); // "provinceId,cityId" as the later profile saves it
			r.putAll(rec("entryDay", u.s("year"), "dorm", u.s("dorm"), "provinceId", home[0], "cityId", home[1], "scNo", u.s("userId")));
			return r;
		}

		static <T> List<T> page(List<T> all, Req req, int defaultSize) {
			int size = parse(req.get("pageSize"), defaultSize);
			int index = parse(req.get("pageIndex"), 0);
			if (size < 0) {
				return all;
			}
			int from = Math.min(all.size(), index * size);
			return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		}

		static int parse(String s, int def) {
			try {
				return Integer.parseInt(s.trim());
			} catch (Exception e) {
				return def;
			}
		}

		static String isAll(List<?> all, Req req, int defaultSize) {
			int size = parse(req.get("pageSize"), defaultSize);
			return size < 0 || (parse(req.get("pageIndex"), 0) + 1) * size >= all.size() ? "1" : "0";
		}

		static String list(List<?> all, List<?> shown, Req req, int size, Object... more) {
			List<Object> sib = new ArrayList<>(Arrays.asList("isAll", isAll(all, req, size), "total", all.size(),
					"pageSize", size, "pageIndex", parse(req.get("pageIndex"), 0), "version",
					String.valueOf(System.currentTimeMillis())));
			sib.addAll(Arrays.asList(more));
			return ok(shown, sib.toArray());
		}

		static Map<String, String> praisesOf(String id) {
			Map<String, String> m = st().praises.get(id);
			if (m == null) {
				m = new LinkedHashMap<>();
				st().praises.put(id, m);
			}
			return m;
		}

		static long commentCount(String feedId) {
			return st().comments.stream().filter(c -> c.s("feedId").equals(feedId)).count();
		}

		/** A feed or wall item as seen by me ("praise": its praise count, as a praise notice reads it). */
		static Rec feed(Rec f, String me) {
			Rec u = user(f.s("userId"));
			Map<String, String> pr = praisesOf(f.s("id"));
			Rec r = new Rec();
			r.putAll(f);
			// a feed's status is 0 when I praised it (the yellow heart), the board's isPraise 1
			r.putAll(rec("comments", String.valueOf(commentCount(f.s("id"))), "praises", String.valueOf(pr.size()),
					"status", pr.containsKey(me) ? "0" : "1", "isPraise", pr.containsKey(me) ? "1" : "0", "praise",
					String.valueOf(pr.size()), "userName", u == null ? "" : u.s("pickName"), "userPhoto",
					u == null ? "" : u.s("photo"), "schoolName", nameOf("school", f.s("schoolId")), "width", "0",
					"height", "0", "size", "0"));
			return r;
		}

		/**
		 * Whether a wall item is on the board that indexWall asks for: of the type asked (0: all),
		 * posted to all schools or to the school asked (the roamed schoolId, else mine); isAll 1
		 * without a schoolId shows every school's.
		 */
		static boolean onBoard(Rec f, Req q, String me) {
			String type = q.get("type");
			if (!type.isEmpty() && !"0".equals(type) && !type.equals(f.s("type"))) {
				return false;
			}
			if ("1".equals(q.get("isAll")) && q.get("schoolId").isEmpty()) {
				return true;
			}
			Rec u = user(me);
			String school = q.get("schoolId").isEmpty() ? (u == null ? "" : u.s("schoolId")) : q.get("schoolId");
			return "1".equals(f.s("allSchool")) || f.s("schoolId").equals(school);
		}

		static Rec dateObj(String text) {
			Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
			List<Integer> n = new ArrayList<>();
			while (m.find()) {
				n.add(Integer.parseInt(m.group()));
			}
			Calendar c = Calendar.getInstance();
			if (n.size() >= 3) {
				c.set(n.get(0), n.get(1) - 1, n.get(2), n.size() > 3 ? n.get(3) : 0, n.size() > 4 ? n.get(4) : 0);
			} else if (n.size() == 1 && text.length() >= 12) {
				c.setTimeInMillis(Long.parseLong(text));
			}
			return rec("year", String.valueOf(c.get(Calendar.YEAR)), "month", String.valueOf(c.get(Calendar.MONTH)),
					"date", String.valueOf(c.get(Calendar.DAY_OF_MONTH)), "hours",
					String.valueOf(c.get(Calendar.HOUR_OF_DAY)), "minutes", String.valueOf(c.get(Calendar.MINUTE)));
		}

		static Map<String, String> membersOf(String eventId) {
			Map<String, String> m = st().members.get(eventId);
			if (m == null) {
				m = new LinkedHashMap<>();
				st().members.put(eventId, m);
			}
			return m;
		}

		static Rec event(String id) {
			for (Rec e : st().events) {
				if (e.s("id").equals(id)) {
					return e;
				}
			}
			return null;
		}

		/** An event as the event lists show one, seen by me. */
		static Rec eventItem(Rec e, String me) {
			Rec u = user(e.s("userId"));
			Map<String, String> pr = praisesOf(e.s("id"));
			return rec("id", e.s("id"), "userId", e.s("userId"), "name", e.s("name"), "content", e.s("content"),
					"place", e.s("place"), "distance", km(user(me), rec("latitude", e.s("pointX"), "longitude", // its place
							e.s("pointY"))), "status", e.s("userId").equals(me) ? "0"
							: membersOf(e.s("id")).containsKey(me) ? "1" : "2",
					"praises", String.valueOf(pr.size()), "isPraise", pr.containsKey(me) ? "1" : "0", "totals",
					String.valueOf(membersOf(e.s("id")).size()), "pickName", u == null ? "" : u.s("pickName"),
					"schoolName", nameOf("school", e.s("schoolId")), "allSchool", e.s("allSchool"), "interval",
					since(rec("located", java.sql.Timestamp.valueOf(e.s("crtime")).getTime())), // how long ago it was made
					"photo", e.s("photo"), "startDate", dateObj(e.s("startDate")), "endDate", dateObj(e.s("endDate")),
					"crtime", dateObj(e.s("crtime")));
		}

		static String chatIdOf(String a, String b) {
			return a.compareTo(b) < 0 ? "c-" + a + "-" + b : "c-" + b + "-" + a;
		}

		static Rec extParams(Rec m) {
			return rec("photo", m.s("photo"), "bigPhoto", m.s("bigPhoto"), "voice", m.s("voice"), "voiceTimes",
					m.s("voiceTimes"), "url", "", "noticeId", "", "isNav", "", "title", "", "eventName",
					m.s("eventName"), "eventPhoto", m.s("eventPhoto"), "eventId", m.s("eventId"));
		}

		static String answer(String path, Req q) {
			State st = st();
			String me = q.get("userId");
			String phoneAnswer = LaterPhones.answer(path, q, me); // the later phone binding's picture codes and binding (LaterPhones)
			if (phoneAnswer != null) {
				return phoneAnswer;
			}
			String circleAnswer = Circles.answer(path, q, me);
			if (circleAnswer != null) {
				return circleAnswer;
			}
			String clubMemberAnswer = Clubs.memberAnswer(path, q, me); // a group's members by groupId (Clubs)
			if (clubMemberAnswer != null) {
				return clubMemberAnswer;
			}
			String sayAnswer = Talkings.answer(path, q, me); // the later generation's says
			if (sayAnswer != null) {
				return sayAnswer;
			}
			String eventAnswer = LaterEvents.answer(path, q, me); // the later generation's campus events
			if (eventAnswer != null) {
				return eventAnswer;
			}
			String peopleAnswer = People.answer(path, q, me); // the later generation's people
			if (peopleAnswer != null) {
				return peopleAnswer;
			}
			String clubAnswer = Clubs.answer(path, q, me); // my clubs, a club, joining and editing it (Clubs)
			if (clubAnswer != null) {
				return clubAnswer;
			}
			switch (path) {
			// ---------------------------------------------------------- account
			case "/system/checkMobile.do":
			case "/system/smsCode.do": {
				String mobile = q.get("mobile");
				Rec u = userByLogin(mobile);
				boolean lost = path.endsWith("smsCode.do");
				if (!lost && u != null && !u.s("password").isEmpty()) { // a roster's phone (enrol) has no password yet
					return fail("1007", "该手机号已注册");
				}
				if (lost && u == null) {
					return fail("1010", "用户不存在");
				}
				String code = String.format("%06d", new Random().nextInt(1000000));
				st.smsCodes.put(mobile, code);
				String enc = Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8));
				return lost ? ok(rec("smsCode", enc, "userId", u.s("userId"), "poolAddress", POOL))
						: ok(rec("smsCode", enc, "status", u == null ? "2" : u.s("userType"))); // "0"/"1": on a school's roster
			}
			case "/system/checkCode.do": {
				String mobile = q.get("mobile");
				if (!q.get("code").equals(st.smsCodes.get(mobile)) || q.get("code").isEmpty()) {
					return fail("1", "验证码错误");
				}
				String uniq = st.id("q");
				st.uniqs.put(uniq, mobile);
				return ok(rec("uniq", uniq));
			}
			case "/system/registerNew.do": {
				String mobile = q.get("mobile");
				Rec roster = userByLogin(mobile); // a phone on a school's roster registers into its account
				Rec named = q.get("userName").isEmpty() ? null : userByLogin(q.get("userName"));
				if (roster != null && !roster.s("password").isEmpty() || named != null && named != roster) {
					return fail("1007", "该手机号已注册");
				}
				if (!mobile.equals(st.uniqs.get(q.get("uniq")))) {
					return fail("1", "请先验证手机号");
				}
				Rec u = roster != null ? roster : new Rec();
				String id = roster != null ? roster.s("userId") : st.id("u");
				for (String k : new String[] { "mobile", "userName", "password", "token", "sex", "userType", "schoolId",
						"departmentId", "specialtyId", "classId", "year", "provinceId" }) {
					if (roster == null || !q.get(k).isEmpty()) { // the roster's school and class stay
						u.put(k, q.get(k));
					}
				}
				u.putAll(rec("userId", id, "pickName", q.get("userName").isEmpty() ? mobile : q.get("userName"),
						"secretKey", st.id("sk"), "userKey", st.id("uk"), "photo", "", "proPhoto", "", "bgPicture",
						"0", "bgUrl", "", "signature", "", "hometown", "", "birthdayDay", "", "identity", "",
						"identityId", "", "interests", "", "middleSchool", ""));
				st.users.put(id, u);
				st.lastLogin.put(id, System.currentTimeMillis());
				return ok(loginResult(u));
			}
			case "/system/login.do": {
				Rec u = userByLogin(q.get("userName").trim());
				if (u == null || !u.s("password").equals(q.get("password").trim())) {
					return fail("1", "用户名或密码错误");
				}
				if (!u.s("token").isEmpty() && !u.s("token").equals(q.get("token"))) {
					// logged in on another device: the old session is told so and its key ends
					Rec out = rec("type", "logout", "chatId", u.s("userId"), "msgId", st.id("m"), "userId",
							u.s("userId"), "reciever", u.s("userId"), "crtime", now());
					st.sessionOf.put(out.s("msgId"), u.s("userKey"));
					push(u.s("userId"), out);
					u.put("userKey", st.id("uk"));
				}
				u.put("token", q.get("token"));
				st.lastLogin.put(u.s("userId"), System.currentTimeMillis());
				return ok(loginResult(u));
			}
			case "/user/changePwdUser.do": {
				Rec u = user(me);
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				if (q.p.containsKey("oldPassword") && !u.s("password").equals(q.get("oldPassword"))) {
					return fail("1", "旧密码错误");
				}
				u.put("password", q.get("password"));
				return ok(null);
			}
			case "/system/modMobile.do": {
				Rec u = user(me);
				Rec other = userByLogin(q.get("mobile"));
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				if (q.get("mobile").isEmpty() || (other != null && other != u)) {
					return fail("1007", "该手机号已注册");
				}
				u.put("mobile", q.get("mobile"));
				return ok(null);
			}
			case "/system/logout.do":
				return ok(null);
			case "/user/checkOtherClientUser.do": {
				Rec u = user(me);
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				if (!u.s("token").isEmpty() && !q.get("token").isEmpty() && !u.s("token").equals(q.get("token"))) {
					return fail("1091", "您的账号已在其他设备登录");
				}
				// web "0": the school checks its freshmen in, and the settings show the row that scans their codes
				return ok(rec("web", Freshmen.welcomes(u.s("schoolId")) ? "0" : "1", "schoolId", u.s("schoolId"),
						"mobile", u.s("mobile"), "userName", u.s("userName"), "userConf", userConf()));
			}
			// ---------------------------------------------------------- profile
			case "/user/loadMeUser.do": {
				Rec u = user(me);
				return u == null ? fail("1010", "用户不存在") : ok(profile(u));
			}
			case "/user/loadTaUser.do": {
				Rec u = user(me);
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				Rec r = profile(u);
				r.put("status", following(q.get("otherId"), me) ? "0" : "1");
				return ok(r);
			}
			case "/user/editNewUser.do": {
				Rec u = user(me);
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				String[][] keys = { { "pickName", "pickName" }, { "birthdayDay", "birthdayDay" },
						{ "hometown", "hometown" }, { "sex", "sex" }, { "identity", "identity" },
						{ "identityId", "identityId" }, { "userType", "userType" }, { "signature", "signature" },
						{ "deptId", "departmentId" }, { "specialtyId", "specialtyId" }, { "entryYear", "year" },
						{ "classId", "classId" }, { "schoolId", "schoolId" }, { "bgValue", "bgPicture" } };
				for (String[] k : keys) {
					if (q.p.containsKey(k[0])) {
						u.put(k[1], q.get(k[0]));
					}
				}
				String day = u.s("birthdayDay"); // sent as yyyyMMdd, read back as yyyy-MM-dd (BirthdayActivity)
				if (day.matches("\\d{8}")) {
					u.put("birthdayDay", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6));
				}
				String photo = save(q, "photo");
				if (!photo.isEmpty()) {
					u.put("photo", photo);
					u.put("proPhoto", photo);
				}
				String bg = save(q, "bgPhoto");
				if (!bg.isEmpty()) {
					u.put("bgUrl", bg);
				}
				return ok(rec("bgUrl", u.s("bgUrl"), "photo", u.s("photo"), "proPhoto", u.s("proPhoto")));
			}
			case "/user/bgUser.do": {
				Rec u = user(me);
				if (u != null) {
					u.put("bgPicture", q.get("bgValue"));
				}
				return ok(null);
			}
			case "/user/listRemarkUser.do": {
				List<Rec> out = new ArrayList<>();
				for (Map.Entry<String, String> e : st.remarks.entrySet()) {
					if (e.getKey().startsWith(me + ">")) {
						out.add(rec("fansId", e.getKey().substring(me.length() + 1), "remarkName", e.getValue()));
					}
				}
				return ok(out);
			}
			case "/user/remarkUser.do": {
				String key = me + ">" + q.get("followUserId");
				if (q.get("remarkName").isEmpty()) {
					st.remarks.remove(key);
				} else {
					st.remarks.put(key, q.get("remarkName"));
				}
				return ok(rec("fansId", q.get("followUserId"), "remarkName", q.get("remarkName")));
			}
			case "/user/profile.do": { // the later generation's profile of userId
				Rec u = user(me);
				return u == null ? fail("1010", "用户不存在") : ok(profile(u));
			}
			case "/user/feedbackUser.do":
				st.feedbacks.add(rec("userId", me, "content", q.get("content"), "crtime", now()));
				return ok(null);
			// ------------------------------------------- later generation (/bms/...): groups
			case "/group/create.do": {
				Rec g = rec("CIRCLEID", st.id("g"), "CIRCLENAME", q.get("groupName"), "CIRCLEDESC", q.get("introduce"),
						"BTYPE", q.get("groupType"), "MROLE", "1", "CRTIME", now(), "members", new ArrayList<>(List.of(me)));
				st.groups.add(g);
				g.put("creator", me); // its maker (Circles.role "1")
				return ok(rec("groupId", g.s("CIRCLEID")));
			}
			case "/group/members.do": { // a page of a group's members, as the InviteMember bean names them
				Rec g = Circles.find(q.get("groupId"));
				if (g == null) {
					return fail("1", "no such group");
				}
				List<Rec> out = new ArrayList<>();
				for (Object id : (List<?>) g.get("members")) {
					Rec u = user((String) id);
					out.add(rec("userId", id, "pickName", u == null ? "" : u.s("pickName"), "photo",
							u == null ? "" : u.s("photo"), "userStatus", Circles.role(g, (String) id)));
				}
				return ok(page(out, q, 10));
			}
			case "/group/mine.do": { // the groups whose members hold the user, as the BmsCircle bean names them
				List<Rec> out = new ArrayList<>();
				for (Rec g : st.groups) {
					if (((List<?>) g.get("members")).contains(me)) {
						Rec r = new Rec();
						r.putAll(g);
						r.remove("members");
						out.add(r);
					}
				}
				return ok(out);
			}
			case "/user/loadIdentityUser.do": {
				List<Rec> out = new ArrayList<>();
				for (String[] f : rows("identity", null)) {
					out.add(rec("id", f[1], "identity", f[3]));
				}
				return ok(out);
			}
			case "/system/uploadPhoto.do": {
				Rec u = user(me);
				String photo = save(q, "photo");
				if (u != null && !photo.isEmpty()) {
					u.put("photo", photo);
					u.put("proPhoto", photo);
				}
				return ok(Arrays.asList(photo, photo));
			}
			// ---------------------------------------------------------- school directory
			case "/system/provinceSchool.do": {
				List<Rec> out = new ArrayList<>();
				int i = 0;
				for (String[] f : rows("province", null)) {
					out.add(rec("id", f[1], "name", f[3], "sort", f[4].isEmpty() ? String.valueOf(i) : f[4]));
					i++;
				}
				return ok(out);
			}
			case "/system/infoSchool.do":
			case "/user/infoSchool.do":
			case "/user/infoAllSchool.do": {
				List<Rec> out = new ArrayList<>();
				int i = 0;
				String province = path.endsWith("infoAllSchool.do") || q.get("provinceId").isEmpty() ? null
						: q.get("provinceId");
				for (String[] f : rows("school", province)) {
					out.add(rec("shlId", f[1], "shlName", f[3], "sort", String.valueOf(i++)));
				}
				return ok(out);
			}
			case "/system/querySchoolList.do": {
				// the later generation's school search (type 1: by name; else nearby: the schools with a position,
				// nearest to the latitude and longitude sent first); rows as its PubSchool bean names them
				List<Rec> out = new ArrayList<>();
				for (String[] f : rows("school", null)) {
					String[] at = (f[4] + ",").split(",");
					if ("1".equals(q.get("type")) ? f[3].contains(q.get("name")) : !f[4].isEmpty()) {
						out.add(rec("UID", f[1], "SCHOOLNAME", f[3], "LATITUDE", at[0], "LONGITUDE", at[1]));
					}
				}
				if (!"1".equals(q.get("type"))) {
					out.sort(Comparator.comparingDouble(r -> LaterClass.metres(r.s("LATITUDE"), r.s("LONGITUDE"),
							q.get("latitude"), q.get("longitude"))));
				}
				return ok(out);
			}
			case "/system/getDept.do": {
				String parent = q.get("parentId");
				List<Rec> out = new ArrayList<>();
				List<String[]> found = "0".equals(parent) || parent.isEmpty() ? rows("school", null)
						: rows("dept", parent);
				if (found.isEmpty()) {
					found = rows("major", parent);
				}
				for (String[] f : found) {
					out.add(rec("id", f[1], "parentId", f[0].equals("school") ? "0" : f[2], "name", f[3]));
				}
				return ok(out);
			}
			case "/system/getClasses.do": {
				List<Rec> out = new ArrayList<>();
				for (String[] f : rows("class", q.get("specialtyId"))) {
					if (q.get("year").isEmpty() || f[4].equals(q.get("year"))) {
						out.add(rec("id", f[1], "year", f[4], "name", f[3]));
					}
				}
				return ok(out);
			}
			case "/system/getGrade.do": {
				List<Rec> out = new ArrayList<>();
				for (String[] f : rows("year", null)) {
					out.add(rec("year", f[1]));
				}
				return ok(out);
			}
			case "/newsFeed/geoSchoolWall.do": {
				List<Rec> all = new ArrayList<>();
				for (String[] f : rows("school", null)) {
					all.add(rec("shlName", f[3], "shlId", f[1], "logo", "", "city", "", "province",
							nameOf("province", f[2])));
				}
				return list(all, page(all, q, 25), q, 25);
			}
			// ---------------------------------------------------------- people
			case "/user/listUser.do":
			case "/user/conditionedUser.do":
			case "/user/customConditionedUser.do": {
				Rec mine = user(me);
				if (mine != null && !q.get("latitude").isEmpty() && !q.get("longitude").isEmpty()) { // where I am now
					mine.putAll(rec("latitude", q.get("latitude"), "longitude", q.get("longitude"), "located",
							System.currentTimeMillis()));
				}
				List<Rec> all = new ArrayList<>();
				for (Rec u : st.users.values()) {
					if (!u.s("userId").equals(me) && matches(u, me, path, q)) {
						all.add(person(u, me));
					}
				}
				return list(all, page(all, q, 25), q, 25);
			}
			case "/user/queryUser.do": {
				Rec u = userByLogin(q.get("q"));
				if (u == null) {
					for (Rec x : st.users.values()) {
						if (x.s("pickName").equals(q.get("q"))) {
							u = x;
						}
					}
				}
				return u == null ? fail("1010", "用户不存在")
						: ok(rec("userId", u.s("userId"), "picName", u.s("pickName"), "photo", u.s("photo"),
								"userType", u.s("userType")));
			}
			case "/user/followUser.do": {
				String other = q.get("followUserId");
				boolean follow = !"1".equals(q.get("type"));
				if (user(other) == null) {
					return fail("1", "用户不存在");
				}
				if (follow == following(me, other)) {
					return fail("2", follow ? "已关注" : "未关注");
				}
				if (follow) {
					st.follows.add(me + ">" + other);
					if (!q.get("remarkName").isEmpty()) {
						st.remarks.put(me + ">" + other, q.get("remarkName"));
					}
					Rec u = user(me);
					push(other, rec("type", "fans", "chatId", me, "msgId", st.id("m"), "userId", me, "userName",
							u == null ? "" : u.s("pickName"), "userPhoto", u == null ? "" : u.s("photo"), "reciever",
							other, "content", "关注了你", "crtime", now(), "extParams", rec("status", "0")));
				} else {
					st.follows.remove(me + ">" + other);
				}
				return ok(rec("fansId", other, "remarkName", st.remarks.containsKey(me + ">" + other)
						? st.remarks.get(me + ">" + other) : ""));
			}
			case "/user/listFollowUser.do": {
				String type = q.get("type");
				Rec mine = user(me);
				List<Rec> all = new ArrayList<>();
				for (Rec u : st.users.values()) {
					String id = u.s("userId");
					if (id.equals(me)) {
						continue;
					}
					boolean out = following(me, id);
					boolean in = following(id, me);
					boolean take = "0".equals(type) ? out
							: "1".equals(type) ? out && in
									: "2".equals(type) ? in
											: mine != null && !mine.s("classId").isEmpty()
													&& mine.s("classId").equals(u.s("classId"));
					if (take) {
						all.add(person(u, me));
					}
				}
				return list(all, page(all, q, 25), q, 25);
			}
			case "/user/listClassesUser.do": {
				Rec u = user(me);
				if (u == null || u.s("classId").isEmpty()) {
					return fail("1", "没有班级");
				}
				return ok(rec("class_name", nameOf("class", u.s("classId")), "photo", "", "class_id",
						u.s("classId")));
			}
			case "/user/loadPicturesUser.do": {
				List<Rec> out = new ArrayList<>();
				for (Rec f : st.feeds) {
					if (f.s("userId").equals(me) && !f.s("photo").isEmpty()) {
						out.add(rec("id", f.s("id"), "path", f.s("bigPhoto"), "miniPath", f.s("photo")));
					}
				}
				return ok(out);
			}
			// ---------------------------------------------------------- feeds and wall
			case "/newsFeed/saveNewsFeed.do":
			case "/newsFeed/saveWall.do": {
				String photo = save(q, "photo");
				Rec u = user(me);
				Rec f = rec("id", st.id("n"), "kind", path.endsWith("saveWall.do") ? "wall" : "feed", "userId", me,
						"content", q.get("content"), "address", q.get("address"), "schoolId",
						q.get("schoolId").isEmpty() && u != null ? u.s("schoolId") : q.get("schoolId"), "type",
						q.get("type"), "allSchool", q.get("allSchool"), "photo", photo, "bigPhoto", photo, "crtime",
						now());
				st.feeds.add(0, f);
				return ok(rec("id", f.s("id"), "photo", photo, "bigPhoto", photo));
			}
			case "/newsFeed/circleNewsFeed.do":
			case "/newsFeed/listMyNewsFeed.do":
			case "/newsFeed/indexWall.do":
			case "/newsFeed/myWall.do": {
				boolean wall = path.contains("Wall");
				boolean mine = path.contains("My") || path.contains("my");
				String viewer = path.endsWith("listMyNewsFeed.do") && !q.get("otherId").isEmpty() ? q.get("otherId")
						: me;
				String owner = me;
				List<Rec> all = new ArrayList<>();
				for (Rec f : st.feeds) {
					if (!f.s("kind").equals(wall ? "wall" : "feed")) {
						continue;
					}
					if (mine && !f.s("userId").equals(owner)) {
						continue;
					}
					if (!mine && !wall && !f.s("userId").equals(me) && !following(me, f.s("userId"))) {
						continue;
					}
					if (wall && !mine && !onBoard(f, q, me)) {
						continue;
					}
					all.add(feed(f, viewer));
				}
				int size = wall ? 25 : 30;
				return list(all, page(all, q, size), q, size);
			}
			case "/newsFeed/delNewsFeed.do":
			case "/newsFeed/delWall.do": {
				String id = path.endsWith("delWall.do") ? q.get("id") : q.get("feedId");
				st.feeds.removeIf(f -> f.s("id").equals(id));
				return ok(null);
			}
			case "/newsFeed/loadNewsFeed.do": {
				for (Rec f : st.feeds) {
					if (f.s("id").equals(q.get("feedId"))) {
						return ok(feed(f, me));
					}
				}
				return fail("1", "动态不存在");
			}
			case "/newsFeed/countNewsFeed.do": {
				long feeds = st.feeds.stream().filter(f -> f.s("kind").equals("feed") && f.s("userId").equals(me))
						.count();
				long comments = st.comments.stream().filter(c -> {
					for (Rec f : st.feeds) {
						if (f.s("id").equals(c.s("feedId"))) {
							return f.s("userId").equals(me);
						}
					}
					return false;
				}).count();
				long praises = 0;
				for (Rec f : st.feeds) {
					if (f.s("userId").equals(me)) {
						praises += praisesOf(f.s("id")).size();
					}
				}
				return ok(rec("comment", String.valueOf(comments), "newsFeed", String.valueOf(feeds), "praise",
						String.valueOf(praises)));
			}
			case "/newsFeed/saveComment.do": {
				Rec c = rec("id", st.id("cm"), "feedId", q.get("feedId"), "content", q.get("content"), "crtime", now(),
						"userId", me);
				st.comments.add(c);
				notifyOwner(q.get("feedId"), me, "comment", q.get("content"));
				return ok(c);
			}
			case "/newsFeed/delComment.do":
				st.comments.removeIf(c -> c.s("id").equals(q.get("commentId")));
				return ok(null);
			case "/newsFeed/listComment.do": {
				List<Rec> all = new ArrayList<>();
				for (Rec c : st.comments) {
					if (c.s("feedId").equals(q.get("feedId"))) {
						Rec u = user(c.s("userId"));
						Rec r = new Rec();
						r.putAll(c);
						r.put("photo", u == null ? "" : u.s("photo"));
						r.put("pickName", u == null ? "" : u.s("pickName"));
						all.add(r);
					}
				}
				return list(all, page(all, q, 30), q, 30);
			}
			case "/newsFeed/praiseNewsFeed.do": {
				Map<String, String> pr = praisesOf(q.get("feedId"));
				if ("1".equals(q.get("status"))) { // the app sends 1 to take a praise back, 0 to give one
					pr.remove(me);
				} else {
					pr.put(me, now());
					notifyOwner(q.get("feedId"), me, "npraise", "");
				}
				return ok(null);
			}
			case "/newsFeed/listPraiseNewsFeed.do": {
				List<Rec> all = new ArrayList<>();
				for (Map.Entry<String, String> e : praisesOf(q.get("feedId")).entrySet()) {
					Rec u = user(e.getKey());
					all.add(rec("userId", e.getKey(), "userName", u == null ? "" : u.s("pickName"), "userPhoto",
							u == null ? "" : u.s("photo"), "crtime", e.getValue()));
				}
				return list(all, page(all, q, 30), q, 30);
			}
			// a notice's, news item's or service's comments: one store with its page's (CampusDetails)
			case "/newsFeed/countNewsComments.do":
				return ok(rec("total", String.valueOf(CampusDetails.store().comments.stream()
						.filter(c -> c.s("itemId").equals(q.get("newsId"))).count())));
			case "/newsFeed/saveNewsComments.do": {
				Rec c = rec("id", st.id("cc"), "itemId", q.get("newsId"), "funType", CampusDetails.kind(q.get("newsId")),
						"userId", me, "content", q.get("content"), "photo", "", "replyTo", "", "crtime", now());
				CampusDetails.store().comments.add(c);
				return ok(CampusDetails.asNews(c));
			}
			case "/newsFeed/listNewsComments.do": {
				List<Rec> all = new ArrayList<>();
				for (Rec c : CampusDetails.store().comments) {
					if (c.s("itemId").equals(q.get("newsId"))) {
						all.add(0, CampusDetails.asNews(c)); // newest first
					}
				}
				return list(all, page(all, q, 30), q, 30);
			}
			// ---------------------------------------------------------- events
			case "/event/saveEvent.do": {
				Rec e = st.eventKeys.get(q.get("key"));
				if ("file".equals(q.get("type"))) {
					if (e == null) {
						return fail("1", "活动不存在");
					}
					e.put("photo", save(q, "photo"));
					return ok(rec("photo", e.s("photo"), "eventId", e.s("id")));
				}
				if (e == null) {
					Rec u = user(me);
					e = rec("id", st.id("e"), "userId", me, "schoolId", u == null ? "" : u.s("schoolId"), "photo", "",
							"needCheck", "0", "crtime", now());
					st.eventKeys.put(q.get("key"), e);
					st.events.add(0, e);
					membersOf(e.s("id")).put(me, "1");
				}
				for (String k : new String[] { "name", "content", "startDate", "endDate", "place", "pointX", "pointY",
						"allSchool" }) {
					e.put(k, q.get(k));
				}
				if (q.p.containsKey("groupId")) { // a club's event
					e.put("groupId", q.get("groupId"));
				}
				return ok(rec("eventId", e.s("id"), "photo", e.s("photo")));
			}
			case "/event/editEvent.do": {
				Rec e = event(q.get("id"));
				if (e == null) {
					return fail("1", "活动不存在");
				}
				for (String k : new String[] { "name", "content", "startDate", "endDate", "place", "pointX", "pointY",
						"needCheck" }) {
					if (q.p.containsKey(k)) {
						e.put(k, q.get(k));
					}
				}
				return ok(null);
			}
			case "/event/edit": {
				Rec e = event(q.get("eventId"));
				if (e != null) {
					String photo = save(q, "photo0");
					if (!photo.isEmpty()) {
						e.put("photo", photo);
					}
				}
				return ok(null);
			}
			case "/event/listEvent.do":
			case "/event/listMyEvent.do":
			case "/event/listBySchoolIdEvent.do": {
				List<Rec> all = new ArrayList<>();
				boolean mine = path.endsWith("listMyEvent.do");
				List<Rec> sorted = new ArrayList<>(st.events);
				String order = q.get("order");
				if (order.equals("totals") || order.equals("praises")) {
					sorted.sort((a, b) -> (order.equals("totals") ? membersOf(b.s("id")).size() - membersOf(a.s("id")).size()
							: praisesOf(b.s("id")).size() - praisesOf(a.s("id")).size()));
				}
				Rec mineUser = user(me);
				for (Rec e : sorted) {
					if (mine && !e.s("userId").equals(me)) {
						continue;
					}
					if ("1".equals(q.get("isAll")) && mineUser != null && !e.s("schoolId").equals(mineUser.s("schoolId"))) {
						continue;
					}
					if (path.endsWith("listBySchoolIdEvent.do") && !e.s("schoolId").equals(q.get("schoolId"))) {
						continue;
					}
					Rec r = eventItem(e, me);
					r.put("bgPicture", "0");
					all.add(r);
				}
				return list(all, page(all, q, 25), q, 25);
			}
			case "/event/loadEvent.do": {
				Rec e = event(q.get("eventId"));
				if (e == null) {
					return fail("1", "活动不存在");
				}
				Rec u = user(e.s("userId"));
				Map<String, String> pr = praisesOf(e.s("id"));
				return ok(rec("id", e.s("id"), "name", e.s("name"), "pickName", u == null ? "" : u.s("pickName"),
						"content", e.s("content"), "startDate", e.s("startDate"), "endDate", e.s("endDate"), "count",
						String.valueOf(membersOf(e.s("id")).size()), "place", e.s("place"), "needCheck",
						e.s("needCheck"), "userId", e.s("userId"), "countPra", String.valueOf(pr.size()),
						"schoolName", nameOf("school", e.s("schoolId")), "praCode", pr.containsKey(me) ? "1" : "0",
						"pointX", e.s("pointX"), "pointY", e.s("pointY"), "photo", e.s("photo")));
			}
			case "/event/loadMembersEvent.do":
			case "/event/contactsEvent.do": {
				Map<String, String> m = membersOf(q.get("eventId"));
				boolean invite = path.endsWith("contactsEvent.do");
				List<Rec> all = new ArrayList<>();
				for (Rec u : st.users.values()) {
					String id = u.s("userId");
					if (invite ? !m.containsKey(id) && following(me, id) : m.containsKey(id)) {
						all.add(person(u, me));
					}
				}
				return list(all, page(all, q, 25), q, 25);
			}
			case "/event/joinEvent.do": {
				Rec e = event(q.get("eventId"));
				if (e == null) {
					return fail("1", "活动不存在");
				}
				if ("2".equals(q.get("status"))) {
					membersOf(e.s("id")).remove(me);
					return ok(null);
				}
				boolean invited = st.invites.remove(e.s("id") + ">" + me);
				if ("1".equals(e.s("needCheck")) && !invited) {
					// an activity that checks its members: only an application with a message
					if (!"1".equals(q.get("needCheck"))) {
						return fail("1103", "该活动需要审核");
					}
					st.applications.put(e.s("id") + ">" + me, q.get("content"));
					Rec u = user(me);
					push(e.s("userId"), rec("type", "check", "chatId", e.s("id"), "msgId", st.id("m"), "userId", me,
							"userName", u == null ? "" : u.s("pickName"), "userPhoto", u == null ? "" : u.s("photo"),
							"reciever", e.s("userId"), "content", q.get("content"), "crtime", now(), "extParams",
							rec("eventId", e.s("id"), "eventName", e.s("name"), "eventPhoto", e.s("photo"))));
					return ok(null);
				}
				membersOf(e.s("id")).put(me, "1");
				Rec u = user(me);
				pushEvent(e, me, "join", u == null ? "" : u.s("pickName"));
				return ok(null);
			}
			case "/event/quitEvent.do": {
				Rec e = event(q.get("eventId"));
				if (e == null || membersOf(e.s("id")).remove(me) == null) {
					return fail("1", "退出失败");
				}
				pushEvent(e, me, "quitEvent", "");
				return ok(null);
			}
			case "/event/cancelEvent.do": {
				Rec e = event(q.get("eventId"));
				if (e == null || !e.s("userId").equals(me)) {
					return fail("1", "只有创建者可以解散");
				}
				pushEvent(e, me, "cancelEvent", "");
				st.events.remove(e);
				st.members.remove(e.s("id"));
				return ok(null);
			}
			case "/event/praiseEvent.do": {
				// status is the state before the tap: "0" praises, "1" takes the praise back
				Map<String, String> pr = praisesOf(q.get("eventId"));
				if ("0".equals(q.get("status"))) {
					pr.put(me, now());
				} else {
					pr.remove(me);
				}
				return ok(null);
			}
			case "/event/delMembersEvent.do":
			case "/event/addMembersEvent.do": {
				Rec e = event(q.get("eventId"));
				if (e == null) {
					return fail("1", "活动不存在");
				}
				if (path.endsWith("delMembersEvent.do")) {
					String target = me;
					if (target.equals(e.s("userId"))) {
						return fail("1", "您是创建者");
					}
					membersOf(e.s("id")).remove(target);
					pushEvent(e, target, "delMembers", "");
				} else {
					Rec u = user(me);
					for (String id : q.get("friendIds").split(",")) {
						if (user(id.trim()) != null && !membersOf(e.s("id")).containsKey(id.trim())) {
							// an invitation, which the friend accepts by joining
							st.invites.add(e.s("id") + ">" + id.trim());
							push(id.trim(), rec("type", "invite", "chatId", e.s("id"), "msgId", st.id("m"), "userId", me,
									"userName", u == null ? "" : u.s("pickName"), "userPhoto", u == null ? "" : u.s("photo"),
									"reciever", id.trim(), "content", "邀请您参加活动：" + e.s("name"), "crtime", now(), "extParams",
									rec("eventId", e.s("id"), "eventName", e.s("name"), "eventPhoto", e.s("photo"))));
						}
					}
				}
				return ok(null);
			}
			case "/event/checkUserEvent.do": {
				// the organiser's answer to an application: status 1 takes the applicant in, 2 refuses
				Rec e = event(q.get("eventId"));
				if (e == null || st.applications.remove(e.s("id") + ">" + me) == null) {
					return fail("1", "没有该申请");
				}
				if ("1".equals(q.get("status"))) {
					membersOf(e.s("id")).put(me, "1");
					pushEvent(e, me, "join", "");
				}
				return ok(null);
			}
			// ---------------------------------------------------------- event space posts
			case "/event/createPost.do":
			case "/event/savePost.do": {
				Rec p = null;
				for (Rec x : st.posts) {
					if (!q.get("key").isEmpty() && x.s("key").equals(q.get("key"))) {
						p = x;
					}
				}
				if (p == null) {
					p = rec("id", st.id("po"), "key", q.get("key"), "eventId", q.get("eventId"), "userId", me,
							"content", "", "photo", "", "crtime", now());
					st.posts.add(0, p);
				}
				if (q.p.containsKey("content")) {
					p.put("content", q.get("content"));
				}
				String img = save(q, "img");
				if (!img.isEmpty()) {
					p.put("photo", img);
				}
				return ok(rec("postId", p.s("id")));
			}
			case "/event/queryPost.do": {
				List<Rec> all = new ArrayList<>();
				for (Rec p : st.posts) {
					if (!p.s("eventId").equals(q.get("eventId"))) {
						continue;
					}
					Rec u = user(p.s("userId"));
					Map<String, String> pr = praisesOf(p.s("id"));
					List<Rec> coms = new ArrayList<>();
					for (Rec c : st.postComments) {
						if (c.s("postId").equals(p.s("id"))) {
							Rec cu = user(c.s("userId"));
							coms.add(rec("content", c.s("content"), "pickName", cu == null ? "" : cu.s("pickName"),
									"crtime", c.s("crtime"), "userId", c.s("userId"), "sex",
									cu == null ? "" : cu.s("sex")));
						}
					}
					List<Rec> pras = new ArrayList<>();
					for (Map.Entry<String, String> e : pr.entrySet()) {
						Rec pu = user(e.getKey());
						pras.add(rec("crtime", e.getValue(), "pickName", pu == null ? "" : pu.s("pickName"), "userId",
								e.getKey()));
					}
					all.add(rec("id", p.s("id"), "eventId", p.s("eventId"), "userId", p.s("userId"), "content",
							p.s("content"), "crtime", p.s("crtime"), "sex", u == null ? "" : u.s("sex"), "pickName",
							u == null ? "" : u.s("pickName"), "photo", u == null ? "" : u.s("photo"), "proPhoto",
							u == null ? "" : u.s("proPhoto"), "praCode", pr.containsKey(me) ? "1" : "0", "countPra",
							String.valueOf(pr.size()), "delCode", p.s("userId").equals(me) ? "1" : "0", "countCom",
							String.valueOf(coms.size()), "miniPath", p.s("photo"), "path", p.s("photo"), "comList",
							coms, "praList", pras));
				}
				return list(all, page(all, q, 25), q, 25);
			}
			case "/event/delPost.do":
				st.posts.removeIf(p -> p.s("id").equals(q.get("postId")) && p.s("userId").equals(me));
				return ok(null);
			case "/event/createCommentPost.do":
				st.postComments.add(rec("id", st.id("pc"), "postId", q.get("postId"), "userId", me, "content",
						q.get("content"), "crtime", now()));
				return ok(null);
			// ---------------------------------------------------------- chat
			case "/message/sendPosdata.do":
				return sendMessage(q);
			case "/message/loadHistory.do": {
				String chatId = q.get("chatId").isEmpty() && !q.get("reciever").isEmpty()
						? chatIdOf(me, q.get("reciever")) : q.get("chatId");
				// a version (a message's msgId) is where the chat's pages count back from, else from the newest
				long before = parse(q.get("version"), 0);
				List<Rec> all = new ArrayList<>();
				for (Rec m : st.messages) {
					if (m.s("chatId").equals(chatId) && (before <= 0 || parse(m.s("msgId"), 0) < before)) {
						all.add(m);
					}
				}
				int size = parse(q.get("pageSize"), 20);
				int end = Math.max(0, all.size() - parse(q.get("pageIndex"), 0) * size); // page n: n pages back
				List<Rec> shown = new ArrayList<>(all.subList(Math.max(0, end - size), end));
				List<Rec> out = new ArrayList<>();
				for (Rec m : shown) {
					Rec r = rec("chatId", m.s("chatId"), "content", m.s("content"), "crtime", m.s("crtime"), "msgId",
							m.s("msgId"), "reciever", m.s("reciever"), "type", m.s("type"), "userId", m.s("userId"),
							"userPhoto", m.s("userPhoto"), "userName", m.s("userName"), "extParams", extParams(m));
					out.add(r);
				}
				// the version counted from: the chat's next pages count back from it too
				return ok(out, "isAll", all.size() <= size ? "1" : "0", "version", before > 0 ? before : st.nextId);
			}
			case "/message/membersMessage.do": {
				List<String> names = new ArrayList<>();
				for (String id : groupMembers(q.get("type"), q.get("chatId"))) {
					Rec u = user(id);
					names.add(u == null ? id : u.s("pickName"));
				}
				return ok(rec("members", String.join(",", names)));
			}
			case "/message/haveReadMessage.do":
				return ok(null);
			case "/version/versionManage.do":
				return ok(rec("dowload_url", "", "version_name", "", "desc", "", "mandatory_update", "0",
						"version_code", "0"));
			case "/recievermsg.json": {
				LinkedHashMap<String, String> pending = st.pushes.get(me);
				if (pending != null) {
					pending.remove(q.get("msgId"));
				}
				return ok(null);
			}
			// ----------------------------- later generation (/bms/...): accounts, home, messages
			case "/captcha.do":
			case "/vcode.do": {
				String code = String.format("%04d", new Random().nextInt(10000));
				st.captchas.put(q.get("token"), code);
				st.lastCaptcha = code;
				String image = "/files/captcha-" + st.id("v") + ".png";
				st.files.put(image, Later.picture(code));
				return ok(rec("image", image));
			}
			case "/sendVcode.do":
			case "/sendSms.do":
			case "/smsCode.do": {
				String mobile = q.get("mobile");
				if (!path.equals("/smsCode.do") && (q.get("code").isEmpty()
						|| !q.get("code").equalsIgnoreCase(st.captchas.remove(q.get("token"))))) {
					return fail("1", "图片验证码错误");
				}
				Rec u = userByLogin(mobile);
				if (path.equals("/sendVcode.do") && u != null && !u.s("password").isEmpty()) {
					return fail("1007", "该手机号已注册");
				}
				st.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
				if (u != null && path.equals("/sendVcode.do")) { // on a school's roster: its identity and card
					return ok(rec("userType", u.s("userType"), "schoolId", u.s("schoolId"), "schoolName",
							nameOf("school", u.s("schoolId")), "classId", u.s("classId"), "className", nameOf("class", u.s("classId"))));
				}
				return ok(rec("userType", "2"));
			}
			case "/user/checkSmsCode.do": { // right: the phone's account, if it has one (a lost password's reset is for it)
				Rec owner = userByLogin(q.get("mobile"));
				return !q.get("code").isEmpty() && q.get("code").equals(st.smsCodes.get(q.get("mobile")))
						? ok(owner == null ? null : rec("userId", owner.s("userId")))
						: fail("1", "短信验证码错误");
			}
			case "/user/register.do": {
				String mobile = q.get("mobile");
				if (q.get("userName").isEmpty()) { // the phone step: its code is checked
					if (q.get("code").isEmpty() || !q.get("code").equals(st.smsCodes.get(mobile))) {
						return fail("1", "短信验证码错误或者已过期，请重新验证");
					}
					String uniq = st.id("q");
					st.uniqs.put(uniq, mobile);
					return ok(rec("uniq", uniq));
				}
				if (!st.smsCodes.containsKey(mobile) && !mobile.equals(st.uniqs.get(q.get("uniq")))) {
					return fail("1", "请先验证手机号");
				}
				Rec u = userByLogin(mobile);
				Rec other = userByLogin(q.get("userName"));
				if (u != null && !u.s("password").isEmpty() || other != null && other != u) {
					return fail("1007", "该用户名或手机号已注册");
				}
				if (u == null) {
					u = new Rec();
					u.putAll(rec("userId", st.id("u"), "secretKey", st.id("sk"), "userKey", st.id("uk"), "photo", ""));
					st.users.put(u.s("userId"), u);
				}
				for (String k : new String[] { "mobile", "userName", "password", "token", "sex", "schoolId", "classId",
						"departmentId", "specialtyId", "year", "provinceId" }) {
					if (!q.get(k).isEmpty()) {
						u.put(k, q.get(k));
					}
				}
				if (!q.get("userType").isEmpty()) {
					u.put("userType", q.get("userType"));
				}
				u.putIfAbsent("pickName", q.get("userName"));
				u.put("isRegister", "0");
				st.smsCodes.remove(mobile);
				return ok(rec("userInfo", Later.user(u)));
			}
			case "/user/login.do": {
				Rec u = userByLogin(q.get("userName").trim());
				if (u == null || u.s("password").isEmpty() || !u.s("password").equals(q.get("password"))) {
					return fail("1", "账号或密码错误");
				}
				if (!q.get("schoolId").isEmpty() && !u.s("schoolId").isEmpty() && !u.s("schoolId").equals(q.get("schoolId"))) {
					return fail("1", "该学校没有此账号");
				}
				if (!u.s("token").isEmpty() && !u.s("token").equals(q.get("token"))) {
					// logged in on another device: the old session is told so (it sees when)
					Rec out = rec("type", "logout", "chatId", u.s("userId"), "msgId", st.id("m"), "userId", u.s("userId"),
							"reciever", u.s("userId"), "content", "", "crtime", now());
					st.sessionOf.put(out.s("msgId"), u.s("userKey"));
					push(u.s("userId"), out);
					u.put("userKey", st.id("uk"));
				}
				u.put("token", q.get("token"));
				st.lastLogin.put(u.s("userId"), System.currentTimeMillis());
				return ok(synced(u)); // the user, with his school's sections as the home's sync gives them
			}
			case "/user/activate.do": {
				for (Rec u : st.users.values()) {
					if (u.s("schoolId").equals(q.get("schoolId")) && u.s("userName").equals(q.get("userName"))
							&& u.s("realName").equals(q.get("realName"))) {
						return u.s("password").isEmpty() ? ok(rec("userId", u.s("userId"))) : fail("1", "该账号已激活");
					}
				}
				return fail("1", "学校没有该账号,请核对用户名和真实姓名");
			}
			case "/register.do": { // the activated account's phone, password and head photo
				Rec u = user(q.get("userId"));
				if (u == null || !u.s("password").isEmpty()) {
					return fail("1", "该账号不能激活");
				}
				if (!st.smsCodes.containsKey(q.get("mobile"))) {
					return fail("1", "请先验证手机号");
				}
				u.put("mobile", q.get("mobile"));
				u.put("password", q.get("password"));
				u.put("token", q.get("token"));
				String photo = save(q, "photo");
				if (!photo.isEmpty()) {
					u.put("photo", photo);
				}
				st.smsCodes.remove(q.get("mobile"));
				return ok(rec("userInfo", Later.user(u)));
			}
			case "/uploadPhoto.do": {
				Rec u = user(me);
				String photo = save(q, "photo");
				if (u != null && !photo.isEmpty()) {
					u.put("photo", photo);
				}
				return ok(Arrays.asList(photo, photo));
			}
			case "/uploadHead.do": { // the later profile's avatar: stored, and the profile answers it
				Rec u = user(me);
				String photo = save(q, "photo");
				if (u == null || photo.isEmpty()) {
					return fail("1010", "用户不存在");
				}
				u.put("photo", photo);
				u.put("proPhoto", photo);
				return ok(Arrays.asList(photo, photo));
			}
			case "/user/updateUserInfo.do": { // the later generation's change of one field, which key names
				Rec u = user(me);
				if (u == null || q.get("key").isEmpty()) {
					return fail("1010", "用户不存在");
				}
				u.put(q.get("key"), q.get(q.get("key")));
				return ok(null);
			}
			case "/user/sync.do": {
				Rec u = user(me);
				if (u == null) {
					return fail("1010", "用户不存在");
				}
				return ok(synced(u));
			}
			case "/user/logout.do": {
				Rec u = user(me);
				if (u != null && u.s("userKey").equals(q.get("userKey"))) {
					u.put("token", "");
				}
				return ok(null);
			}
			case "/chat/groupInfo.do":
				return ok(rec("groupId", q.get("groupId"), "groupName", nameOf("class", q.get("groupId"))));
			case "/school/departments.do": {
				List<Rec> out = new ArrayList<>();
				for (String[] f : rows("school", null)) {
					out.add(rec("UID", f[1], "DEPNAME", f[3]));
				}
				return ok(out);
			}
			case "/message/history.do": {
				List<Rec> out = new ArrayList<>();
				for (Rec m : st.messages) {
					if (m.s("reciever").equals(me)) {
						out.add(rec("msgId", m.s("msgId"), "chatId", m.s("chatId"), "type", m.s("type"), "userId",
								m.s("userId"), "userName", m.s("userName"), "reciever", me, "content", m.s("content"),
								"crtime", m.s("crtime")));
					}
				}
				return ok(out);
			}
			default:
				return null;
			}
		}

		/** What the later home syncs (user/sync.do) and a login answers: the user and his school's sections. */
		static Rec synced(Rec u) {
			State st = st();
			String me = u.s("userId");
			Rec info = Later.user(u);
			info.put("version", "1");
			info.put("userStatus", "1001"); // the user who asks is the one logged in on his phone
			// the school's functions, and for a teacher the right to send notices (no place on the grid)
			List<Rec> funcs = new ArrayList<>();
			for (Rec f : st.functions.getOrDefault(u.s("schoolId"), new ArrayList<>())) {
				funcs.add(rec("UUID", me + "-" + f.s("FUNCTION_ID")));
				funcs.get(funcs.size() - 1).putAll(f);
			}
			if ("1".equals(u.s("userType"))) {
				funcs.add(rec("UUID", me + "-sendAppNotice", "FUNCTION_NAME", "发通知", "ALIAS", "sendAppNotice",
						"LOCATION_TYPE", "0", "PRIORITY", "0"));
			}
			List<Rec> departs = new ArrayList<>(); // the school's departments, each its page, in the sliding menu
			for (String[] d : rows("dept", u.s("schoolId"))) {
				departs.add(rec("UID", me + "-" + d[1], "PARAMID", d[1], "PARAMNAME", d[3], "PARAMVALUE",
						"h5/department.do?departId=" + d[1], "PRIORITY", String.valueOf(departs.size() + 1)));
			}
			return rec("userInfo", info, "schoolInfos", rec("version", "1", "schoolName", nameOf("school", u.s("schoolId")),
					"schoolSimpleName", nameOf("school", u.s("schoolId"))), "funcUser", rec("version",
					String.valueOf(funcs.size()), "funcList", funcs), "departSchool", rec("version",
					String.valueOf(departs.size()), "departSchoolList", departs));
		}

		/**
		 * The people filters: isAll 1 keeps my school; condition 2 boys, 3 girls, 6 my school;
		 * customUserType 0 boys, 1 girls, other codes but 5 that user type; customDateTime the minutes
		 * since the last login (-1 any).
		 */
		static boolean matches(Rec u, String me, String path, Req q) {
			Rec mine = user(me);
			boolean sameSchool = mine != null && mine.s("schoolId").equals(u.s("schoolId"));
			if ("1".equals(q.get("isAll")) && !sameSchool) {
				return false;
			}
			if (path.endsWith("/conditionedUser.do")) {
				String c = q.get("condition");
				return c.equals("2") ? u.s("sex").equals("0") : c.equals("3") ? u.s("sex").equals("1")
						: !c.equals("6") || sameSchool;
			}
			if (path.endsWith("customConditionedUser.do")) {
				String t = q.get("customUserType");
				boolean type = t.equals("0") || t.equals("1") ? u.s("sex").equals(t) : t.equals("5") || u.s("userType").equals(t);
				int minutes = parse(q.get("customDateTime"), -1);
				Long seen = st().lastLogin.get(u.s("userId"));
				return type && (minutes < 0 || seen != null && System.currentTimeMillis() - seen <= minutes * 60000L);
			}
			return true;
		}

		static List<String> groupMembers(String type, String groupId) {
			List<String> ids = new ArrayList<>();
			if ("class".equals(type)) {
				for (Rec u : st().users.values()) {
					if (u.s("classId").equals(groupId)) {
						ids.add(u.s("userId"));
					}
				}
			} else {
				ids.addAll(membersOf(groupId).keySet());
				for (Rec g : st().groups) { // a later generation's group chat ("custom")
					if (g.s("CIRCLEID").equals(groupId)) {
						for (Object id : (List<?>) g.get("members")) {
							ids.add(String.valueOf(id));
						}
					}
				}
			}
			return ids;
		}

		static String sendMessage(Req q) {
			State st = st();
			String me = q.get("userId");
			String type = q.get("type").isEmpty() ? "chat" : q.get("type");
			Rec u = user(me);
			if (u == null) {
				return fail("1010", "用户不存在");
			}
			String reciever = q.get("reciever");
			String chatId = "chat".equals(type) ? chatIdOf(me, reciever)
					: q.get("chatId").isEmpty() ? reciever : q.get("chatId");
			String photo = save(q, "photo");
			String voice = save(q, "voice");
			Rec m = rec("chatId", chatId, "msgId", String.valueOf(st.nextId++), "userId", me, "userName",
					q.get("userName").isEmpty() ? u.s("pickName") : q.get("userName"), "userPhoto",
					q.get("userPhoto").isEmpty() ? u.s("photo") : q.get("userPhoto"), "reciever",
					"chat".equals(type) ? reciever : chatId, "type", type, "content", q.get("content"), "crtime", now(),
					"photo", photo, "bigPhoto", photo, "voice", voice, "voiceTimes", q.get("voiceTimes"));
			List<String> to = new ArrayList<>();
			if ("chat".equals(type)) {
				to.add(reciever);
			} else {
				Rec e = event(chatId);
				if (e != null) {
					m.put("eventName", e.s("name"));
					m.put("eventPhoto", e.s("photo"));
				}
				to.addAll(groupMembers(type, chatId));
			}
			st.messages.add(m);
			Rec pushed = rec("type", type, "chatId", chatId, "msgId", m.s("msgId"), "userId", me, "userName",
					m.s("userName"), "userPhoto", m.s("userPhoto"), "reciever", m.s("reciever"), "content",
					m.s("content"), "crtime", m.s("crtime"), "extParams", extParams(m));
			for (String id : to) {
				if (!id.equals(me)) {
					push(id, pushed);
				}
			}
			return ok(rec("chatId", chatId, "version", m.s("crtime"), "msgId", m.s("msgId")));
		}

		/** Tells a feed's owner of a comment or praise by someone else. */
		static void notifyOwner(String feedId, String me, String type, String content) {
			for (Rec f : st().feeds) {
				if (f.s("id").equals(feedId) && !f.s("userId").equals(me)) {
					Rec u = user(me);
					push(f.s("userId"), rec("type", type, "chatId", feedId, "msgId", st().id("m"), "userId", me,
							"userName", u == null ? "" : u.s("pickName"), "userPhoto", u == null ? "" : u.s("photo"),
							"reciever", f.s("userId"), "content", content, "crtime", now(), "extParams",
							rec("feedId", feedId)));
				}
			}
		}

		/** Tells an event's members (and target) of a membership change. */
		static void pushEvent(Rec e, String target, String type, String name) {
			Set<String> to = new HashSet<>(membersOf(e.s("id")).keySet());
			to.add(target);
			to.add(e.s("userId"));
			for (String id : to) {
				if (id.equals(target) && ("join".equals(type) || "quitEvent".equals(type))) {
					continue;
				}
				push(id, rec("type", type, "chatId", e.s("id"), "msgId", st().id("m"), "userId", target, "userName",
						name, "userPhoto", "", "reciever", id, "content", "", "crtime", now(), "eventId", e.s("id"),
						"eventName", e.s("name"), "eventPhoto", e.s("photo"), "extParams",
						rec("eventId", e.s("id"), "eventName", e.s("name"), "eventPhoto", e.s("photo"), "voice", "",
								"voiceTimes", "", "photo", "", "bigPhoto", "")));
			}
		}
	}

	/**
	 * The later generation's circles (groups and clubs; kept in State.groups beside the groups of
	 * /group/create.do): who is in each (members, admins, applicants), their city, and the words
	 * searched for (the hot words). A circle is answered as the BmsCircle bean names it, with the
	 * asking user's ROLETYPE: 1 creator, 2 admin, 6 member, 7 applied, 8 none; MROLE is how one
	 * joins: 0 at once, 1 on approval, 2 only by invitation.
	 */
	static final class Circles {

		@SuppressWarnings("unchecked")
		static List<Rec> posts(Rec g) {
			Object v = g.get("postRecs");
			if (!(v instanceof List)) {
				v = new ArrayList<Rec>();
				g.put("postRecs", v);
			}
			return (List<Rec>) v;
		}

		@SuppressWarnings("unchecked")
		static List<String> list(Rec g, String key) {
			Object v = g.get(key);
			if (!(v instanceof List)) {
				v = new ArrayList<String>();
				g.put(key, v);
			}
			return (List<String>) v;
		}

		static Rec find(String id) {
			for (Rec g : state.groups) {
				if (g.s("CIRCLEID").equals(id)) {
					return g;
				}
			}
			return null;
		}

		static String role(Rec g, String me) {
			if (g.s("creator").equals(me)) {
				return "1";
			}
			if (list(g, "admins").contains(me)) {
				return "2";
			}
			if (list(g, "members").contains(me)) {
				return "6";
			}
			return list(g, "applicants").contains(me) ? "7" : "8";
		}

		static Rec view(Rec g, String me) {
			Rec r = rec("CIRCLEID", g.s("CIRCLEID"), "CIRCLENAME", g.s("CIRCLENAME"), "CIRCLEREALNAME", "",
					"CIRCLEDESC", g.s("CIRCLEDESC"), "CIRCLEPHOTO", g.s("CIRCLEPHOTO"), "CIRCLETYPE", g.s("CIRCLETYPE"),
					"BTYPE", g.s("BTYPE"), "MROLE", g.s("MROLE"), "CRTIME", g.s("CRTIME"), "PICKNAME",
					Api.user(g.s("creator")) == null ? "" : Api.user(g.s("creator")).s("pickName"), "ISOFFICIAL", "0",
					"USESTATUS", g.s("USESTATUS").isEmpty() ? "1" : g.s("USESTATUS"), "ROLETYPE", role(g, me),
					"MEMBERNUM", String.valueOf(list(g, "members").size()), "APPLYCOUNT",
					String.valueOf(list(g, "applicants").size()), "POSTNUM", "0", "COMNUM", "0", "PRANUM", "0",
					"SCORE", "0", "UNREADNUM", "0");
			return r;
		}

		static Rec member(Rec g, String userId) {
			Rec u = Api.user(userId);
			return rec("UID", g.s("CIRCLEID") + "-" + userId, "USERID", userId, "THEID", g.s("CIRCLEID"), "PICKNAME",
					u == null ? "" : u.s("pickName"), "USERPHOTO", u == null ? "" : u.s("photo"), "SEX",
					u == null ? "" : u.s("sex"), "ROLETYPE", role(g, userId), "USESTATUS", "1");
		}

		/** One page (pageIndex, pageSize) of the users whose name holds the search word. */
		static List<Rec> people(Rec g, List<String> ids, Req q) {
			List<Rec> out = new ArrayList<>();
			for (String id : ids) {
				Rec m = member(g, id);
				if (m.s("PICKNAME").contains(q.get("searchWord"))) {
					out.add(m);
				}
			}
			return page(out, num(q.get("pageIndex")) * Math.max(1, num(q.get("pageSize"))), num(q.get("pageSize")));
		}

		static int num(String s) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		static <T> List<T> page(List<T> all, int from, int size) {
			int end = size <= 0 ? all.size() : Math.min(all.size(), from + size);
			return from >= end ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, end));
		}

		/** The circles page from the cursor on, with the cursor of the next page beside it. */
		static String circles(List<Rec> all, Req q, String me) {
			int from = num(q.get("cursor"));
			List<Rec> out = new ArrayList<>();
			for (Rec g : page(all, from, num(q.get("pageSize")))) {
				out.add(view(g, me));
			}
			return ok(out, "cursor", String.valueOf(from + out.size()));
		}

		static Rec create(String me, Req q, String name) {
			Rec g = rec("CIRCLEID", state.id("g"), "CIRCLENAME", name, "CIRCLEDESC", q.get("circleDesc"),
					"CIRCLETYPE", q.get("circleType"), "MROLE", q.get("range").isEmpty() ? "0" : q.get("range"), "CRTIME",
					now(), "creator", me, "CIRCLEPHOTO", Api.save(q, "circlePhoto"), "USESTATUS", "1");
			list(g, "members").add(me);
			state.groups.add(g);
			return g;
		}

		static String answer(String path, Req q, String me) {
			String postAnswer = CirclePosts.answer(path, q, me);
			if (postAnswer != null) {
				return postAnswer;
			}
			String eventAnswer = CircleEvents.answer(path, q, me); // a circle's events (CircleEvents)
			if (eventAnswer != null) {
				return eventAnswer;
			}
			Rec g = find(q.get("circleId"));
			switch (path) {
			case "/circle/list.do": { // type 0: mine; else the ones I am not in
				List<Rec> all = new ArrayList<>();
				for (Rec c : state.groups) {
					if (list(c, "members").contains(me) == "0".equals(q.get("type"))) {
						all.add(c);
					}
				}
				return circles(all, q, me);
			}
			case "/circle/search.do": {
				String word = q.get("word");
				state.searched.put(word, state.searched.getOrDefault(word, 0) + 1);
				List<Rec> all = new ArrayList<>();
				for (Rec c : state.groups) {
					if (c.s("CIRCLENAME").contains(word) || c.s("CIRCLEDESC").contains(word)) {
						all.add(c);
					}
				}
				return circles(all, q, me);
			}
			case "/circle/hotwords.do": { // the words searched for, most often first
				List<Map.Entry<String, Integer>> words = new ArrayList<>(state.searched.entrySet());
				words.sort((a, b) -> b.getValue() - a.getValue());
				List<Rec> out = new ArrayList<>();
				for (Map.Entry<String, Integer> w : page(words, 0, 10)) {
					out.add(rec("HWID", "hw-" + w.getKey(), "CONTENT", w.getKey(), "SEARCHCOUNT",
							String.valueOf(w.getValue()), "FLAG", "0", "USESTATUS", "1"));
				}
				return ok(out);
			}
			case "/circle/uploadPostImage.do": { // one picture of a post being written, kept under its keyId
				String file = Api.save(q, "file");
				state.postImages.computeIfAbsent(q.get("keyId"), k -> new ArrayList<>()).add(file);
				return ok(rec("path", file, "order", q.get("order")));
			}
			case "/circleByCity.do": { // the circle of a city, made when the city has none yet
				for (Rec c : state.groups) {
					if (c.s("city").equals(q.get("city")) && c.s("province").equals(q.get("province"))) {
						return ok(rec("groupId", c.s("CIRCLEID")));
					}
				}
				Rec c = create(me, q, regionName(q.get("city")));
				c.put("province", q.get("province"));
				c.put("city", q.get("city"));
				c.put("CIRCLETYPE", "3");
				return ok(rec("groupId", c.s("CIRCLEID")));
			}
			case "/createCircle.do":
				return ok(rec("circleId", create(me, q, q.get("circleName")).s("CIRCLEID")));
			case "/activateCircle.do":
			case "/updateCircle.do":
				if (g == null || !"12".contains(role(g, me))) {
					return fail("1", "no such circle, or not its manager");
				}
				g.put("USESTATUS", "1");
				if (path.equals("/updateCircle.do")) {
					g.put("CIRCLENAME", q.get("circleName"));
					g.put("CIRCLEDESC", q.get("circleDesc"));
					String photo = Api.save(q, "circlePhoto");
					if (!photo.isEmpty()) {
						g.put("CIRCLEPHOTO", photo);
					}
				}
				return ok(view(g, me));
			default:
				break;
			}
			if (g == null) {
				return path.startsWith("/circle/") || path.equals("/circleMemberList.do") ? fail("1", "no such circle")
						: null;
			}
			List<String> members = list(g, "members");
			List<String> applicants = list(g, "applicants");
			switch (path) {
			case "/circle/detail.do": // the circle and its unread post and event counts
				return ok(rec("circle", view(g, me), "counts", new ArrayList<>(List.of("0", "0"))));
			case "/circle/items.do": { // type 0: posts, newest first; 2: members; events are not kept for circles
				List<Rec> out = new ArrayList<>();
				if ("2".equals(q.get("type"))) {
					for (String id : members) {
						out.add(member(g, id));
					}
				} else if ("0".equals(q.get("type"))) {
					for (Rec post : posts(g)) {
						if (!post.s("gone").isEmpty()) { // deleted (CirclePosts)
							continue;
						}
						Rec r = new Rec();
						r.putAll(post);
						r.put("ROLETYPE", role(g, me));
						r.put("CREATORROLETYPE", role(g, post.s("USERID")));
						out.add(0, r);
					}
				}
				return ok(page(out, num(q.get("offset")), num(q.get("pageSize"))));
			}
			case "/circle/buildPost.do": { // a member's topic post, with the pictures uploaded under its keyId
				if (!"126".contains(role(g, me))) {
					return fail("1", "join the circle first");
				}
				Rec u = Api.user(me);
				Rec post = rec("POSTID", state.id("cp"), "POSTTITLE", q.get("theme"), "POSTCONTENT", q.get("content"),
						"USERID", me, "PICKNAME", u == null ? "" : u.s("pickName"), "USERPHOTO", u == null ? "" : u.s("photo"),
						"CRTIME", now(), "THEID", g.s("CIRCLEID"), "PRANUM", "0", "COMNUM", "0", "ISPRAISE", "0", "USESTATUS",
						"1", "EXCOLUMN01", String.join(",", state.postImages.getOrDefault(q.get("keyId"), new ArrayList<>())));
				posts(g).add(post);
				return ok(post);
			}
			case "/circleMemberList.do":
				return ok(people(g, members, q));
			case "/group/auditMembers.do":
				return ok(people(g, applicants, q));
			case "/group/inviteMembers.do": { // my schoolmates who are not in the circle
				Rec mine = Api.user(me);
				List<String> ids = new ArrayList<>();
				for (Rec u : state.users.values()) {
					if (mine != null && u.s("schoolId").equals(mine.s("schoolId")) && !members.contains(u.s("userId"))) {
						ids.add(u.s("userId"));
					}
				}
				return ok(people(g, ids, q));
			}
			case "/circle/join.do":
			case "/circle/apply.do":
				if ("2".equals(g.s("MROLE"))) {
					return fail("1", "joined by invitation only");
				}
				if (!members.contains(me) && !applicants.contains(me)) {
					(path.equals("/circle/join.do") && "0".equals(g.s("MROLE")) ? members : applicants).add(me);
				}
				return ok(view(g, me));
			case "/group/invite.do": // applicants approved, other users invited in, by a manager
				if (!"12".contains(role(g, me))) {
					return fail("1", "not a manager");
				}
				for (String id : q.get("memberIds").split(",")) {
					if (!id.isEmpty() && !members.contains(id)) {
						applicants.remove(id);
						members.add(id);
					}
				}
				return ok(view(g, me));
			case "/group/removeMembers.do": // a manager refuses an applicant or removes a member
				if (!"12".contains(role(g, me)) || g.s("creator").equals(q.get("memberId"))) {
					return fail("1", "not allowed");
				}
				applicants.remove(q.get("memberId"));
				members.remove(q.get("memberId"));
				list(g, "admins").remove(q.get("memberId"));
				return ok(view(g, me));
			case "/circle/setAdmin.do": // the creator makes a member an admin ("1") or not ("0")
				if (!g.s("creator").equals(me) || !members.contains(q.get("memberId"))) {
					return fail("1", "not allowed");
				}
				list(g, "admins").remove(q.get("memberId"));
				if ("1".equals(q.get("isAdmin"))) {
					list(g, "admins").add(q.get("memberId"));
				}
				return ok(member(g, q.get("memberId")));
			case "/circle/quit.do":
				if (g.s("creator").equals(me)) {
					return fail("1", "the creator dissolves the circle instead");
				}
				members.remove(me);
				list(g, "admins").remove(me);
				return ok(null);
			case "/circle/dissolve.do":
				if (!g.s("creator").equals(me)) {
					return fail("1", "only the creator dissolves it");
				}
				state.groups.remove(g);
				return ok(null);
			default:
				return null;
			}
		}
	}

	/**
	 * As enrol, for an account the school holds under a userId given (the ids a build names
	 * itself, as the chat library's demo screen PubImActivity sends to).
	 */
	public static synchronized void enrolAs(String userId, String schoolId, String classId, String userName,
			String realName, String mobile, String userType) {
		synchronized (state) {
			Rec u = state.users.remove(enrol(schoolId, classId, userName, realName, mobile, userType));
			u.put("userId", userId);
			state.users.put(userId, u);
		}
	}
}
