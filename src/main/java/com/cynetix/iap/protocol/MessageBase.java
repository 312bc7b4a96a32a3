package com.cynetix.iap.protocol;

import com.cynetix.iap.util.Logger;

public class MessageBase extends ResultMessage {
	private byte payload[];
	private int payloadLength = 0;
	private String developerPayload = null;
	private String sessionId = null;

	/**
	 * sessoinId Setter
	 * @param sessionId
	 */
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
	
	
	/**
	 * developerPayload Setter
	 * @param developerPayload
	 */
	public void setDeveloperPayload(String developerPayload){
		this.developerPayload = developerPayload;
	}

	/**
	 * sessionId Getter
	 * @return sessionId
	 */
	public String getSessionId(){
		return sessionId;
	}
	
	
	/**
	 * developerPayload Getter
	 * @return developerPayload
	 */
	public String getDeveloperPayload(){
		return developerPayload;
	}
	
	/**
	 * payload Getter
	 * @return payload
	 */
	public byte[] getPayload() {
		return payload;
	}
	
	/**
	 * payloadLength Getter
	 * @return payloadLength
	 */
	public int getPayloadLength(){
		return payloadLength;		
	}
	
	/*
	 * 헤더를 받은 패킷의 payloadLength 만큼 payload 에 할당한다
	 */
	@Override
	protected void parseHeader(byte[] msg) {
	    super.parseHeader(msg); // 헤더 설정
	    
	    payloadLength = msg[13] & 0xFF;
	    payload = new byte[payloadLength];
	    
	    try {
	      System.arraycopy(msg, 14, payload, 0, payloadLength);
	    } catch(Exception e) {
	      Logger.info("IAPNet", "[MsgConfirm] :" + e.toString());
	    }
	  }
}
