package tasks.taglibs.transferobjects;

import java.util.ArrayList;

/**
 * The header of an information page: its lines (key, value and, when given, code), in the order they were added.
 */
public class InformationHeader {

	/**
	 * Each line is {key, value, code}; the code may be null.
	 */
	private final ArrayList<String[]> informations = new ArrayList<String[]>();

	public void addInformation(String key, String value) {
		addInformation(key, value, null);
	}

	public void addInformation(String key, String value, String code) {
		informations.add(new String[] { key, value, code });
	}

	/** "KEY=value (code), ...". */
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		for (String[] information : informations) {
			// Lines are separated by ", ". A null value prints as "null", while a null code is
			// left out.
			res.append(res.length() > 0 ? ", " : "").append(information[0]).append('=').append(information[1])
					.append(information[2] != null ? " (" + information[2] + ")" : "");
		}
		return res.toString();
	}
}
