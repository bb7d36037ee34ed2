/*
 * A read-only view of one reference timetable cell. Every getter returns the String stored under
 * the key of the same name, so codes and counts come back as text.
 */
package model.csh.dao;

import model.SigesNetData;

/**
 * A class of a reference timetable: its cell (week day, start, length) and what the cell shows.
 */
public class DetalheHorarioRefData extends SigesNetData {

	public String getDiaSemana() { return get("DiaSemana"); }

	public String getHoraInicio() { return get("HoraInicio"); }

	public String getDescricaoAula() { return get("DescricaoAula"); }

	public String getCdTurma() { return get("CdTurma"); }

	public String getDescSala() { return get("DescSala"); }

	public String getDescPeriodo() { return get("DescPeriodo"); }

	public String getCdCor() { return get("CdCor"); }

	public String getDsDiscip() { return get("DsDiscip"); }

	public String getDescTipoAula() { return get("DescTipoAula"); }

	/**
	 * This count is text like every value here, so parse it before doing arithmetic.
	 */
	public String getTotalCelulas() { return get("TotalCelulas"); }

	public String getCdDiscip() { return get("CdDiscip"); }

	public String getCdSala() { return get("CdSala"); }

	public String getCdDocente() { return get("CdDocente"); }
}
