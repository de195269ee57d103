/*
 * Runs DecryptTool's command line on an input and an output XML file: once on a sample that needs
 * the key file named by a system property, and once on a document with nothing encrypted.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecryptToolTest {

	@Test
	void sampleDecryptsToOriginalContent(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("decrypted.xml");
		System.setProperty("keystored.file", "src/test/resources/keyEncryptKey");
		try {
			DecryptTool.main(new String[] { "src/test/resources/encrypted.xml", out.toString() });
		} finally {
			// Cleared in finally so the property does not leak into other tests in the same JVM.
			System.clearProperty("keystored.file");
		}
		// endsWith ignores whatever the tool writes before the root element.
		assertTrue(Files.readString(out).endsWith(
			"<order id=\"1\"><card><number>4111-1111-1111-1111</number><holder>Chen Li</holder></card></order>"));
	}

	@Test
	void documentWithoutEncryptedDataIsWrittenUnchanged(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("plain.xml"), "<a><b>x</b></a>");
		Path out = dir.resolve("out.xml");
		DecryptTool.main(new String[] { in.toString(), out.toString() });
		assertTrue(Files.readString(out).endsWith("<a><b>x</b></a>"));
	}
}
