/*
 * Serves a version document, a bundle zip and a reachability page from a local HttpServer, points
 * Ping at it, and checks how OfflineDownloader and Load unpack the bundle into a temporary folder.
 * Each test gets a fresh server, fresh request counters and a fresh folder from setUp, and the
 * counters let a test prove that a request was never made. The zip holds one regular page and one
 * entry whose name climbs out of the target folder.
 */
package com.tellalio.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline bundle update against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloaderTest {

	private HttpServer server;
	private String base;
	/**
	 * Counted by the /version handler, as zipRequests is by /bundle.zip; zero means that request
	 * never happened.
	 */
	private final AtomicInteger versionRequests = new AtomicInteger();
	private final AtomicInteger zipRequests = new AtomicInteger();
	private String dir;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Ping asks this root page, and its count is thrown away. HttpServer matches contexts by
		// longest path prefix, so "/" also answers any path that the other two don't.
		serve("/", "ok".getBytes(StandardCharsets.UTF_8), new AtomicInteger());
		serve("/version", "{\"version\": 3}".getBytes(StandardCharsets.UTF_8),
				versionRequests);
		serve("/bundle.zip", zip(), zipRequests);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Ping.address is static, so each test points it at this server; noNetworkFetchesNothing
		// then points it elsewhere.
		Ping.address = base + "/";
		dir = Files.createTempDirectory("offline").toString();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void magicUnpacksANewerBundle() throws Exception {
		OfflineDownloader.magic(base + "/bundle.zip", base + "/version", dir);
		// magic may finish later than it returns, so the test polls up to 100 times every 100 ms,
		// about ten seconds, before asserting.
		for (int i = 0; i < 100 && OfflineDownloader.latestVersion(dir) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(3, OfflineDownloader.latestVersion(dir));
		assertEquals(dir + "/offline-v3", OfflineDownloader.latestVersionPath(dir));
		File page = new File(dir + "/offline-v3/html5bundle/result.html");
		assertEquals("<p>result</p>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void zipEntryOutsideTheFolderIsSkipped() {
		load();
		assertTrue(new File(dir + "/offline-v3/html5bundle/result.html").exists());
		assertFalse(new File(dir + "/new/escaped.txt").exists());
		assertFalse(new File(dir + "/escaped.txt").exists());
	}

	@Test
	public void versionAlreadyThereFetchesNothing() {
		// An existing offline-v3 folder matches the served version 3, so only the version request
		// may happen.
		assertTrue(new File(dir + "/offline-v3").mkdir());
		load();
		assertEquals(1, versionRequests.get());
		assertEquals(0, zipRequests.get());
	}

	@Test
	public void noNetworkFetchesNothing() throws Exception {
		// Binding port 0 and closing the socket gives a port nothing listens on, so Ping.google
		// meets a refused connection and returns false.
		try (ServerSocket closed = new ServerSocket(0)) {
			Ping.address = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		load();
		assertEquals(0, versionRequests.get());
		assertEquals(0, zipRequests.get());
		assertNull(OfflineDownloader.latestVersionPath(dir));
	}

	private void load() {
		new Load(base + "/bundle.zip", base + "/version", dir).run();
	}

	private void serve(String path, byte[] body, AtomicInteger requests) {
		server.createContext(path, exchange -> {
			requests.incrementAndGet();
			// The body length goes out as the content length before the body; closing the stream
			// ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private static byte[] zip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("html5bundle/result.html"));
			zip.write("<p>result</p>".getBytes(StandardCharsets.UTF_8));
			// "../" would place this entry one level above the unpack folder;
			// zipEntryOutsideTheFolderIsSkipped checks that it is written nowhere.
			zip.putNextEntry(new ZipEntry("../escaped.txt"));
			zip.write("out".getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}
}
