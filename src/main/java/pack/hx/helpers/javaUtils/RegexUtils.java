package pack.hx.helpers.javaUtils;

import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class RegexUtils {

	/**
	 * @param input text to check
	 * @param regex regular expression
	 * @return true when the whole input matches the regex
	 */
	public static boolean isCompareMatch(String input, String regex) {
		return Pattern.matches(regex, input);
	}

}
