/*
 * Command-line tool and helper class that generates or loads a public/private key pair, encrypts
 * text or file bytes with the public key and decrypts them with the private key. main copies its
 * flags into local variables, then either generates a new pair and writes it out or loads keys
 * from files, then runs an encryption step and after it a decryption step. The two key fields are
 * shared state: the generate and load methods set them, and encrypt and decrypt read them, so a
 * key must be set before either is called. The String methods wrap the raw cipher bytes in Base64;
 * the byte methods work on the raw bytes.
 */
package com.fs.dev.encrypt;

import com.fs.interfaces.VersionInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class KeyTool implements VersionInterface {

      /**
       * Read by generateKey and by the KeyFactory lookups in getPrivateKey and getPublicKey, so it
       * must be set before keys are generated or loaded; Cipher instances use the key's own
       * algorithm name instead.
       */
      private String algorithm = "RSA";

      /**
       * Null until generateKey or getPublicKey sets it; encrypt throws while it is null.
       */
      private PublicKey publicKey;
      private PrivateKey privateKey;

      public static void main(String[] args) {

            try {

                  if (args.length > 0) {

                        String
                            txtfile = null,
                            enctext = null,
                            dectext = null,
                            pubkeyfile = null,
                            prikeyfile = null;

                        boolean
                            generate = false;

                        String
                            encfile = null,
                            decfile = null;

                        byte[] encbytes = null;

                        KeyTool key = new KeyTool();

                        // The index is not advanced past a flag's value, so each value is also
                        // checked against the flag names: for example "-txt -g" sets dectext to
                        // "-g" and also turns generation on. A repeated flag keeps its last value,
                        // and a value flag at the end of the arguments is ignored.
                        for (int i = 0, argCount = args.length; i < argCount; i++) {

                              String para = args[i];

                              if (para.equalsIgnoreCase("-e")) {

                                    if (args.length > i + 1)
                                          enctext = args[i + 1];

                              } else if (para.equalsIgnoreCase("-txt")) {

                                    if (args.length > i + 1)
                                          dectext = args[i + 1];

                              } else if (para.equalsIgnoreCase("-a")) {

                                    if (args.length > i + 1) {
                                          // Applied at once, so it takes effect before the keys
                                          // are generated or loaded below, wherever -a stands
                                          // among the arguments.
                                          key.setAlgorithm(args[i + 1]);
                                    }

                              } else if (para.equalsIgnoreCase("-g")) {

                                    generate = true;

                              } else if (para.equalsIgnoreCase("-pub")) {

                                    if (args.length > i + 1)
                                          pubkeyfile = args[i + 1];

                              } else if (para.equalsIgnoreCase("-pri")) {

                                    if (args.length > i + 1)
                                          prikeyfile = args[i + 1];

                              } else if (para.equalsIgnoreCase("-ef")) {

                                    if (args.length > i + 1)
                                          encfile = args[i + 1];

                              } else if (para.equalsIgnoreCase("-df")) {

                                    if (args.length > i + 1)
                                          decfile = args[i + 1];

                              } else if (para.equalsIgnoreCase("-file")) {

                                    if (args.length > i + 1)
                                          txtfile = args[i + 1];

                              }

                        }

                        // With -g the -pub and -pri names are output paths for a new pair and are
                        // never read; without -g they are input paths.
                        if (generate) {

                              key.generateKeyToFile(prikeyfile, pubkeyfile);

                        } else {

                              if (pubkeyfile != null)
                                    key.loadPublicKeyFromFile(pubkeyfile);

                              if (prikeyfile != null)
                                    key.loadPrivateKeyFromFile(prikeyfile);

                        }

                        // File contents from -ef replace any text given with -e. Base64 text, as
                        // written by -txt, is decrypted as text; raw cipher bytes, as written by
                        // -file, as bytes.
                        if (encfile != null) {

                              encbytes = readBytesFromFile(encfile);
                              // Content that is not Base64 sets enctext to null, discarding any -e
                              // text, so the raw-bytes branch further down runs.
                              enctext = Base64.isBase64(encbytes) ? new String(encbytes) : null;

                        }

                        if (dectext != null) {

                              // With no public key loaded a random pair is generated and not
                              // saved, so only the decryption step later in this same run can
                              // reverse the output, because it finds the private key already set.
                              if (!key.isPublicKeyLoaded())
                                    key.generateKey();

                              System.out.println("clear text : " + dectext);
                              String encryptedString = key.encrypt(dectext);
                              System.out.println("encrypted text : " + encryptedString);

                              // This file receives Base64 text, while the -file branch below
                              // writes raw cipher bytes to the same -df path.
                              if (decfile != null)
                                    writeBytesToFile(decfile, encryptedString.getBytes());

                        } else if (txtfile != null && decfile != null) {

                              if (!key.isPublicKeyLoaded())
                                    key.generateKey();

                              // The whole file goes through one doFinal call, so with RSA its size
                              // must fit in a single block for the key size.
                              byte[] txtbytes = readBytesFromFile(txtfile);
                              txtbytes = key.encrypt(txtbytes);

                              writeBytesToFile(decfile, txtbytes);

                        }

                        // Runs after the encryption step, so when the encryption step generated a
                        // pair above, its private key is reused here.
                        if (enctext != null || encbytes != null) {

                              if (!key.isPrivateKeyLoaded())
                                    key.generateKey();

                              if (enctext != null) {

                                    String text = key.decrypt(enctext);

                                    System.out.println("encrypted text : " + enctext);
                                    System.out.println("clear text : " + text);

                                    if (txtfile != null) {

                                          // Written with the platform default charset, matching
                                          // the getBytes call in encrypt(String).
                                          writeBytesToFile(txtfile, text.getBytes());

                                    }

                              } else if (encbytes != null) {

                                    String text = key.decrypt(encbytes);

                                    System.out.println("clear text : " + text);

                                    if (txtfile != null) {

                                          writeBytesToFile(txtfile, text.getBytes());

                                    }

                              }

                        }

                        // Returning here means the usage text prints only when there are no
                        // arguments at all.
                        return;

                  }

                  System.out.println("USAGE : " + KeyTool.class);
                  System.out.println("\t-e encrypted-text to be decrypt");
                  System.out.println("\t-txt clear-text to be encrypt");
                  System.out.println("\t-a algorithm");
                  System.out.println("\t-pub public key file");
                  System.out.println("\t-pri private key file");
                  System.out.println("\t-g generate key file");
                  System.out.println("\t-ef encrypt file");
                  System.out.println("\t-df decrypt file");
                  System.out.println("\t-file text file");

            } catch (Exception ex) {

                  // Any failure, such as a missing key file or ciphertext that does not match the
                  // key, is printed and main then returns normally.
                  ex.printStackTrace();

            }

      }

      /**
       * Reads the whole file into memory; the result is raw bytes, so key files hold binary
       * encodings, not PEM text.
       */
      public static byte[] readBytesFromFile(String fileName) throws Exception {

            FileInputStream fis = new FileInputStream(fileName);
            byte[] result = readBytesFromStream(fis);
            fis.close();
            return result;

      }

      public static byte[] readBytesFromStream(InputStream input) throws Exception {

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;

            // read returns -1 at end of stream; it would return 0 only for a zero-length buffer,
            // which this 1024-byte buffer is not.
            while ((count = input.read(buffer)) > 0) {

                  byteOut.write(buffer, 0, count);

            }

            return byteOut.toByteArray();

      }

      /**
       * Lines are joined without separators, so "a\nb" becomes "ab", decoded with the platform
       * default charset.
       */
      public static String readFromStream(InputStream input) throws Exception {

            BufferedReader br = new BufferedReader(new InputStreamReader(input));

            StringBuilder buf = new StringBuilder();
            String str = null;

            while ((str = br.readLine()) != null) {

                  buf.append(str);

            }

            return buf.toString();

      }

      /**
       * A null name or null bytes makes the call a silent no-op; an existing file is overwritten.
       */
      public static void writeBytesToFile(String fileName, byte[] bytes) throws Exception {

            if (fileName != null && bytes != null) {

                  File file = new File(fileName);
                  FileOutputStream fos = new FileOutputStream(file);
                  fos.write(bytes);
                  fos.close();
                  System.out.println("save as file : " + fileName);

            }

      }

      public static void writeTextToFile(String fileName, String text) throws Exception {

            if (fileName != null && text != null) {

                  File file = new File(fileName);
                  FileOutputStream fos = new FileOutputStream(file);
                  fos.write(text.getBytes());
                  fos.close();
                  System.out.println("save as file : " + fileName);

            }

      }

      /**
       * decodeBuffer skips the line breaks that the matching encoder inserts into long output.
       */
      public byte[] decode(String encodestr) throws Exception {

            BASE64Decoder base64decoder = new BASE64Decoder();

            return base64decoder.decodeBuffer(encodestr);

      }

      /**
       * The clear text is rebuilt with the platform default charset, matching getBytes in
       * encrypt(String).
       */
      public String decrypt(byte[] encryptedBytes) throws Exception {

            if (privateKey != null) {

                  // The cipher is chosen from the key's algorithm, not the algorithm field, so a
                  // loaded key decides the transformation.
                  Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
                  cipher.init(Cipher.DECRYPT_MODE, privateKey);
                  byte[] decrypted = cipher.doFinal(encryptedBytes);
                  return new String(decrypted);

            } else {

                  throw new Exception("Private key is undefined");

            }

      }

      public String decrypt(String encryptedtext) throws Exception {

            return decrypt(decode(encryptedtext));

      }

      /**
       * The encoder breaks output into 76-character lines: a 2048-bit RSA block is 256 bytes,
       * which gives 344 Base64 characters and so several lines.
       */
      public String encode(byte[] cyphered) throws Exception {

            BASE64Encoder base64encoder = new BASE64Encoder();

            return base64encoder.encode(cyphered);

      }

      public byte[] encrypt(byte[] clearbyte) throws Exception {

            if (publicKey != null) {

                  Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
                  cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                  return cipher.doFinal(clearbyte);

            } else {

                  throw new Exception("Public key is undefined");

            }

      }

      /**
       * Converts with the platform charset, encrypts with the public key, then Base64-encodes the
       * cipher bytes.
       */
      public String encrypt(String cleartext) throws Exception {

            byte[] clearbyte = cleartext.getBytes();
            byte[] cyphered = encrypt(clearbyte);
            return encode(cyphered);

      }

      /**
       * Concatenating the Class object adds its toString, "class com.fs.dev.encrypt.KeyTool",
       * before the revision marker.
       */
      public String fetchVersion() {

            return KeyTool.class + "=$Revision: 1.2 $\n";

      }

      /**
       * The key size is fixed at 2048 for any algorithm; an algorithm that rejects that size
       * throws here. Both fields are replaced, discarding any keys loaded earlier.
       */
      public KeyPair generateKey() throws Exception {

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(getAlgorithm());
            keyGen.initialize(2048);
            KeyPair keypair = keyGen.genKeyPair();
            privateKey = keypair.getPrivate();
            publicKey = keypair.getPublic();
            return keypair;

      }

      /**
       * getEncoded yields PKCS#8 bytes for the private key and X.509 bytes for the public key, the
       * same formats that getPrivateKey and getPublicKey parse, so written files can be loaded
       * back. The locals shadow the fields but hold the same key objects.
       */
      public void generateKeyToFile(String privateKeyFile, String publicKeyFile) throws Exception {

            KeyPair keypair = generateKey();

            PrivateKey privateKey = keypair.getPrivate();
            PublicKey publicKey = keypair.getPublic();

            if (privateKeyFile != null)
                  writeBytesToFile(privateKeyFile, privateKey.getEncoded());

            if (publicKeyFile != null)
                  writeBytesToFile(publicKeyFile, publicKey.getEncoded());

      }

      public String getAlgorithm() {

            return this.algorithm;

      }

      /**
       * Besides returning the key, it stores it in the privateKey field, so later decrypt calls
       * use it.
       */
      public PrivateKey getPrivateKey(byte[] privateKeyBytes) throws Exception {

            KeyFactory keyFactory = KeyFactory.getInstance(getAlgorithm());
            EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            privateKey = keyFactory.generatePrivate(privateKeySpec);
            return privateKey;

      }

      /**
       * Also stores the parsed key in the publicKey field; the bytes must be an X.509 encoding
       * under the current algorithm field.
       */
      public PublicKey getPublicKey(byte[] publicKeyBytes) throws Exception {

            KeyFactory keyFactory = KeyFactory.getInstance(getAlgorithm());
            EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            publicKey = keyFactory.generatePublic(publicKeySpec);
            return publicKey;

      }

      public boolean isPrivateKeyLoaded() {

            if (this.privateKey != null)
                  return true;

            return false;

      }

      public boolean isPublicKeyLoaded() {

            if (this.publicKey != null)
                  return true;

            return false;

      }

      /**
       * The file must hold the binary PKCS#8 form that generateKeyToFile writes.
       */
      public PrivateKey loadPrivateKeyFromFile(String fileName) throws Exception {

            return getPrivateKey(readBytesFromFile(fileName));

      }

      public PublicKey loadPublicKeyFromFile(String fileName) throws Exception {

            return getPublicKey(readBytesFromFile(fileName));

      }

      /**
       * Affects only later generation and loading; keys already held keep their own algorithm.
       */
      public void setAlgorithm(String algorithm) {

            this.algorithm = algorithm;

      }

}
