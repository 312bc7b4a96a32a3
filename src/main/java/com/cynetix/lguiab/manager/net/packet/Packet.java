/*
 * Base for gateway request messages: subclasses supply the header and body bytes, and toBytes or
 * toBodyBytes put them together and, when WifiSession.loggingEnabled is set, dump each part.
 */
package com.cynetix.lguiab.manager.net.packet;

import com.cynetix.lguiab.manager.net.socket.WifiSession;
import com.cynetix.lguiab.request.HttpResponseReader;
import com.cynetix.lguiab.request.Logger;

public abstract class Packet {
	
	/**
	 * Message Byte Array Return
	 * @return Byte
	 */
	public byte[] toBytes() {
		// makeHeader and makeBody are each called once per call here, so any work they do, such as
		// reading shared session fields, runs again on every call.
		byte[] header = makeHeader();
		byte[] body = makeBody();

		byte[] message = new byte[header.length + body.length];

		for(int i=0; i<message.length; ++i) {
			message[i] = (byte)0;
		}

		// The header fills the first header.length bytes and the body follows at that offset; a
		// 60-byte header and an 11-byte body give a 71-byte message.
		System.arraycopy(header, 0, message, 0, header.length);
		System.arraycopy(body, 0, message, header.length, body.length);
		Logger.logDebug("[WIFI G/W][REQUEST]Request Print(Header/Body/Total) byte length : "  + header.length +"/"+ body.length +"/"+ message.length);
		Logger.logDebug("[WIFI G/W][REQUEST]Request *Header* Print(header.length) : "  + header.length);
		if(WifiSession.loggingEnabled){
			HttpResponseReader.dumpPacket(header, header.length);
		}
		Logger.logDebug("[WIFI G/W][REQUEST]Request *Body* Print(body.length) : "  + body.length);
		if(WifiSession.loggingEnabled){
			HttpResponseReader.dumpPacket(body, body.length);
		}

		return message;
	}

	public byte[] toBodyBytes() {
		byte[] body = makeBody();
		byte[] message = new byte[body.length];

		for(int i=0; i<message.length; ++i) {
			message[i] = (byte)0;
		}

		System.arraycopy(body, 0, message, 0, body.length);
		Logger.logDebug("[WIFI G/W][REQUEST]Request Print(Body/Total) byte length : "+ body.length +"/"+ message.length);
		Logger.logDebug("[WIFI G/W][REQUEST]Request *Body* Print(body.length) : "  + body.length);
		if(WifiSession.loggingEnabled){
			HttpResponseReader.dumpPacket(body, body.length);
		}
		return message;
	}

	public abstract byte[] makeHeader();
	public abstract byte[] makeBody();
	
}
