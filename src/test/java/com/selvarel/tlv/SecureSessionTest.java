/*
 * Tests SecureSession against an in-process LgtWifiGateway. A first session with no profile sends
 * a ClientHello without a secret and gets -100, after which a profile exists. A second session
 * loads it and completes the handshake. The tests check the derived client MAC key, key and IV,
 * the layout and HMAC of a data record, and the refusal of a tampered ServerHello. They also check
 * that an update with an expired certificate keeps the old profile, and that HMAC-SHA1 works with
 * a long key. ModularMath.modPow is compared against BigInteger. FileCrypto.root points at a
 * temporary folder per test, so each test starts without a profile file.
 */
package com.selvarel.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynetix.lguiab.standin.LgtWifiGateway;

/** The secure session the Wi-Fi gateway tunnel rests on: certificate, handshake keys, record MAC. */
@RunWith(RobolectricTestRunner.class) // Certificate.isValidNow logs through android.util.Log
public class SecureSessionTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private LgtWifiGateway gateway;
	private byte[] serverHello;
	private static final String PROFILE = "data/data/test/signCert.der";

	@Before
	public void setUp() throws Exception {
		// FileCrypto.root is static, so it is reset in every test.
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
		// Record type 2 comes back, and readRecord returns 1 once the handshake is accepted.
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
		// The 20-byte hash sits 40 bytes from the end of the ServerHello.
		System.arraycopy(serverHello, serverHello.length - 40, hashData, end - 7, 20);
		byte[] keys = LgtWifiGateway.deriveKeys(s.secretKey, hashData);
		// The client MAC key, key and IV are bytes 0-20, 40-56 and 72-88 of the key block. The
		// other ranges are not checked here.
		assertArrayEquals(Arrays.copyOfRange(keys, 0, 20), s.clientMacKey);
		assertArrayEquals(Arrays.copyOfRange(keys, 40, 56), s.clientKey);
		assertArrayEquals(Arrays.copyOfRange(keys, 72, 88), s.clientIv);

		byte[] data = "POST /if/buyCheck.app".getBytes();
		byte[] rec = s.encryptRecord(data);
		// Byte 5 is the session id length, followed by a 2-byte big-endian ciphertext length.
		int sid = rec[5];
		int ctLen = ((rec[6 + sid] & 0xFF) << 8) | (rec[7 + sid] & 0xFF);
		assertEquals(3, rec[0]);
		assertEquals(rec.length - 5, ((rec[3] & 0xFF) << 8) | (rec[4] & 0xFF));
		// The MAC covers everything from byte 5 through the end of the ciphertext and fills the
		// rest of the record.
		assertArrayEquals(LgtWifiGateway.hmac(s.clientMacKey, Arrays.copyOfRange(rec, 5, 8 + sid + ctLen)),
				Arrays.copyOfRange(rec, 8 + sid + ctLen, rec.length));

		Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.clientKey, "AES"), new IvParameterSpec(s.clientIv));
		byte[] plain = aes.doFinal(rec, 8 + sid, ctLen);
		// The plaintext starts with bytes 0, 0, 0, 1, then a 2-byte data length. 21 bytes of data
		// make 27, and adding padding plus one count byte gives 32, so pad is 4.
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
		// Flipping one bit of the last byte must make readRecord throw instead of returning a
		// code.
		serverHello[serverHello.length - 1] ^= 1;
		try {
			s.readRecord(serverHello, 0);
			fail();
		} catch (RsaException e) {
			assertEquals("Invalid handshake MAC", e.getMessage());
		}
	}

	@Test
	public void aKeyUpdateWithAnExpiredCertificateLeavesTheProfile() throws Exception {
		SecureSession s = keyed();
		byte[] profile = s.profileData;
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(512);
		byte[] cert = LgtWifiGateway.selfSignedCertificate(gen.generateKeyPair(), "Old", new byte[0]);
		// ISO-8859-1 maps each byte to one character and back. The lookbehind requires a 13-byte
		// time value before the match, so only the second time value, notAfter, is replaced.
		cert = new String(cert, "ISO-8859-1").replaceFirst("(?<=\u0017\r\\d{12}Z\u0017\r)\\d{12}Z", "100101000000Z")
				.getBytes("ISO-8859-1"); // notAfter in 2010
		// Three header bytes, a 2-byte length of 4 + cert, bytes 0 and 1, the 2-byte cert length,
		// then the cert: 9 + cert.length bytes.
		byte[] update = ByteBuffer.allocate(9 + cert.length).put(new byte[] { 0x0A, 2, 0 }).putShort((short) (4 + cert.length))
				.put(new byte[] { 0, 1 }).putShort((short) cert.length).put(cert).array();
		assertEquals(-321, s.readRecord(update, 1));
		// The refused update leaves profileData as it was.
		assertArrayEquals(profile, s.profileData);
	}

	@Test
	public void hmacWithAKeyLongerThanABlockIsStandardHmacSha1() throws Exception {
		// 100 bytes exceed SHA-1's 64-byte block, so the key must be hashed before use.
		byte[] key = new byte[100];
		Arrays.fill(key, (byte) 7);
		byte[] data = "ServerHello".getBytes();
		assertArrayEquals(LgtWifiGateway.hmac(key, data), new SecureSession().hmacSha1(key, data));
	}

	/** m^65537 mod n by ModularMath, as RsaCodec computes it, checked against BigInteger. */
	private static void assertModPow(BigInteger m, BigInteger n) {
		int[] mw = words(m), ew = words(BigInteger.valueOf(65537)), nw = words(n);
		int[] c = new ModularMath().modPow(mw, mw.length, ew, ew.length, nw, nw.length);
		// The signum of 1 reads the word bytes as an unsigned value.
		assertEquals(m.modPow(BigInteger.valueOf(65537), n), new BigInteger(1, RsaCodec.wordsToBytes(c, c.length * 4)));
	}

	private static int[] words(BigInteger v) {
		byte[] b = v.toByteArray();
		// Skips BigInteger's leading sign byte when there is one.
		return RsaCodec.bytesToWordsTrimmed(b, b[0] == 0 ? 1 : 0);
	}

	@Test
	public void modPowWithA256BitModulus() {
		// Seeded primes give the same 256-bit modulus on every run. A 250-bit message stays below
		// it.
		BigInteger n = BigInteger.probablePrime(128, new Random(1)).multiply(BigInteger.probablePrime(128, new Random(2)));
		assertModPow(new BigInteger(250, new Random(3)), n);
	}

	@Test
	public void modPowOfAnInputLargerThanAModulusNearTheWordBoundary() {
		// n = 2^512 - 3 fills 16 words almost to the top. m = 2^1023 + 1 is twice as wide, so
		// modPow must reduce an input larger than the modulus.
		BigInteger n = BigInteger.ONE.shiftLeft(512).subtract(BigInteger.valueOf(3));
		assertModPow(BigInteger.ONE.shiftLeft(1023).add(BigInteger.ONE), n);
	}
}
