package model.cse.dao;

import model.SigesNetData;

/**
 * A student of a course (CSE.T_ALUNOS).
 */
public class AlunoData extends SigesNetData {

	/**
	 * Read from the CdAluno label of AlunoOracleHome's query.
	 */
	public String getCdAluno() { return get("CdAluno"); }

	public String getNmAlunoInt() { return get("NmAlunoInt"); }
}
