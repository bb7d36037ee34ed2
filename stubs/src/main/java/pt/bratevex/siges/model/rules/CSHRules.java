/*
 * Stand-in for the SIGES library's timetable (CSH) rules: the timetable configuration (CSH.T_CONFIG_CSH) and the
 * institutions that share an institution's base configuration in a year (CSH.T_CONFIG_INSTITUICAO).
 */
package pt.bratevex.siges.model.rules;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.data.csh.ConfigCshId;
import stubs.SigesTables;

public class CSHRules {

	public static CSHRules getInstance(ISIGESInstance instance) {
		return new CSHRules();
	}

	/** The configuration (the table's one row). */
	public ConfigCsh getConfigCSH() throws DataSetException {
		String[] row = SigesTables.rows("SELECT MOSTRAR_ALOCACOES, VLD_SOB_HOR_INST FROM CSH.T_CONFIG_CSH").get(0);
		return new ConfigCsh(new ConfigCshId(row[0], row[1]));
	}

	/** The codes, separated by commas, of the institutions whose base configuration that year is the institution's. */
	public String getInstituicoesConfigBaseSeparatedByComma(IDIFSession session, Integer cdInstituic, String cdLectivo) throws DataSetException {
		StringBuilder instituicoes = new StringBuilder();
		for (String[] row : SigesTables.rows("SELECT CD_INSTITUICAO FROM CSH.T_CONFIG_INSTITUICAO WHERE CD_LECTIVO = ? AND CD_INSTITUICAO_BASE ="
				+ " (SELECT CD_INSTITUICAO_BASE FROM CSH.T_CONFIG_INSTITUICAO WHERE CD_LECTIVO = ? AND CD_INSTITUICAO = ?) ORDER BY CD_INSTITUICAO",
				cdLectivo, cdLectivo, cdInstituic)) {
			instituicoes.append(instituicoes.length() > 0 ? "," : "").append(row[0]);
		}
		return instituicoes.toString();
	}
}
