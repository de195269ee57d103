/*
 * Generates an RSA key pair into files with KeyTool's command line, encrypts a string and then a
 * file's bytes with the public key, and decrypts both with the private key. It also checks the
 * refusal without a private key and TestEncrypter's printed output.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RsaToolsTest {

	@Test
	void keyToolKeyFilesEncryptAndDecrypt(@TempDir Path dir) throws Exception {
		String pri = dir.resolve("pri.key").toString(), pub = dir.resolve("pub.key").toString();
		String enc = dir.resolve("rsa.enc").toString();
		Path txt = dir.resolve("rsa.txt");
		KeyTool.main(new String[] { "-g", "-pri", pri, "-pub", pub });
		// Here -df names the file written when encrypting, and -ef names the file read when
		// decrypting.
		KeyTool.main(new String[] { "-txt", "hello rsa", "-pub", pub, "-df", enc });
		KeyTool.main(new String[] { "-ef", enc, "-pri", pri, "-file", txt.toString() });
		assertEquals("hello rsa", Files.readString(txt));

		Path plain = Files.writeString(dir.resolve("plain.txt"), "raw bytes");
		// Reuses the same encrypted and text files, so this second pair of runs overwrites the
		// first.
		KeyTool.main(new String[] { "-file", plain.toString(), "-pub", pub, "-df", enc });
		KeyTool.main(new String[] { "-ef", enc, "-pri", pri, "-file", txt.toString() });
		assertEquals("raw bytes", Files.readString(txt));
	}

	@Test
	void keyToolDecryptWithoutPrivateKeyIsRefused() {
		Exception ex = assertThrows(Exception.class, () -> new KeyTool().decrypt("YWJj"));
		assertEquals("Private key is undefined", ex.getMessage());
	}

	@Test
	void testEncrypterDecodesItsText() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a buffer and restored in finally so later tests print
		// normally.
		System.setOut(new PrintStream(out));
		try {
			TestEncrypter.main(new String[] { "some text" });
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("public key:Sun RSA public key"), out.toString());
		assertTrue(out.toString().contains("base string decode : some text"), out.toString());
	}
}
