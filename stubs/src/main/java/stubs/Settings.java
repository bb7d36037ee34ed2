/*
 * Stand-in plumbing: the one settings file of the program, sigesnet.properties (the classpath's, or the file that
 * -Dsigesnet.config names). The database URL and every configuration stand-in read their values here.
 */
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Settings {

	private static Properties settings = null;

	private Settings() {
	}

	public static synchronized Properties getSettings() {
		if (settings == null) {
			Properties props = new Properties();
			String file = System.getProperty("sigesnet.config");
			try (InputStream in = file != null ? new FileInputStream(file)
					: Settings.class.getClassLoader().getResourceAsStream("sigesnet.properties")) {
				props.load(in);
			} catch (IOException | NullPointerException e) {
				throw new IllegalStateException("Cannot read the settings " + (file != null ? file : "sigesnet.properties"), e);
			}
			settings = props;
		}
		return settings;
	}

	public static String get(String key) {
		return getSettings().getProperty(key);
	}
}
