/*
 * Values come from the configuration queries or from the setters. Each query fills only the
 * properties it selects, so findHoras rows, for example, hold HoraInicio alone, and the other
 * getters return null.
 */
package model.csh.dao;

import model.SigesNetData;

/**
 * A cell of the timetable configuration (CSH.T_CONFIGURACAO_HORARIO): week day, start (minutes) and length.
 */
public class ConfiguracaoHorarioData extends SigesNetData {

	public String getHoraInicio() { return get("HoraInicio"); }

	public void setHoraInicio(String horaInicio) { set("HoraInicio", horaInicio); }

	public void setDiaSemana(String diaSemana) { set("DiaSemana", diaSemana); }

	public void setDuracaoCelula(String duracaoCelula) { set("DuracaoCelula", duracaoCelula); }

	public void inicializeAllBlank() { putBlankData(); }

	public String getDiaSemana() { return get("DiaSemana"); }

	public String getDescDiaSemana() { return get("DescDiaSemana"); }

	public String getCor() { return get("Cor"); }
}
