/*
 * Exercises the io package the way a caller would: each test writes files into a per-test temp
 * folder and reads them back through the class under test. The text and binary tests set a hook
 * before writing and before reading, so the round trip only matches if both hooks ran. The EMFile
 * test builds a small tree and runs copy, search, type detection, conversion, checksums and delete
 * on it. The cache tests check when a changed file is served from memory and when it is reloaded,
 * and that loads running at the same time each get the whole text.
 */
package jp.ne.zallenor.unofficial.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The text and binary readers and writers, EMFile and the file cache, as a caller uses them. */
class IoJobsTest {

	/**
	 * JUnit injects a fresh temporary folder for each test; every file made here lives under it,
	 * except the bare-name copy, which is deleted in a finally block.
	 */
	@TempDir
	File dir;

	/** Text written through a hook, plain and gzip, read back through a hook; the config reader drops comments. */
	@Test
	void textWriteAndReadWithHooksPlainAndGzip() throws Exception {
		// The same round trip runs once per compression mode, and the mode constant is part of the
		// file name, so the two runs never share a file.
		for (int compress : new int[] {EMFile.NO_COMPRESS, EMFile.GZIP}) {
			String path = new File(dir, "t" + compress + ".txt").getPath();
			EMTextWriter writer = new EMTextWriter(path, "UTF-8", EMFile.OVERWRITE_MODE, compress);
			// The write hook upper-cases each line, so "abc" is stored as "ABC" and the comment
			// line as "# NOTE"; the config reader below therefore sees upper-case text too.
			writer.setFileWriteDelegate(aLine -> aLine.toUpperCase());
			writer.write(new String[] {"# note\n", "abc\n", "日本\n"});
			writer.writeFile();
			writer.close();

			// The file is read back only after write, writeFile and close have all been called on
			// the writer.
			EMTextReader reader = new EMTextReader(path, "UTF-8", compress);
			reader.setFileReadDelegate((aIndex, aLine) -> aIndex == 0 ? null : aIndex + ":" + aLine);
			reader.load();
			assertEquals(2, reader.count());
			assertEquals("1:ABC", reader.show(0));
			assertEquals("2:日本", reader.show(1));

			// No hook is set here; the "#" marker alone makes the reader skip "# NOTE", which
			// leaves "ABC" and "日本" as its 2 entries.
			EMSimpleConfigReader config = new EMSimpleConfigReader(path, "UTF-8", "#", compress);
			config.load();
			assertEquals("ABC", config.show(0));
			assertEquals(2, config.count());
		}
	}

	/** Bytes written through a hook, plain and gzip, read back through a hook. */
	@Test
	void binaryWriteAndReadWithHooksPlainAndGzip() throws Exception {
		// Each byte is its index cast to byte, so the values wrap every 256 entries; index 10
		// holds 10 and index 11 holds 11, which the show(10, 2) check relies on.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		for (int compress : new int[] {EMFile.NO_COMPRESS, EMFile.GZIP}) {
			String path = new File(dir, "b" + compress + ".bin").getPath();
			EMBinaryWriter writer = new EMBinaryWriter(path, EMFile.OVERWRITE_MODE, compress);
			// XOR with 0x55 is done on a clone, so the array handed in is not changed. The reader
			// applies the same XOR, which undoes it: 10 is 0x0A, 0x0A ^ 0x55 = 0x5F, and 0x5F ^
			// 0x55 = 0x0A. The data compares equal only if both hooks ran.
			writer.setFileWriteDelegate(aBuffer -> {
				byte[] out = aBuffer.clone();
				for (int i = 0; i < out.length; i++) out[i] ^= 0x55;
				return out;
			});
			writer.write(data);
			// The same count of 3000 is expected in both plain and gzip mode.
			assertEquals(3000, writer.writeFile());
			writer.close();

			EMBinaryReader reader = new EMBinaryReader(path, 512, compress);
			reader.setFileReadDelegate(aBuffer -> {
				byte[] out = aBuffer.clone();
				for (int i = 0; i < out.length; i++) out[i] ^= 0x55;
				return out;
			});
			// reload reports success as true, and show() with no arguments then returns the whole
			// decoded content.
			assertTrue(reader.reload());
			assertArrayEquals(data, reader.show());
			// show(10, 2) takes an offset and then a length, giving the bytes at indices 10 and
			// 11.
			assertArrayEquals(new byte[] {10, 11}, reader.show(10, 2));
		}
	}

	/** Copy to a bare name, search, isType on the library's own gzip and an EXIF JPEG, conv, checksums, hexdump, delete. */
	@Test
	void fileOperations() throws Exception {
		// The file sits in a subfolder, so searchAll must recurse to find it, and delete later has
		// to remove a folder that is not empty.
		File src = new File(dir, "sub/a.txt");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

		// A bare relative name resolves against the working directory, not the temp folder, so
		// this checks copy to a target with no parent folder. The pid keeps concurrent JVMs from
		// sharing the name, and the finally block removes the file.
		File bare = new File("em-copy-" + ProcessHandle.current().pid() + ".txt");
		try {
			EMFile.copy(src, bare);
			assertEquals("abc", Files.readString(bare.toPath()));
		} finally {
			bare.delete();
		}
		// Copying from a file: URL creates sub/b.txt, the second .txt file under dir.
		EMFile.copy(src.toURI().toURL(), new File(dir, "sub/b.txt"));

		ArrayList<File> list = new ArrayList<File>();
		// Matches are appended to the caller's list. The bare copy lives outside dir, so exactly
		// sub/a.txt and sub/b.txt are found.
		EMFile.searchAll(dir, new String[] {".txt"}, list);
		assertEquals(2, list.size());

		// The source file is still read by the checksum calls below, so gzip writes a ".gz"
		// sibling and leaves the original in place.
		EMFile.gzip(src);
		File gz = new File(src.getAbsolutePath() + ".gz");
		assertEquals(EMFile.GZIP_CODE, EMFile.isType(gz));
		// Decompressing with the JDK's GZIPInputStream checks that the output is standard gzip,
		// not just that isType recognises its header.
		try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath()))) {
			assertEquals("abc", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
		}
		// A file written by EMBinaryWriter in GZIP mode must also be recognised, here passed to
		// isType as a path string rather than a File.
		EMBinaryWriter gzWriter = new EMBinaryWriter(new File(dir, "w.gz").getPath(), EMFile.OVERWRITE_MODE, EMFile.GZIP);
		gzWriter.write(new byte[] {1, 2, 3});
		gzWriter.writeFile();
		assertEquals(EMFile.GZIP_CODE, EMFile.isType(new File(dir, "w.gz").getPath()));
		// EXIF JPEG whose APP1 length bytes are 0x0D 0x0A
		byte[] jpeg = {-1, -40, -1, -31, 13, 10, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 10, 13};
		assertEquals(EMFile.JPG_EXIF_CODE, EMFile.isType(jpeg));

		File sjis = new File(dir, "s.txt");
		File utf = new File(dir, "u.txt");
		Files.write(sjis.toPath(), "日本語".getBytes("Shift_JIS"));
		// Files.readString decodes UTF-8, so the equality only holds if conv decoded the source as
		// Shift_JIS and re-encoded it as UTF-8.
		EMFile.conv(sjis, utf, "Shift_JIS", "UTF-8", false);
		assertEquals("日本語", Files.readString(utf.toPath()));

		// These are checksums of the three ASCII bytes "abc". adler32 of the file must equal
		// adler32 of the same bytes in memory, md5 is given as lower-case hex, and hexdump is the
		// bytes 0x61 0x62 0x63 written with no separators.
		assertEquals(0x352441c2L, EMFile.crc32(src));
		assertEquals(EMFile.adler32("abc".getBytes()), EMFile.adler32(src));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EMFile.md5(src));
		assertEquals("616263", EMFile.hexdump(src));

		// At this point the sub folder holds a.txt, a.txt.gz and b.txt, so delete must remove its
		// contents before the folder itself.
		EMFile.delete(src.getParentFile());
		assertFalse(src.getParentFile().exists());
	}

	/** A tree with an empty folder is served from memory, and a changed file is reloaded. */
	@Test
	void cacheServesAndReloads() throws Exception {
		// The tree has a file under docs and also an empty folder, so the cache's scan must cope
		// with a folder that has no files.
		File file = new File(dir, "docs/a.txt");
		file.getParentFile().mkdirs();
		new File(dir, "empty").mkdir();
		Files.writeString(file.toPath(), "one", StandardCharsets.UTF_8);

		EMCachedFileManager cache = new EMCachedFileManager(dir, "UTF-8", 60000);
		// Cache keys are paths relative to dir that begin with "/".
		assertEquals("one", cache.getCachedData("/docs/a.txt"));

		// FileOutputStream truncates the file, so its content becomes exactly "two".
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("two".getBytes(StandardCharsets.UTF_8));
		}
		// Moving the modification time 5 s ahead makes the change visible even if the rewrite fell
		// within the same timestamp tick as the first write.
		file.setLastModified(file.lastModified() + 5000);
		// The plain call still serves the cached "one". Passing true makes the manager see the
		// newer file and return "two".
		assertEquals("one", cache.getCachedData("/docs/a.txt"));
		assertEquals("two", cache.getCachedData("/docs/a.txt", true));
		// A key that climbs out of dir with ".." gets null instead of the outside file's text.
		assertNull(cache.getCachedData("/../outside.txt"));
	}

	/** Threads loading files through one manager at the same time each get the whole text. */
	@Test
	void cacheLoadsFromManyThreads() throws Exception {
		File file = new File(dir, "a.txt");
		// The text is multibyte UTF-8, so a load that split a character or mixed buffers between
		// threads would show up as a mismatch.
		String text = "日本語のテキスト\n";
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
		EMCachedFileManager cache = new EMCachedFileManager(dir, "UTF-8", 60000);
		ExecutorService pool = Executors.newFixedThreadPool(4);
		// 20000 loads of the same file on 4 threads make the loadFile calls overlap; nCopies
		// reuses one lambda for every task.
		List<Callable<String>> loads = Collections.nCopies(20000, () -> cache.loadFile(file));
		// invokeAll waits for every task, and get rethrows any exception a task threw, so a
		// failure in any thread fails the test.
		for (Future<String> result : pool.invokeAll(loads)) assertEquals(text, result.get());
		pool.shutdown();
	}
}
