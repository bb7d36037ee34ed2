/* Stand-in for the DIF framework's dataset of one entity: the entities the SIGESDirectory holds in memory. */
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T> {

	private final List<T> rows = new ArrayList<>();

	private final Class<T> type;

	private final String key;

	public DataSet(Class<T> type, String key) {
		this.type = type;
		this.key = key;
	}

	public void add(Object row) {
		if (type.isInstance(row))
			rows.add(type.cast(row));
	}

	public Query<T> query() {
		return new Query<>(rows);
	}

	public T get(String id) {
		return query().addFilter(new Filter(key, FilterType.EQUALS, id)).singleValue();
	}
}
