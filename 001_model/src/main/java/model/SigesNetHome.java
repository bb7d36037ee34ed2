package model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Common base of the DAOs: maps result rows onto data objects, each column label onto the property of that name.
 */
public abstract class SigesNetHome {

	/** The current row (the cursor does not move). */
	protected <T> T curRowData(ResultSet resSet, Class<T> dataClass) throws SQLException {
		T data;
		try {
			// The data class needs a no-argument constructor; if it cannot be made, the failure is
			// reported as an SQLException.
			data = dataClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Cannot create " + dataClass.getName(), e);
		}
		ResultSetMetaData meta = resSet.getMetaData();
		// JDBC columns count from 1. Every value is read as text, and SQL NULL becomes null. If
		// two labels differ only in case, the later one wins.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			((SigesNetData) data).set(meta.getColumnLabel(i), resSet.getString(i));
		}
		return data;
	}

	/** Every row from the cursor's position on. */
	protected <T> ArrayList<T> curListRowsData(ResultSet resSet, Class<T> dataClass) throws SQLException {
		ArrayList<T> res = new ArrayList<T>();
		while (resSet.next()) {
			res.add(curRowData(resSet, dataClass));
		}
		return res;
	}

	/** The rows the query gives for the values bound, in order, to its placeholders. */
	protected <T> ArrayList<T> findListRowsData(String query, Class<T> dataClass, Object... params) throws SQLException {
		// Closing the statement also closes the result set it gave, so nothing stays open after
		// the rows are copied.
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); PreparedStatement prepStat = conn.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				// Placeholders count from 1, so params[0] binds the first "?".
				prepStat.setObject(i + 1, params[i]);
			}
			return curListRowsData(prepStat.executeQuery(), dataClass);
		}
	}

	/** The first row the query gives for the values bound to its placeholders; null when there is none. */
	protected <T> T findRowData(String query, Class<T> dataClass, Object... params) throws SQLException {
		// Every row is read, and only the first is kept; when more rows can match, the query's
		// order decides which one that is.
		ArrayList<T> rows = findListRowsData(query, dataClass, params);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
