package util;

/**
 * Text helpers.
 */
public class StringUtil {

	/** The text with every match of the regular expression replaced. */
	public static String replace(String texto, String regex, String substituto) {
		// regex is a regular expression: "." matches any character, and "$" in substituto refers
		// to a group.
		return texto.replaceAll(regex, substituto);
	}
}
