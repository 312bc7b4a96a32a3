package com.selvarel.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynetix.lguiab.standin.LgtWifiGateway;

/** The secure session the Wi-Fi gateway tunnel rests on: certificate, handshake keys, record MAC. */
public class SecureSessionTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private LgtWifiGateway gateway;
	private byte[] serverHello;
	private static final String PROFILE = "data/data/test/signCert.der";

	@Before
	public void setUp() throws Exception {
		FileCrypto.root = root.getRoot();
		gateway = new LgtWifiGateway(0);
	}

	@After
	public void tearDown() throws Exception {
		gateway.stop();
	}

	/** A session keyed with the gateway: first the profile (ADDRSAKEY), then the ServerHello. */
	private SecureSession keyed() throws Exception {
		SecureSession first = new SecureSession(PROFILE);
		byte[] hello = first.buildClientHello();
		assertEquals(0, hello[52]); // no profile yet: no secret
		assertEquals(-100, first.readRecord(gateway.serverRecord(hello), 0));

		SecureSession session = new SecureSession(PROFILE);
		assertNotNull(session.profileData);
		serverHello = gateway.serverRecord(session.buildClientHello());
		assertEquals(2, serverHello[0]);
		assertEquals(1, session.readRecord(serverHello, 0));
		return session;
	}

	@Test
	public void handshakeDerivesTheKeysAndDataRecordsCarryTheirMac() throws Exception {
		SecureSession s = keyed();
		// hashData: from the random's length byte through the session id, then the 20-byte hash
		int end = 8 + serverHello[7] + 1 + serverHello[8 + serverHello[7]];
		byte[] hashData = Arrays.copyOf(Arrays.copyOfRange(serverHello, 7, end), end - 7 + 20);
		System.arraycopy(serverHello, serverHello.length - 40, hashData, end - 7, 20);
		byte[] keys = LgtWifiGateway.deriveKeys(s.secretKey, hashData);
		assertArrayEquals(Arrays.copyOfRange(keys, 0, 20), s.clientMacKey);
		assertArrayEquals(Arrays.copyOfRange(keys, 40, 56), s.clientKey);
		assertArrayEquals(Arrays.copyOfRange(keys, 72, 88), s.clientIv);

		byte[] data = "POST /if/buyCheck.app".getBytes();
		byte[] rec = s.encryptRecord(data);
		int sid = rec[5];
		int ctLen = ((rec[6 + sid] & 0xFF) << 8) | (rec[7 + sid] & 0xFF);
		assertEquals(3, rec[0]);
		assertEquals(rec.length - 5, ((rec[3] & 0xFF) << 8) | (rec[4] & 0xFF));
		assertArrayEquals(LgtWifiGateway.hmac(s.clientMacKey, Arrays.copyOfRange(rec, 5, 8 + sid + ctLen)),
				Arrays.copyOfRange(rec, 8 + sid + ctLen, rec.length));

		Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.clientKey, "AES"), new IvParameterSpec(s.clientIv));
		byte[] plain = aes.doFinal(rec, 8 + sid, ctLen);
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, (byte) data.length }, Arrays.copyOf(plain, 6));
		assertArrayEquals(data, Arrays.copyOfRange(plain, 6, 6 + data.length));
		int pad = plain[plain.length - 1];
		assertEquals(0, plain.length % 16);
		assertEquals(plain.length, 6 + data.length + pad + 1);
	}

	@Test
	public void aServerHelloWithABadMacIsRefused() throws Exception {
		SecureSession first = new SecureSession(PROFILE);
		first.readRecord(gateway.serverRecord(first.buildClientHello()), 0);
		SecureSession s = new SecureSession(PROFILE);
		byte[] serverHello = gateway.serverRecord(s.buildClientHello());
		serverHello[serverHello.length - 1] ^= 1;
		try {
			s.readRecord(serverHello, 0);
			fail();
		} catch (RsaException e) {
			assertEquals("Invalid handshake MAC", e.getMessage());
		}
	}
}
