/* Stand-in for the SIGES library's on-line enrolment configuration, read from the settings: sia.htmlPersonalizadoFinalInscri. */
package pt.bratevex.siges.model.rules.sia.config;

import stubs.Settings;

public class SIAConfiguration {

	public static SIAConfiguration getInstance() {
		return new SIAConfiguration();
	}

	public String getHtmlPersonalizadoFinalInscri() {
		return Settings.get("sia.htmlPersonalizadoFinalInscri");
	}
}
