package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class AnoLectivoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_LECTIVO as CdLectivo, DS_LECTIVO as CdLectivoForm from CSE.T_TBLECTIVO where CD_LECTIVO = ? ";

	private static final AnoLectivoOracleHome instance = new AnoLectivoOracleHome();

	public static AnoLectivoOracleHome getHome() {
		return instance;
	}

	public AnoLectivoData findById(String cdLectivo) throws SQLException {
		return findRowData(Q_FIND_BY_ID, AnoLectivoData.class, cdLectivo);
	}
}
