/*
 * Exercises two file encrypter and decrypter pairs. Encrypter and Decrypter take a key file path,
 * while TestEncrypt and TestDecrypt run from the command line with no key option.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEncryptersTest {

	@Test
	void encrypterAndDecrypterRoundTripWithKeyFile(@TempDir Path dir) throws Exception {
		Path plain = Files.writeString(dir.resolve("plain.txt"), "file text\n");
		// The key file holds 26 letters and a trailing newline.
		String key = Files.writeString(dir.resolve("des.key"), "abcdefghijklmnopqrstuvwxyz\n").toString();
		String enc = dir.resolve("file.enc").toString(), back = dir.resolve("file.back").toString();
		Encrypter.encrypt(plain.toString(), enc, key);
		// Read as ISO-8859-1 because every byte maps to a character there, so the cipher bytes
		// compare without a decoding error.
		assertNotEquals("file text\n", Files.readString(Path.of(enc), StandardCharsets.ISO_8859_1));
		// Decrypter.decrypt both returns the text and writes it to the output path, which the next
		// line checks.
		assertEquals("file text\n", Decrypter.decrypt(enc, back, key));
		assertEquals("file text\n", Files.readString(Path.of(back)));
	}

	@Test
	void missingOrUnspecifiedKeyFileIsRefused(@TempDir Path dir) {
		String plain = dir.resolve("plain.txt").toString(), nokey = dir.resolve("nokey").toString();
		// The input file was never written either, so getting the key message shows the key file
		// is checked first.
		Exception ex = assertThrows(Exception.class, () -> Encrypter.encrypt(plain, plain, nokey));
		assertEquals("Key file '" + nokey + "' not found", ex.getMessage());
		ex = assertThrows(Exception.class, () -> Decrypter.decrypt(plain, plain, null));
		assertEquals("Key file not specified", ex.getMessage());
	}

	@Test
	void testEncryptAndTestDecryptRoundTrip(@TempDir Path dir) throws Exception {
		Path plain = Files.writeString(dir.resolve("plain.txt"), "built-in key\n");
		String enc = dir.resolve("test.enc").toString();
		Path back = dir.resolve("test.back");
		TestEncrypt.main(new String[] { "-f", plain.toString(), "-ef", enc });
		TestDecrypt.main(new String[] { "-f", enc, "-df", back.toString() });
		assertEquals("built-in key\n", Files.readString(back));
	}
}
