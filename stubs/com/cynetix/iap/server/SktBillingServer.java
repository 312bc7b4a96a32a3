package com.cynetix.iap.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import com.cynetix.iap.protocol.HeaderUtil;

/**
 * Stand-in for the carrier's (SKT) billing server, which can't be had here. It speaks the frames
 * of com.cynetix.iap.protocol over TLS on a loopback port and answers from its own state: the
 * session key it issued, its product list and whether the next charge is paid. A charge is
 * answered unpaid unless a test has called setNextPurchasePaid().
 */
public class SktBillingServer {
	public static final byte OK = 0;
	public static final byte NO_SESSION = 3;
	public static final byte NO_ITEM = 2;
	public static final byte UNPAID = 4;
	public static final byte BAD_SESSION = 5;
	public static final byte NOT_SUPPORTED = 9;

	private final SSLContext tls;
	private final Map<String, String> products = new LinkedHashMap<>();
	private final List<String> requests = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private SSLServerSocket server;
	private byte[] sessionKey;
	private String appId = "";
	private boolean nextPaid;

	/** @param keyStore holds the server's key and certificate, under the given password */
	public SktBillingServer(KeyStore keyStore, char[] password) throws GeneralSecurityException {
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
	}

	public synchronized void addProduct(String productId, String productName) {
		products.put(productId, productName);
	}

	/** The next charge is answered paid. */
	public synchronized void setNextPurchasePaid() {
		nextPaid = true;
	}

	/** Transaction code of each request received, in order. */
	public synchronized List<String> getRequests() {
		return new ArrayList<>(requests);
	}

	/** Listens on the loopback port given (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 10,
				InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "SktBillingServer");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				while (true) {
					byte[] header = new byte[12];
					try {
						in.readFully(header);
					} catch (EOFException e) {
						break;
					}
					byte[] body = new byte[Integer.parseInt(new String(header, 2, 10).trim())];
					in.readFully(body);
					out.write(answer(new String(header, 0, 2), body));
					out.flush();
				}
			} catch (IOException | RuntimeException e) {
				// a broken connection ends only that connection
			}
		}
	}

	private synchronized byte[] answer(String tranCode, byte[] body) throws IOException {
		requests.add(tranCode);
		List<String> fields = new ArrayList<>();
		for (int pos = 14; pos < body.length; pos += 1 + (body[pos] & 0xFF)) {
			fields.add(new String(body, pos + 1, body[pos] & 0xFF, "MS949"));
		}
		if (tranCode.equals("IN")) {
			sessionKey = new byte[14];
			for (int i = 0; i < sessionKey.length; i++) {
				sessionKey[i] = (byte) ('A' + random.nextInt(26));
			}
			appId = fields.isEmpty() ? "" : fields.get(0);
			ByteArrayOutputStream confirm = new ByteArrayOutputStream();
			confirm.write(0);
			confirm.write(sessionKey);
			confirm.write(0);
			return frame(tranCode, OK, "", confirm.toByteArray());
		}
		if (sessionKey == null || !Arrays.equals(sessionKey, Arrays.copyOf(body, 14))) {
			return frame(tranCode, BAD_SESSION, "세션이 없습니다.", new byte[0]);
		}
		switch (tranCode) {
		case "SS":
			boolean known = !fields.isEmpty() && fields.get(0).equals(new String(sessionKey));
			return frame(tranCode, known ? OK : NO_SESSION, known ? "" : "세션 정보가 없습니다.", new byte[0]);
		case "AI":
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			list.write(products.size());
			for (Map.Entry<String, String> product : products.entrySet()) {
				list.write(Arrays.copyOf(product.getKey().getBytes("MS949"), 10));
				list.write(Arrays.copyOf(product.getValue().getBytes("MS949"), 30));
			}
			boolean item = !fields.isEmpty() && products.containsKey(fields.get(0));
			return frame(tranCode, item ? OK : NO_ITEM, item ? appId : "상품이 없습니다.", list.toByteArray());
		case "CI":
			if (fields.isEmpty() || !products.containsKey(fields.get(0))) {
				return frame(tranCode, NO_ITEM, "상품이 없습니다.", new byte[0]);
			}
			boolean paid = nextPaid;
			nextPaid = false;
			return frame(tranCode, paid ? OK : UNPAID, paid ? "" : "결제되지 않았습니다.", new byte[0]);
		default:
			return frame(tranCode, NOT_SUPPORTED, "지원하지 않는 요청입니다.", new byte[0]);
		}
	}

	private static byte[] frame(String tranCode, byte result, String payload, byte[] rest)
			throws UnsupportedEncodingException {
		byte[] text = payload.getBytes("MS949");
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(result);
		reply.write(text.length);
		reply.write(text, 0, text.length);
		reply.write(rest, 0, rest.length);
		byte[] header = HeaderUtil.buildHeader(tranCode, reply.size());
		byte[] frame = Arrays.copyOf(header, header.length + reply.size());
		System.arraycopy(reply.toByteArray(), 0, frame, header.length, reply.size());
		return frame;
	}
}
