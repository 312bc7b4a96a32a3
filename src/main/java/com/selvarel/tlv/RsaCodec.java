/*
 * Performs RSA public-key encryption with PKCS#1 v1.5 type 2 padding. encrypt pads the message to
 * one byte less than the modulus, turns the big-endian bytes into little-endian 32-bit words,
 * raises them to the public exponent through ModularMath.modPow, and writes the result back as
 * big-endian bytes of the modulus length.
 */
package com.selvarel.tlv;

import java.security.SecureRandom;

public class RsaCodec {

	/**
	 * Byte i counted from the end comes from word i/4, shifted by (i%4)*8 bits. For example,
	 * {0x01020304} with nByteSize 4 gives {1,2,3,4}. nByteSize above 4*X.length indexes past X.
	 */
	public static byte[] wordsToBytes(int[] X, int nByteSize) {
		byte[] bResult = new byte[nByteSize];
		for (int i = 0; i < nByteSize; i++) {
			bResult[nByteSize - i - 1] = (byte) ((X[i / 4] >>> ((i % 4) * 8)) & (0xFF));
		}
		return bResult;
	}

	/**
	 * Does the reverse of wordsToBytes. For example, {1,2,3,4,5} gives words {0x02030405, 0x01}.
	 */
	public static int[] bytesToWords(byte[] bX) {
		int[] nResult = new int[(bX.length + 3) / 4];
		for (int i = 0; i < bX.length; i++)
			nResult[i / 4] ^= (bX[bX.length - i - 1] & 0xFF) << ((i % 4) * 8);
		return nResult;
	}

	/**
	 * Converts only the bytes from index p to the end, dropping the p leading bytes, for example
	 * leading zeros.
	 */
	public static int[] bytesToWordsTrimmed(byte[] bX, int p) {
		int[] nResult = new int[(bX.length - p + 3) / 4];
		for (int i = 0; i < bX.length - p; i++)
			nResult[i / 4] ^= (bX[bX.length - i - 1] & 0xFF) << ((i % 4) * 8);
		return nResult;
	}

	public byte[] encrypt(RsaPublicKey pubKey, byte[] m) {
		int nModulusByteSize = ModularMath.byteLength(pubKey.modulus, pubKey.modulusWordCount);

		// The padded block leaves out the usual leading 0x00 and is one byte shorter than the
		// modulus, so as a number it stays below the modulus.
		int nByteSize = nModulusByteSize - 1;

		byte[] paddedData = padPkcs1(m, nByteSize);

		int[] paddedInt = bytesToWords(paddedData);

		int[] cInt = applyPublicKey(pubKey, paddedInt);

		// The output is sized to the full modulus length, so a smaller result gets leading zero
		// bytes.
		return wordsToBytes(cInt, nModulusByteSize);
	}

	// Builds 0x02 || nonzero random bytes || 0x00 || message.
	public byte[] padPkcs1(byte[] m, int emLen) {
		try {
			final int mLen = m.length;
			// At least eight padding bytes are required, since psLen = emLen - mLen - 2 must reach
			// 8. With a 128-byte modulus, emLen is 127, which allows messages of up to 117 bytes.
			if (mLen > emLen - 10) {
				throw new RsaException("message too long : mLen = " + mLen
						+ ", emLen = " + emLen);
			}

			final int psLen = emLen - mLen - 2;

			final SecureRandom rand = new SecureRandom();

			final byte[] PS = new byte[psLen];
			rand.nextBytes(PS);
			// Zero bytes are redrawn because 0x00 marks the end of the padding; a zero inside it
			// would cut the message short.
			for (int i = 0; i < psLen; i++) {
				if (PS[i] == 0) {
					byte[] temp = new byte[1];
					do {
						rand.nextBytes(temp);
						PS[i] = temp[0];
					} while (PS[i] == 0);
				}
			}

			final byte[] EM = new byte[emLen];
			EM[0] = 2;
			System.arraycopy(PS, 0, EM, 1, psLen);
			EM[psLen + 1] = 0;
			System.arraycopy(m, 0, EM, psLen + 2, mLen);

			return EM;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	public int[] applyPublicKey(RsaPublicKey pubKey, int[] m) {
		try {
			ModularMath math = new ModularMath();
			// A message with more words than the modulus cannot be a valid representative and is
			// rejected.
			if (m.length > pubKey.modulusWordCount) {
				throw new RsaException(
						"message representative out of range : m.length = "
								+ m.length + ", pubKey.nWordSize = "
								+ pubKey.modulusWordCount);
			}

			return math.modPow(m, m.length, pubKey.exponent,
					pubKey.exponent.length, pubKey.modulus, pubKey.modulus.length);
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}

	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
