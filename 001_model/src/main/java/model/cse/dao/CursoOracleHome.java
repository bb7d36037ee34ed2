/*
 * Reads one course by code from CSE.T_CURSOS through a shared instance. The row also carries
 * CdCurso, reachable only through get, and is null when no course has that code.
 */
package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class CursoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_CURSO as CdCurso, NM_CURSO as NmCurso, CD_INSTITUIC as CdInstituic, HOMEPAGE as HomePage, CD_TAB_PRE as CdTabPre from CSE.T_CURSOS where CD_CURSO = ? ";

	private static final CursoOracleHome instance = new CursoOracleHome();

	public static CursoOracleHome getHome() {
		return instance;
	}

	public CursoData findById(Integer cdCurso) throws SQLException {
		return findRowData(Q_FIND_BY_ID, CursoData.class, cdCurso);
	}
}
