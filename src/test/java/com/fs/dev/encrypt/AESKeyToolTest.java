/*
 * Drives AESKeyTool through its command line with a key file and through its setters, checking
 * that each mode gives the text back and that encrypting with no key set fails.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidKeyException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AESKeyToolTest {

	@Test
	void generatedKeyFileEncryptsAndDecryptsTextFile(@TempDir Path dir) throws Exception {
		String key = dir.resolve("aes.key").toString(), enc = dir.resolve("aes.enc").toString();
		Path plain = Files.writeString(dir.resolve("plain.txt"), "secret text");
		Path back = dir.resolve("aes.back");
		// With -gen and -z 256 the first run creates the key file and encrypts the plain file; the
		// second run reads that key file to decrypt into a new file.
		AESKeyTool.main(new String[] { "-kf", key, "-gen", "-z", "256", "-file", plain.toString(), "-ef", enc });
		AESKeyTool.main(new String[] { "-kf", key, "-dk", "true", "-df", enc, "-file", back.toString() });
		assertEquals("secret text", Files.readString(back));
	}

	@Test
	void cbcWithIvRoundTrip() throws Exception {
		AESKeyTool tool = new AESKeyTool();
		// The key and the IV are each 16 characters, the AES block size in bytes, as CBC needs.
		tool.setKey("1234567890123456");
		tool.setAddonAlgorithm("/CBC/PKCS5Padding");
		tool.setIvParameter("abcdefghijklmnop");
		assertEquals("cbc text", tool.decrypt(tool.encrypt("cbc text")));
	}

	@Test
	void noPaddingPadsNonAsciiTextByBytes() throws Exception {
		AESKeyTool tool = new AESKeyTool();
		tool.setKey("1234567890123456");
		// The two CJK characters take more bytes than characters, so the no-padding path must pad
		// by byte length for the text to survive.
		assertEquals("密码 text", tool.decryptNOPadding(tool.encryptNOPadding("密码 text")));
	}

	@Test
	void noKeyIsRefused() {
		assertThrows(InvalidKeyException.class, () -> new AESKeyTool().encrypt("text"));
	}
}
