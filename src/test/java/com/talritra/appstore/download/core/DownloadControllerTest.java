package com.talritra.appstore.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talritra.appstore.download.DownLoadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The engine's states against an APK served on 127.0.0.1 with byte ranges (206). */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    private final byte[] apk = new byte[200 * 1024];
    private volatile boolean slow;
    private HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private DownLoadInfo info;
    private DownloadController controller;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(apk);
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0, end = apk.length - 1;
            if (range != null) {
                String[] parts = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(parts[0]);
                if (parts.length > 1) end = Math.min(end, Integer.parseInt(parts[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
            }
            exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = start; i <= end; i += 1024) {
                    out.write(apk, i, Math.min(1024, end + 1 - i));
                    if (slow) Thread.sleep(3);
                }
            } catch (Exception ignored) {
                // the client closed the connection (pause)
            }
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        info = new DownLoadInfo("com.example.game");
        info.savePath = new File(context.getCacheDir(), "game.apk").getPath();
        info.max = apk.length;
        controller = null;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause();
        server.stop(0);
        executor.shutdownNow();
    }

    private void start(String path) {
        info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Context context = RuntimeEnvironment.getApplication();
        controller = new DownloadController(info, executor, updated -> statuses.add(updated.status),
                new Handler(Looper.getMainLooper()), new NetworkHandler(context), context);
        controller.resume();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void connectsThenDownloadsEveryRangeToTheFile() throws Exception {
        start("/game.apk");
        waitFor(() -> statuses.contains(106));

        assertEquals(Integer.valueOf(102), statuses.get(0));
        assertTrue(statuses.contains(103));
        assertTrue(info.isSupportRange);
        assertEquals(apk.length, info.totalLength);
        assertEquals(apk.length, info.currentLength);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.savePath).toPath()));
    }

    @Test
    public void pauseKeepsTheBytesAndResumeFinishesFromThem() throws Exception {
        slow = true;
        start("/game.apk");
        waitFor(() -> info.currentLength > 0);
        controller.pause();
        waitFor(() -> statuses.contains(104));

        int kept = info.currentLength;
        assertTrue(kept < apk.length);
        assertFalse(statuses.contains(105));
        assertEquals(kept, info.ranges.get(0) + info.ranges.get(1));

        slow = false;
        controller.resume();
        waitFor(() -> statuses.contains(106));
        assertEquals(apk.length, info.currentLength);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.savePath).toPath()));
    }

    @Test
    public void aMissingFileFailsAtTheConnection() throws Exception {
        start("/missing.apk");
        waitFor(() -> statuses.contains(107));

        assertEquals(0, info.totalLength);
        assertEquals(0, info.currentLength);
        assertFalse(new File(info.savePath).exists());
    }
}
