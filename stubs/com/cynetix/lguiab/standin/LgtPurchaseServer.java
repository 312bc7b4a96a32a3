package com.cynetix.lguiab.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the LGU+ in-app purchase server (the carrier's billing service, not rebuilt
 * here): a plain HTTP server on a loopback port that answers the request XML of
 * com.cynetix.lguiab (BuyCheck, BuyConfirm, FeeCharging) from its own state: the products and
 * what each phone (ctn) has bought. A charge (BuyConfirm, FeeCharging) answers UNPAID (status 8)
 * unless a test's own call to setNextPurchasePaid() makes the next one paid.
 */
public class LgtPurchaseServer extends LoopbackServer {
	/** Status of a charge that was not paid. */
	public static final int UNPAID = 8;

	/** pid: name, type, kind, price */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	/** "ctn pid" of each purchase */
	private final Set<String> bought = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();
	private boolean nextPaid;
	private int aids;

	/** Starts the server on the given loopback port (0 = any free port). */
	public LgtPurchaseServer(int port) throws IOException {
		super(port);
		start();
	}


	/** kind "F" is a full-version product (bought by fee charging), others are items. */
	public synchronized void addProduct(String pid, String name, String kind, int price) {
		products.put(pid, new String[] { name, "1", kind, String.valueOf(price) });
	}

	/** Makes the next charge paid; only a test calls this. */
	public synchronized void setNextPurchasePaid() {
		nextPaid = true;
	}

	/** service_name of each request received, in order. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			int length = -1;
			for (String line; (line = readLine(in)) != null && line.length() > 0;) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			if (length < 0) {
				return;
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length;) {
				int r = in.read(body, n, length - n);
				if (r < 0) {
					return;
				}
				n += r;
			}
			byte[] reply = answer(new String(body, "UTF-8")).getBytes("UTF-8");
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(reply);
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				return line.size() == 0 ? null : line.toString("UTF-8");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	synchronized String answer(String xml) {
		Map<String, String> req = new HashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (m.find()) {
			req.put(m.group(1), m.group(2).trim());
		}
		String service = req.get("service_name");
		requests.add(service);
		String pid = req.get("pid");
		String ctn = String.valueOf(req.get("ctn"));
		String[] p = pid == null ? null : products.get(pid);
		if (!"L".equals(req.get("comtype"))) {
			return reply(service, 2, "고객님은 LGU+ 회원이 아닙니다.", "");
		}
		if (p == null) {
			return reply(service, 9, "상품이 존재하지 않습니다.", "");
		}
		if ("F".equals(p[2]) && bought.contains(ctn + " " + pid)) {
			return reply(service, 15, "이미 구매한 상품입니다.", "");
		}
		String product = "<pid>" + pid + "</pid><productName>" + p[0] + "</productName><productType>" + p[1]
				+ "</productType><productKind>" + p[2] + "</productKind><usePeriod>0</usePeriod><price>" + p[3]
				+ "</price>";
		if ("BuyCheck".equals(service)) {
			return reply(service, 0, "OK", "<product>" + product + "</product>");
		}
		if ("BuyConfirm".equals(service) || "FeeCharging".equals(service)) {
			if (!nextPaid) {
				return reply(service, UNPAID, "결제가 승인되지 않았습니다.", "");
			}
			nextPaid = false;
			String aid = "A" + (++aids);
			bought.add(ctn + " " + pid);
			return reply(service, 0, "결제가 완료되었습니다.", "<product>" + product + "<aid>" + aid + "</aid></product>");
		}
		return reply(service, 20, "잘못된 메시지 형식입니다.", "");
	}

	private static String reply(String service, int status, String msg, String body) {
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response><service_name>" + service
				+ "</service_name><request_time>" + now + "</request_time><response_time>" + now
				+ "</response_time><result_code>" + (status == 0 ? 0 : 1) + "</result_code><status>" + status
				+ "</status><msg>" + msg + "</msg>" + body + "</response>";
	}
}
