/*
 * Reads one department row by its code into a DepartamentoData.
 */
package model.siges.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class DepartamentoOracleHome extends SigesNetHome {

	/**
	 * The column aliases become the keys that DepartamentoData's getters read, so CdDepart and
	 * Homepage must keep these spellings.
	 */
	private static final String Q_FIND_BY_ID =
		" select CD_DEPART as CdDepart, HOMEPAGE as Homepage from SIGES.T_TBDEPART where CD_DEPART = ? ";

	private static final DepartamentoOracleHome instance = new DepartamentoOracleHome();

	public static DepartamentoOracleHome getHome() {
		return instance;
	}

	public DepartamentoData findById(Integer cdDepart) throws SQLException {
		return findRowData(Q_FIND_BY_ID, DepartamentoData.class, cdDepart);
	}
}
