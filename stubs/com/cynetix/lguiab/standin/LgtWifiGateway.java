package com.cynetix.lguiab.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the LGU+ Wi-Fi gateway (the carrier's service, not rebuilt here), on a loopback
 * port. On one connection it does what the client's WifiSession expects: the Init packet carries
 * the secure-session ClientHello, answered with ADDRSAKEY (the gateway's certificate) when the
 * client has no or another profile, else with a ServerHello keyed from the client's RSA-encrypted
 * secret; the TunnelAuth packet (CTN, service address and port) is accepted once the handshake is
 * done for the same CTN and the service answers; after it the HTTP request is passed to the
 * service and its reply back. Errors are sent as the gateway's 4-digit codes.
 */
public class LgtWifiGateway extends LoopbackServer {
	private final KeyPair keys;
	private final byte[] certificate;
	private final SecureRandom random = new SecureRandom();

	/** Starts the gateway on the given loopback port (0 = any free port), with a new RSA key. */
	public LgtWifiGateway(int port) throws Exception {
		super(port);
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keys = gen.generateKeyPair();
		certificate = selfSignedCertificate(keys, "Wi-Fi Gateway", new byte[0]);
		start();
	}


	void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			String keyedCtn = null;
			while (true) {
				byte[] header = new byte[60];
				in.readFully(header);
				byte[] body = new byte[ByteBuffer.wrap(header, 56, 4).getInt()];
				in.readFully(body);
				String ctn = new String(body, 0, 11, "US-ASCII").trim();
				if (header[0] == 1) {
					byte[] hello = Arrays.copyOfRange(body, 11, body.length);
					byte[] record = serverRecord(hello);
					if (record[0] == 2) {
						keyedCtn = ctn;
					}
					send(out, 0, record);
				} else if (header[0] == 5 && header[2] == 3) {
					if (!ctn.equals(keyedCtn)) {
						send(out, 2, "1004 handshake first".getBytes("US-ASCII"));
						continue;
					}
					String host = new String(header, 7, 29, "US-ASCII").trim();
					int port = ByteBuffer.wrap(header, 36, 4).getInt();
					Socket service = new Socket();
					try {
						service.connect(new InetSocketAddress(host, port), 5000);
					} catch (IOException e) {
						send(out, 2, "2007 service down".getBytes("US-ASCII"));
						continue;
					}
					send(out, 0, new byte[0]);
					tunnel(client, service);
					return;
				} else {
					send(out, 2, "4001 transaction type".getBytes("US-ASCII"));
				}
			}
		} catch (Exception e) {
			// the client went away or sent a broken packet
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** The client's request to the service, the service's reply to the client. */
	private static void tunnel(final Socket client, final Socket service) throws IOException {
		Thread up = new Thread(new Runnable() {
			public void run() {
				try {
					copy(client.getInputStream(), service.getOutputStream());
				} catch (IOException e) {
				}
			}
		});
		up.setDaemon(true);
		up.start();
		copy(service.getInputStream(), client.getOutputStream());
		service.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	/** 24-byte reply header (byte 1: 2 on error, bytes 20..23: body length) and the body. */
	private static void send(OutputStream out, int flag, byte[] body) throws IOException {
		byte[] header = new byte[24];
		header[1] = (byte) flag;
		ByteBuffer.wrap(header, 20, 4).putInt(body.length);
		out.write(header);
		out.write(body);
		out.flush();
	}

	/**
	 * Answer to a ClientHello (01 02 00 len16 | 02 00 | 14 random | 01 01 21 00 | profile hash |
	 * secret length | RSA-encrypted 48-byte secret): ADDRSAKEY when the profile hash is not the
	 * gateway's certificate or no secret came, else the ServerHello.
	 */
	public byte[] serverRecord(byte[] hello) throws Exception {
		int len = ((hello[3] & 0xFF) << 8) | (hello[4] & 0xFF);
		byte[] transcript = Arrays.copyOfRange(hello, 5, 5 + len);
		int at = 5 + 2 + 1 + (hello[7] & 0xFF);
		byte[] profileHash = Arrays.copyOfRange(hello, at + 4, at + 24);
		int secretLength = hello[at + 24] & 0xFF;
		if (secretLength == 0 || !Arrays.equals(profileHash, sha1(certificate))) {
			ByteArrayOutputStream r = new ByteArrayOutputStream();
			r.write(new byte[] { 0x0A, 2, 0, 0, 0, 2, 'G', 'W', 1 });
			r.write(certificate.length >> 8);
			r.write(certificate.length);
			r.write(certificate);
			return withLength(r.toByteArray());
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] secret = rsa.doFinal(hello, at + 25, secretLength);

		byte[] serverRandom = new byte[20];
		random.nextBytes(serverRandom);
		byte[] sessionId = new byte[16];
		random.nextBytes(sessionId);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(new byte[] { 2, 2, 0, 0, 0, 2, 0, 20 });
		r.write(serverRandom);
		r.write(sessionId.length);
		r.write(sessionId);
		int hashDataEnd = r.size();
		r.write(new byte[] { 1, 33, 0 });
		r.write(sha1(certificate));
		byte[] record = r.toByteArray();

		ByteArrayOutputStream hashData = new ByteArrayOutputStream();
		hashData.write(record, 7, hashDataEnd - 7);
		hashData.write(record, record.length - 20, 20);
		byte[] serverMacKey = Arrays.copyOfRange(deriveKeys(secret, hashData.toByteArray()), 20, 40);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(transcript);
		all.write(record, 5, record.length - 5);
		r.write(hmac(serverMacKey, sha1(all.toByteArray())));
		return withLength(r.toByteArray());
	}

	/** The 104 key bytes both sides derive: P_SHA1(HMAC-SHA1(secret, hashData), hashData). */
	public static byte[] deriveKeys(byte[] secret, byte[] hashData) throws Exception {
		byte[] k = hmac(secret, hashData);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] a = hashData;
		while (stream.size() < 104) {
			a = hmac(k, a);
			byte[] in = Arrays.copyOf(a, 20 + hashData.length);
			System.arraycopy(hashData, 0, in, 20, hashData.length);
			stream.write(hmac(k, in));
		}
		return Arrays.copyOf(stream.toByteArray(), 104);
	}

	private static byte[] withLength(byte[] record) {
		record[3] = (byte) ((record.length - 5) >> 8);
		record[4] = (byte) (record.length - 5);
		return record;
	}

	public static byte[] hmac(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(data);
	}

	static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/** X.509 v3 certificate of the key pair, signed by itself (SHA1withRSA); extensions is the
	 * DER of the extensions SEQUENCE, or empty for none. */
	public static byte[] selfSignedCertificate(KeyPair keys, String cn, byte[] extensions) throws Exception {
		byte[] sha1Rsa = { 0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01,
				0x05, 0x05, 0x00 };
		byte[] name = der(0x30, der(0x31, der(0x30, new byte[] { 6, 3, 0x55, 4, 6 }, der(0x13, "KR".getBytes()))),
				der(0x31, der(0x30, new byte[] { 6, 3, 0x55, 4, 0x0A }, der(0x13, "LGU Standin".getBytes()))),
				der(0x31, der(0x30, new byte[] { 6, 3, 0x55, 4, 3 }, der(0x13, cn.getBytes()))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes()),
				der(0x17, utc.format(new Date(now + 365 * 86400000L)).getBytes()));
		byte[] tbs = der(0x30, der(0xA0, der(2, new byte[] { 2 })), der(2, BigInteger.valueOf(now).toByteArray()),
				sha1Rsa, name, validity, name, keys.getPublic().getEncoded(),
				extensions.length == 0 ? extensions : der(0xA3, extensions));
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(keys.getPrivate());
		sig.update(tbs);
		byte[] s = sig.sign();
		byte[] bits = new byte[s.length + 1];
		System.arraycopy(s, 0, bits, 1, s.length);
		return der(0x30, tbs, sha1Rsa, der(3, bits));
	}

	/** One DER element: tag, length, the parts one after another. */
	public static byte[] der(int tag, byte[]... parts) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			content.write(p);
		}
		int n = content.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (n < 128) {
			out.write(n);
		} else if (n < 256) {
			out.write(0x81);
			out.write(n);
		} else {
			out.write(0x82);
			out.write(n >> 8);
			out.write(n);
		}
		content.writeTo(out);
		return out.toByteArray();
	}
}
