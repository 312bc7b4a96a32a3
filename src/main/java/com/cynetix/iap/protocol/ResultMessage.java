package com.cynetix.iap.protocol;

public class ResultMessage extends PacketHeader {
	private byte resultCode;
	
	/**
	 * resultCode Setter
	 * @param resultCode
	 */
	public void setResultCode(byte resultCode){
		this.resultCode =resultCode;
	}

	/*
	 * resultCode Getter
	 * @return resultCode	
	 */
	public byte getResultCode(){
		return resultCode;
	}
	
	/*
	 * 헤더를 받은 패킷중 13번째에 있는 값을 ResultCode 로 등록한다
	 */
	@Override
	protected void parseHeader(byte[] msg) {
	    super.parseHeader(msg); // 헤더 설정
	    
	    resultCode = msg[12];
	}
}
