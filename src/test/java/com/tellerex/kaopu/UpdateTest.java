package com.tellerex.kaopu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.wine.kaopu.R;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvefen.ane.DownloadApkThread;
import com.solvefen.ane.HttpDownload;
import com.solvefen.ane.LocalService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** ane_update's dialog, LocalService's download from a server on this machine, the install prompt */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Filled in setUp with i cast to byte, so the values run 0 to 127, then -128 to -1, repeating
	 * every 256; the server and the assertions share it.
	 */
	private static final byte[] APK = new byte[5000];

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String base;
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base reads that port back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
				// Any other path gets a 404 with length -1, which sends no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
				OutputStream out = exchange.getResponseBody();
				if (found) {
					out.write(APK);
				}
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) i;
		}
		host = AirHost.load();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private AlertDialog update(String title) {
		// The arguments are the URL, the file name, the title, the text that the notification
		// later shows before its percentage, and two version strings.
		host.call("ane_update", base + "/app.apk", "app.apk", title, "已经下载", "1.0.0", "1.1.1");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void updateDownloadsAndAsksToInstall() throws Exception {
		AlertDialog dialog = update("title");
		assertEquals("更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals("[UPDATE_ANE_SURE sucess]", host.events.toString());
		// The positive button starts a service by its implicit action, read here from the
		// application's shadow.
		Intent intent = shadowOf(host.activity.getApplication()).getNextStartedService();
		assertEquals("com.updategame.service", intent.getAction());
		assertEquals(1, intent.getIntExtra("style", 0));
		assertEquals(base + "/app.apk", intent.getStringExtra("url"));
		assertEquals("app.apk", intent.getStringExtra("fileName"));

		LocalService service = Robolectric.buildService(LocalService.class, intent).create().get();
		// create() only runs onCreate, so onStartCommand is called by hand with the same intent.
		service.onStartCommand(intent, 0, 1);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the resource id R.string.local_service_started.
		Notification notification = shadowOf(manager).getNotification(R.string.local_service_started);
		// The RemoteViews are inflated so that their text views can be read.
		View content = notification.contentView.apply(service, null);
		assertEquals("《示例应用》NEW!", text(content, R.id.textName));
		assertTrue(text(content, R.id.textView1).startsWith("已经下载"));

		// The download runs off the main thread, so the test waits for the install activity it
		// starts.
		Intent install = awaitInstall(service);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(DownloadApkThread.path, "app.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

		// once that download is over, the next update downloads again
		apk.delete();
		// Start id 2 comes after the file was deleted and must fetch it again, as the byte check
		// below shows.
		service.onStartCommand(intent, 0, 2);
		// what 11 with arg1 50 goes straight to the progress handler, which shows the prefix
		// followed by 50%.
		service.updateProgress.handleMessage(Message.obtain(null, 11, 50, 0));
		content = shadowOf(manager).getNotification(R.string.local_service_started).contentView.apply(service, null);
		assertEquals("已经下载50%", text(content, R.id.textView1));
		assertEquals(apk.getPath(), awaitInstall(service).getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	private Intent awaitInstall(LocalService service) throws InterruptedException {
		Intent install = null;
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so
		// posted messages run; returns null if nothing started.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			host.idle();
			install = shadowOf(service.getApplication()).getNextStartedActivity();
		}
		return install;
	}

	@Test
	public void aMissingFileReportsFailureAndNoInstall() throws Exception {
		final LocalService service = Robolectric.buildService(LocalService.class).create().get();
		final List<Integer> results = new ArrayList<Integer>();
		// Records each message's what, then passes the message on to the service's own handler.
		Handler done = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
				service.handler.handleMessage(msg);
			}
		};
		// url and fileName are static fields that the thread reads, so they are set before it
		// starts and stay set afterwards.
		DownloadApkThread.url = base + "/missing.apk";
		DownloadApkThread.fileName = "missing.apk";
		Thread thread = new Thread(new DownloadApkThread(done, service.updateProgress));
		thread.start();
		// Messages sent to done run only when the main looper idles, so the test joins first and
		// idles after.
		thread.join();
		host.idle();
		// Exactly one message comes back, with what 0, and no install activity starts.
		assertEquals("[0]", results.toString());
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cancel() {
		update("title").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertEquals("[UPDATE_ANE_CANCEL sucess]", host.events.toString());
		// After cancel, no service is started.
		assertNull(shadowOf(host.activity.getApplication()).getNextStartedService());
	}

	@Test
	public void noCancelWhenTheTitleIsZero() {
		// A title of "0" leaves the negative button not visible.
		assertNotEquals(View.VISIBLE, update("0").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void aFileNameThatLeavesTheFolderIsRefused() throws Exception {
		String path = folder.newFolder("apk").getPath();
		// "../x" would resolve to x in the temporary root, beside the apk folder; downLoadFile
		// returns 0, and no file appears there.
		assertEquals(0, HttpDownload.downLoadFile(base + "/app.apk", "../x", path, new Handler(Looper.getMainLooper())));
		assertFalse(new File(folder.getRoot(), "x").exists());
	}
}
