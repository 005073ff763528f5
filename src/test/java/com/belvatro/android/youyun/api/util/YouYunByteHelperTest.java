/*
 * Pins the byte conversions of YouYunByteHelper: numbers to and from big-endian bytes, hex text to
 * and from bytes, and equality of two arrays by length and content.
 */
package com.belvatro.android.youyun.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YouYunByteHelperTest {

	@Test
	public void numbersAreBigEndianBothWays() {
		assertArrayEquals(new byte[] { 0x12, 0x34 }, YouYunByteHelper.toBytes((short) 0x1234));
		// 258 is 1 * 256 + 2, so the low two of the four bytes hold 1 and 2, with the high bytes
		// zero.
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, YouYunByteHelper.toBytes(258));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, (byte) 0x80 }, YouYunByteHelper.toBytes(384L));
		// 0xFFFE read as a signed 16-bit value is 65534 - 65536 = -2.
		assertEquals(-2, YouYunByteHelper.toShort(new byte[] { (byte) 0xFF, (byte) 0xFE }));
		assertEquals(384, YouYunByteHelper.toInt(new byte[] { 0, 0, 1, (byte) 0x80 }));
		assertEquals(-123456789, YouYunByteHelper.toInt(YouYunByteHelper.toBytes(-123456789)));
	}

	@Test
	public void hexTextBothWaysAndCompare() {
		// Upper and lower case hex digits both parse, while the next line shows output in lower
		// case, two digits per byte.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, YouYunByteHelper.toBytes("0aFF"));
		assertEquals("050aff", YouYunByteHelper.toHexString(new byte[] { 5, 0x0A, (byte) 0xFF }));
		assertTrue(YouYunByteHelper.compare(new byte[] { 1, 2 }, YouYunByteHelper.toBytes("0102")));
		assertFalse(YouYunByteHelper.compare(new byte[] { 1, 2 }, new byte[] { 1 }));
		assertFalse(YouYunByteHelper.compare(new byte[] { 1, 2 }, new byte[] { 1, 3 }));
	}
}
