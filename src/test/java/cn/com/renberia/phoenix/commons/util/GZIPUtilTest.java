/*
 * Checks GZIPUtil: compressing a slice of a byte array, zipping and unzipping a directory, and
 * refusing a zip entry that would land outside the target folder.
 */
package cn.com.renberia.phoenix.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GZIPUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gzipsBytesAndZipsADirectory() throws Exception {
		byte[] data = "报文 message body".getBytes("UTF-8");
		// The data sits at offset 1 inside a buffer two bytes longer, so zip must honour both
		// offset and length. Unzipping the whole result must give back just the data.
		byte[] framed = new byte[data.length + 2];
		System.arraycopy(data, 0, framed, 1, data.length);
		byte[] zipped = GZIPUtil.zip(framed, 1, data.length);
		assertArrayEquals(data, GZIPUtil.unzip(zipped, 0, zipped.length));

		File dir = tmp.newFolder("data");
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/a.txt").toPath(), data);
		File zip = new File(tmp.getRoot(), "d.zip");
		GZIPUtil.zipDirectory(dir, zip, "comment");
		File out = tmp.newFolder("out");
		GZIPUtil.unzipFile(zip, out, "UTF-8");
		// The unzipped path begins with "data", so the zip keeps the directory's own name as the
		// first path element.
		assertArrayEquals(data, Files.readAllBytes(new File(out, "data/sub/a.txt").toPath()));
	}

	@Test
	public void entryOutsideTheTargetFolderIsRefused() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The entry name starts with "../", which would resolve outside the target folder.
		zip.putNextEntry(new ZipEntry("../evil.txt"));
		zip.write(1);
		zip.close();
		File out = tmp.newFolder("out");
		try {
			GZIPUtil.unzipFile(new ByteArrayInputStream(bytes.toByteArray()), out);
			fail();
		} catch (IOException e) {
			// The exact message is checked, and no file may appear in the parent of the target
			// folder.
			assertEquals("Zip entry is outside of the target folder: ../evil.txt", e.getMessage());
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
