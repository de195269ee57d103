/*
 * Encrypts or decrypts a string with a symmetric cipher, either from the command line or through
 * an instance, and passes cipher text around as Base64. main parses flags into locals and may
 * replace the source with the contents of a text or decryption file. It then configures an
 * instance, setting algorithm, transformation suffix, key-decoding flag, padding flag and IV
 * before the key, because setKey builds the key spec from the current algorithm and decodedKey
 * flag. encrypt returns Base64 of the cipher output and decrypt expects Base64 input; both throw
 * InvalidKeyException until a key spec is set.
 */
package com.fs.dev.encrypt;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class AESKeyTool {

	public static void main(String[] args) {
		try {
			String source = null;
			boolean encrypt = true;
			String key = null;
			String addon = null;
			boolean tobytes = false;
			int size = 0;
			String txtfile = null;
			String encfile = null;
			String decfile = null;
			String keyfile = null;
			String algo = null;
			boolean decodekey = false;
			boolean paddingkey = false;
			String iv = null;
			int isz = args.length;
			// A flag that takes a value reads args[i + 1] only when it exists, and that value is
			// not skipped, so it is also tested as a flag on the next pass. Later flags override
			// earlier ones: "-e abc -d xyz" ends with source xyz and encrypt false.
			for (int i = 0; i < isz; i++) {
				String para = args[i];
				if (para.equalsIgnoreCase("-e")) {
					if (args.length > i + 1) {
						source = args[i + 1];
						encrypt = true;
					}
				} else if (para.equalsIgnoreCase("-d")) {
					if (args.length > i + 1) {
						source = args[i + 1];
						encrypt = false;
					}
				} else if (para.equalsIgnoreCase("-k")) {
					if (args.length > i + 1) {
						key = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-a")) {
					if (args.length > i + 1) {
						addon = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-algo")) {
					if (args.length > i + 1) {
						algo = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-b")) {
					tobytes = true;
				} else if (para.equalsIgnoreCase("-z")) {
					if (args.length > i + 1) {
						// A non-numeric size makes parseInt throw; the outer catch prints the
						// stack trace and nothing is processed.
						size = Integer.parseInt(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-file")) {
					if (args.length > i + 1) {
						txtfile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-kf")) {
					if (args.length > i + 1) {
						keyfile = args[i + 1];
						// Setting key to the path keeps key non-null, so the later branch loads
						// the file instead of generating a key.
						key = keyfile; // 可从key中读出秘密key
					}
				} else if (para.equalsIgnoreCase("-df")) {
					if (args.length > i + 1) {
						decfile = args[i + 1];
						encrypt = false;
					}
				} else if (para.equalsIgnoreCase("-ef")) {
					if (args.length > i + 1) {
						encfile = args[i + 1];
						encrypt = true;
					}
				} else if (para.equalsIgnoreCase("-gen")) {
					// Only the order counts: a -k or -kf after -gen sets key again, and a -kf
					// before it leaves keyfile set, so a generated key is then written to that
					// file.
					key = null; // 由系统产生key
				} else if (para.equalsIgnoreCase("-dk")) { // decoded key
					decodekey = true;
					// Given alone, -dk means true; with a following argument, Boolean.valueOf is
					// true only for "true" in any case, so "-dk -e x" yields false.
					if (args.length > i + 1) {
						decodekey = Boolean.valueOf(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-pad")) { // padding key
					paddingkey = true;
					if (args.length > i + 1) {
						paddingkey = Boolean.valueOf(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-iv")) {
					if (args.length > i + 1) {
						iv = args[i + 1];
					}
				}
			}
			// When both files exist, the decryption file is read second and wins; a path that does
			// not exist silently keeps the earlier source. The bytes become text in the platform
			// default charset.
			if (txtfile != null) {
				File f = new File(txtfile);
				if (f.exists()) {
					source = new String(KeyTool.readBytesFromFile(txtfile));
				}
			}
			if (decfile != null) {
				File f = new File(decfile);
				if (f.exists()) {
					source = new String(KeyTool.readBytesFromFile(decfile));
				}
			}
			// The setters run before any setKey call, because setKey(String) consults decodedKey
			// and both setKey overloads use the algorithm.
			if (source != null) {
				AESKeyTool sen = new AESKeyTool();
				sen.setAddonAlgorithm(addon);
				sen.setDecodedKey(decodekey);
				sen.setPaddingKey(paddingkey);
				sen.setIvParameter(iv);
				if (algo != null) {
					sen.setAlgorithm(algo);
				}
				if (size > 0) {
					sen.setKeySize(size);
				}
				// The generated key comes back as Base64 text and is decoded to raw bytes here, so
				// the decodedKey flag does not affect generated keys.
				if (key == null) {
					sen.setKey(sen.decode(sen.generateKey(keyfile)));
				} else {
					// A key file goes through setKey(String) and honours -dk; -b takes the key's
					// bytes directly and skips any Base64 decoding.
					if (keyfile != null) {
						sen.loadKeyFile(keyfile);
					} else {
						if (tobytes) {
							sen.setKey(key.getBytes());
						} else {
							sen.setKey(key);
						}
					}
				}
				String result = null;
				if (encrypt) {
					result = sen.encrypt(source);
					if (encfile != null) {
						KeyTool.writeTextToFile(encfile, result);
					}
				} else {
					// The decrypted text overwrites the -file path, which in this mode is the
					// output rather than the input.
					result = sen.decrypt(source);
					if (txtfile != null) {
						KeyTool.writeTextToFile(txtfile, result);
					}
				}
				System.out.println(source + " => [" + result + "]");
			} else {
				System.out.println("USAGE: " + AESKeyTool.class);
				System.out.println("\t-k secret-key");
				System.out.println("\t-e encrypt-source");
				System.out.println("\t-d decrypt-source");
				System.out.println("\t-z key-size");
				System.out.println("\t-file text file");
				System.out.println("\t-kf key file");
				System.out.println("\t-ef encoding file");
				System.out.println("\t-df decoding file");
				System.out.println("\t-algo algorithm");
				System.out.println("\t-dk decoded key");
				System.out.println("\t-pad padding key");
				System.out.println("\t-iv iv-parameter spec");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Used only by generateKey to size the KeyGenerator; keys supplied through setKey are not
	 * checked against it.
	 */
	private int keySize = 128;
	private String algorithm = "AES";

	private SecretKeySpec G_SecretKeySpec;
	BASE64Decoder G_Base64Decoder;
	BASE64Encoder G_Base64Encoder;

	/**
	 * Appended directly to algorithm to form the transformation, so it must begin with "/": "AES"
	 * + "/CBC/PKCS5Padding".
	 */
	private String addonAlgor = null; // e.g. /CBC/PKCS7Padding /ECB/PKCS7Padding

	/**
	 * When true, setKey(String) Base64-decodes the key text instead of using its bytes.
	 */
	private boolean decodedKey = false;
	/**
	 * When true, encrypt space-pads the text to a 16-byte multiple before the cipher runs, and
	 * decrypt trims the result.
	 */
	private boolean paddingKey = false;

	// ECB 模式只用密钥即可对数据进行加密解密，CBC 模式需要添加一个参数 iv，增强加密算法的强度。
	private String ivParameter = null;

	public AESKeyTool() {
		G_Base64Decoder = new BASE64Decoder();
		G_Base64Encoder = new BASE64Encoder();
	}

	/**
	 * Appends spaces so that the byte length becomes a multiple of 16; a full block
	 * is added when the length already is one.
	 * 
	 * @param source
	 * @return the padded string
	 */
	private String padString(String source) {
		char paddingChar = ' ';
		int size = 16;
		// Example: "abc" is 3 bytes, 16 - 3 % 16 = 13 spaces, giving 16 bytes; a 16-byte text gets
		// 16 - 0 = 16 spaces, giving 32.
		int padLength = size - source.getBytes().length % size;

		for (int i = 0; i < padLength; i++) {
			source += paddingChar;
		}

		return source;
	}

	String unpadString(String source) {
		// trim drops every leading and trailing character up to U+0020, so the padding spaces go
		// together with any such characters at the ends of the original text.
		return source.trim();
	}

	public byte[] decode(String encodestr) throws Exception {
		return G_Base64Decoder.decodeBuffer(encodestr);
	}

	public String decrypt(String text) throws Exception {
		// With no suffix the transformation is just the algorithm name, and the provider's default
		// mode and padding apply.
		return decrypt(text, getAlgorithm() + (getAddonAlgorithm() != null ? getAddonAlgorithm() : ""));
	}

	public String decrypt(String text, String instance) throws Exception {
		// A null encoding makes the bytes decode in the platform default charset.
		String result = decrypt(text, instance, null, getIvParameter());
		return isPaddingKey() ? unpadString(result) : result;
	}

	public String decrypt(String text, String instance, String encoding, String iv) throws Exception {
		// throwsInvalidKey always throws, so decryption stops here when no key has been set.
		if (G_SecretKeySpec == null) {
			throwsInvalidKey();
		}
		IvParameterSpec ivParameterSpec = null;
		// The IV is the string's own bytes, so its byte length must equal the cipher block size,
		// 16 for AES, or init throws.
		if (iv != null && iv.length() > 0) {
			ivParameterSpec = new IvParameterSpec(iv.getBytes());
		}
		System.out.println("cipher instance = " + instance);
		Cipher cipher = Cipher.getInstance(instance);
		if (ivParameterSpec != null) {
			cipher.init(Cipher.DECRYPT_MODE, G_SecretKeySpec, ivParameterSpec);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, G_SecretKeySpec);
		}
		// The text is Base64-decoded first; the cipher then works on the raw bytes.
		byte[] original = cipher.doFinal(decode(text));
		if (encoding != null && encoding.length() > 0) {
			return new String(original, encoding);
		} else {
			return new String(original);
		}
	}

	public String decryptNOPadding(String text) throws Exception {
		// NOPADDING needs cipher text whose length is a multiple of 16 bytes, as produced by
		// encryptNOPadding, and the trim removes its space padding.
		return unpadString(decrypt(text, "AES/ECB/NOPADDING", "UTF-8", getIvParameter()));
	}

	public String encode(byte[] cyphered) throws Exception {
		return G_Base64Encoder.encode(cyphered);
	}

	public String encrypt(String text) throws Exception {
		// The space padding from paddingKey is applied on top of whatever padding the
		// transformation itself does.
		return encrypt(text, getAlgorithm() + (getAddonAlgorithm() != null ? getAddonAlgorithm() : ""), isPaddingKey(),
				getIvParameter());
	}

	/**
	 * 加密
	 * 
	 * @param text
	 * @param instance
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String text, String instance) throws Exception {
		return encrypt(text, instance, isPaddingKey(), getIvParameter());
	}

	public String encrypt(String text, String instance, boolean padding, String iv) throws Exception {
		if (G_SecretKeySpec == null) {
			throwsInvalidKey();
		}
		IvParameterSpec ivParameterSpec = null;
		if (iv != null && iv.length() > 0) {
			ivParameterSpec = new IvParameterSpec(iv.getBytes());
		}
		System.out.println("cipher instance = " + instance + ", padding=" + padding);
		Cipher cipher = Cipher.getInstance(instance);
		if (ivParameterSpec != null) {
			cipher.init(Cipher.ENCRYPT_MODE, G_SecretKeySpec, ivParameterSpec);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, G_SecretKeySpec);
		}
		byte[] encrypted = null;
		if (padding) {
			encrypted = cipher.doFinal(padString(text).getBytes());
		} else {
			encrypted = cipher.doFinal(text.getBytes());
		}
		return encode(encrypted);
	}

	public String encryptNOPadding(String text) throws Exception {
		// Padding is forced on because NOPADDING rejects input that is not a 16-byte multiple, and
		// padString guarantees that length.
		return encrypt(text, "AES/ECB/NOPADDING", true, getIvParameter());
	}

	public String encryptPKCS5(String text) throws Exception {
		// Padding is off here because PKCS5Padding pads the data itself.
		return encrypt(text, "AES/ECB/PKCS5Padding", false, getIvParameter());
	}

	/**
	 * 生成密钥
	 * 
	 * @return
	 * @throws Exception
	 */
	public String generateKey() throws NoSuchAlgorithmException, Exception {
		return generateKey(null);
	}

	/**
	 * Returns the key as Base64 text and may write that text to keyfile, but does not install it;
	 * callers must decode it and call setKey, as main does.
	 */
	public String generateKey(String keyfile) throws NoSuchAlgorithmException, Exception {
		KeyGenerator kgen = KeyGenerator.getInstance(getAlgorithm());
		kgen.init(getKeySize());

		SecretKey secretkey = kgen.generateKey();
		byte[] raw = secretkey.getEncoded();
		String result = encode(raw);
		if (keyfile != null) {
			KeyTool.writeTextToFile(keyfile, result);
		}

		return result;
	}

	public String getAddonAlgorithm() {
		return addonAlgor;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getIvParameter() {
		return ivParameter;
	}

	public int getKeySize() {
		return keySize;
	}

	public boolean isDecodedKey() {
		return decodedKey;
	}

	public boolean isPaddingKey() {
		return paddingKey;
	}

	public void loadKeyFile(String keyfile) throws Exception {
		if (keyfile != null && keyfile.trim().length() > 0) {
			// The file text passes through setKey(String), so with decodedKey set a Base64 key
			// written by generateKey is decoded back to its raw bytes.
			setKey(new String(KeyTool.readBytesFromFile(keyfile)));
		}
	}

	public void setAddonAlgorithm(String addon) {
		this.addonAlgor = addon;
	}

	public void setAlgorithm(String _algorithm) {
		this.algorithm = _algorithm;
	}

	public void setDecodedKey(boolean decoded) {
		this.decodedKey = decoded;
	}

	/**
	 * @param parameter the ivParameter to set
	 */
	public void setIvParameter(String parameter) {
		this.ivParameter = parameter;
	}

	public void setKey(byte[] secretkey) throws Exception {
		if (secretkey == null)
			return;

		System.out.println("key length = " + secretkey.length);
		// SecretKeySpec accepts any non-empty length, but AES needs 16, 24 or 32 bytes, otherwise
		// Cipher.init throws InvalidKeyException; a key such as "secret" used as bytes is only 6.
		G_SecretKeySpec = new SecretKeySpec(secretkey, getAlgorithm());
	}

	public void setKey(String secretkey) throws Exception {
		if (secretkey == null)
			return;

		System.out.println("secret key = ******");
		if (isDecodedKey()) {
			setKey(decode(secretkey));
		} else {
			setKey(secretkey.getBytes());
		}
	}

	public void setKeyNotDecode(String secretkey) throws Exception {
		// Uses the string's bytes whatever decodedKey says, and unlike setKey has no null check.
		G_SecretKeySpec = new SecretKeySpec(secretkey.getBytes(), getAlgorithm());
	}

	public void setKeySize(int size) {
		this.keySize = size;
	}

	/**
	 * @param padding the paddingKey to set
	 */
	public void setPaddingKey(boolean padding) {
		this.paddingKey = padding;
	}

	public void throwsInvalidKey() throws InvalidKeyException {
		throw new InvalidKeyException();
	}
}
