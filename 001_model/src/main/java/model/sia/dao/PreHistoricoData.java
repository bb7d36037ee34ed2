package model.sia.dao;

import model.SigesNetData;

/**
 * The pre-history of an enrolment: the institution it belongs to.
 */
public class PreHistoricoData extends SigesNetData {

	/**
	 * Printed as the institution on the enrolment receipt's registration form.
	 */
	public String getCdInstitui() { return get("CdInstitui"); }
}
