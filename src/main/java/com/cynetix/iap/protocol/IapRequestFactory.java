package com.cynetix.iap.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import android.content.Context;

/**
 * Builds each request, sends it to the billing server over TLS (trust as TrustAllManager decides)
 * and returns the parsed reply. A request is the 12-byte header of HeaderUtil (2-byte transaction
 * code, body length as ASCII) and a body: the session key (14 bytes, zero before the session
 * starts), then each field as length(1) and MS949 text. The reply is the frame that PacketHeader,
 * ResultMessage and MessageBase read (the header's length counts the bytes after the header).
 * A reply that can't be had carries a client-side result code: -11 I/O, -12 no connection,
 * -13 timeout, -10 an unreadable frame.
 */
final class IapRequestFactory {
	static final int TIMEOUT = 10000;

	private static String host;
	private static int port;
	private static String appId;
	private static volatile byte[] sessionKey = new byte[14];

	/** The server's host (null: this device) and port, and the application the session is for. */
	static synchronized void configure(String serverHost, int serverPort, String application) {
		host = serverHost;
		port = serverPort;
		appId = application;
		sessionKey = new byte[14];
	}

	/** Opens the session; its key goes with every later request. */
	static InitConfirmMessage checkSession() {
		InitConfirmMessage reply = send("IN", new InitConfirmMessage(), appId);
		if (reply.getResultCode() == 0) {
			sessionKey = reply.getSessionKey();
			IapBase.sessionInfo = new String(sessionKey);
		}
		return reply;
	}

	static MessageBase imeiAuth(String imei) {
		return send("IA", new MessageBase(), imei);
	}

	static MessageBase checkLimit(ProductListMessage item, MessageBase query, MessageBase point, String appId,
			String ocbCardNo, String payload, int sort, int order, int offset, int limit) {
		return send("LM", new MessageBase(), appId, ocbCardNo, payload, sort, order, offset, limit);
	}

	static MessageBase queryItem(String userId, String deviceId, String itemCode, String token) {
		return send("QI", new MessageBase(), userId, deviceId, itemCode, token);
	}

	static MessageBase subscriptionInfo(String id) {
		return send("SS", new MessageBase(), id);
	}

	/** The application's product list, for the item or customer named. */
	static ProductListMessage applicationInfo(String id) {
		return send("AI", new ProductListMessage(), id);
	}

	static MessageBase chargeInfo() {
		return send("CN", new MessageBase());
	}

	static MessageBase chargeItem(String itemCode, String userId, Boolean autoPay, String payload, String token,
			Boolean isSCP) {
		return send("CI", new MessageBase(), itemCode, userId, autoPay, payload, token, isSCP);
	}

	static MessageBase chargeItemForType2(String kind, String userId, String itemCode, int type, String token,
			String payload, boolean flag, String extra) {
		return send("C2", new MessageBase(), kind, userId, itemCode, type, token, payload, flag, extra);
	}

	static MessageBase chargeItemForType3(String kind, String userId, String itemCode, int type, String token,
			String payload, boolean flag, String extra) {
		return send("C3", new MessageBase(), kind, userId, itemCode, type, token, payload, flag, extra);
	}

	static MessageBase requestChargeItem(String itemCode) {
		return send("RC", new MessageBase(), itemCode);
	}

	static MessageBase requestCultureLandCash(String currentCard, String card, String password) {
		return send("CL", new MessageBase(), currentCard, card, password);
	}

	static MessageBase membership(int mode, String userId) {
		return send("MB", new MessageBase(), mode, userId);
	}

	static MessageBase ocbCardUpdate(String cardNo, String cardInfo) {
		return send("OU", new MessageBase(), cardNo, cardInfo);
	}

	static MessageBase ocbPointInfo(String appId, String ocbCardNo) {
		return send("OP", new MessageBase(), appId, ocbCardNo);
	}

	static MessageBase purchaseDismiss(String itemCode) {
		return send("PD", new MessageBase(), itemCode);
	}

	static MessageBase purchaseDismissCheck(String itemCode) {
		return send("PC", new MessageBase(), itemCode);
	}

	static SmsAuthMessage requestSmsAuthNumber(Context context, int type, String card) {
		return send("SN", new SmsAuthMessage(), type, card);
	}

	static MessageBase requestSmsAuth(Context context, String userId, String sessionId, String token, String card) {
		return send("SA", new MessageBase(), userId, sessionId, token, card);
	}

	static SmsAuthMessage createLguSmsAuthNumberRequest(String phone, int type, String appId, String authNumber) {
		return send("LN", new SmsAuthMessage(), phone, type, appId, authNumber);
	}

	static SmsAuthMessage createLguSmsAuthRequest(String phone, String authNumber) {
		return send("LA", new SmsAuthMessage(), phone, authNumber);
	}

	static String text(byte[] data) {
		try {
			return new String(data, "MS949").trim();
		} catch (UnsupportedEncodingException e) {
			return new String(data).trim();
		}
	}

	private static <T extends MessageBase> T send(String tranCode, T reply, Object... fields) {
		try (Socket socket = open()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(sessionKey);
			for (Object field : fields) {
				byte[] value = field == null ? new byte[0] : String.valueOf(field).getBytes("MS949");
				body.write(Math.min(value.length, 255));
				body.write(value, 0, Math.min(value.length, 255));
			}
			OutputStream out = socket.getOutputStream();
			out.write(HeaderUtil.buildHeader(tranCode, body.size()));
			body.writeTo(out);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[12];
			in.readFully(header);
			byte[] frame = new byte[12 + Integer.parseInt(new String(header, 2, 10).trim())];
			System.arraycopy(header, 0, frame, 0, 12);
			in.readFully(frame, 12, frame.length - 12);
			try {
				reply.parseHeader(frame);
			} catch (RuntimeException e) {
				// An error reply may end after its payload; a success reply must be whole.
				if (reply.getResultCode() == 0) {
					reply.setResultCode((byte) -10);
				}
			}
		} catch (SocketTimeoutException e) {
			reply.setResultCode((byte) -13);
		} catch (ConnectException e) {
			reply.setResultCode((byte) -12);
		} catch (IOException | GeneralSecurityException e) {
			reply.setResultCode((byte) -11);
		} catch (RuntimeException e) {
			reply.setResultCode((byte) -10);
		}
		return reply;
	}

	private static Socket open() throws IOException, GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new TrustAllManager() }, null);
		Socket socket = context.getSocketFactory().createSocket();
		InetSocketAddress address = host == null ? new InetSocketAddress(InetAddress.getLoopbackAddress(), port)
				: new InetSocketAddress(host, port);
		socket.connect(address, TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
		return socket;
	}
}
