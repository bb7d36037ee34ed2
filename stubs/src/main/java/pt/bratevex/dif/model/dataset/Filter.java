/* Stand-in for the DIF framework's dataset filter: the value at an attribute path ("requerimento.idRequerimento"), as text, equals the given one. */
package pt.bratevex.dif.model.dataset;

public class Filter {

	private final String attribute;

	private final String value;

	public Filter(String attribute, FilterType type, String value) {
		this.attribute = attribute;
		this.value = value;
	}

	boolean matches(Object row) {
		return value.equals(String.valueOf(Query.value(row, attribute)));
	}
}
