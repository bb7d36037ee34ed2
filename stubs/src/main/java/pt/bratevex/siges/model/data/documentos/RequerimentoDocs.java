/* Stand-in for the SIGES library's entity of a document of a request. */
package pt.bratevex.siges.model.data.documentos;

import pt.bratevex.dif.model.dataset.Path;

public class RequerimentoDocs {

	private Requerimento requerimento;

	private TableRequerimentoDocs tableRequerimentoDocs;

	private Long idDocumento;

	public static Relations FK() {
		return new Relations("");
	}

	public TableRequerimentoDocs getTableRequerimentoDocs() {
		return tableRequerimentoDocs;
	}

	public Long getIdDocumento() {
		return idDocumento;
	}

	public static class Relations extends Path {

		public Relations(String path) {
			super(path);
		}

		public Requerimento.Relations requerimento() {
			return new Requerimento.Relations(path("requerimento"));
		}

		public Path tableRequerimentoDocs() {
			return new Path(path("tableRequerimentoDocs"));
		}
	}
}
