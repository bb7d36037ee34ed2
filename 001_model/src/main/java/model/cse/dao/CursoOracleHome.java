package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

public class CursoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_CURSO as CdCurso, NM_CURSO as NmCurso, CD_INSTITUIC as CdInstituic from CSE.T_CURSOS where CD_CURSO = ? ";

	private static final CursoOracleHome instance = new CursoOracleHome();

	public static CursoOracleHome getHome() {
		return instance;
	}

	public CursoData findById(Integer cdCurso) throws SQLException {
		CursoData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_ID);
			prepStat.setInt(1, cdCurso);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = curRowData(resSet, CursoData.class);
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
