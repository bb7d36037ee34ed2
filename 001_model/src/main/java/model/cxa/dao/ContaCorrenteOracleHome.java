/*
 * Looks up a student's current account by course and student, using one query run by the inherited
 * findRowData.
 */
package model.cxa.dao;

import java.sql.SQLException;

import model.SigesNetHome;
import model.cxa.ContaCorrenteData;

public class ContaCorrenteOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_CURSO_ALUNO =
		" select CD_CONTA as CodConta, CD_CURSO as CodCurso from CXA.T_CONTA_CORRENTE where CD_CURSO = ? and CD_ALUNO = ? ";

	/**
	 * Built when the class loads and returned by getHome.
	 */
	private static final ContaCorrenteOracleHome instance = new ContaCorrenteOracleHome();

	public static ContaCorrenteOracleHome getHome() {
		return instance;
	}

	/** The account of the student of the course; null when he has none. */
	public ContaCorrenteData findByCursoAluno(Integer cdCurso, Long cdAluno) throws SQLException {
		// Binds the course, then the student, in placeholder order.
		return findRowData(Q_FIND_BY_CURSO_ALUNO, ContaCorrenteData.class, cdCurso, cdAluno);
	}
}
