/*
 * Reads one student from CSE.T_ALUNOS by course and student code, giving NM_ALUNO under the label
 * NmAlunoInt. One shared instance serves every caller, and each call opens its own connection.
 */
package model.cse.dao;

import java.sql.SQLException;

import model.SigesNetHome;

public class AlunoOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select CD_ALUNO as CdAluno, NM_ALUNO as NmAlunoInt from CSE.T_ALUNOS where CD_CURSO = ? and CD_ALUNO = ? ";

	private static final AlunoOracleHome instance = new AlunoOracleHome();

	public static AlunoOracleHome getHome() {
		return instance;
	}

	public AlunoData findById(Integer cdCurso, Long cdAluno) throws SQLException {
		return findRowData(Q_FIND_BY_ID, AlunoData.class, cdCurso, cdAluno);
	}
}
