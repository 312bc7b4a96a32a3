/*
 * Checks Certificate's parse of a version 3 certificate that LgtWifiGateway self-signs with a
 * fresh 1024-bit RSA key. The certificate carries an extension built from nested der(tag, content)
 * values. The test reads back the signature algorithm name, subject, notAfter, policy, signature
 * and public key, and also checks one DerReader integer read.
 */
package com.selvarel.tlv;

import static com.cynetix.lguiab.standin.LgtWifiGateway.der;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;

import com.cynetix.lguiab.standin.LgtWifiGateway;

/** The X.509 parse the session profile rests on. */
public class CertificateTest {
	@Test
	public void parsesAV3CertificateWithItsNameKeyAndPolicy() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		byte[] policyId = { 0x2A, 3, 4 };
		byte[] policies = der(0x30, der(0x30, der(6, policyId), der(0x30, der(0x30,
				der(6, new byte[] { 0x2B, 6, 1, 5, 5, 7, 2, 1 }), der(0x16, "http://cps".getBytes())))));
		byte[] extensions = der(0x30, der(0x30, der(6, new byte[] { 0x55, 0x1D, 0x20 }), der(4, policies)));

		Certificate cert = new Certificate(LgtWifiGateway.selfSignedCertificate(keys, "Gateway CN", extensions));

		assertEquals(3, cert.version);
		assertEquals("sha1RSA", cert.sigAlgName);
		assertEquals("cn=Gateway CN,o=LGU Standin,c=KR", new String(cert.subject.encoded));
		// notAfter is kept as its 13 raw bytes: 12 digits and a "Z".
		assertEquals(13, cert.notAfter.length);
		assertArrayEquals(policyId, cert.extension.policy.policyId);
		assertArrayEquals("http://cps".getBytes(), cert.extension.policy.qualifierValue);
		// A 1024-bit key gives a 128-byte signature.
		assertEquals(128, cert.signature.length);

		RsaPublicKey key = cert.getPublicKey();
		BigInteger n = ((RSAPublicKey) keys.getPublic()).getModulus();
		byte[] modulus = n.toByteArray();
		// BigInteger.toByteArray may add a leading sign byte, giving 129 bytes, so only the last
		// 128 are compared. 128 bytes at 4 per word make the 32 words checked next.
		assertArrayEquals(Arrays.copyOfRange(modulus, modulus.length - 128, modulus.length),
				RsaCodec.wordsToBytes(key.modulus, 128));
		assertEquals(32, key.modulusWordCount);
		assertEquals(65537, key.exponent[0]);
	}

	@Test
	public void aDerIntegerReadsItsLowerBytesUnsigned() throws Exception {
		// Length 2 with bytes 0x01 and 0x80 must give 0x0180 (384), which shows 0x80 is read as
		// 128 and not as -128.
		assertEquals(0x0180, new DerReader().readInteger(new byte[] { 2, 2, 1, (byte) 0x80 }, 0).value);
	}
}
