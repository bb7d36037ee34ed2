/*
 * A unit: its code, institution and department, and under the Form names the descriptions of the
 * unit and its department rather than their codes.
 */
package model.cse.dao;

import model.SigesNetData;

public class DisciplinaData extends SigesNetData {

	public String getCdDiscip() { return get("CdDiscip"); }

	public String getCdInstituic() { return get("CdInstituic"); }

	public String getCdDiscipForm() { return get("CdDiscipForm"); }

	public String getCdDepart() { return get("CdDepart"); }

	public String getCdDepartForm() { return get("CdDepartForm"); }
}
