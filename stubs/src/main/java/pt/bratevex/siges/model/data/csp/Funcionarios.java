/* Stand-in for the SIGES library's entity of an employee: the person. */
package pt.bratevex.siges.model.data.csp;

import pt.bratevex.dif.model.dataset.Path;
import pt.bratevex.siges.model.data.siges.Individuo;

public class Funcionarios {

	private Individuo individuo;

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
