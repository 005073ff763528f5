/*
 * Exercises YouYunPackageHelper's checks for the service app and for Alipay, and YouYunFileFetch's
 * download, against updates the Gateway server offers. Tests install a version and offer another,
 * marked forced or optional, with the 100000-byte file. They then start a check through dialog and
 * answer the dialogs it shows. A download is a HEAD followed by a ranged GET. The file is handed
 * to the package installer by an ACTION_VIEW intent, and assertInstalls compares its bytes with
 * the offered ones.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.util.YouYunFileDownloader;
import com.belvatro.android.youyun.api.util.YouYunFileFetch;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.Gateway;
import standin.Updates;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private static final String FILE = "com.belvatro.android.youyun.service-2.0.0.apk";
	private Gateway gateway;
	private GameHost host;
	/**
	 * Offered as 100000 bytes and shown in the offer as 97.7KB: 100000 / 1024 = 97.66, rounded to
	 * one decimal.
	 */
	private final byte[] file = new byte[100000];

	@Before
	public void setUp() {
		gateway = Gateway.start(0, System.out);
		host = new GameHost(gateway);
		for (int i = 0; i < file.length; i++) {
			// Adding i / 251 shifts the 7-step pattern, so the content does not repeat every 256
			// bytes and a range written at the wrong offset fails the byte comparison.
			file[i] = (byte) (i * 7 + i / 251);
		}
	}

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
		// the SDK keeps "remote" for the process; a later test's game has no service app installed
		ReflectionHelpers.setStaticField(YouYunServiceManager.class, "isRemote", false);
	}

	@Test
	public void upToDateServiceAppShowsNothingOnTheLoginScreen() {
		// The installed and offered versions are equal and the offer is forced, yet nothing may be
		// shown.
		host.installApp(Updates.SERVICE_APP, "1.3.1");
		gateway.updates.offer(Updates.SERVICE_APP, "1.3.1", true, file);
		List<Integer> results = new ArrayList<Integer>();
		YouYunServiceManager.initialize(host.game, (code, message) -> results.add(code), "1001", "demo-key", null);
		host.await("initialize", () -> results.size() == 1);
		YouYunServiceManager.login(host.game, new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				results.add(code);
			}

			public void uiWillShow() {
			}
		}, null);
		SndaLoginActivity screen = host.screen(SndaLoginActivity.class);
		// The helper logs its handler messages; a handleMessage with what=0 is taken as the end of
		// the check.
		host.await("the check's end", () -> ShadowLog.getLogsForTag("YouYunPackageHelper").stream()
				.anyMatch(item -> item.msg.startsWith("handleMessage") && item.msg.contains(" what=0 ")));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		// the player leaves, so the login call ends
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.await("the login call's end", () -> results.size() == 2);
	}

	@Test
	public void offeredUpdateIsDownloadedWithProgressAndInstalled() throws Exception {
		gateway.updates.offer(Updates.SERVICE_APP, "2.0.0", false, file);
		// With nothing installed the offer says install; in refusedForcedUpdateShowsTheReason,
		// with 1.0.0 installed, it says upgrade.
		AlertDialog offer = dialog(() -> new YouYunPackageHelper(host.game).detectYouYunPackage(null, false, 0));
		assertEquals("您正在登录示例平台，为了您的账号安全，请先安装G家基础服务V2.0.0（97.7KB）。", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载G家基础服务", shadowOf(progress).getMessage());
		assertInstalls(file);
		// The progress dialog is closed by the time the install has started.
		assertFalse(progress.isShowing());
		// A HEAD with no range, then one GET of bytes 0-100000.
		assertEquals("[HEAD " + FILE + " -, GET " + FILE + " bytes=0-100000]", gateway.updates.downloads().toString());
	}

	@Test
	public void refusedForcedUpdateShowsTheReason() {
		host.installApp(Updates.SERVICE_APP, "1.0.0");
		gateway.updates.offer(Updates.SERVICE_APP, "2.0.0", true, file);
		AlertDialog offer = dialog(() -> new YouYunPackageHelper(host.game).detectYouYunPackage(null, false, 0));
		assertEquals("您正在登录示例平台，为了您的账号安全，请先升级G家基础服务V2.0.0（97.7KB）。", shadowOf(offer).getMessage());
		// Refusing a forced update opens a second dialog that gives the reason and offers to
		// continue or to exit.
		AlertDialog reason = dialog(() -> offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
		assertEquals("由于您未升级G家基础服务V2.0.0，导致登录游戏失败，我们建议您：", shadowOf(reason).getMessage());
		assertEquals("继续安装", reason.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("退出", reason.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void failedAlipayCheckShowsItsToast() {
		// Every update check on the gateway fails, so the Alipay check reports a network failure
		// by toast.
		gateway.updates.failChecks(true);
		new YouYunPackageHelper(host.game).detectAliayPackage(false);
		host.await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("检测失败，请确认您是否联网。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stoppedDownloadContinuesWhereItStopped() throws Exception {
		gateway.updates.offer(Updates.SERVICE_APP, "2.0.0", false, file);
		// The gateway cuts the next download after 40000 bytes, which the SDK reports as a failed
		// download.
		gateway.updates.cutNextDownload(40000);
		dialog(() -> new YouYunPackageHelper(host.game).detectYouYunPackage(null, false, 0))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		dialog(() -> new YouYunPackageHelper(host.game).detectYouYunPackage(null, false, 0))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalls(file);
		// Entries 0 and 1 are the first HEAD and the cut GET, and entry 2 is the second HEAD, so
		// entry 3 is the GET that resumes at byte 40000.
		assertEquals("GET " + FILE + " bytes=40000-100000", gateway.updates.downloads().get(3));
	}

	@Test
	public void downloadFromAnUnreachableServerStops() throws Exception {
		int port;
		// Binding to port 0 gets a free port, and closing it leaves nothing listening there, so
		// the fetch cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		YouYunFileFetch fetch = new YouYunFileFetch("http://localhost:" + port + "/" + FILE,
				File.createTempFile("fetch", ".apk").getPath(), new YouYunFileDownloader());
		Thread download = new Thread(fetch);
		download.setDaemon(true);
		download.start();
		// The join is bounded at 30 seconds, and the daemon flag keeps a hung fetch from holding
		// the JVM open.
		download.join(30000);
		assertTrue(fetch.isStop());
	}

	/** Runs start, then the SDK until it shows a new dialog other than a progress dialog. */
	private AlertDialog dialog(Runnable start) {
		Dialog before = ShadowDialog.getLatestDialog();
		start.run();
		// Comparing with the dialog seen before start ignores older dialogs, and skipping progress
		// dialogs waits past a download's progress to the next prompt.
		host.await("a dialog", () -> ShadowDialog.getLatestDialog() != before
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void assertInstalls(byte[] expected) throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// consumes it, so it must be stored the first time it is non-null.
		host.await("the install", () -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		// The intent's data is the file's path, read back and compared byte for byte.
		assertArrayEquals(expected, Files.readAllBytes(Paths.get(started[0].getData().getPath())));
	}
}
