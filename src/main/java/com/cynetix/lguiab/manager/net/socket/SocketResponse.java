/*
 * Holds one reply's header and body bytes and the SocketConnection that read it.
 */
package com.cynetix.lguiab.manager.net.socket;

class SocketResponse {
	
	final SocketConnection owner;
	
	public byte[] header = null;
	public byte[] body = null;
	
	SocketResponse(SocketConnection o) {
		owner = o;
		
		header = null;
		body = null;
	}
	
}
