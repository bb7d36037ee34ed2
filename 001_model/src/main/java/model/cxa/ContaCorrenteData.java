package model.cxa;

import model.SigesNetData;

/**
 * A student's current account (CXA): its code and the student's course.
 */
public class ContaCorrenteData extends SigesNetData {

	/**
	 * Text; the item lookups take the account as a Long, so callers parse it.
	 */
	public String getCodConta() { return get("CodConta"); }

	public String getCodCurso() { return get("CodCurso"); }
}
