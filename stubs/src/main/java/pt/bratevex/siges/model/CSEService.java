/* Stand-in for the SIGES library's CSE (students and courses) data service: its datasets. */
package pt.bratevex.siges.model;

import pt.bratevex.dif.model.dataset.DataSet;
import pt.bratevex.siges.model.data.cse.Alunos;
import pt.bratevex.siges.model.data.cse.Cursos;

public class CSEService {

	private final DataSet<Alunos> alunos = new DataSet<>(Alunos.class, "idAluno");

	private final DataSet<Cursos> cursos = new DataSet<>(Cursos.class, "codeCurso");

	public DataSet<Alunos> getAlunosDataSet() {
		return alunos;
	}

	public DataSet<Cursos> getCursosDataSet() {
		return cursos;
	}
}
