/*
 * Stores files and streams through SpikeService's cloud calls, then fetches <url>/cloudget/<id>
 * over HTTP to check that the server holds the same bytes. Test files are random bytes seeded by
 * their size and written into one temporary directory, so files of equal size hold equal bytes.
 * The tests also cover listing, deletion by the owner only, appending to an open transfer, a
 * separate cloud server URL, and sharing files as links sent by SMS or e-mail.
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.MessagingJobsTest.Recorder;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.standin.SpikeStandInService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cloud files and sharing them, through SpikeService against the stand-in. */
class CloudJobsTest extends StandInTest {

	@TempDir
	static File dir;

	static File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	static byte[] fetch(String url) throws Exception {
		// HttpURLConnection throws FileNotFoundException when the server answers 404, and
		// assertThrowsNotFound relies on that.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static byte[] stored(String fileId) throws Exception {
		return fetch(standIn.url() + "/cloudget/" + fileId);
	}

	@Test
	void storeFileInCloudFormsServeTheSameBytes() throws Exception {
		SpikeService service = newAccount();
		// 150,000 bytes in parts of at most 65,536 bytes make three parts: 65,536, 65,536 and
		// 18,928. The updates between start and end count those three parts.
		File file = file("report.bin", 150_000);
		byte[] bytes = Files.readAllBytes(file.toPath());
		Recorder recorder = new Recorder();
		SpikeResponseMap resp = service.storeFileInCloud(file, recorder);
		assertArrayEquals(bytes, stored(resp.getFileCloudId()));
		assertEquals(List.of("start", "1 of 3", "2 of 3", "3 of 3", "end"), recorder.events);

		// Every other overload, whether it takes a file or a stream, must store the identical
		// bytes.
		List<SpikeResponseMap> others = List.of(service.storeFileInCloud(file),
				service.storeFileInCloud(file, "about", null),
				service.storeFileInCloud(file, "about", service.getUserAccountId(), null),
				service.storeFileInCloud(file, "bin", "about", new Date(), null),
				service.storeFileInCloud(new ByteArrayInputStream(bytes), "s.bin"),
				service.storeStreamInCloud(new ByteArrayInputStream(bytes), "s.bin", "tracker", null));
		for (SpikeResponseMap other : others) {
			assertArrayEquals(bytes, stored(other.getFileCloudId()));
		}
	}

	@Test
	void missingFileIsRefused() {
		Recorder recorder = new Recorder();
		// A missing file fails before any upload starts: the listener hears only a failure with
		// code 0 and no start.
		SpikeResponseMap resp = newAccount().storeFileInCloud(new File(dir, "missing.bin"), recorder);
		assertFalse(resp.isSuccess());
		assertEquals(List.of("failed 0"), recorder.events);
	}

	@Test
	void cloudFilesAreListedAndOnlyTheOwnerDeletesThem() throws Exception {
		SpikeService owner = newAccount();
		SpikeService other = newAccount();
		String first = owner.storeFileInCloud(file("a.txt", 10)).getFileCloudId();
		String second = owner.storeFileInCloud(file("b.txt", 10)).getFileCloudId();
		// FILES maps each cloud id to its file name, and only this owner's two files appear in it.
		SpikeResponseMap list = owner.listCloudFiles(owner.getUserAccountId());
		assertEquals("a.txt", list.getStringMap("FILES").get(first));
		assertEquals(2, list.getStringMap("FILES").size());

		// Deletion by another account must fail whether or not its id is given. Once the owner
		// deletes both files, the list is empty and the cloudget URL answers not found.
		assertFalse(other.deleteFileInCloud(first).isSuccess());
		assertFalse(other.deleteFileInCloud(first, other.getUserAccountId()).isSuccess());
		assertTrue(owner.deleteFileInCloud(first).isSuccess());
		assertTrue(owner.deleteFileInCloud(second, owner.getUserAccountId()).isSuccess());
		assertTrue(owner.listCloudFiles(owner.getUserAccountId()).getStringMap("FILES").isEmpty());
		assertThrowsNotFound(standIn.url() + "/cloudget/" + first);
	}

	/**
	 * Passes only on FileNotFoundException. Any other error, or a body actually served, fails the
	 * test.
	 */
	static void assertThrowsNotFound(String url) {
		try {
			fetch(url);
		} catch (FileNotFoundException expected) {
			return;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("served " + url);
	}

	@Test
	void invokeStreamActivityAppendsToAnOpenedTransfer() throws Exception {
		SpikeService service = newAccount();
		// Worked numbers: 3 bytes are stored, and posting 3 more to /cloudput/<id> makes SIZE 6.
		// The tracker gets total 3 and sent 3 for this one post.
		String id = service.storeFileInCloud(new ByteArrayInputStream("abc".getBytes()), "s.txt").getFileCloudId();
		long[] status = new long[2];
		SpikeResponseMap resp = service.invokeStreamActivity("/cloudput/" + id, "def".getBytes(),
				(total, sent) -> { status[0] = total; status[1] = sent; });
		assertEquals("6", resp.get("SIZE"));
		assertArrayEquals(new long[] { 3, 3 }, status);
		assertEquals("abcdef", new String(stored(id)));
	}

	@Test
	void uploadsAndLinksGoToTheCloudServerUrl() throws Exception {
		// A second server acts as the cloud server. After setCloudServerUrl, both the upload and
		// the e-mailed link must point to it, and the main server must not hold the file.
		SpikeStandInService cloud = SpikeStandInService.start(0, 0);
		try {
			SpikeService service = seeded();
			service.setCloudServerUrl(cloud.url());
			String id = service.storeFileInCloud(file("c.txt", 20)).getFileCloudId();
			assertEquals(20, fetch(cloud.url() + "/cloudget/" + id).length);
			assertThrowsNotFound(standIn.url() + "/cloudget/" + id);
			String link = service.sendFileLinkedEmail(file("d.txt", 5), "About d", "d@mail.example", "D").get("FILE_ID");
			assertTrue(link.startsWith(cloud.url() + "/cloudget/"));
		} finally {
			// Stopped in finally so that a failed assertion doesn't leave the second server
			// running.
			cloud.stop();
		}
	}

	@Test
	void sharedFilesAreSentAsLinksThatServeThem() throws Exception {
		SpikeService service = newAccount();
		credit(service, 10);
		File file = file("share.bin", 100);
		byte[] bytes = Files.readAllBytes(file.toPath());
		List<SpikeResponseMap> shares = List.of(
				service.sendFileAttachedSMS(file, "About it", "08500000001", "FILE"),
				service.sendFileAttachedSMS(new ByteArrayInputStream(bytes), ".bin", "About it", "08500000001", "FILE"),
				service.sendFileLinkedEmail(file, "About it", "e@mail.example", "FILE"),
				service.sendFileAttachedEmail(file, "About it", "e@mail.example", "FILE", null));
		// Each share must succeed and the delivered text must contain its FILE_ID link. Fetching
		// that link must return the file's bytes.
		for (SpikeResponseMap share : shares) {
			assertTrue(share.isSuccess());
			String link = share.get("FILE_ID");
			assertTrue(sent(link), link);
			assertArrayEquals(bytes, fetch(link));
		}
		// Only the linked e-mail share, the third, is checked for a content cloud id.
		assertNotNull(shares.get(2).getContentCloudId());
	}
}
