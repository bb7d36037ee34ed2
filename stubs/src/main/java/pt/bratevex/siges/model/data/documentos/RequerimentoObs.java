/* Stand-in for the SIGES library's entity of a note on a request. */
package pt.bratevex.siges.model.data.documentos;

import java.util.Date;

import pt.bratevex.dif.model.dataset.Path;
import pt.bratevex.siges.model.data.csp.Funcionarios;

public class RequerimentoObs {

	private Requerimento requerimento;

	private Date data;

	private String observacao;

	private Funcionarios funcionarios;

	public static Relations FK() {
		return new Relations("");
	}

	public Date getData() {
		return data;
	}

	public String getObservacao() {
		return observacao;
	}

	public Funcionarios getFuncionarios() {
		return funcionarios;
	}

	public static class Relations extends Path {

		public Relations(String path) {
			super(path);
		}

		public Requerimento.Relations requerimento() {
			return new Requerimento.Relations(path("requerimento"));
		}

		public Funcionarios.Relations funcionarios() {
			return new Funcionarios.Relations(path("funcionarios"));
		}
	}
}
