/*
 * Parses hand-built reply frames with MessageBase and its subclasses and reads the fields back: a
 * 12-byte HeaderUtil header, then one result-code byte, one payload-length byte, the payload and a
 * message-specific body.
 */
package com.cynetix.iap.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFrameTest {

	/** A reply frame: header, result code, payload length and payload, then the body. */
	private static byte[] frame(int result, byte[] payload, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// write(int) keeps only the low eight bits, so -13 is sent as 0xF3 and a 200-byte payload
		// length as 0xC8.
		out.write(result);
		out.write(payload.length);
		out.write(payload, 0, payload.length);
		out.write(body, 0, body.length);
		byte[] header = HeaderUtil.buildHeader("AI", out.size());
		byte[] frame = Arrays.copyOf(header, 12 + out.size());
		System.arraycopy(out.toByteArray(), 0, frame, 12, out.size());
		return frame;
	}

	@Test
	public void headerCarriesCodeAndLengthAndResultCodeFollows() {
		byte[] header = HeaderUtil.buildHeader("CI", 1234);
		// The length appears as ASCII digits after the two-letter code, and the unused header
		// bytes stay zero.
		assertArrayEquals(new byte[] { 'C', 'I', '1', '2', '3', '4', 0, 0, 0, 0, 0, 0 }, header);

		MessageBase msg = new MessageBase();
		msg.parseHeader(frame(-13, new byte[0], new byte[0]));
		assertEquals(-13, msg.getResultCode());
	}

	@Test
	public void payloadLongerThan127BytesIsRead() {
		byte[] payload = new byte[200];
		Arrays.fill(payload, (byte) 'x');
		MessageBase msg = new MessageBase();
		msg.parseHeader(frame(4, payload, new byte[0]));
		// 0xC8 is -56 as a signed byte, so this passes only if the length is read unsigned, while
		// the -13 above must be read signed.
		assertEquals(200, msg.getPayloadLength());
		assertArrayEquals(payload, msg.getPayload());
	}

	@Test
	public void sessionReplyGivesKeyAndBrokenReplyIsParseFailure() {
		byte[] key = "ABCDEFGHIJKLMN".getBytes();
		// The body is a flag byte, 14 key bytes and one spare byte; cut to six bytes it is too
		// short, and the test expects -10.
		byte[] body = new byte[16];
		body[0] = 1;
		System.arraycopy(key, 0, body, 1, 14);
		InitConfirmMessage msg = new InitConfirmMessage();
		msg.parseHeader(frame(0, new byte[0], body));
		assertEquals(0, msg.getResultCode());
		assertEquals(1, msg.getFlag());
		assertArrayEquals(key, msg.getSessionKey());

		InitConfirmMessage broken = new InitConfirmMessage();
		broken.parseHeader(frame(0, new byte[0], Arrays.copyOf(body, 6)));
		assertEquals(-10, broken.getResultCode());
	}

	@Test
	public void productListIdsAreTrimmedAndNamesAreMs949() throws Exception {
		// A count byte, then two 40-byte records, each a 10-byte id with the name after it; the
		// zero padding after A1 is trimmed.
		byte[] body = new byte[1 + 2 * 40];
		body[0] = 2;
		System.arraycopy("A1".getBytes(), 0, body, 1, 2);
		byte[] name = "권총".getBytes("MS949");
		System.arraycopy(name, 0, body, 11, name.length);
		System.arraycopy("0000301235".getBytes(), 0, body, 41, 10);
		ProductListMessage msg = new ProductListMessage();
		msg.parseHeader(frame(0, "APP01".getBytes(), body));
		assertEquals("APP01", msg.getAppId());
		assertEquals("A1", msg.getProducts()[0].productId);
		assertEquals("권총", msg.getProducts()[0].productName);
		assertEquals("0000301235", msg.getProducts()[1].productId);
	}
}
