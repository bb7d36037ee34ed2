/* Stand-in for the SIGES library's entity of a request's situation change. */
package pt.bratevex.siges.model.data.documentos;

import java.util.Date;

import pt.bratevex.dif.model.dataset.Path;
import pt.bratevex.siges.model.data.csp.Funcionarios;

public class HistAltSitReq {

	private Requerimento requerimento;

	private Date dateAlteracao;

	private TableRequerimentoSit tableRequerimentoSitByCdSitAnt;

	private TableRequerimentoSit tableRequerimentoSitByCdSitNova;

	private Funcionarios funcionariosByCdFuncionario;

	public static Relations FK() {
		return new Relations("");
	}

	public Date getDateAlteracao() {
		return dateAlteracao;
	}

	public TableRequerimentoSit getTableRequerimentoSitByCdSitAnt() {
		return tableRequerimentoSitByCdSitAnt;
	}

	public TableRequerimentoSit getTableRequerimentoSitByCdSitNova() {
		return tableRequerimentoSitByCdSitNova;
	}

	public Funcionarios getFuncionariosByCdFuncionario() {
		return funcionariosByCdFuncionario;
	}

	public static class Relations extends Path {

		public Relations(String path) {
			super(path);
		}

		public Requerimento.Relations requerimento() {
			return new Requerimento.Relations(path("requerimento"));
		}

		public Path tableRequerimentoSitByCdSitAnt() {
			return new Path(path("tableRequerimentoSitByCdSitAnt"));
		}

		public Path tableRequerimentoSitByCdSitNova() {
			return new Path(path("tableRequerimentoSitByCdSitNova"));
		}

		public Funcionarios.Relations funcionariosByCdFuncionario() {
			return new Funcionarios.Relations(path("funcionariosByCdFuncionario"));
		}
	}
}
