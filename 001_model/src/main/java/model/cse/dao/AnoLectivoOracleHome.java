package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

public class AnoLectivoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_LECTIVO as CdLectivo, DS_LECTIVO as CdLectivoForm from CSE.T_TBLECTIVO where CD_LECTIVO = ? ";

	private static final AnoLectivoOracleHome instance = new AnoLectivoOracleHome();

	public static AnoLectivoOracleHome getHome() {
		return instance;
	}

	public AnoLectivoData findById(String cdLectivo) throws SQLException {
		AnoLectivoData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_ID);
			prepStat.setString(1, cdLectivo);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = curRowData(resSet, AnoLectivoData.class);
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
