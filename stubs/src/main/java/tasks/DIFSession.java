/* Stand-in for the DIF framework's user session: values by key, kept from one request to the next. */
package tasks;

import java.util.HashMap;

public class DIFSession {

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public Object getValue(String key) {
		return values.get(key);
	}

	public void putValue(String key, Object value) {
		values.put(key, value);
	}

	public void removeValue(String key) {
		values.remove(key);
	}
}
