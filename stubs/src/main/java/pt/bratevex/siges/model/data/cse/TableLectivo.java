/* Stand-in for the SIGES library's entity of a school year (CSE.T_TBLECTIVO): its code. */
package pt.bratevex.siges.model.data.cse;

public class TableLectivo {

	private final String codeLectivo;

	public TableLectivo(String codeLectivo) {
		this.codeLectivo = codeLectivo;
	}

	public String getCodeLectivo() {
		return codeLectivo;
	}
}
