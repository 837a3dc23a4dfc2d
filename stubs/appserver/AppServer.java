/*
 * Stand-in for the app's server (not reachable from here): an HTTP server on 127.0.0.1 whose
 * in-memory state is seeded from seed.json beside this file. Every reply is computed from that
 * state and the request. Flows that the screens fetch with afinal reply DES3 text (Des3) in the
 * key the calling screen decodes with; flows sent through the CellCom framework reply plain JSON.
 * Both carry returnCode, returnMessage and body. Picture URLs that it hands out are served as
 * plain one-colour PNG placeholders.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=appserver.AppServer -Dyyw.port=8081
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cellcom.com.cn.util.Des3;

public final class AppServer implements HttpHandler {

	/** The keys that the red-packet list and default-detail screens, and all others, decode with. */
	public static final String LIST_KEY = "YOUR_DES3_KEY";
	public static final String KEY = "DES3_KEY_PLACEHOLDER";

	public interface Flow {
		/** The reply for one request; params holds the query and form fields. */
		Map<String, Object> reply(Map<String, String> params) throws Exception;
	}

	public static final class User {
		public String uid;
		public String account;
		public String password;
		public int coins;
	}

	private static final Gson GSON = new Gson();

	private final HttpServer http;
	private final Map<String, Flow> flows = new HashMap<String, Flow>();
	private final Map<String, String> keys = new HashMap<String, String>();
	final Map<String, User> users = new LinkedHashMap<String, User>();

	private AppServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/yywapp/", this);
		reset();
		http.start();
	}

	/** Starts the server on 127.0.0.1 (port 0 takes a free one). */
	public static AppServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		return new AppServer(port);
	}

	public static void main(String[] args) throws Exception {
		AppServer server = start(Integer.getInteger("yyw.port", 8081));
		System.out.println("app server at " + server.baseUrl() + " (set -Dyyw.server=" + server.baseUrl() + ")");
	}

	/** The base URL for the setting yyw.server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/yywapp/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops all state and seeds it again from seed.json. */
	public synchronized void reset() throws Exception {
		JsonObject seed = GSON.fromJson(new InputStreamReader(AppServer.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		flows.clear();
		keys.clear();
		users.clear();
		for (User user : GSON.fromJson(seed.get("users"), User[].class)) {
			users.put(user.uid, user);
		}
		json("yyw_user_login.flow", new Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				for (User user : users.values()) {
					if (user.account.equals(p.get("account"))) {
						if (!user.password.equals(p.get("password"))) {
							break;
						}
						Map<String, Object> body = new LinkedHashMap<String, Object>();
						body.put("uid", user.uid);
						body.put("account", user.account);
						return result("1", "登录成功", body);
					}
				}
				return result("0", "账号或密码错误", null);
			}
		});
		new RedPacketFlows(this, seed.get("redpackets"));
		new CoinFlows(this, seed.get("coins"));
		new OfferFlows(this, seed.get("offers"));
	}

	/** Registers a flow that replies plain JSON (the CellCom framework's flows). */
	void json(String name, Flow flow) {
		flows.put(name, flow);
	}

	/** Registers a flow that replies DES3 text in the given key (the afinal flows). */
	void des3(String name, String key, Flow flow) {
		flows.put(name, flow);
		keys.put(name, key);
	}

	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** The full URL of a placeholder picture of the given colour (rrggbb) and size. */
	String picture(String color, int width, int height) {
		return baseUrl() + "pic/" + color + "_" + width + "x" + height + ".png";
	}

	static Map<String, Object> result(String code, String message, Object body) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("returnCode", code);
		reply.put("returnMessage", message);
		if (body != null) {
			reply.put("body", body);
		}
		return reply;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) {
		try {
			String name = exchange.getRequestURI().getPath().substring("/yywapp/".length());
			byte[] out;
			String type = "text/plain; charset=UTF-8";
			if (name.startsWith("pic/")) {
				out = placeholder(name.substring(4));
				type = "image/png";
			} else {
				Flow flow = flows.get(name);
				if (flow == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				parse(exchange.getRequestURI().getRawQuery(), params);
				parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
				String text = GSON.toJson(flow.reply(params));
				String key = keys.get(name);
				out = (key == null ? text : Des3.encode(text, key)).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, out.length);
			OutputStream body = exchange.getResponseBody();
			body.write(out);
			body.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the exchange is closed below
			}
		} finally {
			exchange.close();
		}
	}

	private static void parse(String form, Map<String, String> into) throws Exception {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A one-colour PNG for a name such as e84c3d_640x300.png. */
	private static byte[] placeholder(String name) throws Exception {
		String[] parts = name.replace(".png", "").split("[_x]");
		int width = Integer.parseInt(parts[1]);
		int height = Integer.parseInt(parts[2]);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		Arrays.fill(row, Integer.parseInt(parts[0], 16));
		for (int y = 0; y < height; y++) {
			image.setRGB(0, y, width, 1, row, 0, width);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
