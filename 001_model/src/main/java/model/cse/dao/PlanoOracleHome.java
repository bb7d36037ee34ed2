/*
 * Reads one plan of a course from CSE.T_PLANOS by (course, plan), or null when absent; the plan
 * code alone is not enough, since the key includes the course.
 */
package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class PlanoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_PLANO as CdPlano, NM_PLANO as NmPlano, HOMEPAGE as Homepage from CSE.T_PLANOS where CD_CURSO = ? and CD_PLANO = ? ";

	private static final PlanoOracleHome instance = new PlanoOracleHome();

	public static PlanoOracleHome getHome() {
		return instance;
	}

	public PlanoData findById(Integer cdCurso, Integer cdPlano) throws SQLException {
		return findRowData(Q_FIND_BY_ID, PlanoData.class, cdCurso, cdPlano);
	}
}
