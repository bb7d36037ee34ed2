/*
 * Reads evaluation epoch rows from the Oracle table cse.t_tbepoava and maps them to
 * EpocaAvaliacaoData through the inherited curListRowsData and curRowData helpers. Callers get the
 * single shared instance from getHome(). Each finder opens its own connection from
 * SigesNetDataUtil, binds its parameters and runs one fixed SQL string. It closes the statement
 * and the connection in a finally block, so nothing is kept open between calls. The update
 * statement is built from a template whose marker text is replaced with a SET clause before it is
 * prepared.
 */
package model.cse.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;

public class EpocaAvaliacaoOracleHome extends EpocaAvaliacaoHome {

	private static final String FIELDS_TO_UPDATE = "fields_to_update";

	/**
	 * Lists every epoch ordered by group and epoch code. The fee descriptions come from the
	 * database function MANU_CXA.DEVOLVE_DS_EMOLUME, and the column aliases are the names the row
	 * mapper receives.
	 */
	private static final String Q_FIND_ALL = 
		" select a.CD_GRU_AVA as CdGruAva, a.CD_AVALIA as CdAvalia, a.ds_avalia as CdGruAvaForm, " +
		"Cd_Emolume AS CdEmolumento, MANU_CXA.DEVOLVE_DS_EMOLUME(Cd_Emolume) AS DsEmolumento, " +
		"CD_EMOL_EST AS CdEmolEst, MANU_CXA.DEVOLVE_DS_EMOLUME(CD_EMOL_EST) AS DsEmolEst, CD_PUBLICA AS CdPublica, CD_MELHORIA AS CodMelhoria " +
		"from cse.t_tbepoava a " +
		" order by a.CD_GRU_AVA, a.CD_AVALIA ";

	/**
	 * DISTINCT gives one row per epoch even when the student has several avaluno rows for it. The
	 * join to T_TBEPOAVA keeps only epochs whose CD_PUBLICA is 'S'. Parameters are bound in order:
	 * course, student, school year, duration.
	 */
	private static final String Q_FIND_BY_CURSO_ALUNO = 
		" select distinct a.CD_GRU_AVA as CdGruAva, a.CD_AVALIA as CdAvalia, cse.p_manu_cse.devolve_ds_avalia_ava(a.CD_GRU_AVA, a.CD_AVALIA) as CdGruAvaForm" +
		" from avaluno a, CSE.T_TBEPOAVA epo " +
		" where a.CD_GRU_AVA = epo.CD_GRU_AVA " +
		" and a.cd_avalia = epo.cd_avalia " +
		" and epo.CD_PUBLICA = 'S' " + 
		" and a.cd_curso = ? and a.cd_aluno = ? " + 
		" and a.cd_lectivo = ? and a.cd_duracao = ? " +
		" order by a.cd_gru_ava, a.cd_avalia ";
	
	/**
	 * Same columns as Q_FIND_ALL plus EMOL_UNICO, filtered by the two-part key (group code, epoch
	 * code) bound as parameters 1 and 2.
	 */
	private static final String Q_FIND_BY_ID = 
		" select distinct a.CD_GRU_AVA as CdGruAva, a.CD_AVALIA as CdAvalia, a.ds_avalia as CdGruAvaForm, " +
		"Cd_Emolume AS CdEmolumento, MANU_CXA.DEVOLVE_DS_EMOLUME(Cd_Emolume) AS DsEmolumento, " +
		"CD_EMOL_EST AS CdEmolEst, MANU_CXA.DEVOLVE_DS_EMOLUME(CD_EMOL_EST) AS DsEmolEst, CD_PUBLICA AS CdPublica, CD_MELHORIA AS CodMelhoria, " +
		"EMOL_UNICO AS EmolumentoUnicoAnoLectivo " +
		"from cse.t_tbepoava a " +
		" where cd_gru_ava = ? " + 
		" and cd_avalia = ? ";
	
	/**
	 * The literal marker text FIELDS_TO_UPDATE is swapped for a SET clause through replaceAll. The
	 * key columns stay as the only bind parameters, 1 and 2.
	 */
	private static final String UPDATE_EPOCA = " update cse.t_tbepoava set " +
			FIELDS_TO_UPDATE +
			" where cd_gru_ava = ? and cd_avalia = ?";

	private static EpocaAvaliacaoOracleHome instance = null;

	/**
	 * Creates the instance lazily on the first call. Because the method is synchronized,
	 * concurrent first callers all receive the same object.
	 */
	public static synchronized EpocaAvaliacaoOracleHome getHome() {
		if (instance == null) {
			synchronized (EpocaAvaliacaoOracleHome.class) {
				if (instance == null) {
					synchronized (EpocaAvaliacaoOracleHome.class) {
						instance = new EpocaAvaliacaoOracleHome();
					}
				}
			}
		}
		return instance;
	}

	@Override
	public ArrayList<EpocaAvaliacaoData> findAll() throws SQLException {
		ArrayList<EpocaAvaliacaoData> res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_ALL);
			ResultSet resSet = prepStat.executeQuery();
			// Closing the statement in the finally block also closes this ResultSet under JDBC
			// rules. Exceptions from closing are swallowed so they cannot hide the query's own
			// exception.
			res = curListRowsData(resSet, DATA_OBJECT_CLASS);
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
	
	@Override
	public ArrayList<EpocaAvaliacaoData> findByCursoAndAluno(Integer codCurso, Long codAluno, String codAnoLectivo, String codPeriodo) throws SQLException {
		ArrayList<EpocaAvaliacaoData> res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_CURSO_ALUNO);
			// codCurso and codAluno are unboxed by setInt and setLong, so they must be non-null.
			prepStat.setInt(1, codCurso);
			prepStat.setLong(2, codAluno);
			prepStat.setString(3, codAnoLectivo);
			prepStat.setString(4, codPeriodo);
			ResultSet resSet = prepStat.executeQuery();
			res = curListRowsData(resSet, DATA_OBJECT_CLASS);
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

	@Override
	public EpocaAvaliacaoData findById(Integer cdGruAva, Integer cdAvalia) throws SQLException {
		EpocaAvaliacaoData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(Q_FIND_BY_ID);
			prepStat.setInt(1, cdGruAva);
			prepStat.setInt(2, cdAvalia);
			ResultSet resSet = prepStat.executeQuery();
			// Only the first row is read; when no row matches the key, the method returns null.
			if (resSet.next()) {
				res = curRowData(resSet, DATA_OBJECT_CLASS);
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
	
	@Override
	public void updateEpocaById(EpocaAvaliacaoData epoca) throws SQLException {
		Connection conn = null;
		PreparedStatement prepStat = null;
		StringBuffer query = new StringBuffer();
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			if (query.length() > 0) {
				// The built SET clause replaces the marker, and the epoch's group and epoch codes
				// are parsed with Integer.valueOf to bind the WHERE key.
				prepStat = conn.prepareStatement(UPDATE_EPOCA.replaceAll(FIELDS_TO_UPDATE, query.toString()));
				prepStat.setInt(1, Integer.valueOf(epoca.getCdGruAva()));
				prepStat.setInt(2, Integer.valueOf(epoca.getCdAvalia()));
				prepStat.executeQuery();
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
	}


}
