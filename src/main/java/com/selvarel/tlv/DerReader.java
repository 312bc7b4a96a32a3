/*
 * Decodes single DER elements from a byte array at a given offset and returns each one as a
 * TlvHeader. Each typed reader checks its tag byte, passes the length field to readLength, and
 * bounds content copies with checkAvailable. For primitive types, headerLength ends up as the size
 * of the whole element, so offset + headerLength is the next sibling. readSequence, readSet and
 * readTagged count only the tag and length bytes, so the same sum steps into their contents.
 */
package com.selvarel.tlv;

import lombok.SneakyThrows;

public class DerReader {
    /**
     * Maps a signed byte to 0..255, so 0x81 (-127 as a Java byte) becomes 129.
     */
    public int toUnsigned(byte b) {
        return b & 0xFF;
    }

    // Returns the 1-based position of the first differing byte, or 0 if the ranges are equal.
    public int firstMismatch(byte buf1[], int pos1, byte buf2[], int pos2, int length) {
        // i is incremented after the differing byte is checked, which makes the result 1-based: a
        // mismatch at index 0 returns 1, while a zero length returns 0, the same as equal ranges.
        int i = 0;
        boolean equal = true;
        while (equal && i < length) {
            if (buf1[pos1 + i] != buf2[pos2 + i])
                equal = false;
            i++;
        }
        if (equal)
            i = 0;
        return i;
    }

    @SneakyThrows
    public TlvHeader readLength(byte[] b, int offset) {
        int start = offset;

        TlvHeader tagHeader = new TlvHeader();

        checkAvailable(b, offset, 1);
        if (toUnsigned(b[offset]) < 128) {
            offset++;
            tagHeader.length = toUnsigned(b[offset - 1]);

        } else if (toUnsigned(b[offset]) == 129) {

            checkAvailable(b, offset, 2);
            offset++;
            offset++;
            tagHeader.length = toUnsigned(b[offset - 1]);
        } else {

            checkAvailable(b, offset, 3);
            offset++;
            offset++;
            offset++;
            tagHeader.length = toUnsigned(b[offset - 2]);
            tagHeader.length *= 256;
            tagHeader.length += toUnsigned(b[offset - 1]);
        }

        tagHeader.headerLength = offset - start;
        return tagHeader;

    }

    /**
     * Comparing length with b.length - offset, rather than adding offset + length, keeps the bound
     * from overflowing for very large lengths.
     */
    private void checkAvailable(byte[] b, int offset, int length) throws RsaException {
        if (length < 0 || offset < 0 || offset > b.length || length > b.length - offset)
            throw new RsaException("Length exceeds available data");
    }

    /**
     * Only tag 0x01 with length byte 0x01 is accepted. Any nonzero content byte reads as true, and
     * headerLength comes out as 3.
     */
    public TlvHeader readBoolean(byte[] b, int offset) throws RsaException {
        int start = offset;
        TlvHeader tagHeader = new TlvHeader();

        if (b[offset++] != 0x01)
            throw new RsaException("Tag is not BOOLEAN (1)");

        if (b[offset++] != 0x01)
            throw new RsaException("Invalid boolean length");

        if (b[offset++] == 0x00)
            tagHeader.boolValue = false;
        else tagHeader.boolValue = true;


        tagHeader.headerLength = offset - start;

        return tagHeader;

    }

    /**
     * Besides copying content, folds it into value as big-endian two's complement, where only the
     * first byte keeps its sign. Example: content 0xFF 0x01 adds -256 and 1, giving -255 when
     * value starts at zero.
     */
    @SneakyThrows
    public TlvHeader readInteger(byte[] b, int offset) {
        int start = offset;

        if (b[offset++] != 0x02) throw new RsaException("Tag is not INTEGER (2)");

        TlvHeader tagHeader = readLength(b, offset);
        offset += tagHeader.headerLength;
        checkAvailable(b, offset, tagHeader.length);

        tagHeader.content = new byte[tagHeader.length];
        System.arraycopy(b, offset, tagHeader.content, 0, tagHeader.length);
        for (int i = 1; i <= tagHeader.length; i++) {
            tagHeader.value += ((i == 1 ? b[offset++] : toUnsigned(b[offset++])) << ((tagHeader.length - i) * 8));
        }

        tagHeader.headerLength = offset - start;

        return tagHeader;

    }

    /**
     * The first content byte is the unused-bit count. It goes to unusedBits and is left out of
     * content, so length ends one below the encoded length, which therefore must be at least 1.
     */
    @SneakyThrows
    public TlvHeader readBitString(byte[] b, int offset) {
        int start = offset;

        if (b[offset++] != 0x03) throw new RsaException("Tag is not BITSTRING (3)");

        TlvHeader tagHeader = readLength(b, offset);
        offset += tagHeader.headerLength;
        if (tagHeader.length < 1)
            throw new RsaException("Invalid bitstring length");
        checkAvailable(b, offset, tagHeader.length);

        tagHeader.unusedBits = b[offset++];
        tagHeader.length--;

        tagHeader.content = new byte[tagHeader.length];
        System.arraycopy(b, offset, tagHeader.content, 0, tagHeader.length);

        offset += tagHeader.length;
        tagHeader.headerLength = offset - start;

        return tagHeader;

    }

    public TlvHeader readOctetString(byte[] b, int offset) throws RsaException {
        int start = offset;

        if (b[offset++] != 0x04) throw new RsaException("Tag is not OCTETSTRING (4)");

        TlvHeader tagHeader = readLength(b, offset);
        offset += tagHeader.headerLength;
        checkAvailable(b, offset, tagHeader.length);

        tagHeader.content = new byte[tagHeader.length];
        System.arraycopy(b, offset, tagHeader.content, 0, tagHeader.length);

        offset += tagHeader.length;
        tagHeader.headerLength = offset - start;

        return tagHeader;

    }


    public TlvHeader readObjectIdentifier(byte[] b, int offset) throws RsaException {
        int start = offset;

        if (b[offset++] != 0x06) throw new RsaException("Tag is not OBJECTIDENTIFIER (6)");

        TlvHeader tagHeader = readLength(b, offset);
        offset += tagHeader.headerLength;
        checkAvailable(b, offset, tagHeader.length);

        tagHeader.content = new byte[tagHeader.length];
        System.arraycopy(b, offset, tagHeader.content, 0, tagHeader.length);

        offset += tagHeader.length;
        tagHeader.headerLength = offset - start;

        return tagHeader;

    }

    public TlvHeader readIa5String(byte[] b, int offset) throws RsaException {
        int start = offset;

        if (b[offset++] != 0x16) throw new RsaException("Tag is not IA5STRING (22)");

        TlvHeader tagHeader = readLength(b, offset);
        offset += tagHeader.headerLength;
        checkAvailable(b, offset, tagHeader.length);

        tagHeader.content = new byte[tagHeader.length];
        System.arraycopy(b, offset, tagHeader.content, 0, tagHeader.length);

        offset += tagHeader.length;
        tagHeader.headerLength = offset - start;

        return tagHeader;

    }

    /**
     * Content is neither copied nor bounds-checked. headerLength gets one added for the tag byte,
     * and length tells the caller where the sequence ends.
     */
    @SneakyThrows
    public TlvHeader readSequence(byte[] b, int offset) {
        if (b[offset++] != 0x30) throw new RsaException("Tag is not SEQUENCE (48)");

        TlvHeader tagHeader = readLength(b, offset);
        tagHeader.headerLength++;

        return tagHeader;

    }

    public TlvHeader readSet(byte[] b, int offset) throws RsaException {

        if (b[offset++] != 0x31) throw new RsaException("Tag is not SET (49)");

        TlvHeader tagHeader = readLength(b, offset);
        tagHeader.headerLength++;

        return tagHeader;

    }

    /**
     * Requires a context-specific tag (top two bits 10) and stores the tag number in kind; for
     * example, 0xA1 gives 161 - 160 = 1. As with readSequence, offset + headerLength is where the
     * wrapped element starts.
     */
    public TlvHeader readTagged(byte[] b, int offset) throws RsaException {

        int tag = b[offset++] & 0xFF;

        if (tag >>> 6 != 0x02)
            throw new RsaException("Tag >> 6 is not 0x02");

        if (tag >>> 5 == 0x08)
            tag -= 128;
        else tag -= 160;

        TlvHeader tagHeader = readLength(b, offset);
        tagHeader.headerLength++;
        tagHeader.kind = tag;

        return tagHeader;

    }

}
