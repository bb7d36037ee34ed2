/*
 * An evaluation season keyed by CdGruAva and CdAvalia. Each getter returns the text stored under
 * its property name, or null when the row read has no such column.
 */
package model.cse.dao;

import model.SigesNetData;

public class EpocaAvaliacaoData extends SigesNetData {

	public String getCdGruAva() { return get("CdGruAva"); }

	public String getCdAvalia() { return get("CdAvalia"); }

	public String getCdGruAvaForm() { return get("CdGruAvaForm"); }

	public String getDsEmolumento() { return get("DsEmolumento"); }

	public String getDsEmolEst() { return get("DsEmolEst"); }

	public String getEmolumentoUnicoAnoLectivo() { return get("EmolumentoUnicoAnoLectivo"); }
}
