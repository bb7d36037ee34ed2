/*
 * Reads one unit by code from CSE.T_TBDISCIP and takes its department's description from
 * SIGES.T_TBDEPART through a scalar subquery.
 */
package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class DisciplinaOracleHome extends SigesNetHome {

	/**
	 * The subquery leaves CdDepartForm null when no department row matches, but the unit itself is
	 * still returned.
	 */
	private static final String Q_FIND_BY_ID =
		" select CD_DISCIP as CdDiscip, DS_DISCIP as CdDiscipForm, CD_INSTITUIC as CdInstituic, CD_DEPART as CdDepart, " +
		" (select dep.DS_DEPART from SIGES.T_TBDEPART dep where dep.CD_DEPART = d.CD_DEPART) as CdDepartForm from CSE.T_TBDISCIP d where CD_DISCIP = ? ";

	private static final DisciplinaOracleHome instance = new DisciplinaOracleHome();

	public static DisciplinaOracleHome getHome() {
		return instance;
	}

	public DisciplinaData findById(Long cdDiscip) throws SQLException {
		return findRowData(Q_FIND_BY_ID, DisciplinaData.class, cdDiscip);
	}
}
