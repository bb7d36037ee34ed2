/*
 * Stand-in for the SIGES library's netPA configuration, read from the settings: netpa.mostraConsultaPublicaNotas
 * (S/N: the pages show the link to the public grades).
 */
package pt.bratevex.siges.model.rules.netpa.config;

import pt.bratevex.utils.config.ConfigurationException;
import stubs.Settings;

public class NetpaConfiguration {

	public static NetpaConfiguration getInstance() throws ConfigurationException {
		return new NetpaConfiguration();
	}

	public boolean getMostraConsultaPublicaNotas() {
		return "S".equalsIgnoreCase(Settings.get("netpa.mostraConsultaPublicaNotas"));
	}
}
