/*
 * Encrypts a string with AES and returns the ciphertext as uppercase hexadecimal. encrypt turns
 * the key and the text into bytes with the platform default charset, aesEncrypt produces the
 * cipher bytes, and toHexString writes two digits per byte.
 */
package com.cynetix.iap.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provide AES encryption
 */
public class AesCrypto {
	public static String encryptWithDefaultKey (String source)
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return encrypt("PLACEHOLDER_KEY_", source);
	}
	
	public static String encrypt (String key, String source)
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key bytes must total 16, 24 or 32 for AES, or cipher.init throws
		// InvalidKeyException.
		byte buf[] = aesEncrypt (key.getBytes(), source.getBytes());
		
		return toHexString(buf);
	}

	public static String toHexString(byte buf[]) {
		if (buf != null) {
			StringBuffer str = new StringBuffer(buf.length * 2);
			for (int i = 0; i < buf.length; i++) {
				appendHexByte(str, buf[i]);
			}
			return str.toString();
		} else {
			return "";
		}
	}

	private static void appendHexByte(StringBuffer buffer, byte value) {
		final String table = "0123456789ABCDEF";
		// Masking with 0x0F undoes the sign extension of the shift, so byte -1 (0xFF) gives "FF"
		// and 0x0A gives "0A".
		buffer.append(table.charAt((value >> 4) & 0x0F))
				.append(table.charAt(value & 0x0F));
	}
	
	/**
	 * buf 의 데이터를 암호화 하여 리턴한다.
	 * 
	 * @return 암호화된 데이터. 오류 발생시 예외를 던진다.
	 */
	private static byte[] aesEncrypt(byte[] key, byte[] buf)
		throws InvalidKeyException, NoSuchAlgorithmException, 
			   BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Only the algorithm is named, so the mode and padding are the provider's defaults.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(buf);
	}	
}
