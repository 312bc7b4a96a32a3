package com.selvarel.tlv;

/**
 * One DER element as DerReader reads it: the content length, the bytes the read consumed
 * (the tag and length for SEQUENCE, SET and [n]; the whole element for the others), the
 * content, and the decoded value where there is one.
 */
public class TlvHeader {
	public int length;

	public int headerLength;

	public byte[] content;

	/** INTEGER value (small integers such as the version). */
	public int value;

	/** Tag number of a context-specific [n] element. */
	public int kind;

	public int unusedBits;

	public boolean boolValue;
}
