/*
 * Exercises YouYunDbAdapter on the Robolectric application's database. Tickets are kept per
 * package in two slots chosen by the boolean argument, false for the formal ticket and true for
 * the tourist one. Config values go through YouYunConfigHelper, which stores the default on the
 * first read and later returns what setConfigValue wrote. Each test opens the adapter itself, and
 * tearDown closes it.
 */
package com.belvatro.android.youyun.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvatro.android.youyun.service.authen.YouYunTicket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouYunDbAdapterTest {

	private final YouYunDbAdapter adapter = new YouYunDbAdapter(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		adapter.close();
	}

	/**
	 * The tickets differ only in user id and sequence, so any difference between the slots comes
	 * from the adapter.
	 */
	private YouYunTicket ticket(String user, int sequence) {
		return new YouYunTicket("com.example.game", user, "g", "at", sequence, 77, 0, "ak", "d", "1.3.1", "1", "log", "sn");
	}

	@Test
	public void formalAndTouristTicketsAreKeptApartAndOnlyFormalReadsAdvanceTheSequence() {
		adapter.open(true);
		// Both slots are emptied first, so the inserts start from a known state whatever rows were
		// stored before.
		adapter.deleteTicket("com.example.game", false);
		adapter.deleteTicket("com.example.game", true);
		adapter.insertTicket("com.example.game", ticket("13800000000", 1), false);
		adapter.insertTicket("com.example.game", ticket("tourist", 1), true);

		assertEquals("13800000000", adapter.queryTicket("com.example.game", false).getUserId());
		// The read on the line above already advanced the formal sequence from 1 to 2, so this
		// second read returns 3.
		assertEquals(3, adapter.queryTicket("com.example.game", false).getSequence());
		// A tourist ticket inserted with 1 reads as 2, and reading it again still gives 2: tourist
		// reads do not move the stored sequence.
		assertEquals(2, adapter.queryTicket("com.example.game", true).getSequence());
		assertEquals(2, adapter.queryTicket("com.example.game", true).getSequence());

		// The return value is the number of rows removed. Only the formal slot goes, and the
		// tourist ticket is still readable below.
		assertEquals(1, adapter.deleteTicket("com.example.game", false));
		assertNull(adapter.queryTicket("com.example.game", false));
		assertEquals("tourist", adapter.queryTicket("com.example.game", true).getUserId());
	}

	@Test
	public void aConfigValueSetIsReadBackAndStored() {
		adapter.open(true);
		// A key made new on every run, so the first read cannot find a value left over from an
		// earlier run.
		String key = "YOUYUN_TEST_" + System.nanoTime();
		// A missing key returns the default and, as the next line checks, also writes it to the
		// database.
		assertEquals("first", YouYunConfigHelper.getConfigValue(key, "first", adapter));
		assertEquals("first", adapter.queryConfig(key));
		YouYunConfigHelper.setConfigValue(key, "http://127.0.0.1:1/youyun/", adapter);
		assertEquals("http://127.0.0.1:1/youyun/", YouYunConfigHelper.getConfigValue(key, "first", adapter));
		assertEquals("http://127.0.0.1:1/youyun/", adapter.queryConfig(key));
	}
}
