package util.sql;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The ordering and the page of a list: the properties (column labels) it is ordered by, each with its mode
 * ("asc"/"desc") and its place, and the page shown.
 */
public class OrderByClause {

	private final ArrayList<String[]> properties = new ArrayList<String[]>();
	private String numPages;
	private String rowsPerPage;

	public void setNumPages(String numPages) {
		this.numPages = numPages;
	}

	public void setRowsPerPage(String rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void addProperty(String property, String mode, String index) {
		// A property with no mode is dropped and does not order the query.
		if (mode != null && mode.length() != 0)
			properties.add(new String[] {property, mode, index});
	}

	public void addProperty(String property, String mode) {
		addProperty(property, mode, null);
	}

	/** The pager of the list: this clause, that knows the rows a page holds. */
	public OrderByClause getPagerQuery() {
		return this;
	}

	/** The pages that many rows take (one, when every row goes in one page). */
	public long getTotalPages(long rows) {
		// With no page size, any number of rows is one page (none for 0 rows). With 10 per page,
		// 25 rows give 3 pages. A page size of 0 divides by zero.
		long pageRows = rowsPerPage == null || rowsPerPage.length() == 0 ? Math.max(rows, 1) : Long.parseLong(rowsPerPage);
		return (rows + pageRows - 1) / pageRows;
	}

	/** The query ordered by the properties, in their places, and cut to the page. */
	public String prepareQuery(String query) {
		StringBuilder result = new StringBuilder();
		// Properties with a place come first, lowest place first. Those with none come last and
		// keep the order they were added, since List.sort is stable.
		properties.sort(Comparator.comparingInt(p -> p[2] == null || p[2].length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(p[2])));
		for (String[] property : properties)
			result.append(result.length() == 0 ? " ORDER BY " : ", ").append(property[0])
					.append("desc".equalsIgnoreCase(property[1]) ? " DESC" : " ASC");
		// Ordering wraps the query, e.g. "SELECT * FROM (q) ORDER BY NOME DESC, ID ASC". With no
		// properties the query is kept as it is.
		if (result.length() != 0)
			result.insert(0, "SELECT * FROM (" + query + ")");
		else
			result.append(query);
		if (rowsPerPage != null && rowsPerPage.length() != 0) {
			int rows = Integer.parseInt(rowsPerPage);
			int page = numPages == null || numPages.length() == 0 ? 1 : Integer.parseInt(numPages);
			// Pages count from 1: page 3 with 20 rows gives OFFSET 40 ROWS FETCH NEXT 20 ROWS
			// ONLY. With no page size nothing is cut.
			result.append(" OFFSET ").append((page - 1) * rows).append(" ROWS FETCH NEXT ").append(rows).append(" ROWS ONLY");
		}
		return result.toString();
	}
}
