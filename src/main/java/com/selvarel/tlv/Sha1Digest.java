/*
 * Computes a SHA-1 hash. Input bytes are gathered four at a time into big-endian words in X. After
 * 16 words, processBlock expands them to 80 and runs four stages of 20 rounds that update h0
 * through h4. doFinal appends 0x80, zero bytes and the 64-bit bit length, writes the 20-byte
 * big-endian digest, and resets the state so the instance can be reused.
 */
package com.selvarel.tlv;

public class Sha1Digest {
	private static final int DIGEST_LENGTH = 20;

	private int h0, h1, h2, h3, h4;
	/**
	 * Holds the 16 words of a block in slots 0 to 15 and their 64 expanded words in slots 16 to
	 * 79.
	 */
	private int[] X = new int[80];
	private int xOff;

	/**
	 * Collects the bytes of a partial word until four are present.
	 */
	private byte[] xBuf = new byte[4];
	private int xBufOff = 0;

	private long byteCount;

	public Sha1Digest() {
		this.reset();
	}

	/**
	 * n must be between 1 and 31 for this shift pair to form a rotation.
	 */
	private int rotateLeft(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	public void reset() {
		this.byteCount = 0;
		this.xBufOff = 0;
		for (int i = 0; i < xBuf.length; i++)
			xBuf[i] = 0;

		h0 = 0x67452301;
		h1 = 0xefcdab89;
		h2 = 0x98badcfe;
		h3 = 0x10325476;
		h4 = 0xc3d2e1f0;

		xOff = 0;
		for (int i = 0; i != X.length; i++)
			X[i] = 0;
	}

	public void update(byte in) {
		xBuf[xBufOff++] = in;

		if (xBufOff == xBuf.length) {
			processWord(xBuf, 0);
			xBufOff = 0;
		}

		byteCount++;
	}

	protected void processWord(byte[] in, int inOff) {
		X[xOff++] = ((in[inOff] & 0xff) << 24) | ((in[inOff + 1] & 0xff) << 16)
				| ((in[inOff + 2] & 0xff) << 8) | ((in[inOff + 3] & 0xff));

		if (xOff == 16) {
			processBlock();
		}
	}
	
	/**
	 * First feeds single bytes until the word buffer is empty, so the words stay aligned. Whole
	 * words then go straight to processWord, and the rest goes through the single-byte path.
	 */
	public void update(byte[] in, int inOff, int len) {
		while ((xBufOff != 0) && (len > 0)) {
			update(in[inOff]);
			inOff++;
			len--;
		}

		while (len > xBuf.length) {
			processWord(in, inOff);
			inOff += xBuf.length;
			len -= xBuf.length;
			// processWord does not count bytes, so this path adds them to byteCount itself.
			byteCount += xBuf.length;
		}

		while (len > 0) {
			update(in[inOff]);
			inOff++;
			len--;
		}
	}

	// Stores the message length in bits in the last two words of the block.
	protected void processLength(long bitLength) {
		// Slots 14 and 15 must be free; if only slot 15 is left, the current block is processed
		// first and the length goes into a fresh zeroed block.
		if (xOff > 14) {
			processBlock();
		}

		X[14] = (int) (bitLength >>> 32);
		X[15] = (int) (bitLength & 0xffffffff);
	}

	public int doFinal(byte[] out, int outOff) {
		finishPadding();

		writeWord(h0, out, outOff);
		writeWord(h1, out, outOff + 4);
		writeWord(h2, out, outOff + 8);
		writeWord(h3, out, outOff + 12);
		writeWord(h4, out, outOff + 16);

		// The hash state is reset after output, so a later update starts a new message.
		reset();

		return DIGEST_LENGTH;
	}


	private int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private int choose(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	private int majority(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	private void writeWord(int v, byte[] out, int outOff) {
		out[outOff] = (byte) (v >>> 24);
		out[outOff + 1] = (byte) (v >>> 16);
		out[outOff + 2] = (byte) (v >>> 8);
		out[outOff + 3] = (byte) v;
	}

	protected void processBlock() {
		for (int i = 16; i <= 79; ++i) {
			X[i] = rotateLeft(X[i - 3] ^ X[i - 8] ^ X[i - 14] ^ X[i - 16], 1);
		}

		int a = h0;
		int b = h1;
		int c = h2;
		int d = h3;
		int e = h4;

		// Rounds 0 to 19 use choose, rounds 20 to 39 and 60 to 79 use parity, and rounds 40 to 59
		// use majority, each stage with its own additive constant.
		for (int i = 0; i <= 19; ++i) {
			int t = rotateLeft(a, 5) + choose(b, c, d) + e + X[i] + 0x5a827999;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		for (int i = 20; i <= 39; ++i) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + X[i] + 0x6ed9eba1;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		for (int i = 40; i <= 59; ++i) {
			int t = rotateLeft(a, 5) + majority(b, c, d) + e + X[i]
					+ 0x8f1bbcdc;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		for (int i = 60; i <= 79; ++i) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + X[i] + 0xca62c1d6;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;

		// reset start of the buffer.
		xOff = 0;
		// Zeroing X keeps the slots this block did not fill at zero, which the final padding
		// depends on.
		for (int i = 0; i != X.length; i++)
			X[i] = 0;
	}

	public void finishPadding() {
		// The bit length is taken before the padding bytes, because update also adds them to
		// byteCount. Three input bytes give 24.
		long bitLength = byteCount << 3;
		update((byte) 128);

		// Adds zero bytes until the pending word is complete and flushed.
		while (xBufOff != 0) {
			update((byte) 0);
		}

		processLength(bitLength);

		processBlock();
	}
}
