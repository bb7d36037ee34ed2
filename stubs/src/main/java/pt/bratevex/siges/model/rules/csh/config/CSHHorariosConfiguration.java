/*
 * Stand-in for the SIGES library's timetable (CSH) configuration, read from the settings:
 * csh.mostraAlocacoesNosHorarios (S/N) and csh.instituicao (the institution code, or empty).
 */
package pt.bratevex.siges.model.rules.csh.config;

import pt.bratevex.utils.config.ConfigurationException;
import stubs.Settings;

public class CSHHorariosConfiguration {

	public static CSHHorariosConfiguration getInstance() throws ConfigurationException {
		return new CSHHorariosConfiguration();
	}

	public boolean getMostraAlocacoesNosHorarios() {
		return "S".equalsIgnoreCase(Settings.get("csh.mostraAlocacoesNosHorarios"));
	}

	public String getInstituicao() {
		return Settings.get("csh.instituicao");
	}
}
