/*
 * Stand-in for the CGD bank's web service that receives an enrolled student's data (the outside server is not
 * rebuilt): it takes the student's name from CSE.T_ALUNOS and his enrolment of the year from SIA.T_MATRICULAS, and
 * accepts them when the student exists with a name and that enrolment gives his consent (CONSENTE_CGD S).
 */
package pt.bratevex.cgd.iesservice;

import pt.bratevex.dif.model.dataset.DataSetException;
import stubs.SigesTables;

public class CGDIESWebService {

	public static CGDIESResult getResult(Integer cdCurso, Long cdAluno, String cdLectivo) throws DataSetException {
		return new CGDIESResult(!SigesTables.rows("SELECT 1 FROM CSE.T_ALUNOS A, SIA.T_MATRICULAS M WHERE A.CD_CURSO = ? AND A.CD_ALUNO = ?"
				+ " AND A.NM_ALUNO IS NOT NULL AND M.CD_CURSO = A.CD_CURSO AND M.CD_ALUNO = A.CD_ALUNO AND M.CD_LECTIVO = ? AND M.CONSENTE_CGD = 'S'",
				cdCurso, cdAluno, cdLectivo).isEmpty());
	}
}
