/* Stand-in for the CGD bank integration's configuration, read from the settings: cgd.active (S/N). */
package pt.bratevex.cgd;

import stubs.Settings;

public class CGDISConfigurations {

	public static CGDISConfigurations getInstance() {
		return new CGDISConfigurations();
	}

	public boolean getActive() {
		return "S".equalsIgnoreCase(Settings.get("cgd.active"));
	}
}
