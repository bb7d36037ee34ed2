package tasks.taglibs.transferobjects.timetable;

/**
 * A cell of a timetable: its column (week day) and row (start hour), text (lines joined by <br>), colour (#RRGGBB),
 * the number of rows it spans; details (key: text) and the attributes of its link, for the web view.
 */
public interface TimeTableCellInterface {

	void setColumn(String column);

	void setRow(String row);

	/**
	 * <br> becomes a line break in the PDF.
	 */
	void setCellText(String cellText);

	void addNewDetail(String key, String value);

	void setColor(String color);

	/**
	 * The span is counted in rows of the configuration's hours, from the cell's own row: 1 is that
	 * row alone.
	 */
	void setMergeValue(int mergeValue);

	void addAttribute(String name, String value);
}
