/*
 * A period: findById fills CdDuracaoCalc and findCurrent fills CdLectivo.
 */
package model.cse.dao;

import model.SigesNetData;

public class PeriodoData extends SigesNetData {

	public String getCdDuracaoCalc() { return get("CdDuracaoCalc"); }

	public String getCdLectivo() { return get("CdLectivo"); }
}
