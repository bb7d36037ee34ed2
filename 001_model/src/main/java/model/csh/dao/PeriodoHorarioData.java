package model.csh.dao;

import model.SigesNetData;

/**
 * A period of the timetables (CSH.T_TBPERIODO_HORARIO): its id, description and dates (text).
 */
public class PeriodoHorarioData extends SigesNetData {

	public String getIdPeriodo() { return get("IdPeriodo"); }

	public String getDescricao() { return get("Descricao"); }

	/**
	 * These are text, not dates; their format is whatever the query produces.
	 */
	public String getDtInicio() { return get("DtInicio"); }

	public String getDtFim() { return get("DtFim"); }
}
