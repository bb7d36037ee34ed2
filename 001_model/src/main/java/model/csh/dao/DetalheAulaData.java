/*
 * Combines the values of an occupation detail row with three linked objects. Those objects are
 * plain fields outside the value map, so row mapping never fills them and putBlankData never
 * touches them; they stay null until set.
 */
package model.csh.dao;

import model.SigesNetData;
import model.csd.dao.StatusSumariosData;
import model.csd.dao.SumariosAulasData;

/**
 * A class occurrence (one detail of an occupation), with its timetable cell, summary and summary state.
 */
public class DetalheAulaData extends SigesNetData {

	private ConfiguracaoHorarioData confHorarioData;
	private SumariosAulasData sumAulasData;
	private StatusSumariosData statuSumData;

	public String getCampoReferencia() { return get("CampoReferencia"); }

	public String getDtOcupacao() { return get("DtOcupacao"); }

	public String getNrOcupacao() { return get("NrOcupacao"); }

	public String getNrDetalhe() { return get("NrDetalhe"); }

	public String getCdDiscip() { return get("CdDiscip"); }

	public String getCdTurma() { return get("CdTurma"); }

	/**
	 * Overwrites, under the same key, the value the row read.
	 */
	public void setCdTurma(String cdTurma) { set("CdTurma", cdTurma); }

	/**
	 * This CdSumario is the row's own value and is not kept in step with the one in sumAulasData.
	 */
	public String getCdSumario() { return get("CdSumario"); }

	public ConfiguracaoHorarioData getConfHorarioData() { return confHorarioData; }

	public void setConfHorarioData(ConfiguracaoHorarioData confHorarioData) { this.confHorarioData = confHorarioData; }

	public SumariosAulasData getSumAulasData() { return sumAulasData; }

	public void setSumAulasData(SumariosAulasData sumAulasData) { this.sumAulasData = sumAulasData; }

	public StatusSumariosData getStatuSumData() { return statuSumData; }

	public void setStatuSumData(StatusSumariosData statuSumData) { this.statuSumData = statuSumData; }
}
