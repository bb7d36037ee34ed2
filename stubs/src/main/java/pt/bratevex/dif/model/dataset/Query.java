/*
 * Stand-in for the DIF framework's dataset query, over the entities a DataSet holds in memory: filters and NORMAL
 * joins (the related entity must be there) by attribute path, an ascending sort, a list or a single value.
 */
package pt.bratevex.dif.model.dataset;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Query<T> {

	private final List<T> rows;

	private final List<Filter> filters = new ArrayList<>();

	private final List<String> joins = new ArrayList<>();

	private String sortBy;

	Query(List<T> rows) {
		this.rows = rows;
	}

	public Query<T> addJoin(Path relation, JoinType type) {
		if (type == JoinType.NORMAL)
			joins.add(relation.toString());
		return this;
	}

	public Query<T> addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	public Query<T> sortBy(String attribute, SortMode mode) {
		sortBy = attribute;
		return this;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<T> asList() {
		Stream<T> s = rows.stream().filter(r -> joins.stream().allMatch(j -> value(r, j) != null)).filter(r -> filters.stream().allMatch(f -> f.matches(r)));
		if (sortBy != null)
			s = s.sorted(Comparator.comparing(r -> (Comparable) value(r, sortBy), Comparator.nullsFirst(Comparator.naturalOrder())));
		return s.collect(Collectors.toList());
	}

	public T singleValue() {
		List<T> list = asList();
		return list.isEmpty() ? null : list.get(0);
	}

	static Object value(Object row, String path) {
		Object value = row;
		for (String name : path.split("\\.")) {
			if (value == null)
				return null;
			try {
				Field field = value.getClass().getDeclaredField(name);
				field.setAccessible(true);
				value = field.get(value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("No attribute " + path + " in " + row.getClass().getSimpleName(), e);
			}
		}
		return value;
	}
}
