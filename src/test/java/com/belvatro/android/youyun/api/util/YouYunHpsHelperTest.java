/*
 * Pins how YouYunHpsHelper.convertHpsResponse reads a server reply: return_code and return_message
 * as values, data kept as its raw JSON text, and null for a reply it refuses.
 */
package com.belvatro.android.youyun.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class YouYunHpsHelperTest {

	@Test
	public void readsCodeMessageAndRawData() {
		YouYunHpsHelper.HpsResponse response = YouYunHpsHelper
				.convertHpsResponse("{\"return_code\":-10242500,\"return_message\":\"失败\",\"data\":{\"failReason\":\"密码错误\"}}");
		assertEquals(-10242500, response.getReturn_code());
		assertEquals("失败", response.getReturn_message());
		assertEquals("{\"failReason\":\"密码错误\"}", response.getData());
		// A string in data keeps its quotes, because data is handed back as JSON text rather than
		// decoded.
		assertEquals("\"YWJj\"", YouYunHpsHelper.convertHpsResponse("{\"return_code\":0,\"return_message\":\"\",\"data\":\"YWJj\"}").getData());
	}

	@Test
	public void refusesKeysOutOfOrderAndAMissingData() {
		// Only the key order differs from a valid reply here, so the order return_code,
		// return_message, data is required.
		assertNull(YouYunHpsHelper.convertHpsResponse("{\"return_message\":\"\",\"return_code\":0,\"data\":{}}"));
		assertNull(YouYunHpsHelper.convertHpsResponse("{\"return_code\":0,\"return_message\":\"\"}"));
		assertNull(YouYunHpsHelper.convertHpsResponse(null));
	}
}
