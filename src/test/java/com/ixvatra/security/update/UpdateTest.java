/*
 * Serves a seeded 50,000-byte file from a local HTTP server and drives the update worker, the
 * download listener and the update cache against it. Each update run writes an update.ini section
 * with version, url, size and md5, parses it into an UpdateConfig and runs a fresh worker on its
 * own thread. The server counts requests in hits and answers 404 while failures is above zero.
 * That lets the tests check how many downloads were made and whether a failed one is retried.
 * Faults are set up through the config values or the storage state, and each run's error code is
 * asserted.
 */
package com.ixvatra.security.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.alterel.ui.app.provider.AppDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Filled from Random(1) in setUp, so every run serves the same bytes with the same md5.
	 */
	private final byte[] apk = new byte[50000];
	private final Context ctx = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String url;
	/**
	 * Volatile because the server thread writes these fields while the test thread reads them.
	 */
	private volatile int hits, failures;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/alterel.apk", ex -> {
			hits++;
			// Post-decrement: with failures at 1, the first request fails and sets it to 0, so the
			// next request succeeds.
			boolean fail = failures-- > 0;
			// A length of -1 sends the 404 with no body; the 200 declares the full 50,000 bytes.
			ex.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : apk.length);
			if (!fail) ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/alterel.apk";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String md5(byte[] data) throws Exception {
		return HexUtil.toHex(MessageDigest.getInstance("MD5").digest(data));
	}

	private UpdateConfig config(String version, long size, String md5) throws Exception {
		File f = new File(ctx.getFilesDir(), "update.ini");
		Files.write(f.toPath(), ("[alterel.apk]\nversion=" + version + "\nurl=" + url + "\nsize=" + size
				+ "\nmd5=" + md5 + "\n").getBytes());
		return new UpdateConfig(f);
	}

	/**
	 * The same config is passed as both sources. join waits at most 20 seconds, and the worker is
	 * returned even if it has not ended.
	 */
	private UpdateWorker run(UpdateConfig cfg, UpdateTaskBase.Listener listener) throws Exception {
		UpdateWorker worker = new UpdateWorker();
		worker.setSources(cfg, cfg);
		worker.setListener(listener);
		Thread t = new Thread(worker);
		t.start();
		t.join(20000);
		return worker;
	}

	/**
	 * Idles the main looper on each of up to 500 turns, 20 ms apart, so callbacks posted there can
	 * run. The final idle and assert make a timeout fail the test.
	 */
	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) break;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void workerDownloadsNewVersionOnly() throws Exception {
		UpdateWorker w = run(config("2.0", apk.length, md5(apk)), null);
		// A finished run ends in state 8, and the fault runs below reach that state too.
		assertEquals(8, w.getState());
		assertEquals(0, w.getErrorCode());
		assertEquals(apk.length, w.getResult().downloadedSize);
		File df = new File(UpdateEnvironment.getInstance().getDownloadFilePath());
		assertArrayEquals(apk, Files.readAllBytes(df.toPath()));
		df.delete();

		// Version 1.0 is not fetched: the request count stays at one and no file is written.
		w = run(config("1.0", apk.length, md5(apk)), null);
		assertEquals(0, w.getErrorCode());
		assertEquals(1, hits);
		assertFalse(df.exists());
	}

	@Test
	public void listenerRetriesFailedDownloadAndSavesTime() throws Exception {
		AppDownloadManager dm = AppDownloadManager.getInstance();
		// The first request gets a 404, so the enqueued download ends in status 4.
		failures = 1;
		dm.enqueueDownload(ctx, ctx.getPackageName(), url, "alterel", null, 0, false);
		await(() -> dm.queryDownload(ctx, ctx.getPackageName(), url).getStatus() == 4);

		new DownloadTaskListener().startDownload(new UpdateRequest(config("2.0", apk.length, md5(apk)), 0));
		// The listener's retry is the second request, and the download time it saves is what the
		// wait watches.
		await(() -> ctx.getSharedPreferences("settings", 0).getLong("last_download_time", 0) > 0);
		assertEquals(2, hits);
		String path = dm.queryDownload(ctx, ctx.getPackageName(), url).getPath();
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void updateFaultsAndCache() throws Exception {
		File df = new File(UpdateEnvironment.getInstance().getDownloadFilePath());
		// The md5 of one zero byte does not match the served data, which gives code 7 and a
		// deleted file.
		UpdateWorker w = run(config("2.0", apk.length, md5(new byte[1])), null);
		assertEquals(7, w.getErrorCode());
		assertEquals(8, w.getState());
		assertFalse(df.exists());

		// Cancelling once the worker reaches state 5 leaves a partial size, code 2 and no file.
		w = run(config("2.0", apk.length, md5(apk)), t -> { if (t.getState() == 5) t.cancel(); });
		assertEquals(2, w.getErrorCode());
		assertTrue(w.getResult().downloadedSize < apk.length);
		assertFalse(df.exists());

		// A declared size of Long.MAX_VALUE / 2 ends with code 8.
		assertEquals(8, run(config("2.0", Long.MAX_VALUE / 2, md5(apk)), null).getErrorCode());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage ends with code 5.
		assertEquals(5, run(config("2.0", apk.length, md5(apk)), null).getErrorCode());

		UpdateCache cache = UpdateCache.getInstance();
		cache.initAndClean("pkg");
		File tmp = new File(cache.getFilePath("a.tmp")), old = new File(cache.getFilePath("old.bin"));
		File good = new File(cache.getFilePath("good.bin"));
		for (File f : new File[] {tmp, old, good}) Files.write(f.toPath(), apk);
		// 49 × 3600 × 1000 = 176,400,000 ms, so old.bin looks 49 hours old. The second clean
		// removes it and the .tmp file but keeps good.bin.
		old.setLastModified(System.currentTimeMillis() - 49 * 3600 * 1000L);
		cache.initAndClean("pkg");
		assertFalse(tmp.exists() || old.exists());
		assertTrue(cache.verifyFile("good.bin", apk.length, md5(apk)));
		// A wrong md5 makes verifyFile fail and delete the file.
		assertFalse(cache.verifyFile("good.bin", apk.length, md5(new byte[1])));
		assertFalse(good.exists());
	}
}
