/* Stand-in for the SIGES library's on-line payments configuration, read from the settings: pagamentosOnline.pagamentosActivos (S/N). */
package pt.bratevex.siges.model.rules.cxa.config;

import pt.bratevex.utils.config.ConfigurationException;
import stubs.Settings;

public class PagamentosOnlineConfiguration {

	public static PagamentosOnlineConfiguration getInstance() throws ConfigurationException {
		return new PagamentosOnlineConfiguration();
	}

	public Boolean getPagamentosActivos() {
		return "S".equalsIgnoreCase(Settings.get("pagamentosOnline.pagamentosActivos"));
	}
}
