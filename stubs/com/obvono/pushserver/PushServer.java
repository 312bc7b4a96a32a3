/*
 * Stand-in for the publisher's push server, the one behind the GZ_GCM_URL setting. It takes the
 * device registrations that GCMReceiver sends (device_info: AES-encrypted, hex-encoded device
 * fields) and the "enable" / "disable" form that PushRegistrar.postForm posts. An HTTP server on
 * loopback that keeps the devices it is sent and records every request.
 */
package com.obvono.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushServer {
	/** Answer to a request the server took. */
	public static final String OK = "0000";
	/** Answer to a device_info that does not decrypt into the six device fields. */
	public static final String BAD_DEVICE = "1001";

	/** One device: the fields of its registration and its enable / disable choice. */
	public static class Device {
		public String key, registrationId, game, locale, version, table;
		public Boolean enabled;
	}

	/** Devices by device key (IMEI[_phone digits]). */
	public final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	/** Every request as "METHOD uri body". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final HttpServer server;
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	/** Takes the AES key and IV that the app shares with the server, and listens on a free loopback port. */
	public PushServer(String aesKey, String aesIv) throws IOException {
		key = new SecretKeySpec(aesKey.getBytes(), "AES");
		iv = new IvParameterSpec(aesIv.getBytes());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		Map<String, String> form = parse(body);
		String answer = null;
		if (query.containsKey("device_info")) {
			answer = register(query.get("device_info"));
		} else if (form.containsKey("enable") || form.containsKey("disable")) {
			boolean enable = form.containsKey("enable");
			String deviceKey = enable ? form.get("enable") : form.get("disable");
			devices.computeIfAbsent(deviceKey, k -> newDevice(k)).enabled = enable;
			answer = OK;
		}
		byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** device_info = hex(AES/CBC(key::registration id::game::locale::version::table, space-padded)). */
	private String register(String hex) {
		String[] f;
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			f = new String(cipher.doFinal(data), StandardCharsets.UTF_8).replaceAll(" +$", "").split("::", -1);
		} catch (Exception e) {
			return BAD_DEVICE;
		}
		if (f.length != 6 || f[0].isEmpty() || f[1].isEmpty()) {
			return BAD_DEVICE;
		}
		Device d = devices.computeIfAbsent(f[0], k -> newDevice(k));
		d.registrationId = f[1];
		d.game = f[2];
		d.locale = f[3];
		d.version = f[4];
		d.table = f[5];
		return OK;
	}

	private static Device newDevice(String deviceKey) {
		Device d = new Device();
		d.key = deviceKey;
		return d;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
