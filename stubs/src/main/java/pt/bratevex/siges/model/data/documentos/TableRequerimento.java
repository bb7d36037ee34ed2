/* Stand-in for the SIGES library's table of request types. */
package pt.bratevex.siges.model.data.documentos;

public class TableRequerimento {

	private Long codeRequerimento;

	private String descRequerimento;

	public Long getCodeRequerimento() {
		return codeRequerimento;
	}

	public String getDescRequerimento() {
		return descRequerimento;
	}
}
