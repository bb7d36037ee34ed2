package model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Access to the SIGES database, configured in sigesnet.properties (the classpath's, or the file that
 * -Dsigesnet.config names).
 */
public class SigesNetDataUtil {

	private static Properties settings = null;

	private static synchronized Properties getSettings() {
		if (settings == null) {
			Properties props = new Properties();
			String file = System.getProperty("sigesnet.config");
			try (InputStream in = file != null ? new FileInputStream(file)
					: SigesNetDataUtil.class.getClassLoader().getResourceAsStream("sigesnet.properties")) {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the settings " + (file != null ? file : "sigesnet.properties"), e);
			}
			settings = props;
		}
		return settings;
	}

	public static Connection getSigesConnection() throws SQLException {
		Properties props = getSettings();
		return DriverManager.getConnection(props.getProperty("siges.db.url"), props.getProperty("siges.db.user"),
				props.getProperty("siges.db.password"));
	}
}
