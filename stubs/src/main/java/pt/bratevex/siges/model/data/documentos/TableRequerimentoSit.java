/* Stand-in for the SIGES library's table of request situations. */
package pt.bratevex.siges.model.data.documentos;

public class TableRequerimentoSit {

	private String descSituacao;

	public String getDescSituacao() {
		return descSituacao;
	}
}
