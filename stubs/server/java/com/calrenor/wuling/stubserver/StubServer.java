/*
 * Stand-in, not the real service. It replaces what the app reaches over the network and that can't
 * be had here:
 * - the backend API: every path of config/HttpConfig that the code calls, spoken as http/HttpUtil and
 *   http/uploadfile/RequestExecute send it (signed POST, multipart uploads), answered from state kept
 *   in memory per tenant and adviser (Backend, Customers);
 * - the SMS and voice gateway behind it: codes and messages are written to this server's log
 *   (stdout and log(), lastCode(phone)) instead of being sent;
 * - the remote configuration service of utils/WulingManager (api/v1/config.shtml, api/v1/file/...),
 *   answered AES-encoded as WulingManager decodes it;
 * - the customer-attribute JSON that CustomerEditActivity and CustomerInfoFragment load.
 * Seed data: stubs/server/data (backend.json, config.json, customer_attributes.json), read from the class
 * path, where the build copies it as stubserver/.
 * Plain JDK sockets are used for HTTP because RequestExecute writes its parameters unencoded into the
 * request line (UTF-8 text, spaces), which the JDK's own HttpServer refuses.
 *
 * In process: StubServer.start() returns "http://127.0.0.1:<port>"; on its own: java ... StubServer <port>.
 */
package com.calrenor.wuling.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
	private static StubServer running;

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private volatile Backend backend;

	private StubServer(int port) throws IOException {
		backend = new Backend();
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(this::acceptLoop);
	}

	/** Starts the server on a free port (once per JVM) and returns its base URL. */
	public static synchronized String start() {
		return start(0);
	}

	public static synchronized String start(int port) {
		if (running == null) {
			try {
				running = new StubServer(port);
			} catch (IOException e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
		}
		return baseUrl();
	}

	public static synchronized int port() {
		return running == null ? -1 : running.socket.getLocalPort();
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** Drops every account, customer and record made since the start and reloads the data files. */
	public static synchronized void reset() {
		Backend.clockOffset = 0;
		running.backend = new Backend();
		CONFIG.clear();
	}

	/** The last code "sent" by SMS or voice to this phone (login, registration, visit confirmation). */
	public static String lastCode(String phone) {
		return running.backend.lastCode(phone);
	}

	/** Everything the server "sent" (SMS, voice codes, call-backs), oldest first. */
	public static List<String> log() {
		return running.backend.logLines();
	}

	/** The back office's review of an adviser's pending building binding, real name, bank cards and withdrawals. */
	public static void review(String tenantCode, String phone, boolean approve) {
		running.backend.review(tenantCode, phone, approve);
	}

	/** Moves the server's clock forward (overdue customers, due reminders and reports follow it). */
	public static void advanceClock(long millis) {
		Backend.clockOffset += millis;
	}

	/** The back office's change of a remote configuration value (config.json's "config"); reset() drops it. */
	public static void configure(String key, String value) {
		CONFIG.put(key, value);
	}

	private static final Map<String, String> CONFIG = Collections.synchronizedMap(new HashMap<String, String>());

	public static void main(String[] args) throws InterruptedException {
		System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
		Thread.currentThread().join();
	}

	/** A data file from the class path (stubserver/..., copied there from stubs/server/data); null if missing. */
	static byte[] readData(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
			if (in == null) return null;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject readJson(String name) {
		byte[] b = readData(name);
		if (b == null) throw new IllegalStateException("stub server: data file stubserver/" + name + " not on the class path");
		return JSON.parseObject(new String(b, StandardCharsets.UTF_8), Feature.OrderedField);
	}

	// ---- HTTP/1.1 over plain sockets ----

	static final class Request {
		String method, path, query, host;
		Map<String, String> headers = new HashMap<>();
		byte[] body;
	}

	static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply text(int code, String type, String text) {
			return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(120000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			String line;
			while ((line = readLine(in)) != null) {
				if (line.isEmpty()) continue;
				int a = line.indexOf(' '), b = line.lastIndexOf(' ');
				if (a < 0 || b <= a) return;
				Request r = new Request();
				r.method = line.substring(0, a);
				String target = line.substring(a + 1, b);
				int q = target.indexOf('?');
				r.path = q < 0 ? target : target.substring(0, q);
				r.query = q < 0 ? "" : target.substring(q + 1);
				for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
					int k = h.indexOf(':');
					if (k > 0) r.headers.put(h.substring(0, k).trim().toLowerCase(Locale.ROOT), h.substring(k + 1).trim());
				}
				if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				r.body = readBody(in, r.headers);
				r.host = r.headers.containsKey("host") ? r.headers.get("host") : "127.0.0.1:" + socket.getLocalPort();
				Reply rep;
				try {
					rep = handle(r);
				} catch (RuntimeException e) {
					e.printStackTrace();
					rep = Reply.text(500, "text/plain", "error: " + e);
				}
				boolean close = "close".equalsIgnoreCase(r.headers.get("connection")) || line.endsWith("HTTP/1.0");
				String head = "HTTP/1.1 " + rep.code + (rep.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + rep.type
						+ "\r\nContent-Length: " + rep.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				if (!"HEAD".equals(r.method)) out.write(rep.body);
				out.flush();
				if (close) return;
			}
		} catch (IOException ignored) {
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** One line without its CRLF, read as UTF-8 (the request line may hold raw UTF-8); null at the end. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') b.write(c);
		if (c == -1 && b.size() == 0) return null;
		String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, b, n);
			for (String t; (t = readLine(in)) != null && !t.isEmpty(); ) {
				// trailers are dropped
			}
		} else if (h.containsKey("content-length")) {
			copy(in, b, Integer.parseInt(h.get("content-length")));
		}
		return b.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
		byte[] buf = new byte[8192];
		for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) != -1; n -= r) b.write(buf, 0, r);
	}

	// ---- routing ----

	private Reply handle(Request r) {
		// "http://host:port/" + "/path" and "http://host:port/" + "path" both arrive here
		String path = "/" + r.path.replaceAll("^/+", "");
		if (path.equals("/customer_attributes.json")) return file("customer_attributes.json", "application/json; charset=utf-8");
		if (path.equals("/api/v1/config.shtml") || path.startsWith("/api/v1/file/")) return configService(r, path);
		if (path.startsWith("/api/v1/patch/")) return patchFile(path.substring("/api/v1/patch/".length()));
		if (path.startsWith("/upload/")) return backend.upload(path.substring("/upload/".length()));
		if (path.equals("/share/v1/open_url")) return backend.openShare(Backend.query(r.query).get("xcode"));
		if (!"POST".equals(r.method)) return Reply.text(404, "text/plain", "not found");
		return Reply.text(200, "application/json; charset=utf-8", backend.api(path.substring(1), r));
	}

	private static Reply file(String name, String type) {
		byte[] b = readData(name);
		return b == null ? Reply.text(404, "text/plain", "not found") : new Reply(200, type, b);
	}

	// ---- configuration service (WulingManager) ----

	/** config.shtml?appkey=&version=&tenantCode= and file/<appKey>/<version>/<model>, as Base64 of AES/ECB/PKCS5. */
	private Reply configService(Request r, String path) {
		JSONObject cfg = readJson("config.json");
		Map<String, String> q = Backend.query(r.query);
		boolean isFile = path.startsWith("/api/v1/file/");
		String appKey = isFile ? path.substring("/api/v1/file/".length()).split("/")[0] : q.get("appkey");
		String secret = cfg.getJSONObject("apps").getString(appKey);
		if (secret == null) return Reply.text(404, "text/plain", "unknown appkey");
		String plain;
		if (isFile) {
			JSONArray list = new JSONArray();
			JSONArray files = cfg.getJSONArray("files");
			for (int i = 0; i < files.size(); i++) {
				JSONObject f = files.getJSONObject(i);
				JSONObject e = new JSONObject(true);
				e.put("idAppFileManager", i + 1);
				e.put("idAppVersion", 1);
				e.put("versionCode", f.getIntValue("versionCode"));
				e.put("fileName", f.getString("fileName"));
				e.put("fileURL", "http://" + r.host + "/api/v1/patch/" + f.getString("fileName"));
				e.put("md5", md5Hex(readData(f.getString("path"))));
				e.put("isDel", 0);
				list.add(e);
			}
			String timestamp = String.valueOf(System.currentTimeMillis());
			JSONObject bean = new JSONObject(true);
			bean.put("sign", Backend.sha1Hex(list.toJSONString() + timestamp + secret));
			bean.put("message", "ok");
			bean.put("timestamp", timestamp);
			bean.put("state", true);
			bean.put("data", list);
			plain = bean.toJSONString();
		} else {
			JSONObject data = new JSONObject(true);
			data.putAll(cfg.getJSONObject("config"));
			synchronized (CONFIG) {
				data.putAll(CONFIG);
			}
			for (Map.Entry<String, Object> e : data.entrySet()) e.setValue(String.valueOf(e.getValue()));
			JSONObject o = new JSONObject(true);
			o.put("data", data);
			plain = o.toJSONString();
		}
		return Reply.text(200, "text/plain; charset=utf-8", aesEncode(plain, secret));
	}

	private Reply patchFile(String name) {
		JSONArray files = readJson("config.json").getJSONArray("files");
		for (int i = 0; i < files.size(); i++) {
			if (files.getJSONObject(i).getString("fileName").equals(name))
				return file(files.getJSONObject(i).getString("path"), "application/zip");
		}
		return Reply.text(404, "text/plain", "not found");
	}

	/** The inverse of WulingManager.aesDecode: key = first 16 of the 32 hex digits of MD5(secret). */
	static String aesEncode(String plain, String secret) {
		try {
			String key = md5Hex(secret.getBytes(StandardCharsets.UTF_8)).substring(0, 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5Hex(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<String> copyOf(List<String> l) {
		synchronized (l) {
			return new ArrayList<>(l);
		}
	}
}
