/* Stand-in for the SIGES library's entity of a student: the attributes the project reads. */
package pt.bratevex.siges.model.data.cse;

import pt.bratevex.dif.model.dataset.Path;
import pt.bratevex.siges.model.data.siges.Individuo;

public class Alunos {

	private Long idAluno;

	private AlunosId id;

	private Individuo individuo;

	public static Relations FK() {
		return new Relations("");
	}

	public AlunosId getId() {
		return id;
	}

	public Individuo getIndividuo() {
		return individuo;
	}

	public static class Relations extends Path {

		public Relations(String path) {
			super(path);
		}

		public Path individuo() {
			return new Path(path("individuo"));
		}
	}
}
