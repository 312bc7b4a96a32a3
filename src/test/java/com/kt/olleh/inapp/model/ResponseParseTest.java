/*
 * Checks that the response models fill their fields from parsed XML. Each parse call takes the
 * child nodes of the root element, as nodes builds them. The cases cover upper, lower and mixed
 * tag case, an empty tag, a missing value section, and a value section whose app_id and seq_key
 * land in separate fields.
 */
package com.kt.olleh.inapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;

/** Reading the billing server's XML replies into the models. */
public class ResponseParseTest {
	/**
	 * Returns the root's children, so the models see the result and value elements rather than the
	 * root itself.
	 */
	private static NodeList nodes(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement().getChildNodes();
	}

	@Test
	public void itemDetailReadsHeaderAndValueTagsInAnyCase() throws Exception {
		DiDetailData data = new DiDetailData();
		data.parse(nodes("<rsp><RESULT><tr_id>TX1</tr_id><Code>0</Code><reason></reason></RESULT>"
				+ "<value><di_id>D1</di_id><DI_TITLE>Gold</DI_TITLE><price>900</price>"
				+ "<PRICE_VAT>990</PRICE_VAT></value></rsp>"));
		assertEquals("TX1", data.trId);
		assertEquals("0", data.code);
		// The empty reason tag leaves null, not an empty string.
		assertNull(data.reason);
		assertEquals("Gold", data.getItemName());
		// The price comes from PRICE_VAT (990), not from the plain price tag (900).
		assertEquals("990", data.getItemPrice());
	}

	@Test
	public void pinStateIsReadAndAbsentTagsStayNull() throws Exception {
		PinCheckData pin = new PinCheckData();
		pin.parse(nodes("<rsp><result><code>0</code></result><value><pin_yn>Y</pin_yn></value></rsp>"));
		assertEquals("Y", pin.getPinYn());
		PinCheckData none = new PinCheckData();
		none.parse(nodes("<rsp><result><code>0</code></result></rsp>"));
		// With no value section, pin_yn stays null.
		assertNull(none.getPinYn());
		BuyData buy = new BuyData();
		buy.parse(nodes("<rsp><result><code>B011</code><reason>3</reason></result><value/></rsp>"));
		// The empty value element leaves trId unset, while code and reason still come from result.
		assertNull(buy.trId);
		assertEquals("B011", buy.code);
		assertEquals("3", buy.reason);
	}

	@Test
	public void fileDataKeepsTheAppIdApartFromTheSequenceKey() throws Exception {
		FileByteResponse file = new FileByteResponse();
		file.parse(nodes("<rsp><result><code>0</code></result><value><app_id>A1</app_id>"
				+ "<seq_key>S9</seq_key><file2byte>QUJD</file2byte></value></rsp>"));
		assertEquals("A1", file.appId);
		assertEquals("QUJD", file.file2Byte);
	}
}
