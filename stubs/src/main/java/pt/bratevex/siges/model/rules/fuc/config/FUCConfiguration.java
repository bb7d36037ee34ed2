/*
 * Stand-in for the SIGES library's course-unit sheet (FUC) configuration, read from the settings: fuc.criarFUCsPor,
 * what a sheet is made for (UC the unit, CURSO the unit in a course, RAMO the unit in a course's plan and branch).
 */
package pt.bratevex.siges.model.rules.fuc.config;

import pt.bratevex.utils.config.ConfigurationException;
import stubs.Settings;

public class FUCConfiguration {

	public enum TiposCriacaoFUC {
		UC, RAMO
	}

	public static FUCConfiguration getInstance() throws ConfigurationException {
		return new FUCConfiguration();
	}

	public String getCriarFUCsPor() {
		return Settings.get("fuc.criarFUCsPor");
	}
}
