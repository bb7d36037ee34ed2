/*
 * Carries a class summary as text values set one by one. Each setter stores under its property
 * name, which SigesNetData upper-cases, so a column label read by a DAO and a setter of the same
 * name share one value. Times, dates, counts and codes all stay strings, and nothing here parses
 * them.
 */
package model.csd.dao;

import model.SigesNetData;

/**
 * A class summary (CSD.T_SUMARIOS_AULAS).
 */
public class SumariosAulasData extends SigesNetData {

	public void setHoraInicial(String horaInicial) { set("HoraInicial", horaInicial); }

	public void setHoraFinal(String horaFinal) { set("HoraFinal", horaFinal); }

	public void setCdEstado(String cdEstado) { set("CdEstado", cdEstado); }

	public void setDsEstado(String dsEstado) { set("DsEstado", dsEstado); }

	/**
	 * Kept exactly as given; no date format is checked here.
	 */
	public void setDtLimiteLanc(String dtLimiteLanc) { set("DtLimiteLanc", dtLimiteLanc); }

	public void setTitulo(String titulo) { set("Titulo", titulo); }

	public void setNrPresencas(String nrPresencas) { set("NrPresencas", nrPresencas); }

	public void setNumeroAlunos(String numeroAlunos) { set("NumeroAlunos", numeroAlunos); }

	public void setBibliografia(String bibliografia) { set("Bibliografia", bibliografia); }

	public void setLinkAula(String linkAula) { set("LinkAula", linkAula); }

	public void setIdentificador(String identificador) { set("Identificador", identificador); }

	public void setCdSumario(String cdSumario) { set("CdSumario", cdSumario); }

	public void setDescricao(String descricao) { set("Descricao", descricao); }

	public void setCdTipoAula(String cdTipoAula) { set("CdTipoAula", cdTipoAula); }

	public void setNumeroAula(String numeroAula) { set("NumeroAula", numeroAula); }

	public void setKeyword(String keyword) { set("Keyword", keyword); }

	public void setCdFuncExtendDataLim(String cdFuncExtendDataLim) { set("CdFuncExtendDataLim", cdFuncExtendDataLim); }

	public void setObservacoesExtendDataLim(String observacoesExtendDataLim) { set("ObservacoesExtendDataLim", observacoesExtendDataLim); }

	public void setDsTipoAula(String dsTipoAula) { set("DsTipoAula", dsTipoAula); }

	public void setNmDocente(String nmDocente) { set("NmDocente", nmDocente); }

	/**
	 * Turns null into empty text only for properties already present; a property never set or read
	 * stays absent, and get still returns null for it.
	 */
	public void inicializeAllBlank() { putBlankData(); }
}
