package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

public class PeriodoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_DURACAO as CdDuracao, DS_DURACAO as CdDuracaoCalc from CSE.T_TBDURACAO where CD_DURACAO = ? ";

	private static final PeriodoOracleHome instance = new PeriodoOracleHome();

	public static PeriodoOracleHome getHome() {
		return instance;
	}

	public PeriodoData findById(String cdDuracao) throws SQLException {
		PeriodoData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_ID);
			prepStat.setString(1, cdDuracao);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = curRowData(resSet, PeriodoData.class);
			}
		} finally {
			try {
				if (prepStat != null) {
					prepStat.close();
				}
			} catch (Throwable t) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Throwable t) {
			}
		}
		return res;
	}
}
