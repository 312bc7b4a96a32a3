/*
 * Performs unsigned big-number arithmetic on int arrays of 32-bit words, least significant word
 * first, and builds modular exponentiation on top of it. modPow calls inverseWord, which returns
 * the Montgomery constant and, through divide, leaves R^2 mod the modulus in the remainder field,
 * where R = 2^(32 * modulus words). modPow then converts the base to Montgomery form and runs a
 * sliding window of montgomerySquare and montgomeryMultiply, after which montgomeryReduce converts
 * back. Helpers pass results through fields (result, carryOut, low, high, bres, quo, remainder)
 * that later calls overwrite, so these are read straight after each call and an instance serves
 * one computation at a time.
 */
package com.selvarel.tlv;

// Unsigned multi-word arithmetic on little-endian arrays of 32-bit words, with Montgomery reduction.
public class ModularMath {
    /**
     * Output of subtract; montgomerySquare and montgomeryMultiply copy their result out of it when
     * they subtract the modulus.
     */
    int[] bres = new int[64];
    int[] mres = new int[64];
    int[] quo = new int[129];
    /**
     * Filled by divide. After inverseWord it holds 2^(64 * words) mod the modulus, which modPow
     * uses as R^2.
     */
    int[] remainder = new int[65];
    int result;
    int carryOut;
    int sum;
    int low;
    int high;

    /**
     * Skips zero high words, then subtracts the leading zero bytes of the top word. Example:
     * {0x12345678, 0x00000100} gives 8 - 2 = 6.
     */
    public static int byteLength(int[] x, int xLength) {
        while (xLength > 0 && x[xLength - 1] == 0) {
            xLength--;
        }
        if (xLength == 0) {
            return 0;
        }
        if ((x[xLength - 1] & 0xFF000000) != 0) {
            return xLength << 2;
        } else if ((x[xLength - 1] & 0x00FF0000) != 0) {
            return (xLength << 2) - 1;
        } else if ((x[xLength - 1] & 0x0000FF00) != 0) {
            return (xLength << 2) - 2;
        } else {
            return (xLength << 2) - 3;
        }
    }

    /**
     * Divides the 64-bit value lastRemainder:zCurrent by an unsigned 32-bit divisor one bit per
     * round and returns the quotient; the initial lastQuotient is shifted out completely. Because
     * the remainder is kept in 32 bits, lastBorrow marks a remainder whose top bit was set while
     * still below the divisor. The next shift then exceeds 32 bits, so the subtraction is made
     * unconditionally. The high word must be below the divisor for the quotient to fit one word.
     */
    public int divideWord(int lastQuotient, int lastRemainder, int zCurrent, int myModulus) {
        int lastBorrow = lastRemainder & 0x80000000;

        for (int i = 1; i <= 32; i++) {
            lastRemainder = ((lastRemainder << 1) ^ ((zCurrent >>> (32 - i)) & 1));
            lastQuotient <<= 1;

            if (lastBorrow != 0) {
                lastQuotient ^= 1;
                lastRemainder -= myModulus;
                lastBorrow = 0;
            }

            if ((lastRemainder & 0x80000000) != 0) {
                if ((lastRemainder & 0xFFFFFFFFL) >= (myModulus & 0xFFFFFFFFL)) {
                    lastQuotient ^= 1;
                    lastRemainder = lastRemainder - myModulus;
                } else {
                    lastBorrow = 1;
                }
            }
        }

        return lastQuotient;
    }

    /**
     * Orders by length first, so lengths must exclude zero high words for the result to follow
     * numeric order. Equal lengths are then compared word by word, unsigned, from the top.
     */
    public int compareWords(int[] num1, int length1, int[] num2, int length2) {
        if (length1 > length2) {
            return 1;
        } else if (length1 < length2) {
            return -1;
        } else {
            for (int i = length1 - 1; i >= 0; i--) {
                if ((num1[i] & 0xFFFFFFFFL) > (num2[i] & 0xFFFFFFFFL)) {
                    return 1;
                } else if ((num1[i] & 0xFFFFFFFFL) < (num2[i] & 0xFFFFFFFFL)) {
                    return -1;
                }
            }
            return 0;
        }
    }

    public int compareMagnitude(int[] num1, int[] num2) {
        return compareWords(num1, num1.length, num2, num2.length);
    }

    void reset() {
        result = 0;
        carryOut = 0;
        sum = 0;
        low = 0;
        high = 0;
    }

    /**
     * Adds two words with no carry-in. carryOut is rebuilt from the top bits: it is set when both
     * are set, or when exactly one is set and the sum's top bit is clear. Example: 0xFFFFFFFF + 1
     * gives 0 with carry 1. Callers chain a carry by passing it as an operand.
     */
    public void addWithCarry(int n1, int n2) {
        long lx = n1 & 0xFFFFFFFFL;
        long ly = n2 & 0xFFFFFFFFL;

        sum = (int)(lx + ly);
        carryOut = ((n1 ^ n2) & ~sum | (n1 & n2)) >>> 31;
        result = sum;
    }

    /**
     * Forms n1 * n2 + n3 from 16-bit halves and splits it into low and high. Middle collects every
     * term landing in bits 16..47, and its bits above 16 go to high. The total is at most
     * (2^32-1)^2 + 2^32-1, below 2^64, so two words hold it.
     */
    public void multiplyAdd(int n1, int n2, int n3) {
        int Hn = n1 >>> 16;
        int Ln = n1 & 0xFFFF;
        int Hy = n2 >>> 16;
        int Ly = n2 & 0xFFFF;

        int Product = (int)(((Ln * Ly & 0xFFFFFFFFL) + (n3 & 0xFFFF)));
        int W1 = Ly * Hn;
        int W2 = Ln * Hy;
        int Middle = (Product >>> 16) + (W1 & 0xFFFF) + (W2 & 0xFFFF) + (n3 >>> 16);
        low = ((Middle << 16) ^ (Product & 0xFFFF));
        high = (int)((W2 >>> 16) + (W1 >>> 16) + ((Hn * Hy & 0xFFFFFFFFL)) + (Middle >>> 16));
    }

    // Sliding-window exponentiation in Montgomery form.
    public int[] modPow(int[] input, int inLength, int[] power, int powLength, int[] myModulus, int modLength) {
        int setBits = 0;
        int[] halfWord = {2, 4, 8, 16, 32, 64};
        int[][] extra = new int[64][];

        // One byte per exponent bit, with z[v*32 + j] being bit j of word v, so windows can be
        // read by index. setBits then chooses the window width.
        byte[] z = new byte[powLength * 32];

        for (int v = powLength - 1; v >= 0; v--) {
            for (int j = 31; j >= 0; j--) {
                if ((power[v] & (1 << j)) != 0) {
                    z[v * 32 + j] = (byte)1;
                    setBits++;
                }
            }
        }

        int i;
        for (i = power.length * 32 - 1; z[i] == 0 && i > 0; i--)
            ;

        // The window width is 4, or 5 for exponents with more than 100 one bits. The table then
        // holds halfWord[N - 2] odd powers, that is 8 or 16.
        int N = 4;

        if (setBits > 100) {
            N = 5;
        }

        // inverseWord leaves R^2 mod modulus in remainder, so it must run before remainder is
        // trimmed of zero high words and copied into rSquared.
        int myN0 = inverseWord(myModulus, modLength);
        int len;
        for (len = remainder.length; remainder[len - 1] == 0 && len > 1; len--)
            ;
        int[] rSquared = new int[len];
        System.arraycopy(remainder, 0, rSquared, 0, rSquared.length);

        // Montgomery form is base * R mod modulus. A base within range needs one product with R^2.
        // A larger base is first reduced to base / R and then multiplied by R^2 twice.
        if (compareMagnitude(input, myModulus) > 0) {
            extra[0] = montgomeryReduce(input, myModulus, myN0, modLength);

            extra[0] = montgomeryMultiply(extra[0], rSquared, myModulus, myN0, modLength);
            extra[0] = montgomeryMultiply(extra[0], rSquared, myModulus, myN0, modLength);
        } else        // input <= myModulus
        {
            extra[0] = montgomeryMultiply(input, rSquared, myModulus, myN0, modLength);
        }

        // extra[k] becomes base^(2k+1) through repeated products with base^2. res starts as R mod
        // modulus, which is the Montgomery form of 1.
        int[] baseSquared = montgomerySquare(extra[0], myModulus, myN0, modLength);
        int[] res = montgomeryReduce(remainder, myModulus, myN0, modLength);
        for (int k = 1; k < halfWord[N - 2]; k++) {
            extra[k] = montgomeryMultiply(extra[k - 1], baseSquared, myModulus, myN0, modLength);
        }

        // At a set bit, the loop takes up to N bits and drops trailing zeros so the window ends on
        // a one. It then squares once per window bit and multiplies by base^index. Example with N
        // = 4 and bits 1100: index 12 becomes 3 and highBit becomes 2, giving two squares and a
        // product with extra[1] = base^3; the two zero bits are then squared singly.
        while (i >= 0) {
            if (z[i] != 0) {
                byte index = 1;
                int highBit;
                for (highBit = 1; highBit < N && i - highBit >= 0; highBit++) {
                    index = (byte)((byte)(index << 1) ^ z[i - highBit]);
                }

                while ((index & 1) == 0) {
                    index = (byte)(index >>> 1);
                    highBit--;
                }

                for (int j = 0; j < highBit; j++) {   // square
                    res = montgomerySquare(res, myModulus, myN0, modLength);
                }

                res = montgomeryMultiply(res, extra[index >>> 1], myModulus, myN0, modLength);
                i -= highBit;
            } else             // z[i] == 0, Square
            {
                res = montgomerySquare(res, myModulus, myN0, modLength);
                i--;
            }
        }

        res = montgomeryReduce(res, myModulus, myN0, modLength);

        return res;
    }

    /**
     * Returns x^2 / 2^(32s) mod q, with n0 = -q[0]^-1 mod 2^32. The square is built as twice the
     * cross products x[i]*x[j] (j < i) plus the diagonal squares. Each of s rounds then adds u*q,
     * with u chosen to zero the lowest word, and shifts t down one word. Doubling shifts from the
     * top down so that each word's outgoing bit lands in the already-cleared low bit above it. q
     * is subtracted once, via subtract and bres, when the trimmed value is at least q.
     */
    public int[] montgomerySquare(int[] x, int[] q, int n0, int s) {
        int[] t = new int[2 * x.length + 1];

        long c;
        for (int i = 1; i < x.length; i++) {
            c = 0;
            for (int j = 0; j < i; j++) {
                long uv = (x[i] & 0xFFFFFFFFL) * (x[j] & 0xFFFFFFFFL) + (t[i + j] & 0xFFFFFFFFL) + c;
                t[i + j] = (int)(uv & 0xFFFFFFFFL);
                c = uv >>> 32;
            }

            t[i << 1] = (int)(c & 0xFFFFFFFFL);
        }
        for (int i = ((x.length - 1) << 1); i > 0; i--) {
            if (((t[i] & 0x80000000) != 0)) {
                t[i + 1] ^= 1;
            }
            t[i] <<= 1;
        }
        c = 0;
        for (int i = 0; i < x.length; i++) {
            long uv = (x[i] & 0xFFFFFFFFL) * (x[i] & 0xFFFFFFFFL) + (t[i << 1] & 0xFFFFFFFFL) + c;
            t[(i << 1)] = (int)(uv & 0xFFFFFFFFL);
            uv = (uv >>> 32) + (t[(i << 1) + 1] & 0xFFFFFFFFL);
            t[(i << 1) + 1] = (int)(uv & 0xFFFFFFFFL);
            c = uv >>> 32;
        }

        int i = 0;
        for (i = 0; i < s; i++) {

            long u = ((t[0] & 0xFFFFFFFFL) * (n0 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

            int j = 0;
            c = ((u) * (q[j] & 0xFFFFFFFFL) + (t[j] & 0xFFFFFFFFL)) >>> 32;

            for (j = 1; j < s; j++) {
                long uv = (u * (q[j] & 0xFFFFFFFFL) + (t[j] & 0xFFFFFFFFL) + c);
                t[j - 1] = (int)(uv & 0xFFFFFFFFL);
                c = uv >>> 32;
            }
            for (; j <= ((x.length << 1) - i); j++) {
                long uv = (t[j] & 0xFFFFFFFFL) + c;
                t[j - 1] = (int)(uv & 0xFFFFFFFFL);
                c = uv >>> 32;
            }
            t[j - 1] = (int)(c & 0xFFFFFFFFL);
        }

        for (i = s + 1; t[i - 1] == 0 && i > 1; i--) ;

        int reduct[];
        if (compareWords(t, i, q, s) >= 0) {
            int s1 = subtract(t, i, q, s);

            reduct = new int[s1];
            System.arraycopy(bres, 0, reduct, 0, reduct.length);
        } else {
            reduct = new int[i];
            System.arraycopy(t, 0, reduct, 0, reduct.length);
        }

        return reduct;
    }

    /**
     * Interleaved Montgomery product returning x*y / 2^(32s) mod q. Each round adds x[i]*y and u*q
     * to U, with u chosen to zero the low word, and shifts U down one word. If x is shorter than
     * s, the second loop runs the missing rounds with x[i] taken as zero, so exactly s shifts
     * happen. y can be at most s words, since U holds s + 1.
     */
    public int[] montgomeryMultiply(int[] x, int[] y, int[] q, int n0, int s) {
        int[] U = new int[s + 1];

        int i = 0;

        for (i = 0; i < x.length; i++) {

            long mu = (x[i] & 0xFFFFFFFFL) * (y[0] & 0xFFFFFFFFL) + (U[0] & 0xFFFFFFFFL),
                    u = ((mu * n0) & (~0L >>> (64 - 32)));
            long c = (((u * (q[0] & 0xFFFFFFFFL) + (mu & 0xFFFFFFFFL)) >>> 32) + (mu >>> 32));
            int j = 1;
            for (; j < y.length; j++) {
                mu = (x[i] & 0xFFFFFFFFL) * (y[j] & 0xFFFFFFFFL) + (U[j] & 0xFFFFFFFFL);
                long uv = c + (u * (q[j] & 0xFFFFFFFFL) + (mu & 0xFFFFFFFFL));

                U[j - 1] = (int)(uv & 0xFFFFFFFFL);
                c = (uv >>> 32) + (mu >>> 32);
            }
            for (; j < s; j++) {
                long uv = c + (u * (q[j] & 0xFFFFFFFFL) + (U[j] & 0xFFFFFFFFL));
                U[j - 1] = (int)(uv & 0xFFFFFFFFL);
                c = uv >>> 32;
            }
            long uv = c + (U[j] & 0xFFFFFFFFL);
            U[j - 1] = (int)(uv & 0xFFFFFFFFL);
            U[j] = (int)((uv >>> 32) & 0xFFFFFFFFL);
        }

        for (; i < s; i++) {
            long u = ((U[0] & 0xFFFFFFFFL) * (n0 & 0xFFFFFFFFL)) & 0xFFFFFFFFL,
                    c = ((u * (q[0] & 0xFFFFFFFFL) + (U[0] & 0xFFFFFFFFL)) >>> 32);
            int j;
            for (j = 1; j < s; j++) {
                long uv = u * (q[j] & 0xFFFFFFFFL) + (U[j] & 0xFFFFFFFFL) + c;
                U[j - 1] = (int)uv;
                c = uv >>> 32;
            }

            long uv = c + (U[j] & 0xFFFFFFFFL);
            U[j - 1] = (int)uv;
            U[j] = (int)(uv >>> 32);
        }

        for (i = s + 1; U[i - 1] == 0 && i > 1; i--) ;

        int reduct[];

        if (compareWords(U, i, q, s) >= 0) {
            int s1 = subtract(U, i, q, s);

            reduct = new int[s1];
            System.arraycopy(bres, 0, reduct, 0, reduct.length);
        } else {
            reduct = new int[i];
            System.arraycopy(U, 0, reduct, 0, reduct.length);
        }

        return reduct;
    }

    // Returns -x[0]^-1 mod 2^32; the quotient of 2^(64 * xlength) by x and its remainder are left in the fields quo and remainder.
    public int inverseWord(int[] x, int xlength) {
        int[] dividend = new int[129];
        int t = 0, w = 1, y = 2;

        // Lifts w so that x[0]*w = 1 mod 2^i, one bit per step. When bit i-1 of x[0]*w is set,
        // adding y = 2^(i-1) flips it, which needs x[0] odd. Example: x[0] = 3 ends with w =
        // 0xAAAAAAAB, so the returned value is -w = 0x55555555.
        for (int i = 2; i <= 32; i++) {
            if (((x[0] * w) & 0xFFFFFFFFL & (-1 >>> (32 - i))) >= (y & 0xFFFFFFFFL))
                w = w + y;

            y <<= 1;
            t = w;

        }

        for (int i = 0; i < xlength * 2; i++)
            dividend[i] = 0;

        // The dividend is 2^(64 * xlength), which is R^2 for an xlength-word modulus.
        dividend[xlength << 1] = 1;

        int[] Q = divide(dividend, (xlength << 1) + 1, x, xlength);
        System.arraycopy(Q, 0, quo, 0, Math.min(Q.length, quo.length));

        return (t ^ 0xFFFFFFFF) + 1;
    }

    /**
     * Writes x - y to bres when x > y and returns its trimmed length. Equal operands give bres[0]
     * = 0 and a return of 1, while x < y returns -1 without writing. Each word adds ~y[i] + carry
     * and then x[i], where carry 1 means no borrow. Only one of the two adds can carry, so carry
     * stays 0 or 1. Example: {0, 1} - {1} gives {0xFFFFFFFF}, length 1.
     */
    public int subtract(int[] x, int xlength, int[] y, int ylength) {
        int carry = 1;
        int i = 0;

        reset();

        int Compare = compareWords(x, xlength, y, ylength);
        if (Compare == 1) {
            for (; i < ylength; i++) {
                addWithCarry(y[i] ^ (~0), carry);
                int partial = result;
                int firstCarry = carryOut;
                addWithCarry(x[i], partial);
                bres[i] = result;
                carry = carryOut + firstCarry;
            }

            for (; i < xlength; i++) {
                bres[i] = (carry != 0) ? x[i] : x[i] - 1;
                carry = (carry != 0 || x[i] != 0) ? 1 : 0;
            }

            bres[i] = 0;
            for (; bres[xlength - 1] == 0 && xlength > 1; xlength--) ;

            return (xlength);
        } else if (Compare == 0) {
            bres[0] = 0;
            return 1;
        } else {
            return -1;
        }

    }

    /**
     * Returns x / 2^(32s) mod n in exactly s words, reading only the low 2s words of x. Round i
     * adds lo*n at word i with lo = t[i]*n0, which zeroes t[i], and the while loop carries into
     * higher words. The upper s + 1 words then hold the quotient. n is subtracted once when that
     * value reaches n, and t[s] is dropped.
     */
    public int[] montgomeryReduce(int[] x, int[] n, int n0, int s) {

        int carry = 0;

        int t[] = new int[2 * s + 1];
        int stmp[] = new int[s + 1];

        reset();
        System.arraycopy(x, 0, t, 0, x.length >= 2 * s ? 2 * s : x.length);

        for (int i = 0; i < s; i++) {
            int lo = ((t[i]) * n0) & (~0 >>> (32 - 32));

            int j;
            for (j = 0; j < s; j++) {
                multiplyAdd(n[j], lo, t[j + i]);
                int productHigh = high;
                addWithCarry(low, carry);
                t[j + i] = result;
                carry = carryOut + productHigh;
            }

            while (carry != 0) {
                addWithCarry(t[i + j], carry);
                t[i + j] = result;
                carry = carryOut;
                j++;
            }
        }

        System.arraycopy(t, s, stmp, 0, s + 1);
        System.arraycopy(stmp, 0, t, 0, s + 1);

        if (t[s] != 0 || compareWords(t, s, n, s) >= 0) {
            int borrow = 1;
            for (int i = 0; i < s; i++) {
                addWithCarry(n[i] ^ (~0), borrow);
                int partial = result;
                int firstCarry = carryOut;
                addWithCarry(t[i], partial);
                t[i] = result;
                borrow = carryOut + firstCarry;
            }
        }

        int[] result = new int[s];
        System.arraycopy(t, 0, result, 0, s);

        return result;
    }

    /**
     * Long division that returns the quotient and stores the remainder in the field remainder.
     * Divisor and dividend are shifted left s bits so the divisor's top bit is set. x is shifted
     * in place and x[xlength] is written, so x needs a spare word and gets overwritten. Each
     * quotient word is estimated from the top words of x, with all ones used when the top words
     * are equal. It is lowered while it times the top two divisor words exceeds the top three of
     * x, then multiplied out and subtracted. Reading myY[ylength - 2] needs a divisor of two or
     * more words.
     */
    public int[] divide(int[] x, int xlength, int[] y, int ylength) {
        int s = 0;
        int[] myY = new int[remainder.length];
        int[] product = new int[129];
        int[] quotient = new int[xlength << 2];
        int[] uv = new int[3];

        reset();
        System.arraycopy(y, 0, myY, 0, ylength);

        while (myY[ylength - 1] == 0)
            ylength--;

        while ((myY[ylength - 1] & 0x80000000) == 0) {

            for (int i = ylength - 1; i >= 0; i--) {

                if (((myY[i] & 0x80000000) != 0)) {
                    myY[i + 1] = myY[i + 1] ^ (0x01);
                }
                myY[i] = myY[i] << 1;
            }
            s++;
        }

        if (s > 0) {
            x[xlength] = 0;
            for (int i = xlength - 1; i >= 0; i--) {
                x[i + 1] = x[i + 1] ^ (x[i] >>> (32 - s));
                x[i] = x[i] << s;
            }
            xlength++;
        }

        while (x[xlength - 1] == 0)
            xlength--;

        if (xlength >= ylength) {
            for (int i = 0; i < ylength; i++) {
                product[i + xlength - ylength] = myY[i];
            }
        }

        int[] top = new int[3];

        for (int i = xlength - 1; i >= ylength; i--) {
            if (x[i] == myY[ylength - 1]) {
                quotient[i - ylength] = (~0);
            } else {
                quotient[i - ylength] = divideWord(quotient[i - ylength], x[i], x[i - 1], myY[ylength - 1]);
            }

            multiplyAdd(quotient[i - ylength], myY[ylength - 2], 0);
            uv[0] = low;
            multiplyAdd(quotient[i - ylength], myY[ylength - 1], high);
            uv[1] = low;
            uv[2] = high;

            System.arraycopy(x, i - 2, top, 0, 3);
            for (; compareWords(uv, 3, top, 3) > 0; ) {

                quotient[i - ylength] = quotient[i - ylength] - 1;
                multiplyAdd(quotient[i - ylength], myY[ylength - 2], 0);
                uv[0] = low;
                multiplyAdd(quotient[i - ylength], myY[ylength - 1], high);
                uv[1] = low;
                uv[2] = high;

            }

            product[i - ylength] = 0;

            for (int j = 0; j < ylength; j++) {
                multiplyAdd(quotient[i - ylength], myY[j], product[j + i - ylength]);
                product[j + i - ylength] = low;
                product[j + i - ylength + 1] = high;
            }

            // CARRY starts at 1 for the two's-complement subtraction. Ending at 0 means it
            // borrowed, so the divisor is added back and the digit lowered by one.
            int CARRY = 1;
            for (int j = 0; j <= i; j++) {
                addWithCarry(product[j] ^ (~0), CARRY);
                int partial = result;
                int firstCarry = carryOut;
                addWithCarry(x[j], partial);
                x[j] = result;
                CARRY = carryOut + firstCarry;
            }

            if (CARRY == 0) {

                for (int j = 0; j < ylength; j++) {
                    product[j + i - ylength] = myY[j];
                }
                for (int j = 0; j <= i; j++) {
                    addWithCarry(product[j], CARRY);
                    int partial = result;
                    int firstCarry = carryOut;
                    addWithCarry(x[j], partial);
                    x[j] = result;
                    CARRY = carryOut + firstCarry;
                }

                --quotient[i - ylength];
            }
        }

        // Shifting right by s undoes the normalization. Only the first ylength words of remainder
        // are written.
        System.arraycopy(x, 0, remainder, 0, ylength);

        if (s != 0) {
            remainder[0] = remainder[0] >>> s;
            for (int i = 1; i < ylength; i++) {
                remainder[i - 1] = remainder[i - 1] ^ (remainder[i] << (32 - s));
                remainder[i] = remainder[i] >>> s;
            }
        }

        return quotient;
    }
}
