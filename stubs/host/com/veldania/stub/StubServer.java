/*
 * Stand-in for the company's HTTP/JSON server, which cannot be had here. It answers every URL in
 * com.veldania.config.UrlConfig from stubs/data.json ("{server}" there becomes this server's
 * address) and keeps accounts in memory while it runs: a code request makes a code and logs it
 * (the log line stands in for the SMS), register checks that code, login checks the password,
 * and authorization answers state 200 the first time and 202 after. Bad input is answered with a
 * non-200 code and a message.
 * Run alone: java -cp <test classes>:<android-all jar> com.veldania.stub.StubServer [port]
 */
package com.veldania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	private static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs"));
	private static final int PAGE = 10;

	private static StubServer running;

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Random random = new Random();
	private int nextUid = 100;

	public StubServer(int port) throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), "UTF-8")
				.replace("{server}", base));
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("veldania.server", base);
		System.out.println("stub server at " + base);
	}

	/**
	 * Starts one server for this JVM on a free port and points the app's setting at it.
	 */
	public static synchronized void start() throws Exception {
		if (running == null) {
			running = new StubServer(0);
		}
	}

	/**
	 * The last code sent to a phone: what its owner would read in the SMS.
	 */
	public static synchronized String codeSentTo(String phone) {
		return running.codes.get(phone);
	}

	public static void main(String[] args) throws Exception {
		new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("placeholder.png")));
				return;
			}
			Object out;
			synchronized (this) {
				out = answer(path, q);
			}
			if (out == null) {
				status = 404;
				out = new JSONObject().put("code", 404).put("error", "not found: " + path);
			} else if (out instanceof JSONObject && ((JSONObject) out).has("status")) {
				status = (Integer) ((JSONObject) out).remove("status");
			}
			body = out.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			status = 500;
			body = ("{\"code\":500,\"error\":\"" + e.getMessage() + "\"}").getBytes("UTF-8");
		}
		send(ex, status, "application/json; charset=utf-8", body);
	}

	private Object answer(String path, Map<String, String> q) throws JSONException {
		if (path.equals("index")) {
			return new JSONObject().put("data", data.getJSONObject("index"));
		} else if (path.equals("category")) {
			return data.getJSONArray("categories");
		} else if (path.equals("category/prod")) {
			return new JSONObject().put("cates", data.getJSONArray("prodCates"));
		} else if (path.equals("infos")) {
			String cid = q.containsKey("sid") ? q.get("sid") : q.get("src");
			JSONArray all = filter(data.getJSONArray("news"), "cid", cid);
			int p = Integer.parseInt(q.containsKey("p") ? q.get("p") : "1");
			JSONArray page = new JSONArray();
			for (int i = (p - 1) * PAGE; i >= 0 && i < all.length() && i < p * PAGE; i++) {
				page.put(all.get(i));
			}
			return new JSONObject().put("ttl", String.valueOf(all.length())).put("info", page);
		} else if (path.equals("adv")) {
			JSONObject ad = find(data.getJSONObject("index").getJSONArray("adv"), q.get("id"));
			return ad == null ? null : new JSONArray().put(ad);
		} else if (path.equals("contact")) {
			return data.getJSONObject("contact");
		} else if (path.equals("products")) {
			return new JSONObject().put("products", filter(data.getJSONArray("products"), "cid", q.get("cid")));
		} else if (path.equals("product")) {
			return find(data.getJSONArray("products"), q.get("id"));
		} else if (path.equals("news")) {
			return find(data.getJSONArray("news"), q.get("id"));
		} else if (path.equals("branch")) {
			return data.getJSONArray("branches");
		} else if (path.equals("code")) {
			return sendCode(q.get("phone"));
		} else if (path.equals("register")) {
			return register(q);
		} else if (path.equals("login")) {
			return login(q.get("username"), q.get("password"));
		} else if (path.equals("auth")) {
			return authorize(q.get("uid"));
		}
		return null;
	}

	private JSONObject sendCode(String phone) throws JSONException {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return error("code", 400, "invalid phone number");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": your code is " + code);
		return new JSONObject().put("code", 200);
	}

	private JSONObject register(Map<String, String> q) throws JSONException {
		String phone = q.get("phonenum");
		if (phone == null || q.get("verifycode") == null || !q.get("verifycode").equals(codes.get(phone))) {
			return error("code", 400, "wrong verification code");
		}
		if (accounts.containsKey(phone)) {
			return error("code", 409, "this phone number is already registered");
		}
		if (q.get("pwd") == null || q.get("pwd").length() < 6) {
			return error("code", 400, "password too short");
		}
		codes.remove(phone);
		accounts.put(phone, new JSONObject().put("uid", String.valueOf(nextUid++)).put("nick", q.get("nick"))
				.put("avatarSmall", "").put("isAutorized", false).put("pwd", q.get("pwd")));
		return new JSONObject().put("code", 200);
	}

	private JSONObject login(String phone, String pwd) throws JSONException {
		JSONObject account = phone == null ? null : accounts.get(phone);
		if (account == null || !account.getString("pwd").equals(pwd)) {
			return new JSONObject().put("login_status", 0).put("errnum", 401)
					.put("errmsg", "wrong phone number or password");
		}
		JSONObject out = new JSONObject(account.toString());
		out.remove("pwd");
		return out.put("login_status", 1);
	}

	private JSONObject authorize(String uid) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (account.getString("uid").equals(uid)) {
				boolean already = account.getBoolean("isAutorized");
				account.put("isAutorized", true);
				return new JSONObject().put("state", already ? 202 : 200);
			}
		}
		return error("state", 404, "no such account").put("status", 404);
	}

	private static JSONObject error(String key, int code, String message) throws JSONException {
		return new JSONObject().put(key, code).put("error", message);
	}

	private static JSONObject find(JSONArray items, String id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The items whose key equals value; an empty value keeps them all.
	 */
	private static JSONArray filter(JSONArray items, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (value == null || value.isEmpty() || value.equals(items.getJSONObject(i).optString(key))) {
				out.put(items.get(i));
			}
		}
		return out;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
