/*
 * Command-line tool that reads the file named by -f, encrypts its raw bytes with DESede and the
 * default key through encrypted, and writes the raw ciphertext to the -ef file for TestDecrypt to
 * reverse. With no arguments, or either name missing, it returns without output.
 */
package com.fs.dev.encrypt;

public class TestEncrypt {
    public static void main(String[] args)
    {
        try
        {
        	if (args.length>0) {
        		String filename = null;
        		String encfile = null;
        		
        		
        		int isz = args.length;
        		for (int i = 0; i < isz; i++) {
        			String para = args[i];           			             			
        			if (para.equalsIgnoreCase("-f") ) {
        				// 表示后面接的是待加密档名
        				if (args.length > i+1) {
        					 filename = args[i+1];
        				}        				       								
        			} else if (para.equalsIgnoreCase("-ef")) {
        				// 表示后面接的是加密文档名
        				if (args.length > i+1) {
        					encfile = args[i+1];
        				}
        			}
        		}
        		
                if (  filename == null || encfile == null) {
                	return;
                }         		
        		
                // Works on bytes, so any file content, not only text, round-trips.
                byte[] bytes = KeyTool.readBytesFromFile(filename);
                StringEncrypter sen = new StringEncrypter(StringEncrypter.DESEDE_ENCRYPTION_SCHEME);
                bytes = sen.encrypted(bytes);
                KeyTool.writeBytesToFile(encfile, bytes);
        	}  
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }
}
