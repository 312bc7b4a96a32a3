/*
 * Builds the tunnel auth message: a fixed 60-byte header naming the service address and port, and
 * an 11-byte body holding the device number.
 */
package com.cynetix.lguiab.manager.net.packet;

import com.cynetix.lguiab.manager.net.socket.WifiSession;
import com.cynetix.lguiab.request.DeviceInfo;
import com.cynetix.lguiab.request.HttpResponseReader;
import com.cynetix.lguiab.request.Logger;

public class TunnelAuthPacket extends Packet {

	/**
	 * Message Header의 Byte Array
	 */
	@Override
	public byte[] makeHeader() {
		byte[] body = new byte[48+4+8];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}

		// Byte 2 is 3 here, where the data packet writes 1; bytes 3 to 5 hold the text "S50" and
		// byte 6 is 2.
		body[0] = (byte) 0x0005;
		body[1] = (byte) 0x0000;
		body[2] = (byte) 0x0003;
		System.arraycopy("S".getBytes(), 0, body, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, body, 4, "50".length());
		body[6] = (byte) 0x0002;

		String serviceAddress = WifiSession.serviceAddress;
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Address:"+serviceAddress);
		// The address is copied from offset 7 and must stay within 29 characters to end before the
		// port slot at 36.
		System.arraycopy(serviceAddress.getBytes(), 0, body, 7, serviceAddress.length());

		String servicePort = Integer.toString(WifiSession.servicePort);
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Port:"+servicePort);
		byte[] sport = HttpResponseReader.intToBytes(WifiSession.servicePort);
		// The int fields sit 4 bytes apart from 36 to 56 in a 60-byte array, so intToBytes must
		// return at most 4 bytes or the last copy throws.
		System.arraycopy(sport, 0, body, 36, sport.length);

		byte[] eport = HttpResponseReader.intToBytes(0);
		System.arraycopy(eport, 0, body, 40, eport.length);

		// The CTN size and request length are 0 here, while the original and sent lengths at 52
		// and 56 carry 11, the size of the CTN slot.
		byte[] ctnSize = HttpResponseReader.intToBytes(0);
		System.arraycopy(ctnSize, 0, body, 44, ctnSize.length);

		byte[] request = HttpResponseReader.intToBytes(0);
		System.arraycopy(request, 0, body, 48, request.length);

		byte[] originalLength = HttpResponseReader.intToBytes(0 + 11);
		System.arraycopy(originalLength, 0, body, 52, originalLength.length);

		byte[] sentLength = HttpResponseReader.intToBytes(0 + 11);
		System.arraycopy(sentLength, 0, body, 56, sentLength.length);

		return body;
	}
	
	/**
	 * Message의 Body Byte Array
	 */
	@Override
	public byte[] makeBody(){

		int headerLength = 0;
		int authDataLength = 11;

		byte[] body = new byte[headerLength + authDataLength];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}

		int offset = 0;
		String ctn = DeviceInfo.getPhoneNumber();
		byte[] ctnb = ctn.getBytes();
		// A number shorter than 11 bytes leaves zero padding after it; a longer one makes
		// arraycopy throw ArrayIndexOutOfBoundsException.
		System.arraycopy(ctnb, 0, body, offset, ctnb.length);
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]CTN:"+ctn);

		return body;
	}
}
