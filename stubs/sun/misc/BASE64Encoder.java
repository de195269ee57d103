/*
 * Stand-in for the JDK 8 internal class sun.misc.BASE64Encoder, gone since JDK 9.
 * Only the member this project calls; hands on to java.util.Base64 (MIME, a line break every 76 characters).
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] bytes) {
		return Base64.getMimeEncoder().encodeToString(bytes);
	}
}
