package com.cynetix.lguiab.manager.net.packet;

/**
 * Shared mutable static state; TunnelDataPacket reads it in its constructor, so it must be set
 * first.
 */
public class PayloadHolder {
	/*Tunnel Data Body에 쓰일 Payload*/
	public static StringBuffer payload = null;
}
