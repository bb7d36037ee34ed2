/*
 * Stand-in plumbing: the SIGES library's stand-ins read their tables here, on the database the settings name
 * (siges.db.*); a failure is the library's DataSetException.
 */
package stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;

public final class SigesTables {

	private SigesTables() {
	}

	/** The rows (their columns as text) the query gives for the values bound, in order, to its placeholders. */
	public static List<String[]> rows(String query, Object... args) throws DataSetException {
		try (Connection conn = DriverManager.getConnection(Settings.get("siges.db.url"), Settings.get("siges.db.user"), Settings.get("siges.db.password"));
				PreparedStatement st = conn.prepareStatement(query)) {
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			List<String[]> rows = new ArrayList<String[]>();
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getString(i + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new DataSetException(e.getMessage(), e);
		}
	}
}
