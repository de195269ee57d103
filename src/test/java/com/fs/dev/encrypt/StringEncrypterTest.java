/*
 * Covers StringEncrypter: DESede and DES round trips on strings and files through the constructor
 * and main, the static text encoding used for files, the hex and XOR helpers, and the inputs it
 * refuses.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringEncrypterTest {

	/**
	 * 26 characters, enough for a 24-byte DESede key; the last test shows that a 9-character key
	 * fails.
	 */
	static final String KEY = "abcdefghijklmnopqrstuvwxyz";

	@Test
	void desedeTextAndFileRoundTrip(@TempDir Path dir) throws Exception {
		StringEncrypter sen = new StringEncrypter("DESede", KEY);
		String encrypted = sen.encrypt("hello 世界");
		assertNotEquals("hello 世界", encrypted);
		assertEquals("hello 世界", sen.decrypt(encrypted));

		Path plain = Files.writeString(dir.resolve("plain.txt"), "line one\nline two\n");
		String enc = dir.resolve("plain.enc").toString(), back = dir.resolve("plain.back").toString();
		StringEncrypter.main(new String[] { "-a", "DESede", "-k", KEY, "-file", plain.toString(), "-ef", enc });
		StringEncrypter.main(new String[] { "-a", "DESede", "-k", KEY, "-df", enc, "-unfile", back });
		assertEquals("line one\nline two\n", Files.readString(Path.of(back)));
	}

	@Test
	void keyWithoutAlgorithmIsUsedWithDes(@TempDir Path dir) throws Exception {
		String enc = dir.resolve("text.enc").toString();
		// With -k but no -a, the text that -ef writes decrypts with a DES instance, so DES is the
		// default scheme.
		StringEncrypter.main(new String[] { "-k", KEY, "-e", "hello world", "-ef", enc });
		assertEquals("hello world", new StringEncrypter("DES", KEY).decrypt(Files.readString(Path.of(enc))));
	}

	@Test
	void textFilesAreReadAndWrittenInTheConfiguredEncoding(@TempDir Path dir) throws Exception {
		// é and ï are one byte each in ISO-8859-1, so comparing raw bytes catches a file read or
		// written in any other encoding.
		byte[] latin = "caf\u00e9 na\u00efve\n".getBytes("ISO-8859-1");
		Path plain = Files.write(dir.resolve("latin.txt"), latin);
		String enc = dir.resolve("latin.enc").toString(), back = dir.resolve("latin.back").toString();
		try {
			StringEncrypter.main(new String[] { "-a", "DESede", "-k", KEY, "-en", "ISO-8859-1", "-file", plain.toString(), "-ef", enc });
			StringEncrypter.main(new String[] { "-a", "DESede", "-k", KEY, "-en", "ISO-8859-1", "-df", enc, "-unfile", back });
			assertArrayEquals(latin, Files.readAllBytes(Path.of(back)));
			StringEncrypter sen = new StringEncrypter("DESede", KEY);
			// The encoding set by -en is static and still in force, so the instance file methods
			// use ISO-8859-1 as well.
			sen.encryptFile(plain.toString(), enc);
			sen.decryptFile(enc, back);
			assertArrayEquals(latin, Files.readAllBytes(Path.of(back)));
		} finally {
			// Restored because the static encoding would otherwise carry over into other tests.
			StringEncrypter.setEncoding(StringEncrypter.UNICODE_FORMAT);
		}
	}

	@Test
	void hexAndXorGiveTheTextBack() throws Exception {
		// Each character becomes its two-digit hex code: h is 0x68, e 0x65, l 0x6c and o 0x6f.
		assertEquals("68656c6c6f", StringEncrypter.toHex("hello"));
		assertEquals("hello", StringEncrypter.fromHex("68656c6c6f"));
		String xored = StringEncrypter.xorString("message", "key");
		assertNotEquals("message", xored);
		// XOR with the same key twice gives the text back.
		assertEquals("message", StringEncrypter.xorString(xored, "key"));
	}

	@Test
	void refusesShortKeyUnknownSchemeAndEmptyText() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> new StringEncrypter("DESede", "too short"));
		assertThrows(IllegalArgumentException.class, () -> new StringEncrypter("AES", KEY));
		assertThrows(IllegalArgumentException.class, () -> new StringEncrypter().encrypt(" "));
	}
}
