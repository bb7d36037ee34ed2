/*
 * Reads institutions as InstituicaoData: a single one by its code, or those that appear in the
 * timetable configuration table.
 */
package model.siges.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;

public class InstituicaoOracleHome extends SigesNetHome {

	/**
	 * The aliases CdInstituic and DsInstituic are the keys InstituicaoData reads.
	 */
	private static final String Q_FIND_BY_ID =
		" select CD_INSTITUIC as CdInstituic, DS_INSTITUIC as DsInstituic from SIGES.T_TBINSTITUIC where CD_INSTITUIC = ? ";

	/** The institutions with a timetable configuration (CSH.T_CONFIGURACAO_HORARIO), by code. */
	private static final String Q_FIND_ALL_WITH_HORARIOS =
		" select CD_INSTITUIC as CdInstituic, DS_INSTITUIC as DsInstituic from SIGES.T_TBINSTITUIC "
		+ " where CD_INSTITUIC in (select CD_INSTITUICAO from CSH.T_CONFIGURACAO_HORARIO) order by CD_INSTITUIC ";

	private static final InstituicaoOracleHome instance = new InstituicaoOracleHome();

	public static InstituicaoOracleHome getHome() {
		return instance;
	}

	/**
	 * Binds the code as the single parameter and maps at most the row found; what comes back when
	 * none matches is decided by findRowData.
	 */
	public InstituicaoData findById(Integer cdInstituic) throws SQLException {
		return findRowData(Q_FIND_BY_ID, InstituicaoData.class, cdInstituic);
	}

	/**
	 * Takes no parameters, and the query's order by keeps the list sorted by institution code.
	 */
	public ArrayList<InstituicaoData> findAllWithHorarios() throws SQLException {
		return findListRowsData(Q_FIND_ALL_WITH_HORARIOS, InstituicaoData.class);
	}
}
