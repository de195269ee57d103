/*
 * Stand-in for the JDK 8 internal class sun.misc.BASE64Decoder, gone since JDK 9.
 * Only the member this project calls; hands on to java.util.Base64 (MIME, which skips line breaks).
 */
package sun.misc;

import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
