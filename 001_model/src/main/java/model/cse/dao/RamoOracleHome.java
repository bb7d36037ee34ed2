/*
 * Reads one branch from CSE.T_RAMOS that matches the course, plan and branch codes together. The
 * shared instance returns the first matching row, or null when none matches.
 */
package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class RamoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_RAMO as CdRamo, NM_RAMO as NmRamo, HOMEPAGE as Homepage from CSE.T_RAMOS where CD_CURSO = ? and CD_PLANO = ? and CD_RAMO = ? ";

	private static final RamoOracleHome instance = new RamoOracleHome();

	public static RamoOracleHome getHome() {
		return instance;
	}

	public RamoData findById(Integer cdCurso, Integer cdPlano, Integer cdRamo) throws SQLException {
		return findRowData(Q_FIND_BY_ID, RamoData.class, cdCurso, cdPlano, cdRamo);
	}
}
