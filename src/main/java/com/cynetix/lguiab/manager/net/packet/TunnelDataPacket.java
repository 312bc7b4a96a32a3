/*
 * Builds the tunnel data message from the shared PayloadHolder.payload. The constructor encrypts
 * it through CertSigner, the header records lengths taken from both the plain and the encrypted
 * forms, and the body carries the payload text bytes.
 */
package com.cynetix.lguiab.manager.net.packet;

import com.cynetix.lguiab.manager.net.socket.WifiSession;
import com.cynetix.lguiab.manager.net.crypto.CertSigner;
import com.cynetix.lguiab.request.HttpResponseReader;
import com.cynetix.lguiab.request.Logger;

/**
 * Tunnel 구간에서 전송되는 Message Data
 */
public class TunnelDataPacket extends Packet {

	private StringBuffer payload = null;
	private byte[] encryptedPayload = null;
	
	/**
	 * PayloadHolder.payload and CertSigner's init must be set before construction; any exception
	 * here is only printed, which leaves encryptedPayload null, so a later makeHeader throws
	 * NullPointerException.
	 */
	public TunnelDataPacket() {
		try {
			payload = PayloadHolder.payload;
			encryptedPayload = CertSigner.getInstance().encrypt(payload.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] makeHeader() {
		byte[] body = new byte[48+4+8];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}

		body[0] = (byte) 0x0005;
		body[1] = (byte) 0x0000;
		body[2] = (byte) 0x0001;
		System.arraycopy("S".getBytes(), 0, body, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, body, 4, "50".length());
		body[6] = (byte) 0x0002;

		String serviceAddress = WifiSession.serviceAddress;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Address:"+serviceAddress);
		System.arraycopy(serviceAddress.getBytes(), 0, body, 7, serviceAddress.length());

		String servicePort = Integer.toString(WifiSession.servicePort);
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Port:"+servicePort);
		byte[] sport = HttpResponseReader.intToBytes(WifiSession.servicePort);
		System.arraycopy(sport, 0, body, 36, sport.length);

		byte[] eport = HttpResponseReader.intToBytes(0);
		System.arraycopy(eport, 0, body, 40, eport.length);

		byte[] ctnSize = HttpResponseReader.intToBytes(11);// 0x000b;
		System.arraycopy(ctnSize, 0, body, 44, ctnSize.length);

		// The request and sent lengths add the 11-byte CTN slot to the encrypted size, while the
		// original length uses the payload's character count; a 5-character payload that encrypts
		// to 32 bytes gives 43, 16 and 43.
		byte[] request = HttpResponseReader.intToBytes(11 + encryptedPayload.length);
		System.arraycopy(request, 0, body, 48, request.length);

		byte[] originalLength = HttpResponseReader.intToBytes(11 + payload.toString().length());
		System.arraycopy(originalLength, 0, body, 52, originalLength.length);
		
		byte[] sentLength = HttpResponseReader.intToBytes(11 + encryptedPayload.length);
		System.arraycopy(sentLength, 0, body, 56, sentLength.length);

		return body;
	}

	@Override
	public byte[] makeBody() {
		int offset = 0;
		int length = 0;
		int headerLength = 0;
		int payloadLength = payload.toString().getBytes().length;

		// With headerLength and length both 0, the array is exactly the payload's default-charset
		// byte count, filled from offset 0 with the unencrypted text.
		byte[] body = new byte[headerLength + length + payloadLength];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}
		System.arraycopy(payload.toString().getBytes(), 0, body, offset, payload.toString().getBytes().length);
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]data:\n"+payload.toString());
		return body;
	}
}
