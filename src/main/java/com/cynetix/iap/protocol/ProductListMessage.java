package com.cynetix.iap.protocol;

import java.io.UnsupportedEncodingException;

public class ProductListMessage extends MessageBase {
	private ProductInfo products[] = null;
	private int productCount = 0;
	
	public ProductInfo[] getProducts() {
		return products;
	}
	
	@Override
	protected void parseHeader(byte[] msg) {
		super.parseHeader(msg);	// 헤더 설정
		
		int pos = getPayloadLength() + 14;
		productCount = msg[pos++];
		
		products = new ProductInfo[productCount];
		for (int i = 0; i < productCount; i++) {
			products[i] = new ProductInfo();
			
			byte buf[] = new byte[10];
			System.arraycopy(msg, pos, buf, 0, 10);
			products[i].productId = new String(buf);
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
