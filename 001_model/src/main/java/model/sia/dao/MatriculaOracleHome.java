/*
 * Reads enrolments along with their state description and the student's, course's and year's
 * names, and changes an enrolment's state. The two reads share one select and differ only in their
 * where and order clauses. The state update runs through plain JDBC on its own connection.
 */
package model.sia.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

public class MatriculaOracleHome extends SigesNetHome {

	/**
	 * Left joins keep an enrolment whose state, student, course or year row is missing; the
	 * matching names are then null.
	 */
	private static final String Q_SELECT =
		" select m.CD_LECTIVO as CdLectivo, m.CD_MATRICULA as CdMatricula, m.CD_CURSO as CdCurso, m.CD_ALUNO as CdAluno, m.CD_ESTADO as CdEstado, " +
		" e.DS_ESTADO as DsEstado, m.CD_FASE as CdFase, m.REINSCRICAO as Reinscricao, m.CD_INSTITUIC as CdInstituic, m.CONSENTE_CGD as ConsenteCgd, " +
		" a.NM_ALUNO as NmAluno, c.NM_CURSO as NmCurso, l.DS_LECTIVO as DsLectivo from SIA.T_MATRICULAS m " +
		" left join SIA.T_TBESTADOS e on e.CD_ESTADO = m.CD_ESTADO left join CSE.T_ALUNOS a on a.CD_CURSO = m.CD_CURSO and a.CD_ALUNO = m.CD_ALUNO " +
		" left join CSE.T_CURSOS c on c.CD_CURSO = m.CD_CURSO left join CSE.T_TBLECTIVO l on l.CD_LECTIVO = m.CD_LECTIVO ";

	private static final String Q_FIND_BY_ID = Q_SELECT + " where m.CD_LECTIVO = ? and m.CD_MATRICULA = ? ";

	/**
	 * Orders by latest year first, then the highest enrolment number within that year, so the
	 * first row is the newest enrolment.
	 */
	private static final String Q_FIND_RECENTE = Q_SELECT + " where m.CD_CURSO = ? and m.CD_ALUNO = ? order by m.CD_LECTIVO desc, m.CD_MATRICULA desc ";

	private static final String Q_UPDATE_ESTADO = " update SIA.T_MATRICULAS set CD_ESTADO = ? where CD_LECTIVO = ? and CD_MATRICULA = ? ";

	private static final MatriculaOracleHome instance = new MatriculaOracleHome();

	public static MatriculaOracleHome getHome() {
		return instance;
	}

	public MatriculaData findById(String cdLectivo, Long cdMatricula) throws SQLException {
		// Binds the year, then the enrolment, in placeholder order.
		return findRowData(Q_FIND_BY_ID, MatriculaData.class, cdLectivo, cdMatricula);
	}

	/** The student's newest enrolment; null when he has none. */
	public MatriculaData findRecente(Integer cdCurso, Long cdAluno) throws SQLException {
		return findRowData(Q_FIND_RECENTE, MatriculaData.class, cdCurso, cdAluno);
	}

	public void updateEstado(String cdLectivo, Long cdMatricula, String cdEstado) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); PreparedStatement prepStat = conn.prepareStatement(Q_UPDATE_ESTADO)) {
			// The placeholders take the state, then the year, then the enrolment, following the
			// statement's set-before-where order.
			prepStat.setString(1, cdEstado);
			prepStat.setString(2, cdLectivo);
			prepStat.setLong(3, cdMatricula);
			// The count of updated rows is ignored, so an unknown key changes nothing and raises
			// no error. The state is written as given, with no check against SIA.T_TBESTADOS.
			prepStat.executeUpdate();
		}
	}
}
