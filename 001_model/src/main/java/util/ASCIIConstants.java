package util;

/**
 * Accented letters written in plain ASCII source: acute is "á", iacute "í".
 */
public class ASCIIConstants {

	/**
	 * Unicode escapes keep the source ASCII, whatever encoding it is read in.
	 */
	public static final String acute = "\u00e1";

	public static final String iacute = "\u00ed";
}
