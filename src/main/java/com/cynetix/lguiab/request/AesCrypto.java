/*
 * Encrypts a string with AES and returns the ciphertext as uppercase hex. encryptDefault hands the
 * fixed SEED to encrypt. encrypt turns key and text into bytes with the platform default charset,
 * runs them through aesEncrypt, and hex-encodes the result with toHex and appendHex.
 */
package com.cynetix.lguiab.request;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Its bytes are the key used by encryptDefault. AES accepts only 16, 24 or 32 byte keys, so a
     * different length makes cipher.init throw InvalidKeyException.
     */
    private final static String SEED = "AES_KEY_16_BYTES";

    /**
     * default Seed 로 암호화
     * @param str
     * @return encrypted string
     */
    public static String encryptDefault(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                  
        return encrypt(SEED, str);
    }

    /**
     * SEED 로 암호화 진행
     * @param SEED
     * @param str
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String SEED, String str) throws InvalidKeyException, NoSuchAlgorithmException, 
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                        
        // The parameter SEED hides the field, so the caller's key is used here. A null key or null
        // text throws NullPointerException at getBytes, before any cipher work.
        return toHex(aesEncrypt(SEED.getBytes(), str.getBytes()));
    }

    public static String toHex(byte[] mByte) {
        
        if(mByte == null) return "";

        // Each byte becomes exactly two characters, so the buffer never has to grow.
        StringBuffer sb = new StringBuffer(mByte.length * 2);

        for(int i = 0; i < mByte.length; i++) {
            appendHex(sb, mByte[i]);
        }

        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte mByte) {

        // The & 0x0F mask is needed because >> copies the sign bit into the upper bits: for byte
        // -1 (0xFF), (-1 >> 4) & 0x0F is 15 and -1 & 0x0F is 15, giving "FF".
        sb.append("0123456789ABCDEF".charAt((mByte >> 4) & 0x0F)).append("0123456789ABCDEF".charAt(mByte & 0x0F));
    }

    private static byte[] aesEncrypt(byte[] mKey, byte[] mValue) throws InvalidKeyException, NoSuchAlgorithmException, 
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                        
        SecretKeySpec sk = new SecretKeySpec(mKey, "AES");
        
        // The plain "AES" transformation leaves mode and padding to the provider's defaults. A new
        // Cipher is made on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sk);

        return cipher.doFinal(mValue);
    }
}
