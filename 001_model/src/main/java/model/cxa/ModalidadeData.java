package model.cxa;

import model.SigesNetData;

/**
 * A payment mode of a fee (e.g. in installments).
 */
public class ModalidadeData extends SigesNetData {

	/**
	 * The keys match the CodModalidade and Descricao aliases of the mode query.
	 */
	public String getCodModalidade() { return get("CodModalidade"); }

	public String getDescricao() { return get("Descricao"); }
}
