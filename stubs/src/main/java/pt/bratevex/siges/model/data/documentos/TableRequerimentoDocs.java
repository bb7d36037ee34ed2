/* Stand-in for the SIGES library's table of documents a request type asks for. */
package pt.bratevex.siges.model.data.documentos;

public class TableRequerimentoDocs {

	private String descDocumento;

	private String obrigatorio;

	public String getDescDocumento() {
		return descDocumento;
	}

	public String getObrigatorio() {
		return obrigatorio;
	}
}
