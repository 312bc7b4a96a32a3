package com.selvarel.tlv;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC without padding: the record layer pads the data to whole blocks itself.
 */
public class AesCipher {
	public byte[] encrypt(byte[] data, byte[] iv, byte[] key) throws RsaException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RsaException("AES encryption failed: " + e);
		}
	}
}
