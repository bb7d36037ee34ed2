package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class PeriodoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_DURACAO as CdDuracao, DS_DURACAO as CdDuracaoCalc from CSE.T_TBDURACAO where CD_DURACAO = ? ";

	private static final PeriodoOracleHome instance = new PeriodoOracleHome();

	public static PeriodoOracleHome getHome() {
		return instance;
	}

	public PeriodoData findById(String cdDuracao) throws SQLException {
		return findRowData(Q_FIND_BY_ID, PeriodoData.class, cdDuracao);
	}
}
