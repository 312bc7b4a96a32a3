/*
 * Parses a DER RSAPublicKey SEQUENCE of modulus and exponent into little-endian int word arrays
 * for RsaCodec. parseIntegerWords leaves its word count and the bytes it consumed in the fields
 * wordCount and headerLength. parseKey reads those fields right after each call, so each read must
 * come before the next call overwrites them.
 */
package com.selvarel.tlv;

public class RsaPublicKey {
	public int[] modulus;
	public int[] exponent;
	public int modulusWordCount;
	public int exponentWordCount;
	int wordCount;
	int headerLength;

	/**
	 * Allocates empty arrays and leaves both word counts at zero.
	 */
	public RsaPublicKey() {
		modulus = new int[65];
		exponent = new int[33];
	}

	public RsaPublicKey(byte[] publicKeyBytes) {
		parseKey(publicKeyBytes);
	}

	public void parseKey(byte[] publicKeyBytes) {
		try {
			DerReader reader = new DerReader();

			if (publicKeyBytes == null) {
				throw new RsaException("Input is null");
			}

			TlvHeader sequence = reader.readSequence(publicKeyBytes, 0);
			int i = 0;
			i += sequence.headerLength;
			int j = sequence.length + i;

			// The SEQUENCE must span the whole input exactly; trailing or missing bytes are
			// rejected.
			if (j != publicKeyBytes.length) {
				throw new RsaException("Invalid input length");
			}

			modulus = parseIntegerWords(publicKeyBytes, i);
			modulusWordCount = wordCount;
			i += headerLength;

			exponent = parseIntegerWords(publicKeyBytes, i);
			exponentWordCount = wordCount;
			i += headerLength;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	public int[] parseIntegerWords(byte[] keyBytes, int i) throws RsaException {
		int numberStart = i;
		DerReader reader = new DerReader();

		TlvHeader integer = reader.readInteger(keyBytes, i);
		i += integer.headerLength;

		int p = 0;
		// Skips leading zero bytes, such as the sign byte in front of a high-bit modulus.
		while (integer.content[p] == 0) {
			p++;
		}

		// For example, 129 content bytes with one leading zero give 128 bytes, which make 32
		// words.
		wordCount = (integer.length - p + 3) / 4;

		// 64 words is the largest key accepted, that is 2048 bits.
		if (wordCount > 64) {
			throw new RsaException("RSA key too large : " + wordCount);
		}

		headerLength = i - numberStart;
		return RsaCodec.bytesToWordsTrimmed(integer.content, p);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
