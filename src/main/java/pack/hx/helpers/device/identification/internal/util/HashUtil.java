package pack.hx.helpers.device.identification.internal.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers.
 */
public class HashUtil {

	/**
	 * @return the MD5 of the UTF-8 text as 32 lowercase hex digits
	 */
	public static String computeHashMD5(String text) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

}
