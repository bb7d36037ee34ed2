/*
 * Reads periods either by duration code, giving the description as CdDuracaoCalc, or as the
 * periods that cover today.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;

public class PeriodoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_DURACAO as CdDuracao, DS_DURACAO as CdDuracaoCalc from CSE.T_TBDURACAO where CD_DURACAO = ? ";

	/**
	 * trunc(sysdate) is today at midnight and between includes both ends, so a period whose dates
	 * have no time part still matches on its first and last days.
	 */
	private static final String Q_FIND_CURRENT =
		" select CD_LECTIVO as CdLectivo, CD_DURACAO as CdDuracao from CSE.T_PERIODOS_LECTIVOS where trunc(sysdate) between DT_INICIO and DT_FIM order by DT_INICIO ";

	private static final PeriodoOracleHome instance = new PeriodoOracleHome();

	public static PeriodoOracleHome getHome() {
		return instance;
	}

	public PeriodoData findById(String cdDuracao) throws SQLException {
		return findRowData(Q_FIND_BY_ID, PeriodoData.class, cdDuracao);
	}

	/** The periods of the years that today falls in, the earliest first. */
	public ArrayList<PeriodoData> findCurrent() throws SQLException {
		return findListRowsData(Q_FIND_CURRENT, PeriodoData.class);
	}
}
