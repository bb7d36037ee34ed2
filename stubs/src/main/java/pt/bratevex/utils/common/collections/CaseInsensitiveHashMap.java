/* Stand-in for the maker's utility library: a map whose String keys match whatever their case. */
package pt.bratevex.utils.common.collections;

import java.util.HashMap;
import java.util.Locale;

public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 1L;

	@Override
	public V put(String key, V value) {
		return super.put(key.toUpperCase(Locale.ROOT), value);
	}

	public V get(String key) {
		return super.get(key.toUpperCase(Locale.ROOT));
	}
}
