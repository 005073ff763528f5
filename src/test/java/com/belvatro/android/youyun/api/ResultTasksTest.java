/*
 * Robolectric tests that run each result task directly on a reply string and record what reaches
 * the handler in the got list. JUnit makes a fresh instance per test, so the list starts empty in
 * each one. They cover login success and cancel with the login state, null and non-JSON replies,
 * the order number merged into a response built from the request, and the balance on good and bad
 * replies.
 */
package com.belvatro.android.youyun.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvatro.android.youyun.api.callback.AccountQueryHandler;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;
import com.belvatro.android.youyun.api.model.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How the tasks read the service's reply before the game's handler gets it. */
@RunWith(RobolectricTestRunner.class)
public class ResultTasksTest {

	private final List<Object> got = new ArrayList<Object>();

	/**
	 * Each callback appends code, message and ticket, so every login reply adds three entries.
	 */
	private LoginHandler login() {
		return new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				got.add(code);
				got.add(message);
				got.add(ticket);
			}

			public void uiWillShow() {
			}
		};
	}

	@Test
	public void loginReplyGivesCodeMessageTicketAndState() {
		new LoginResultTask("{\"resultCode\":0,\"resultMsg\":\"成功\",\"ticket\":\"ak_x\"}", login()).run();
		assertEquals(List.of(0, "成功", "ak_x"), got);
		// isLogin is static state: the success reply sets it and the cancel reply below clears it.
		assertTrue(YouYunServiceManager.isLogin());
		got.clear();
		new LoginResultTask("{\"resultCode\":-10862611}", login()).run();
		// The cancel reply has no message or ticket, yet the handler gets a fixed message and an
		// empty ticket, so the task supplies them.
		assertEquals(List.of(-10862611, "登录已取消", ""), got);
		assertFalse(YouYunServiceManager.isLogin());
	}

	@Test
	public void nullReplyAndNonJsonReply() {
		new LoginResultTask(null, login()).run();
		new LoginResultTask("<html>", login()).run();
		// Each reply adds three entries, so the second reply's code sits at index 3.
		assertEquals(YouYunResultEnum.COMMON__RESULT_IS_NULL.getCode(), got.get(0));
		assertEquals(YouYunResultEnum.COMMON__SDK_ERROR.getCode(), got.get(3));
	}

	@Test
	public void payReplyGivesTheOrderNumberOnTheRequestsResponse() {
		PayRequest request = new PayRequest();
		request.setTraceNo("T1");
		request.setAmount(600);
		// A one-slot array lets the anonymous handler pass its response out.
		final PayResponse[] response = new PayResponse[1];
		new PayResultTask(request, "{\"resultCode\":0,\"payOrderNo\":\"P9\"}", new PayHandler() {
			public void uiWillShow() {
			}

			public void callback(int code, String desc, PayResponse resp) {
				got.add(code);
				response[0] = resp;
			}
		}).run();
		assertEquals(0, got.get(0));
		assertEquals("P9", response[0].getPayOrderNo());
		// Trace number and amount come from the request, not from the reply.
		assertEquals("T1", response[0].getTraceNo());
		assertEquals(600, response[0].getAmount());
	}

	@Test
	public void accountQueryReplyGivesTheBalance() {
		AccountQueryHandler handler = (code, message, balance) -> {
			got.add(code);
			got.add(balance);
		};
		new AccountQueryResultTask("{\"resultCode\":0,\"balance\":1200}", handler).run();
		new AccountQueryResultTask("{\"resultCode\":-10862622,\"balance\":\"x\"}", handler).run();
		// The second reply keeps its code, while its non-numeric balance comes through as 0.
		assertEquals(List.of(0, 1200, -10862622, 0), got);
	}
}
