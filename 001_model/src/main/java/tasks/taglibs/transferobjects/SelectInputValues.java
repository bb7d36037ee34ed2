package tasks.taglibs.transferobjects;

import java.util.LinkedHashMap;

/**
 * The options of a select box, in order: value and text.
 */
public class SelectInputValues extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * A repeated value replaces its text but keeps its first position.
	 */
	public void add(String value, String text) {
		put(value, text);
	}
}
