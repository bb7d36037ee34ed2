/*
 * Collects the header fields of a timetable PDF as string properties through the setters, then
 * joins them into printable lines in getCabecalho. Only the student and course codes have getters
 * of their own.
 */
package tasks.taglibs.transferobjects.timetable;

import model.SigesNetData;

/**
 * What a timetable PDF shows above the grid: institution, course, branch, student, year and period.
 */
public class TimeTablePDFData extends SigesNetData {

	public void setCdAluno(String cdAluno) { set("CdAluno", cdAluno); }

	public void setNmAluno(String nmAluno) { set("NmAluno", nmAluno); }

	public void setCdCurso(String cdCurso) { set("CdCurso", cdCurso); }

	public void setDescCurso(String descCurso) { set("DescCurso", descCurso); }

	public void setCdRamo(String cdRamo) { set("CdRamo", cdRamo); }

	public void setDescRamo(String descRamo) { set("DescRamo", descRamo); }

	public void setAnoLectivo(String anoLectivo) { set("AnoLectivo", anoLectivo); }

	public void setAnoCurricular(String anoCurricular) { set("AnoCurricular", anoCurricular); }

	public void setDsInstituicao(String dsInstituicao) { set("DsInstituicao", dsInstituicao); }

	public void setPeriodoHorario(String periodoHorario) { set("PeriodoHorario", periodoHorario); }

	public void setDataInicioPeriodo(String dataInicioPeriodo) { set("DataInicioPeriodo", dataInicioPeriodo); }

	public void setDataFimPeriodo(String dataFimPeriodo) { set("DataFimPeriodo", dataFimPeriodo); }

	public String getCdAluno() { return get("CdAluno"); }

	public String getCdCurso() { return get("CdCurso"); }

	/** The lines of the header. */
	public String[] getCabecalho() {
		// Builds six lines in a fixed order: institution, course, branch, student, the two years,
		// and the period. Each line pairs a code with its description, so CdCurso "5" and
		// DescCurso "Informática" give "Curso: 5 - Informática". The period line puts the start
		// and end dates in brackets after the period, joined by " a ".
		return new String[] { get("DsInstituicao"), "Curso: " + get("CdCurso") + " - " + get("DescCurso"), "Ramo: " + get("CdRamo") + " - " + get("DescRamo"),
				"Aluno: " + get("CdAluno") + " - " + get("NmAluno"), "Ano lectivo: " + get("AnoLectivo") + "    Ano curricular: " + get("AnoCurricular"),
				"Período: " + get("PeriodoHorario") + " (" + get("DataInicioPeriodo") + " a " + get("DataFimPeriodo") + ")" };
	}
}
