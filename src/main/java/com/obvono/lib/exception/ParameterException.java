/*
 * Checked exception for an invalid parameter. The no-argument constructor supplies a fixed Korean
 * default message, also kept in the message field.
 */
package com.obvono.lib.exception;

public class ParameterException extends Exception {

	String message;

	public ParameterException() {
		this("매개변수가 잘못되었습니다.");
	}

	public ParameterException(String message) {
		super(message);
		this.message = message;
	}

}
