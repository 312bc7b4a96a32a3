/*
 * Builds the wire bytes for the init, auth and data messages; init and auth return header plus
 * body, while data returns only the body.
 */
package com.cynetix.lguiab.manager.net.packet;

/**
 * 암복호화 Pakcket을 생성하는 Factory Class
 */
public class PacketFactory {

	public static byte[] createInitPacket() {
		TunnelInitPacket packet = new TunnelInitPacket();
		return packet.toBytes();
	}

	public static byte[] createAuthPacket() {
		TunnelAuthPacket packet = new TunnelAuthPacket();
		return packet.toBytes();
	}

	public static byte[] createDataPacket() {
		TunnelDataPacket packet = new TunnelDataPacket();
		return packet.toBodyBytes();
	}
}
