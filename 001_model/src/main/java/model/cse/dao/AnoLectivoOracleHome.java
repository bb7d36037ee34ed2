/*
 * Finds a school year either by its code or as the year whose date range at an institution holds a
 * given day. Both lookups return the first row, or null when none matches.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.sql.Timestamp;

import model.SigesNetHome;

public class AnoLectivoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_LECTIVO as CdLectivo, DS_LECTIVO as CdLectivoForm from CSE.T_TBLECTIVO where CD_LECTIVO = ? ";

	/** The institution's school year whose dates (CSE.T_LECTIVO_INSTITUIC) hold the day. */
	private static final String Q_FIND_BY_INSTITUICAO_DATA =
		" select l.CD_LECTIVO as CdLectivo, l.DS_LECTIVO as CdLectivoForm from CSE.T_TBLECTIVO l, CSE.T_LECTIVO_INSTITUIC li "
		+ " where li.CD_LECTIVO = l.CD_LECTIVO and li.CD_INSTITUIC = ? and ? between li.DT_INICIO and li.DT_FIM ";

	private static final AnoLectivoOracleHome instance = new AnoLectivoOracleHome();

	public static AnoLectivoOracleHome getHome() {
		return instance;
	}

	public AnoLectivoData findById(String cdLectivo) throws SQLException {
		return findRowData(Q_FIND_BY_ID, AnoLectivoData.class, cdLectivo);
	}

	/**
	 * Between includes both ends, so the first and last days count. When several years hold the
	 * day, the row returned is whichever the database gives first, as the query sets no order.
	 */
	public AnoLectivoData findByInstituicaoData(Integer cdInstituic, Timestamp data) throws SQLException {
		return findRowData(Q_FIND_BY_INSTITUICAO_DATA, AnoLectivoData.class, cdInstituic, data);
	}
}
