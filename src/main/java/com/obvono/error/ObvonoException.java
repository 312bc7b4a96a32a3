/*
 * Checked exception with a no-argument constructor and one that takes a message.
 */
package com.obvono.error;

@SuppressWarnings("serial")
public class ObvonoException extends Exception {
	public ObvonoException() {
		super();
	}
	
	public ObvonoException(String detailMessage) {
		super(detailMessage);
	}
}
