/*
 * Checks an ID number's shape with a regex: matches() must cover the whole string, and a lowercase
 * x also passes.
 */
package braretro.cellcom.com.cn.util;

public class RegExpValidator {

	/** A mainland ID number: 15 digits, or 17 digits and a digit or X. */
	public static boolean IsIDcard(String text) {
		return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
