package com.kt.olleh.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the KT olleh billing server (the carrier's service, not rebuilt here): a plain
 * HTTP server on a loopback port that answers the purchase library's requests (checkShowId,
 * getDiDetail, CheckPin, SetPin, buyDi) in their XML form from its own state: the items, the
 * user's PIN with its wrong-entry count, the purchase limits and the purchases made.
 * buyDi answers UNPAID unless a test's own call to setNextPurchasePaid() makes the next one paid.
 */
public class KtBillingServer {
	/** Code of a purchase that was not paid. */
	public static final String UNPAID = "B001";
	/** Code of an unknown item or request. */
	public static final String NOT_FOUND = "B002";

	private final HttpServer server;
	private final Map<String, String[]> items = new HashMap<String, String[]>();
	private final List<LocalDate> purchases = new ArrayList<LocalDate>();
	private String pin;
	private int wrongPins;
	private boolean nextPaid;
	private int totalLimit = Integer.MAX_VALUE;
	private int dailyLimit = Integer.MAX_VALUE;
	private int monthlyLimit = Integer.MAX_VALUE;

	/** Starts the server on the given loopback port (0 = any free port). */
	public KtBillingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Base address of the requests, e.g. for AppConfig.serverUrl. */
	public String getUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addItem(String diId, String title, int price) {
		items.put(diId, new String[] { title, String.valueOf(price) });
	}

	/** The user's PIN as if set earlier (null = none). */
	public synchronized void setPin(String pin) {
		this.pin = pin;
		wrongPins = 0;
	}

	/** Purchase limits: in all, per day, per month. */
	public synchronized void setLimits(int total, int daily, int monthly) {
		totalLimit = total;
		dailyLimit = daily;
		monthlyLimit = monthly;
	}

	/** Makes the next purchase paid; only a test calls this. */
	public synchronized void setNextPurchasePaid() {
		nextPaid = true;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] reply = answer(action, form).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private synchronized String answer(String action, Map<String, String> form) {
		String[] item = items.get(form.get("di_id"));
		if ("checkShowId".equals(action)) {
			return reply(null, "0", null, "");
		} else if ("getDiDetail".equals(action)) {
			if (item == null) {
				return reply(null, NOT_FOUND, "no such item", "");
			}
			return reply(null, "0", null, "<di_id>" + xml(form.get("di_id")) + "</di_id><di_title>"
					+ xml(item[0]) + "</di_title><price>" + item[1] + "</price>");
		} else if ("CheckPin".equals(action)) {
			return reply(null, "0", null, "<pin_yn>" + (pin != null ? "Y" : "N") + "</pin_yn>");
		} else if ("SetPin".equals(action)) {
			String newPin = form.get("pin");
			if (newPin == null || newPin.length() < 4) {
				return reply(null, "0", "PIN too short", "<pin_set_ret>N</pin_set_ret>");
			}
			setPin(newPin);
			return reply(null, "0", null, "<pin_set_ret>Y</pin_set_ret>");
		} else if ("buyDi".equals(action)) {
			return buy(item, form.get("pin"));
		}
		return reply(null, NOT_FOUND, "unknown request " + action, "");
	}

	private String buy(String[] item, String givenPin) {
		if (item == null) {
			return reply(null, NOT_FOUND, "no such item", "");
		}
		if (pin != null) {
			if (wrongPins >= 5 || !pin.equals(givenPin)) {
				wrongPins = Math.min(wrongPins + 1, 5);
				return reply(null, "B011", String.valueOf(wrongPins), "");
			}
			wrongPins = 0;
		}
		LocalDate today = LocalDate.now();
		int day = 0;
		int month = 0;
		for (LocalDate d : purchases) {
			day += d.equals(today) ? 1 : 0;
			month += d.withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? 1 : 0;
		}
		if (purchases.size() >= totalLimit) {
			return reply(null, "B007", "total purchase limit reached", "");
		} else if (day >= dailyLimit) {
			return reply(null, "B009", "daily purchase limit reached", "");
		} else if (month >= monthlyLimit) {
			return reply(null, "B010", "monthly purchase limit reached", "");
		} else if (!nextPaid) {
			return reply(null, UNPAID, "not paid", "");
		}
		nextPaid = false;
		purchases.add(today);
		return reply("TX" + purchases.size(), "0", null, "");
	}

	private static String reply(String trId, String code, String reason, String value) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rsp><result>"
				+ (trId != null ? "<tr_id>" + trId + "</tr_id>" : "") + "<code>" + code + "</code>"
				+ (reason != null ? "<reason>" + xml(reason) + "</reason>" : "")
				+ "</result><value>" + value + "</value></rsp>";
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
