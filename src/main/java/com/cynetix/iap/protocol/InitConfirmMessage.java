/*
 * Parses an init-confirm reply: after the base header and payload it reads a flag byte, a 14-byte
 * session key and a length-prefixed extra block, and marks any read failure with result code -10.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.Logger;

public class InitConfirmMessage extends MessageBase {
	private int flag = 0;
	private byte sessionKey[];
	private int extraLength = 0;
	private byte extraData[];
	
	public byte[] getSessionKey() {
		return sessionKey;
	}
	public int getFlag() {
		return flag;
	}
	public byte[] getExtraData() {
		return extraData;
	}
	
	@Override
	protected void parseHeader(byte msg[]) {
		super.parseHeader(msg);	// 헤더 설정
		
		// With payload length 3, the flag is at 17, the key at 18 to 31 and the extra length at
		// 32.
		int pos = getPayloadLength() + 14;
		
		try {
			Logger.info("InitConfirm", "InitConfirm result code : " + getResultCode());
			flag = msg[pos++];
			
			sessionKey = new byte[14];
			System.arraycopy(msg, pos, sessionKey, 0, 14);
			pos += 14;
			
			extraLength = msg[pos++];
			// Extra data is kept only when its length is above 4; otherwise it stays null.
			if (extraLength > 4) {
				extraData = new byte[extraLength];
				System.arraycopy(msg, pos, extraData, 0, extraLength);
			}		
		} catch (Exception e) {
			setResultCode((byte) -10);
		}
	}
}
