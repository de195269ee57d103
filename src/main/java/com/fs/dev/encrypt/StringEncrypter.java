/*
 * Wraps a JCE DES or DESede cipher for strings, byte arrays and files. It also offers static
 * Base64, hex and XOR helpers and a command-line entry point. The constructor checks the key and
 * turns it into a key spec once. Each encrypt or decrypt call then runs ensureCipher to rebuild
 * the key factory and cipher from the current algorithm and addon suffix, generates the secret key
 * from the stored spec and runs one doFinal. String variants carry ciphertext as Base64 and
 * convert text with the shared static encoding, while encrypted and decrypted work on raw bytes;
 * KeyTool does the file reads and writes.
 */
package com.fs.dev.encrypt;

import com.fs.interfaces.VersionDefinitionInterface;

import java.io.File;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**	
*提供 DES/3DES 加密算法,其中包含对字串做加解密的方法： <br>
*(3DES是三重Triple数据加密算法).
*
*/
public class StringEncrypter implements VersionDefinitionInterface {

	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	public static final String DES_ENCRYPTION_SCHEME = "DES";
	/**
	 * Key used by the constructors that take no key, so every instance built from them shares the
	 * same key material.
	 */
	public static final String DEFAULT_ENCRYPTION_KEY = "EXAMPLE PLACEHOLDER ENCRYPTION KEY";

	/**
	 * Built once in the constructor from the key bytes and reused by every generateSecret call;
	 * changing the algorithm later does not rebuild it.
	 */
	private KeySpec keySpec;
	/**
	 * Both are set in the constructor but replaced by ensureCipher before each operation, so
	 * between calls they only hold the last ones built.
	 */
	private SecretKeyFactory keyFactory;
	private Cipher cipher;
	/**
	 * Suffix appended directly to algorithm to form the transformation, so it must carry its own
	 * leading slash, e.g. "/ECB/PKCS5Padding" gives "DESede/ECB/PKCS5Padding"; null leaves mode
	 * and padding to the provider default.
	 */
	private String addonAlgorithm = null;
	private String algorithm = null;

	public static final String	UNICODE_FORMAT = "UTF8";
	/**
	 * Static, so setEncoding changes the charset for every instance and for the static Base64
	 * helpers at once.
	 */
	private static String encoding = UNICODE_FORMAT;

		
	/**
	 * Single DES with the default key.
	 */
	public StringEncrypter() throws Exception {
		this(DES_ENCRYPTION_SCHEME, DEFAULT_ENCRYPTION_KEY);
	}

	/**
	 * Given scheme with the default key.
	 */
	public StringEncrypter(String encryptionScheme) throws Exception {
		this(encryptionScheme, DEFAULT_ENCRYPTION_KEY);
	}

	/**
	* 与 3DES 加密相关的三个参数 <br>
	* 算法变量(algorithm),是变化的部分； <br>
	* 加密变量(addon),是变化的部分； <br>
	* 密码变量(encryptionKey)在加解密的过程中是固定的.
	* 
	* @param encryptionScheme 算法变量(algorithm)
	* @param encryptionKey 密码密钥变量(key)(至少24个字符)
	* 
	*/
	
	public StringEncrypter(String encryptionScheme, String encryptionKey) throws Exception {

		// The 24-character check applies to the trimmed key for both schemes, although DESKeySpec
		// reads only the first 8 bytes.
		if (encryptionKey == null)
			throw new IllegalArgumentException("encryption key was null");
		if (encryptionKey.trim().length() < 24)
			throw new IllegalArgumentException("encryption key was less than 24 characters");

		try {
			// keySpec用于存放密码密钥(encryptionKey)
			// 变量keyAsBytes用于byte型式
			byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);

			// 根据算法变量(如(DES_ENCRYPTION_SCHEME) DESede)设置keySpec 为密钥规范
			// 密码密钥转换成密钥规范
			if (encryptionScheme.equals(DESEDE_ENCRYPTION_SCHEME)) {
				// DESedeKeySpec takes the first 24 bytes; a key of 24 or more characters always
				// yields at least 24 UTF-8 bytes, since each char encodes to one byte or more.
				keySpec = new DESedeKeySpec(keyAsBytes);
			} else if (encryptionScheme.equals(DES_ENCRYPTION_SCHEME)) {
				keySpec = new DESKeySpec(keyAsBytes);
			} else {
				// The scheme match is case-sensitive, so "des" lands here; a null scheme throws
				// NullPointerException at the first equals.
				throw new IllegalArgumentException("Encryption scheme not supported: " + encryptionScheme);
			}
			// Stored so ensureCipher can rebuild the cipher and key factory from it.
			setAlgorithm(encryptionScheme);
			
			// 设置加密算法(SecretKeyFactory)
			keyFactory = SecretKeyFactory.getInstance(encryptionScheme);
			// 设置加密解密套件
			cipher = Cipher.getInstance(encryptionScheme);

		} catch (Exception ex) {
			throw ex;
		}
	}
	static String bytes2String(byte[] bytes) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			stringBuffer.append((char) bytes[i]);
		}
		return stringBuffer.toString();
	}
	
	/**
	 * Inverse of base64encode only while the shared encoding is the same for both calls.
	 */
	public static String base64decode(String text) throws Exception {
		return new String(Base64.decodeBase64(text), getEncoding());
	}
	
	public static String base64encode(String text) throws Exception {
		return Base64.encodeBase64String(text.getBytes(getEncoding()));
	}

    /**
     * Converts the decoded bytes with the platform default charset, as toHex does, not
     * getEncoding(); odd-length or non-hex input makes decodeHex throw.
     */
    public static String fromHex(String source) throws Exception {
      return new String(Hex.decodeHex(source.toCharArray()));
    }

	public static String getEncoding() {
		return encoding;
	}

	public static void main(String[] args) {
		
		try {
			boolean printing = true;
			boolean hex = false;
			String source = null;
			String algorithm = null;
			String secretKey = null;
			boolean encrypt = true;

			String encfile = null;
			String decfile = null;
			String txtfile = null;
			String addon = null;
			String uncryptfile = null;
			String encoding = null;

			int isz = args.length;

			// Value flags read args[i + 1] without advancing i, so each value is also tested as a
			// flag on the next pass; repeated flags let the last one win, and -e, -d, -ef and -df
			// each reset the direction.
			for (int i = 0; i < isz; i++) {

				String para = args[i];

				if (para.equalsIgnoreCase("-e")) {
					// 表示后面接的是加密内容
					if (args.length > i + 1) {
						source = args[i + 1];
						encrypt = true;
					}
				} else if (para.equalsIgnoreCase("-d")) {
					// 表示后面接的是解密内容
					if (args.length > i + 1) {
						source = args[i + 1];
						encrypt = false;
					}
				} else if (para.equalsIgnoreCase("-a")) {
					// 表示后面接的是算法内容
					if (args.length > i + 1) {
						algorithm = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-k")) {
					// 表示后面接的是密码密钥内容
					if (args.length > i + 1) {
						secretKey = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-hex")) {
					hex = true;

				} else if (para.equalsIgnoreCase("-ef")) {
					// 表示后面接的是加密文档名字
					if (args.length > i + 1) {
						encfile = args[i + 1];
						encrypt = true;
					}
				} else if (para.equalsIgnoreCase("-df")) {
					// 表示后面接的是解密文档名字
					if (args.length > i + 1) {
						decfile = args[i + 1];
						encrypt = false;
					}
				} else if (para.equalsIgnoreCase("-file")) {
					// 表示后面接的是文档名字
					if (args.length > i + 1) {
						txtfile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-ao")) {
					// 表示加密/解密变量(addon)
					if (args.length > i + 1) {
						addon = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-print")) {
					printing = true;
					if (args.length > i + 1) {
						// Boolean.valueOf gives true only for "true" in any case, so "-print yes"
						// turns printing off, while a trailing -print leaves it on.
						printing = Boolean.valueOf(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-unfile")) {
					// file to write the decrypted text to
					if (args.length > i + 1) {
						uncryptfile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-en")) {
					// text encoding
					if (args.length > i + 1) {
						encoding = args[i + 1];
					}
				}
			}

			long st1 = System.currentTimeMillis();
			// 如果硬盘目录下存在指定的文本文档,读入文档信息
			if (txtfile != null) {
				File f = new File(txtfile);
				if (f.exists()) { source = new String(KeyTool.readBytesFromFile(txtfile), encoding != null ? encoding : getEncoding()); } 
			}

			// 如果硬盘目录下存在指定的解密文档,读入解密文档信息
			if (decfile != null) {
				File f = new File(decfile);
				if (f.exists()) { source = new String(KeyTool.readBytesFromFile(decfile)); }
			}

			// 如果加解密内容存在,或者加解密文档存在,进行加解密动作
			if (source != null) {
				StringEncrypter sen = null;
				// With a key, the algorithm defaults to DES; with only an algorithm, the default
				// key is used; with neither, the no-argument constructor runs.
				if (secretKey != null) {
					sen = new StringEncrypter(algorithm != null ? algorithm : DES_ENCRYPTION_SCHEME, secretKey);
				} else if (algorithm != null) {
					sen = new StringEncrypter(algorithm);
				} 
				if (sen == null) { sen = new StringEncrypter(); }
				// Stores the same scheme the constructor already used, so keySpec and algorithm
				// still match.
				if (algorithm != null) {
					sen.setAlgorithm(algorithm);
				}
				if (encoding != null) {
					// Changes the static encoding after the -file read, so it affects cipher text
					// conversion and the -unfile write.
					setEncoding(encoding);
				}
				sen.setAddonAlgorithm(addon);

				String result = null;
				if (encrypt) {
					// In hex mode no cipher runs and the source is only hex-encoded or decoded,
					// though the instance is still built.
					if (hex) {
						result = toHex(source);
					} else {
						long t1 = System.currentTimeMillis();
						result = sen.encrypt(source);
						long t2 = System.currentTimeMillis();
						System.out.println("encrypt time = " + (t2 - t1) + " msec.");
					}
					if (encfile != null) {
						KeyTool.writeTextToFile(encfile, result);
					}
				} else {
					if (hex) {
						result = fromHex(source);
					} else {
						long t1 = System.currentTimeMillis();
						result = sen.decrypt(source);
						long t2 = System.currentTimeMillis();
						System.out.println("decrypt time = " + (t2 - t1) + " msec.");
					}
					if (uncryptfile != null) {
						KeyTool.writeBytesToFile(uncryptfile, result.getBytes(getEncoding()));
					}
				}
				if (printing) {
					System.out.println(source + " => " + result);
				}
				long st2 = System.currentTimeMillis();
				long dif = st2 - st1;				 
				// Integer division truncates, e.g. 2500 ms prints as 2 secs.
				System.out.println("total usage time = " + (st2 - st1) + " msec. (" + (dif / 1000) + " secs.)");
				
			} else {
				// Reached when neither -e, -d, an existing -file nor an existing -df supplied a
				// source.
				System.out.println("USAGE: " + StringEncrypter.class);
				System.out.println("\t-e encrypt-source");
				System.out.println("\t-d decrypt-source");
				System.out.println("\t-a algorithm");
				System.out.println("\t-k secret key");
				System.out.println("\t-df decrypt file");				
				System.out.println("\t-ef encrypt file");
				System.out.println("\t-file text file");
				System.out.println("\t-print printing (true/false)");				
			}

		} catch (Exception ex) {
			// Any failure, such as a bad key, scheme or ciphertext, is printed here rather than
			// rethrown.
			ex.printStackTrace();
		}

	}

	public static void setEncoding(String newEncoding) {
		StringEncrypter.encoding = newEncoding;
	}

	/**
	 * Hex of the platform-default bytes, e.g. "AB" gives "4142" where that charset stores ASCII as
	 * one byte per char.
	 */
	public static String toHex(String source) throws Exception {
		return Hex.encodeHexString(source.getBytes());
	}
	
	/**
	* 字符串异或运算
	* 
	* @param message 原始字符
	* @param key 运算密钥
	* 
	*/
	public static String xorString(String message, String key) {
		try {
			if (message == null || key == null) {
				return null;
			} 
			// Key chars repeat cyclically: message "abc" with key "xy" becomes a^x, b^y, c^x, and
			// XOR with the same key again restores the message.
			char[] keys = key.toCharArray();
			char[] mesg = message.toCharArray();

			int ml = mesg.length;
			int kl = keys.length;
			char[] newmsg = new char[ml];

			// An empty key makes i % 0 throw ArithmeticException, caught below to return null,
			// unless the message is also empty, which returns an empty string.
			for (int i = 0; i < ml; i++) {
				newmsg[i] = (char) (mesg[i] ^ keys[i % kl]);
			}
			mesg = null;
			keys = null;
			return new String(newmsg);
		} catch (Exception ex) {
			return null;
		}
	}

	// 密码套件规格 = 算法 + 加解密变量(addon),例如模式与填充
	protected void ensureCipher() throws Exception {
		// Rebuilt on every call so setAlgorithm or setAddonAlgorithm made after construction take
		// effect on the next operation; the spec is also printed each time.
		String cipherSpec = getAlgorithm() + ( getAddonAlgorithm() == null ? "" : getAddonAlgorithm() );
		System.out.println("using cipher spec : " + cipherSpec);

		keyFactory = SecretKeyFactory.getInstance( getAlgorithm() );
		cipher = Cipher.getInstance(cipherSpec);
	}

	
	/**
	* 解密字符串,变量(encryptedString)为 Base64 编码的密文
	* 
	* @param encryptedString 加密过的字符串变量
	* 
	*/
	public String decrypt(String encryptedString) throws Exception {
	   
		if (encryptedString == null || encryptedString.trim().length() <= 0) {
			throw new IllegalArgumentException("encrypted string was null or empty");
		}

		try {

			ensureCipher();

			// The freshly created cipher must be initialized with a key from the new factory
			// before doFinal.
			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.DECRYPT_MODE, key);

			Base64 base64decoder = new Base64();

			// 用base64decoder对encryptedString解码
			byte[] ciphertext = base64decoder.decode(encryptedString);
			// Cipher 已初始化,实际进行解密的过程
			byte[] cleartext = cipher.doFinal(ciphertext);
			// 返回解码后的字符串(字符编码 getEncoding())
			return new String(cleartext, getEncoding());
	    } catch (Exception ex) {
			throw ex;
		}

	}
	
	/**
	* 解密字节
	* 
	* @param encryptedBytes 加密过的字节(Base64 编码)
	* 
	*/
	public String decrypt(byte[] encryptedBytes) throws Exception {
	   
		// These bytes are Base64 text, not raw ciphertext; decrypted takes raw bytes.
		if (encryptedBytes == null || encryptedBytes.length <= 0) {
			throw new IllegalArgumentException("encrypted string was null or empty");
		}

		try {

			ensureCipher();

			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.DECRYPT_MODE, key);

			Base64 base64decoder = new Base64();

			// 用base64decoder对encryptedBytes解码
			byte[] ciphertext = base64decoder.decode(encryptedBytes);
			// Cipher 已初始化,实际进行解密的过程
			byte[] cleartext = cipher.doFinal(ciphertext);
			// 返回解码后的字符串(字符编码 getEncoding())
			return new String(cleartext, getEncoding());
	    } catch (Exception ex) {
			throw ex;
		}

	}
	
	
	/**
	* 解密字节
	* 
	* @param encryptedBytes 加密过的字节
	* 
	*/
	public byte[] decrypted(byte[] encryptedBytes) throws Exception {
	   
		// Raw ciphertext in, raw plaintext out, with no Base64 or charset step; the counterpart of
		// encrypted.
		if (encryptedBytes == null || encryptedBytes.length <= 0) {
			throw new IllegalArgumentException("encrypted string was null or empty");
		}

		try {

			ensureCipher();

			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.DECRYPT_MODE, key);

			// Cipher 已初始化,实际进行解密的过程
			// 返回解密后的字节
			return cipher.doFinal(encryptedBytes);
	    } catch (Exception ex) {
			throw ex;
		}

	}
	
	/**
	* 解密加密的档案(encryptedFileName) <br>
	* 结果为明文档案,放在(textFileName)里面 <br> 
	* 
	* @param encryptedFileName 加密过的档案
	* @param textFileName 明文档案放在这个档案里
	*/

	public void decryptFile(String encryptedFileName, String textFileName) throws Exception {
		// Does nothing when the encrypted file is missing; reads Base64 text in the platform
		// charset and writes plaintext in the shared encoding, mirroring encryptFile.
		File f = new File(encryptedFileName);
		if (f.exists()) {
			String source = new String(KeyTool.readBytesFromFile(encryptedFileName));
			String result = decrypt(source);
			KeyTool.writeBytesToFile(textFileName, result.getBytes(getEncoding()));
		}
	}

	/**
	 * Encodes the text with the shared encoding, encrypts it and returns Base64, which
	 * decrypt(String) reverses under the same key, algorithm, addon and encoding; whitespace-only
	 * input is rejected.
	 */
	public String encrypt(String unencryptedString) throws Exception {
		
		if (unencryptedString == null || unencryptedString.trim().length() == 0) {
			throw new IllegalArgumentException("unencrypted string was null or empty");
		}

		try {

			ensureCipher();

			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] clearbyte = unencryptedString.getBytes(getEncoding());
			byte[] ciphertext = cipher.doFinal(clearbyte);

			Base64 base64encoder = new Base64();

			return base64encoder.encodeToString(ciphertext);

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Raw bytes in, Base64 text out; decrypt(byte[]) accepts that Base64 as bytes and
	 * decrypt(String) as text.
	 */
	public String encrypt(byte[] clearbyte) throws Exception {
		
		if (clearbyte == null || clearbyte.length == 0) {
			throw new IllegalArgumentException("unencrypted string was null or empty");
		}

		try {

			ensureCipher();

			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] ciphertext = cipher.doFinal(clearbyte);

			Base64 base64encoder = new Base64();

			return base64encoder.encodeToString(ciphertext);

		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Raw bytes in and out; TestEncrypt writes this straight to a file and TestDecrypt reverses it
	 * with decrypted.
	 */
	public byte[] encrypted(byte[] clearbyte) throws Exception {
		
		if (clearbyte == null || clearbyte.length == 0) {
			throw new IllegalArgumentException("unencrypted string was null or empty");
		}

		try {

			ensureCipher();

			SecretKey key = keyFactory.generateSecret(keySpec);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			return cipher.doFinal(clearbyte);
		} catch (Exception ex) {
			throw ex;
		}
	}
	

    
	/**
	* 加密明文档案(textFileName),结果为密文档案 <br>
	* 放在档案(encryptedFileName) <br>
	* 
	* @param textFileName 未加密档案
	* @param encryptedFileName 加密档案	
	*/
	public void encryptFile(String textFileName, String encryptedFileName) throws Exception {
		// A missing input file is skipped without error; the Base64 result is written as text.
		File f = new File(textFileName);
		if (f.exists()) {
			String source = new String(KeyTool.readBytesFromFile(textFileName), getEncoding());
			String result = encrypt(source);
			KeyTool.writeTextToFile(encryptedFileName, result);
		}
	}

    /**
     *  <br>fetchDefinition()
     *<br>
     * @return String definition (字串)
     */
	public String fetchDefinition() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(StringEncrypter.class + "\n");
		buffer.append("FS-20111006-101010 : provide method xorString, base64encode & base64decode\n");
		buffer.append("FS-20151201-172737 : StringEncrypter using encoding UTF-8 as encrypt & decrypt text.\n");
		buffer.append("FS-20151216-172737 : StringEncrypter provide method encrypted & decrypted with byte array.\n");
		return buffer.toString();
	}

    /**
     *
     * <br>fetchVersion()
     *<br>
     * @return String version (字串)
     *
     */

	public String fetchVersion() {
		return StringEncrypter.class + "=" + "$Revision: FS-20151216-172737 $\n";
	}

    /**
     *
     * <br>getAddonAlgorithm()
     *<br>
     * @return String addonAlgorithm (字串)
     *
     */
	public String getAddonAlgorithm() {
		return addonAlgorithm;
	}

    /**
     *
     *<br>getAlgorithm()
     *<br>
     * @return String algorithm (字串)
     *
     */

	public String getAlgorithm() {
		return algorithm;
	}

    /**
     *
     * <br>setAddonAlgorithm(addon) 传入加解密变数变量
     *<br>
     * @param addon (字串)
     *
     */
	public void setAddonAlgorithm(String addon) {
		addonAlgorithm = addon;
	}

    /**
     *
     * <br>setAlgorithm(algorithm) 传入算法(字串)
     *<br>
     * @param algorithm (字串)
     *
     */
	public void setAlgorithm(String algorithm) {
		// Does not rebuild keySpec, so the new scheme's key factory must accept the spec built in
		// the constructor.
		this.algorithm = algorithm;
	}

}
