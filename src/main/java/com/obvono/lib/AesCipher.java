/*
 * Encrypts text with AES under a key and IV fixed in fields, first space-padding it to a 16-byte
 * boundary, and turns byte arrays into lowercase hex. A caller builds an instance, which chooses
 * the Cipher transformation, then calls encrypt and may pass the bytes to encode or toHex.
 */
package com.obvono.lib;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private String ivText = "fedcba9876543210";
	private String keyText = "YOUR_AES_KEY_16B";
	
	//IV와 key값으로 spec을 생성한다.
	private IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
	private SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
		
	//실제 암호화를 수행할 cipher
	private Cipher cipher;
	
	public AesCipher() {
		try {
			// If no provider offers the transformation, only the stack trace is printed and cipher
			// stays null, so a later encrypt fails inside its try block and comes back as an
			// Exception prefixed with [encrypt].
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	
	public AesCipher(String transformation)
	{
		try {
			cipher = Cipher.getInstance(transformation);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	
	public static String toHex(byte[] buf) {
	    if (buf == null)
	        return null;

	    String buff = "";

	    for (int i = 0; i < buf.length; i++) {

	         // Masking with 0xFF reads the signed byte as 0 to 255, and values below 0x10 get a
	         // leading zero so each byte yields exactly two digits, e.g. 0x0A gives "0a" and -1
	         // gives "ff".
	         if ((buf[i] & 0xFF) < 0x10)
	            buff += "0" + Integer.toHexString(buf[i] & 0xFF);
	         else
	            buff += Integer.toHexString(buf[i]&0xFF);
	    }
	    return buff;
	}

	/** Hex text of the bytes, safe to put in a URL. */
	public static String encode(byte[] buf) {
	    return toHex(buf);
	}

	// 길이가 이미 16의 배수여도 공백 16개를 덧붙인다.
	public static String padToBlock(String s)
	{
		// Length is counted in bytes of the platform charset while spaces are appended as
		// characters; "abc" is 3 bytes, so 13 spaces are added to reach 16.
		int padding = 16 - (s.getBytes().length % 16);
		for (int i = 0; i < padding; i++) {
			s += ' ';
		}
		
		return s;
	}
	

    //암호화를 수행하는 부분 
    public byte[] encrypt(String text) throws Exception{

    	if(text == null || text.length() == 0)
    		throw new Exception("Empty string");
    	
    	byte[] encrypted = null;
    	
    	try{
    		//spec을 가지고 암호화 준비를 한다. 
    		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
    		
            // With the default transformation, PKCS5Padding then adds one more full block, so 16
            // space-padded bytes encrypt to 32.
            text = padToBlock(text);
            
    		//실제 암호화를 수행한다.
    		encrypted = cipher.doFinal(text.getBytes());
    	}
    	catch (Exception e) {
    		throw new Exception("[encrypt] " + e.getMessage());
		}
    	
    	return encrypted;
    }
    
}
