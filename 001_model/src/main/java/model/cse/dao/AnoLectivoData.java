/*
 * A school year: its code and, under CdLectivoForm, its description (DS_LECTIVO).
 */
package model.cse.dao;

import model.SigesNetData;

public class AnoLectivoData extends SigesNetData {

	public String getCdLectivo() { return get("CdLectivo"); }

	public String getCdLectivoForm() { return get("CdLectivoForm"); }
}
