package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

public class DisciplinaOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_DISCIP as CdDiscip, DS_DISCIP as CdDiscipForm, CD_INSTITUIC as CdInstituic from CSE.T_TBDISCIP where CD_DISCIP = ? ";

	private static final DisciplinaOracleHome instance = new DisciplinaOracleHome();

	public static DisciplinaOracleHome getHome() {
		return instance;
	}

	public DisciplinaData findById(Long cdDiscip) throws SQLException {
		DisciplinaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_ID);
			prepStat.setLong(1, cdDiscip);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = curRowData(resSet, DisciplinaData.class);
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
