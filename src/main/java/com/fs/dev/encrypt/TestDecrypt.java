/*
 * Command-line tool that reads the raw ciphertext file named by -f and decrypts it with DESede and
 * the default key through decrypted. It writes the plaintext bytes to the -df file and prints them
 * as platform-charset text. With no arguments, or either name missing, it returns without output.
 */
package com.fs.dev.encrypt;

public class TestDecrypt {
    public static void main(String[] args)
    {
        try
        {
        	if (args.length>0) {
        		String filename = null;
        		String decfile = null;
        		
        		
        		int isz = args.length;
        		for (int i = 0; i < isz; i++) {
        			String para = args[i];           			             			
        			if (para.equalsIgnoreCase("-f") ) {
        				// 表示后面接的是加密档名
        				if (args.length > i+1) {
        					 filename = args[i+1];
        				}        				       								
        			} else if (para.equalsIgnoreCase("-df")) {
        				// 表示后面接的是解密之后明文档名
        				if (args.length > i+1) { decfile = args[i+1]; }
        			}
        		}
        		
                if (  filename == null || decfile == null) {
                	return;
                }         		
        		
                byte[] bytes = KeyTool.readBytesFromFile(filename);
                StringEncrypter sen = new StringEncrypter(StringEncrypter.DESEDE_ENCRYPTION_SCHEME);
                // No Base64 step here, so the input must be raw bytes such as TestEncrypt writes.
                bytes = sen.decrypted(bytes);
                KeyTool.writeBytesToFile(decfile, bytes);
                String result = new String(bytes);
                System.out.println(result);
        	}  
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }
}
