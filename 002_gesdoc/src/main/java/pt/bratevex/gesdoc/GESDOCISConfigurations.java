/*
 * Reads the document management service's gesdocis.* settings through Settings at each call,
 * keeping no state, so a new instance from getInstance sees the same values as any other.
 */
package pt.bratevex.gesdoc;

import stubs.Settings;

/**
 * The settings of the document management (iPortalDoc) service, gesdocis.* in sigesnet.properties.
 */
public class GESDOCISConfigurations {

	public static GESDOCISConfigurations getInstance() {
		return new GESDOCISConfigurations();
	}

	public boolean getActive() {
		// True only for "S" in either case; any other value, or a missing setting, gives false.
		return "S".equalsIgnoreCase(Settings.get("gesdocis.active"));
	}

	public boolean getProductionMode() {
		return "S".equalsIgnoreCase(Settings.get("gesdocis.productionMode"));
	}

	public String getProductionModeURL() {
		return Settings.get("gesdocis.productionModeURL");
	}

	public String getHomologationModeURL() {
		return Settings.get("gesdocis.homologationModeURL");
	}

	public String getUser() {
		return Settings.get("gesdocis.user");
	}

	public String getPassword() {
		return Settings.get("gesdocis.password");
	}

	public String getDirectory() {
		return Settings.get("gesdocis.directory");
	}
}
