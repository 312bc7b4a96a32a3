package com.cynetix.lguiab.manager.net.socket.error;

import com.cynetix.lguiab.config.ResultCode;

/**
 * The last error of the Wi-Fi gateway exchange (socket steps and the secure session), read when
 * a step fails to build its exception.
 */
public class ErrorReporter {
	private static final ErrorReporter instance = new ErrorReporter();

	private ResultCode error = ResultCode.AE_INIT;

	public static ErrorReporter getInstance() {
		return instance;
	}

	public synchronized void setError(ResultCode error) {
		this.error = error;
	}

	public synchronized ResultCode getError() {
		return error;
	}
}
