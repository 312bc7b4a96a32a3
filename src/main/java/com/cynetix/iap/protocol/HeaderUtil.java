/*
 * Builds a 12-byte zero-filled header: a 2-byte transaction code, then the body length as decimal
 * ASCII from offset 2, so 345 fills bytes 2 to 4.
 */
package com.cynetix.iap.protocol;

public class HeaderUtil {

	public static void reserveHeader(byte msg[], int payloadLeng) {
	}
	
	public static byte[] buildHeader (String tranCode, int bodyLength) {
		byte header[] = new byte[12];
		
		// 초기화
		for (int i = 0; i < 12; i++) {
			header[i] = 0;
		}
		
		// 송신 패킷 타입 (2바이트)
		System.arraycopy(tranCode.getBytes(), 0, header, 0, 2);

		byte buf[] = String.valueOf(bodyLength).getBytes();
		System.arraycopy(buf, 0, header, 2, buf.length);
		
		return header;
	}
}
