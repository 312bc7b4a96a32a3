/*
 * Produces byte arrays of any requested length from SHA-1 blocks: refill hashes the counter as hex
 * characters, clock fields, the seed and fresh SecureRandom bytes into the shared buffer, and
 * nextBytes copies each block out before the next refill overwrites it. A static flag makes every
 * instance return all '0' characters instead.
 */
package com.selvarel.tlv;

import java.security.SecureRandom;
import java.util.Calendar;

public class PseudoRandomGenerator
{
    private static final SecureRandom ENTROPY = new SecureRandom();

    public static boolean fixedOutput = false;
    public short  counter;
    public int    digestLength = 20;
    // fixed seed mixed into every block
    public byte[] seed  = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    public byte[] buffer = new byte[digestLength];

    public PseudoRandomGenerator() {
        this.counter = 0x0000;
    }
    public PseudoRandomGenerator(short counter) {
        this.counter=counter;
    }
    private void refill() {
        byte[] tmp = new byte[10];
        Calendar now = Calendar.getInstance();
        // 16-bit counter => four hex digit characters
        tmp[0] = (byte)((counter >> 12) & 0xF);
        tmp[1] = (byte)((counter >> 8) & 0xF);
        tmp[2] = (byte)((counter >> 4) & 0xF);
        tmp[3] = (byte)((counter) & 0xF);
        // Turns each nibble into an uppercase ASCII hex digit: 3 becomes 0x33 ('3'), 11 becomes
        // 0x42 ('B').
        tmp[0] += (tmp[0] <10) ? 0x30 : 0x37;
        tmp[1] += (tmp[1] <10) ? 0x30 : 0x37;
        tmp[2] += (tmp[2] <10) ? 0x30 : 0x37;
        tmp[3] += (tmp[3] <10) ? 0x30 : 0x37;
        // The byte cast keeps only the low 8 bits, so millisecond 999 becomes 0xE7.
        tmp[4] = (byte)now.get(Calendar.MILLISECOND);
        tmp[5] = (byte)now.get(Calendar.MONTH);
        tmp[6] = (byte)now.get(Calendar.DAY_OF_MONTH);
        tmp[7] = (byte)now.get(Calendar.HOUR);
        tmp[8] = (byte)now.get(Calendar.MINUTE);
        tmp[9] = (byte)now.get(Calendar.SECOND);
        // Hash => buffer
        Sha1Digest sha1 = new Sha1Digest();
        sha1.update(tmp,0,tmp.length);
        sha1.update(seed,0,seed.length);
        // mix in system entropy; counter and clock alone are predictable
        byte[] entropy = new byte[digestLength];
        ENTROPY.nextBytes(entropy);
        sha1.update(entropy,0,entropy.length);
        sha1.doFinal(buffer,0);
    }
    public byte[] nextBytes(int size) {
        int   p = 0;
        byte[]  blob;
        // Debug: deterministic test
        if (fixedOutput) {
            blob=new byte[size];
            for(int i=0;i <size;i++) blob[i]='0';
            return blob;
        }
        // fill in digestLength blocks
        blob = new byte[size];
        // The strict comparison leaves the last block, even a full one, to the tail branch: size
        // 45 copies at offsets 0 and 20, then 5 bytes at 40. Size 40 copies at 0, then 20 bytes in
        // the tail. Size 0 returns an empty array without hashing.
        for(p=0;(size-p) > digestLength;p+=digestLength) {
            refill();
            System.arraycopy(buffer,0,blob,p,digestLength);
        }
        if ((size - p) > 0) {
            refill();
            System.arraycopy(buffer,0,blob,p,size - p);
        }
        return blob;
    }
}
