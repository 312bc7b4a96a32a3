/*
 * Computes an HMAC-SHA1. The constructor hashes a key longer than 64 bytes down to 20 bytes,
 * zero-pads it to a 64-byte block, and starts the inner digest with that block XOR 0x36. update
 * feeds message bytes into it. doFinal then hashes the block XOR 0x5C followed by the inner hash,
 * giving a 20-byte MAC.
 */
package com.selvarel.tlv;

public class HmacSha1 {
	public byte[] paddedKey = new byte[64];
	public int keyLength;
	Sha1Digest digest;

	public HmacSha1(byte[] hmacKey) {
		final int blocklength = 64;
		final int C1 = 0x36;

		// A key of exactly 64 bytes is used as it is; only longer keys are hashed.
		if (hmacKey.length > blocklength) {
			byte[] keyHash = new byte[20];
			Sha1Digest keyDigest = new Sha1Digest();
			keyDigest.update(hmacKey, 0, hmacKey.length);
			keyDigest.doFinal(keyHash, 0);
			hmacKey = keyHash;
		}
		keyLength = hmacKey.length;

		System.arraycopy(hmacKey, 0, paddedKey, 0, keyLength);

		byte[] temp = new byte[blocklength];
		for (int j = 0; j < blocklength; j++) {
			temp[j] = (byte) (paddedKey[j] ^ C1);
		}
		digest = new Sha1Digest();
		digest.update(temp, 0, temp.length);
	}

	public void update(byte[] data) {
		digest.update(data, 0, data.length);
	}

	public byte[] doFinal() {
		byte[] tempHash = new byte[20];
		digest.doFinal(tempHash, 0);

		final int blocklength = 64;
		final int C2 = 0x5C;
		byte[] temp = new byte[blocklength];
		for (int j = 0; j < blocklength; j++) {
			temp[j] = (byte) (paddedKey[j] ^ C2);
		}
		// A fresh digest is created for the outer hash, so the inner digest's state stays apart
		// from it.
		Sha1Digest md2 = new Sha1Digest();
		md2.update(temp, 0, temp.length);
		md2.update(tempHash, 0, tempHash.length);

		byte[] mac = new byte[20];
		md2.doFinal(mac, 0);

		return mac;
	}
}
