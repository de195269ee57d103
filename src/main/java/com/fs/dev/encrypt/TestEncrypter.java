/*
 * Demonstrates an RSA round trip: it generates a 1024-bit key pair and encrypts the cleartext
 * (args[0] or a built-in greeting) with the private key. The ciphertext is Base64-encoded and
 * decoded again, then decrypted with the public key, and each stage is printed.
 */
package com.fs.dev.encrypt;

import com.fs.interfaces.VersionInterface;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class TestEncrypter implements VersionInterface {


    /**
     * Same sign-extending byte-to-char mapping as StringEncrypter.bytes2String, with no charset.
     */
    public static String bytes2String(byte[] bytes) {
      StringBuffer stringBuffer = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        stringBuffer.append((char) bytes[i]);
      }
      return stringBuffer.toString();
    }
    
    public String fetchVersion()
    {
       return TestEncrypter.class + "=" + "$Revision: 1.1 $\n";
    }
    
    public static void main(String args[])
    {
         try
        {
        	String algorithm = "RSA";
        	int keysize = 1024;
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
            // A 1024-bit modulus is 128 bytes and one doFinal handles one block, so the cleartext
            // bytes plus padding must fit inside it.
            kpg.initialize(keysize);
            KeyPair kp = kpg.genKeyPair();       
 
            PrivateKey prikey = kp.getPrivate();
            PublicKey pubkey = kp.getPublic();
            System.out.println("public key:"+pubkey);      
            System.out.println("private key:"+prikey);

        	String cleartext = "Hello world ";
            if (args.length>0) {
                cleartext= args[0];
            }
            System.out.println("clear text:"+cleartext);
            // The transformation is just the key's algorithm name, so mode and padding are the
            // provider defaults; this same instance is re-initialized for decryption below.
            Cipher cipher = Cipher.getInstance(prikey.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, prikey);

            // getBytes here and new String below both use the platform default charset, so the
            // printed text matches the input on the same machine.
            byte[] clearbyte = cleartext.getBytes();
            byte[] cyphered = cipher.doFinal(clearbyte);

            Base64 base64encoder = new Base64();

            String basestr = base64encoder.encodeToString(cyphered);
            System.out.println("base string encode : "+basestr);

            Base64 base64decoder = new Base64();
            byte[] basebyte = base64decoder.decode(basestr);

            cipher.init(Cipher.DECRYPT_MODE, pubkey);
            byte[] decryptedbyte = cipher.doFinal(basebyte);
            System.out.println("base string decode : "+new String(decryptedbyte));
                         
        } catch (Throwable ex) {
           ex.printStackTrace();
        }        
     
    }
    
    /**
     * Prints signed byte values each followed by a comma, e.g. {1, -2} prints "1,-2,".
     */
    public static void print(byte[] bytes)
    {
       for (int i=0; i<bytes.length; i++)
       {
         System.out.print(bytes[i]);
         System.out.print(",");
       }
       System.out.println();       
    }

}
