/*
 * Carries one TCP exchange with the gateway. connect opens the socket and keeps its streams,
 * sendRequest writes the packet picked by the request type set beforehand, and readResponse or
 * readRawResponse reads the reply into a SocketResponse. Failures are recorded in the shared
 * ErrorReporter before they are rethrown or signalled by a null result, so callers read the cause
 * from there. setRequestType must come before sendRequest, and connect must succeed before any
 * send or read, since these use the streams it stores.
 */
package com.cynetix.lguiab.manager.net.socket;

import com.cynetix.lguiab.config.ResultCode;
import com.cynetix.lguiab.manager.net.socket.error.ErrorReporter;
import com.cynetix.lguiab.manager.net.packet.PacketFactory;
import com.cynetix.lguiab.request.HttpResponseReader;
import com.cynetix.lguiab.request.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SocketConnection {

	/**
	 * Static, so every SocketConnection shares this socket; connect replaces it and close nulls it
	 * for all instances.
	 */
	private static Socket socket = null;
	private InputStream input = null;
	private OutputStream output = null;
	
	/**
	 * 1 picks the init packet, 2 the auth packet and 3 the data packet; it stays -1 until set.
	 */
	private int requestType = -1;
	
	SocketConnection() {}
	
	public void setRequestType(int requestType)
	{
		this.requestType = requestType;
	}
	
	public boolean sendRequest() {
		boolean sent = false;
		
		byte[] requestPack = null;
		if(this.requestType == 1)
		{
			requestPack = PacketFactory.createInitPacket();
		} 
		else if(this.requestType == 2){
			requestPack = PacketFactory.createAuthPacket();
		}
		else if(this.requestType == 3)
		{
			requestPack = PacketFactory.createDataPacket();
		}
		
		// A write error records ERR_SEND_WRITE_FAIL and escapes as the original exception, so this
		// method either returns true or throws.
		try {
			output.write(requestPack, 0, requestPack.length);
			output.flush();
			sent = true;
		} catch(Exception e) {
			ErrorReporter.getInstance().setError(ResultCode.ERR_SEND_WRITE_FAIL);
			
			throw sneakyThrow(e);
		}
		
		return sent;
	}
	
	public boolean connect(String ipAddress, int port, int time) {
		boolean connected = false;

		try {
			// A new unconnected Socket lets the timeout overload of connect be used; time is in
			// milliseconds, and a refused or timed-out attempt throws into the catch below.
			this.socket = new Socket();
			InetSocketAddress endpoint = new InetSocketAddress(ipAddress, port);
			this.socket.connect(endpoint, time);
			
			if (this.socket.isConnected() != true) {
				Logger.logDebug("[WIFI G/W][CONNECT]ERROR: is connect result(true/false) : " 
										+ this.socket.isConnected());
				
				connected = false;
				ErrorReporter.getInstance().setError(ResultCode.ERR_CONNECT_ARREDY_FAIL);
			} else {
				// The streams are kept only on success, and sendRequest and both read methods use
				// them directly.
				this.input = this.socket.getInputStream();
				this.output = this.socket.getOutputStream();
				
				connected = this.socket.isConnected();
			}
		} catch(Exception e) {
			ErrorReporter.getInstance().setError(ResultCode.ERR_CONNECT_EXCEPTION_FAIL);
			throw sneakyThrow(e);
		}
		
		return connected;
	}
	
	/**
	 * Reads one framed reply: a fixed 24-byte header whose bytes 20..23 hold the body length, then
	 * that many body bytes. It returns null if the stream ends inside the header or the length is
	 * negative or unreadable, and a response with a null body if the length is zero.
	 */
	public SocketResponse readResponse() throws IOException {
		SocketResponse socketResponse = null;
		
		/* Header */
		final int HEADER_LEN = 24;
		byte[] header = new byte[HEADER_LEN];
		int headerLen = 0;
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] START");
		// read may return fewer bytes than asked for, so the loop keeps filling from the current
		// offset until all 24 bytes arrive.
		while (headerLen < HEADER_LEN) {
			int readed = input.read(header, headerLen, header.length - headerLen);
			if (readed == -1) {
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read HEADER [ERROR]");
				ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_HEADER_READ_FAIL);
				return socketResponse;
			}
			
			headerLen += readed;
		}
		
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] END");
		Logger.logDebug("[WIFI G/W][RESPONSE]Response *Header* Print(header.length) : " + header.length);
		if (WifiSession.loggingEnabled) HttpResponseReader.dumpPacket(header, header.length);
		
		// A 0x02 in byte 1 only records ERR_RECV_HEADER_ERROR_CODE; reading goes on, so the body,
		// which WifiSession parses for the error code, is still returned.
		if ( header[1] == (byte)0x02) {
			Logger.logError("[WIFI G/W][RESPONSE]Header == 0x02 [ERROR]");
			ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_HEADER_ERROR_CODE);
		}
		
		/* Body Data Length */
		byte[] data = new byte[4];
		System.arraycopy(header, 20, data, 0, data.length);
		
		int dataLen = 0;
		try
		{
			ByteBuffer buffer = ByteBuffer.wrap(data);
			buffer.order(ByteOrder.BIG_ENDIAN);
			// Example: length bytes 00 00 01 00 give 256.
			dataLen = buffer.getInt();
			
			if (dataLen == 0) {
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen == 0]");
				socketResponse = new SocketResponse(this);
				socketResponse.header = header;
				return socketResponse;
			}
			else if (dataLen < 0) {
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen < 0]");
				ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_DATA_LENGTH_NOTINT_FAIL);
				return socketResponse;
			}
		}
		catch(Exception e)
		{
			Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:" + e.toString());
			ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL);
			return socketResponse;
		}
		
		Logger.logDebug("[WIFI G/W][RESPONSE]Response Data Length: " + dataLen);
		
		/* Body Data */
		final int READ_CHUNK = 8192;
		// The buffer starts at no more than 8192 bytes and doubles each time it fills, capped at
		// dataLen: for 20000 bytes it grows 8192, 16384, 20000.
		byte[] body = new byte[Math.min(dataLen, READ_CHUNK)];
		int bodyLen = 0;
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] START");
		while(bodyLen < dataLen) {
			if (bodyLen == body.length) {
				// The long arithmetic keeps body.length * 2 from overflowing int for large
				// lengths.
				body = Arrays.copyOf(body, (int) Math.min((long) dataLen, (long) body.length * 2));
			}
			int readed = input.read(body, bodyLen, body.length - bodyLen);
			// If the stream ends before dataLen bytes, the loop stops and the short body is still
			// returned, with ERR_RECV_BODY_READ_FAIL recorded.
			if (readed == -1) {
				Logger.logDebug("[WIFI G/W][RESPONSE]While Read BODY [ERROR]");
				ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_BODY_READ_FAIL);
				break;
			}
			
			bodyLen += readed;
		}
		
		// Trims the buffer so body.length equals the number of bytes actually read.
		if (bodyLen < body.length) {
			body = Arrays.copyOf(body, bodyLen);
		}
		
		Logger.logDebug("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] END");
		byte[] responseByte = new byte[header.length + body.length];
		System.arraycopy(header, 0, responseByte, 0, header.length);
		System.arraycopy(body, 0, responseByte, header.length, Math.max(0, body.length - 1));
		
		Logger.logDebug("[WIFI G/W][RESPONSE]Response Print(Header/Body) byte length : " 
							+ header.length + "/" + body.length + "/" + responseByte.length);
		Logger.logDebug("[WIFI G/W][RESPONSE]Response *Body* Print(body.length) : " + body.length);
		if (WifiSession.loggingEnabled) HttpResponseReader.dumpPacket(body, body.length);
		
		socketResponse = new SocketResponse(this);
		socketResponse.header = header;
		socketResponse.body = body;
		
		return socketResponse;
	}
	
	/**
	 * Used for replies outside the 24-byte framing; HttpResponseReader reads the body straight
	 * from the stream, and header stays null.
	 */
	public SocketResponse readRawResponse() {
		byte[] body = HttpResponseReader.readHttpBody(input);
		
		SocketResponse socketResponse = new SocketResponse(this);
		socketResponse.body = body;
		
		return socketResponse;
	}

	/**
	 * The streams and the socket each close inside their own try, so one failing close does not
	 * skip the rest; the method always returns 0.
	 */
	public int close() {
		try
		{
			if(input != null) {
				input.close();
			}
		}catch(Exception e) { e.printStackTrace(); }
		
		try
		{
			if(output != null) {
				output.close();
			}
		}catch(Exception e) { e.printStackTrace(); }
		
		try
		{
			if(socket != null) {
				socket.close();
			}
		}catch(Exception e) { e.printStackTrace(); }
		
		input = null;
		output = null;
		socket = null;
		return 0;
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original Throwable is thrown as it is; callers
		// write throw sneakyThrow(e) so the compiler treats the call as ending the block.
		throw (T) thrown;
	}
}
