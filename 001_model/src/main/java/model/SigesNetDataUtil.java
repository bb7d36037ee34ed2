package model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import stubs.Settings;

/**
 * Access to the SIGES database, configured in sigesnet.properties (the classpath's, or the file that
 * -Dsigesnet.config names).
 */
public class SigesNetDataUtil {

	/**
	 * Opens a new connection on every call; the caller must close it, as findListRowsData does.
	 */
	public static Connection getSigesConnection() throws SQLException {
		return DriverManager.getConnection(Settings.get("siges.db.url"), Settings.get("siges.db.user"),
				Settings.get("siges.db.password"));
	}
}
