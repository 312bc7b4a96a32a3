/*
 * Parses a product list reply: after the base header and payload, an unsigned count byte is
 * followed by that many 40-byte records. Each record is a 10-byte id and a 30-byte name decoded as
 * MS949, both trimmed.
 */
package com.cynetix.iap.protocol;

import java.io.UnsupportedEncodingException;

public class ProductListMessage extends MessageBase {
	private ProductInfo products[] = null;
	private int productCount = 0;
	private boolean finalVersion = true;
	private boolean automaticPayment = false;
	
	public ProductInfo[] getProducts() {
		return products;
	}

	/** The application the list belongs to, sent as the payload. */
	public String getAppId() {
		return getPayload() == null ? null : new String(getPayload()).trim();
	}

	public void setFinalVersion(boolean finalVersion) {
		this.finalVersion = finalVersion;
	}

	public void setAutomaticPayment(boolean automaticPayment) {
		this.automaticPayment = automaticPayment;
	}

	public boolean isAutomaticPayment() {
		return automaticPayment;
	}
	
	@Override
	protected void parseHeader(byte[] msg) {
		super.parseHeader(msg);	// 헤더 설정
		
		// With payload length 5, the count is at 19 and the first record spans bytes 20 to 59.
		int pos = getPayloadLength() + 14;
		productCount = msg[pos++] & 0xFF;
		
		products = new ProductInfo[productCount];
		for (int i = 0; i < productCount; i++) {
			products[i] = new ProductInfo();
			
			byte buf[] = new byte[10];
			System.arraycopy(msg, pos, buf, 0, 10);
			products[i].productId = new String(buf).trim();
			pos += 10;
		
			buf = new byte[30];
			System.arraycopy(msg, pos, buf, 0, 30);
			pos += 30;
			
			try {
				products[i].productName = new String(buf, "MS949").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
