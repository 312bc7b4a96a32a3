/*
 * Encrypts a string with AES in CBC mode under a fixed key and IV. The cipher is built without
 * padding, so encrypt first pads the text with spaces to a whole number of 16-byte blocks.
 * bytesToHex turns bytes into lowercase hex.
 */
package com.torririo.gangwarmk_free;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher cipher;
    private String ivText = "fedcba9876543210";
    private IvParameterSpec ivSpec = new IvParameterSpec(this.ivText.getBytes());
    private String keyText = "YOUR_AES_KEY_16B";
    /**
     * AES accepts only 16, 24 or 32 key bytes, so keyText must encode to one of those lengths;
     * ivText supplies the 16 bytes that CBC needs.
     */
    private SecretKeySpec keySpec = new SecretKeySpec(this.keyText.getBytes(), "AES");

    public static String bytesToHex(byte[] bytes) {
        String s = null;
        if (bytes == null) {
            s = null;
        } else {
            s = "";
            for (int value : bytes) {
                // Masking with 0xFF turns a negative byte into 0-255, and values under 0x10 get a
                // leading zero, so byte 0x0A gives "0a" and every byte yields two characters.
                if ((value & 0xFF) < 0x10) {
                    s = s + "0" + Integer.toHexString(value & 0xFF);
                } else {
                    s = s + Integer.toHexString(value & 0xFF);
                }
            }
        }

        return s;
    }

    public AesCipher() {
        try {
            // If this lookup throws, cipher stays null and every later encrypt call fails inside
            // its inner try.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }

    public byte[] encrypt(String text) {
        try {
            if (text == null || text.length() == 0) {
                throw new Exception("Empty string");
            }
            try {
                this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
                return this.cipher.doFinal(padWithSpaces(text).getBytes());
            } catch (Exception e) {
                throw new Exception("[encrypt] " + e.getMessage());
            }
        } catch (Exception e) {
            // rethrown unchecked, the method declares no exceptions
            throw AesCipher.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String padWithSpaces(String target) {
        // A length that is already divisible by 16 still gains a full block: 5 bytes get 11
        // spaces, and 16 bytes get 16.
        int padLength = 0x10 - target.getBytes().length % 0x10;
        for (int i = 0; i < padLength; ++i)
            target = target + ' ';
        return target;
    }

}
