/*
 * Encrypts a whole file with StringEncrypter's DESEDE_ENCRYPTION_SCHEME, using key text read from
 * a key file, and writes the encrypted bytes to an output file. main maps -f, -ef and -kf to the
 * input, output and key paths.
 */
package com.fs.dev.encrypt;

import java.io.File;
import java.io.FileInputStream;

public class Encrypter {

	public static void encrypt(String filename, String outfile, String keyfile) throws Exception {
		// The key file is checked before anything else and throws when blank or absent; a null
		// input or output path then makes the call return without doing anything.
		if (keyfile != null && keyfile.trim().length() > 0) {
			File kfile = new File(keyfile);
			if (!kfile.exists()) {
				throw new Exception("Key file '" + keyfile + "' not found");
			}
			String keystring = KeyTool.readFromStream(new FileInputStream(kfile));
			if (filename != null && outfile != null) {
				byte[] bytes = KeyTool.readBytesFromFile(filename);
				StringEncrypter sen = new StringEncrypter(StringEncrypter.DESEDE_ENCRYPTION_SCHEME, keystring);
				bytes = sen.encrypted(bytes);
				KeyTool.writeBytesToFile(outfile, bytes);
			} 
		} else {
			throw new Exception("Key file not specified");
		}
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String	keyfile = null,
						filename = null,
						encfile = null;
				// Each flag reads the argument after it, and a repeated flag keeps its last value.
				for (int i = 0, isz = args.length; i < isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-f")) {
						if (args.length > i + 1) {
							filename = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-ef")) {
						if (args.length > i + 1) {
							encfile = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-kf")) {
						if (args.length > i + 1) {
							keyfile = args[i + 1];
						}
					}
				}
				encrypt(filename, encfile, keyfile);
			} else {
				System.out.println("USAGE : " + Encrypter.class + " -f input-file -ef encrypt-file -kf key-file");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
