/*
 * Checked exception for parse and RSA errors; the classes here rethrow it unchecked.
 */
package com.selvarel.tlv;

public class RsaException extends Exception {

	public RsaException() {
	}

	public RsaException(String s) {
		super(s);
	}
}
