/*
 * Checks the text YouYunTicket.toString writes: the guid, an underscore, then the remaining fields
 * as a query string, encrypted with the AK and Base64-encoded. Nothing logged along the way may
 * contain the auto-login ticket.
 */
package com.belvatro.android.youyun.service.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.belvatro.android.youyun.api.util.YouYunSecurityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YouYunTicketTest {

	@Test
	public void ticketIsTheGuidAndItsFieldsEncryptedWithTheAk() {
		YouYunTicket ticket = new YouYunTicket("com.example.game", "13800000000", "guid_7", "AT42", 3, 77, 0,
				"k3y", "game.example", "1.3.1", "1", "log1", "sn9");
		String written = ticket.toString();
		// lastIndexOf, not indexOf, is needed because the guid "guid_7" holds an underscore
		// itself, so only the last one separates it from the cipher text.
		int split = written.lastIndexOf('_');
		assertEquals("guid_7", written.substring(0, split));

		// The AK's bytes are zero-padded to 16, so "k3y" gives the bytes k, 3 and y followed by 13
		// zeros as the key handed to the helper.
		byte[] key = new byte[16];
		System.arraycopy("k3y".getBytes(), 0, key, 0, 3);
		String plain = YouYunSecurityHelper.decryptAesBase64(Base64.encodeToString(key, Base64.NO_WRAP),
				"0000000000000000", written.substring(split + 1));
		// The user id and package name are not encrypted. The fields come in this fixed order,
		// each ending in &, with seq 3 and appId 77 taken from the constructor's fifth and sixth
		// arguments.
		assertEquals("autoTicket=AT42&domain=game.example&logId=log1&version=1.3.1&sndaId=sn9&device=1&seq=3&appId=77&", plain);
		// the log keeps the auto-login ticket out, before and after encryption
		assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("AT42")));
	}
}
