package com.selvarel.tlv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the session profile (the gateway's certificate) in a file, AES-CBC encrypted under a
 * key taken from the file's path, with a random IV in front. A file that is missing, changed or
 * stored under another path does not decrypt.
 */
public class FileCrypto {
	/**
	 * Directory that relative paths are resolved against: "/" as on the device, where an app
	 * process runs in the root directory.
	 */
	public static File root = new File("/");

	static File resolve(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(root, path);
	}

	private static Cipher cipher(int mode, String path, byte[] iv) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(path.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	public static byte[] decryptFile(String path) throws Exception {
		File file = resolve(path);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			if (in.read(data) != data.length || data.length < 32) {
				throw new IOException("Invalid profile file");
			}
		} finally {
			in.close();
		}
		return cipher(Cipher.DECRYPT_MODE, path, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
	}

	public static void encryptFile(String path, byte[] data) throws IOException, RsaException {
		File file = resolve(path);
		byte[] out;
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, path, iv).doFinal(data);
			out = Arrays.copyOf(iv, 16 + enc.length);
			System.arraycopy(enc, 0, out, 16, enc.length);
		} catch (Exception e) {
			throw new RsaException("Profile encryption failed: " + e);
		}
		file.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(file);
		try {
			os.write(out);
		} finally {
			os.close();
		}
	}
}
