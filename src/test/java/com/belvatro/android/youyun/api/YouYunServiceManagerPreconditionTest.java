/*
 * Checks that YouYunServiceManager refuses calls it cannot start. Each call returns false, and its
 * result code has already reached the game's callback when it returns, since the codes are
 * asserted with no wait in between.
 */
package com.belvatro.android.youyun.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A call that cannot start tells the game's handler why. */
@RunWith(RobolectricTestRunner.class)
public class YouYunServiceManagerPreconditionTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Every callback in a test appends its code here, so the list's order is the order in which
	 * the refusals reached the handlers.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	@Test
	public void callsBeforeInitializeAreRefused() {
		assertFalse(YouYunServiceManager.getTicket(activity, (code, message, ticket) -> codes.add(code), null, null));
		assertFalse(YouYunServiceManager.accountQuery(activity, (code, message, balance) -> codes.add(code), "1"));
		assertEquals(List.of(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(),
				YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode()), codes);
	}

	@Test
	public void initializeWithoutAppIdIsAParamError() {
		assertFalse(YouYunServiceManager.initialize(activity, (code, message) -> codes.add(code), null, "key", null));
		assertEquals(List.of(YouYunResultEnum.COMMON__PARAM_ERROR.getCode()), codes);
	}
}
