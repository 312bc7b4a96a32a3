package com.cynetix.iap.protocol;

/**
 * Reply to an SMS auth request: after the payload, tokenLength(1) and the token (ASCII).
 */
public class SmsAuthMessage extends MessageBase {
	private String token;

	public String getToken() {
		return token;
	}

	@Override
	protected void parseHeader(byte[] msg) {
		super.parseHeader(msg);
		int pos = getPayloadLength() + 14;
		if (pos < msg.length) {
			int length = msg[pos++] & 0xFF;
			token = new String(msg, pos, Math.min(length, msg.length - pos));
		}
	}
}
