/*
 * Decrypts a whole file with StringEncrypter's DESEDE_ENCRYPTION_SCHEME, using key text read from
 * a key file, writes the resulting bytes to an output file and returns them as a platform-charset
 * string. main maps -f, -df and -kf to the input, output and key paths, then prints whatever
 * decrypt returns.
 */
package com.fs.dev.encrypt;

import java.io.File;
import java.io.FileInputStream;

public class Decrypter {
	public static String decrypt(String filename, String outfile, String keyfile) throws Exception {
		// A blank or missing key path throws before any input is read; when the input or output
		// path is null, nothing is read or written and null is returned, which main prints as
		// "null".
		if (keyfile != null && keyfile.trim().length() > 0) {
			File kfile = new File(keyfile);
			if (!kfile.exists()) {
				throw new Exception("Key file '" + keyfile + "' not found");
			}
			String keystring = KeyTool.readFromStream(new FileInputStream(kfile));
			if (filename != null && outfile != null) {
				byte[] bytes = KeyTool.readBytesFromFile(filename);
				StringEncrypter sen = new StringEncrypter(StringEncrypter.DESEDE_ENCRYPTION_SCHEME, keystring);
				bytes = sen.decrypted(bytes);
				KeyTool.writeBytesToFile(outfile, bytes);
				return new String(bytes);
			} 
		} else {
			throw new Exception("Key file not specified");
		}
		return null;
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String	keyfile = null,
						filename = null,
						decfile = null;
				// Values are read from the following argument and are not skipped; a repeated flag
				// keeps its last value.
				for (int i = 0, isz = args.length; i < isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-f")) {
						if (args.length > i + 1) {
							filename = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-df")) {
						if (args.length > i + 1) {
							decfile = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-kf")) {
						if (args.length > i + 1) {
							keyfile = args[i + 1];
						}
					}
				}
				System.out.println(decrypt(filename, decfile, keyfile));
			} else {
				System.out.println("USAGE : " + Decrypter.class + " -f encrypt-file -df decrypt-file -kf key-file");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
