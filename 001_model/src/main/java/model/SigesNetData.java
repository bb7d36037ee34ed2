package model;

import java.util.HashMap;
import java.util.Locale;

/**
 * Common base of the data objects: their values, by property name (case-insensitive), as the DAOs read them.
 */
public class SigesNetData {

	/**
	 * Keys are stored upper-cased with Locale.ROOT, so "CdAluno" and a column label in any case
	 * reach the same entry under every default locale.
	 */
	private final HashMap<String, String> values = new HashMap<String, String>();

	public String get(String property) {
		// Null both when the property was never set and when it was set to null.
		return values.get(property.toUpperCase(Locale.ROOT));
	}

	public void set(String property, String value) {
		values.put(property.toUpperCase(Locale.ROOT), value);
	}

	/** Empty text for every property whose value is null. */
	public void putBlankData() {
		values.replaceAll((property, value) -> value == null ? "" : value);
	}
}
