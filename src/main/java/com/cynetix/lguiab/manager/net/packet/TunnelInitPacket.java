package com.cynetix.lguiab.manager.net.packet;

import com.cynetix.lguiab.manager.net.crypto.CertSigner;
import com.cynetix.lguiab.request.DeviceInfo;
import com.cynetix.lguiab.request.HttpResponseReader;
import com.cynetix.lguiab.request.Logger;

/**
 * 초기 암복호화 Key를 생성하기 위한 Message Data
 */
public class TunnelInitPacket extends Packet {
	/**
	 * Message Header의 Byte Array
	 */
	@Override
	public byte[] makeHeader() {
		// 60-byte fixed header: 48 bytes of fields, then three 4-byte lengths at offsets 48, 52
		// and 56.
		byte[] body = new byte[48+4+8];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}

		body[0] = (byte) 0x0001;
		body[1] = (byte) 0x0000;
		body[2] = (byte) 0x0000;
		// Bytes 3 to 5 hold "S50"; bytes 6 to 43 stay zero in this packet.
		System.arraycopy("S".getBytes(), 0, body, 3, "S".length());
		System.arraycopy("50".getBytes(), 0, body, 4, "50".length());

		byte[] ctnSize = HttpResponseReader.intToBytes(11);// 0x000b;
		System.arraycopy(ctnSize, 0, body, 44, ctnSize.length);

		// The body length is 11 CTN bytes plus the client hello; for example a 181-byte hello
		// gives 192, written three times.
		byte[] request = HttpResponseReader.intToBytes(11 + CertSigner.getInstance().getClientHelloLength());
		System.arraycopy(request, 0, body, 48, request.length);
		System.arraycopy(request, 0, body, 52, request.length);
		System.arraycopy(request, 0, body, 56, request.length);

		return body;
	}
	
	/**
	 * Message의 Body Byte Array
	 */
	@Override
	public byte[] makeBody(){

		// The CTN takes a fixed 11-byte slot; shorter numbers are zero-padded. Anything longer
		// than 11 bytes throws IndexOutOfBoundsException.
		byte[] body = new byte[11 + CertSigner.getInstance().getClientHelloLength()];

		for(int i=0; i<body.length; ++i) {
			body[i] = (byte)0;
		}

		int offset = 0;
		String ctn = DeviceInfo.getPhoneNumber();
		byte[] ctnb = ctn.getBytes();
		System.arraycopy(ctnb, 0, body, offset, ctnb.length);
		// The client hello always starts at 11, whatever the CTN length.
		offset = 11;

		byte[] clientHello = CertSigner.getInstance().getClientHello();
		System.arraycopy(clientHello, 0, body, offset, CertSigner.getInstance().getClientHelloLength());
		Logger.logDebug("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]CTN:" + ctn);
		return body;
	}
}
