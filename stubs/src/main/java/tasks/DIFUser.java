/* Stand-in for the DIF framework's authenticated user: the groups he belongs to and his details (cd_aluno, ...). */
package tasks;

import java.util.HashMap;
import java.util.HashSet;

import controller.exceptions.DIFException;

public class DIFUser {

	private final HashSet<Short> groups = new HashSet<Short>();
	private final HashMap<String, String> details = new HashMap<String, String>();

	public void addGroup(Short group) {
		groups.add(group);
	}

	public void setUserDetail(String name, String value) {
		details.put(name, value);
	}

	public boolean hasGroup(Short group) {
		return groups.contains(group);
	}

	/** The detail, or null when the user has none of that name. */
	public String getUserDetail(String name) throws DIFException {
		return details.get(name);
	}
}
