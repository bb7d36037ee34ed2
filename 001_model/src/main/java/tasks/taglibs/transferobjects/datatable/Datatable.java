package tasks.taglibs.transferobjects.datatable;

import java.util.ArrayList;

/**
 * A table a page hands its view: the column headers (a message or its number), rows with attributes and cells
 * (a value, whether it is a link, the note it refers to), separators, notes and the number of pages. toString()
 * renders it as the view would lay it out: the headers, then one line per row, separator and note.
 */
public class Datatable {

	private long totalPages;
	private final ArrayList<String> headers = new ArrayList<String>();
	/**
	 * Rows, separators and notes share this one list, in the order they were added.
	 */
	private final ArrayList<StringBuilder> lines = new ArrayList<StringBuilder>();

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public void addHeader(String column, String message, boolean sortable) {
		// e.g. column "nome", message 12, sortable gives "nome=12 (sortable)".
		headers.add(column + "=" + message + (sortable ? " (sortable)" : ""));
	}

	public void addHeader(String column, int message, boolean sortable) {
		addHeader(column, String.valueOf(message), sortable);
	}

	public void addSeparator2(String id, String text) {
		lines.add(new StringBuilder("separator " + id + ": " + text));
	}

	public void addBottomSeparator(String style, String position, String text) {
		lines.add(new StringBuilder("separator " + style + " " + position + " " + text));
	}

	public void startRow(String id) {
		lines.add(new StringBuilder("row " + id));
	}

	public void addAttributeToRow(String name, String value) {
		// Adds to whatever line was added last, so call it right after startRow; on an empty table
		// it throws IndexOutOfBoundsException.
		lines.get(lines.size() - 1).append(' ').append(name).append('=').append(value);
	}

	/** A cell of the row: a link shows as [value], a note as (note). */
	public void addColumn(String column, boolean link, String value, String note) {
		// Like addAttributeToRow, it goes to the last line added. A null value prints as "null"; a
		// null or empty note adds nothing.
		lines.get(lines.size() - 1).append(" | ").append(column).append('=').append(link ? "[" + value + "]" : value)
				.append(note == null || note.length() == 0 ? "" : " (" + note + ")");
	}

	public void addNote(String id, String text) {
		lines.add(new StringBuilder("note " + id + ": " + text));
	}

	@Override
	public String toString() {
		// Headers print as a list, e.g. [nome=12 (sortable)], and each line follows on its own,
		// indented by four spaces.
		StringBuilder res = new StringBuilder("Datatable, pages " + totalPages + ", headers " + headers);
		for (StringBuilder line : lines) {
			res.append("\n    ").append(line);
		}
		return res.toString();
	}
}
