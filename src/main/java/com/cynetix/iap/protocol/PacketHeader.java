/*
 * Parses a 12-byte packet header into a 2-byte code and a body length.
 */
package com.cynetix.iap.protocol;

public class PacketHeader { 
		
		private byte[] code;
		private int bodyLength;
		public final int headerSize = 12;
		
		public PacketHeader() {
			code = new byte[2];
		}
		
		protected void parseHeader(byte[] data) {
			System.arraycopy(data, 0, code, 0, 2);
			
			byte[] packetBodyLen = new byte[10];
			System.arraycopy(data, 2, packetBodyLen, 0, 10);
			
			// Trimmed decimal text minus one, so "        42" gives 41. Text that is not a number
			// throws NumberFormatException.
			bodyLength = Integer.parseInt(new String(packetBodyLen).trim()) - 1;
		}
}
