/*
 * Reads an institution's timetable configuration for one year, keyed by institution and year. The
 * data class has no getters, so CdInstituicao and CdInstituicaoBase are reached through get. The
 * shared instance returns null when no row matches.
 */
package model.csh.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class ConfiguracaoInstituicaoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_INSTITUICAO as CdInstituicao, CD_INSTITUICAO_BASE as CdInstituicaoBase from CSH.T_CONFIG_INSTITUICAO where CD_INSTITUICAO = ? and CD_LECTIVO = ? ";

	private static final ConfiguracaoInstituicaoOracleHome instance = new ConfiguracaoInstituicaoOracleHome();

	public static ConfiguracaoInstituicaoOracleHome getHome() {
		return instance;
	}

	public ConfiguracaoInstituicaoData findById(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return findRowData(Q_FIND_BY_ID, ConfiguracaoInstituicaoData.class, cdInstituicao, cdLectivo);
	}
}
