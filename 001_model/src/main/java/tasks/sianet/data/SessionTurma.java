/*
 * Carries one enrolled unit and its class for each class type, as string properties of the
 * inherited property map, with each constructor argument stored under its own key.
 */
package tasks.sianet.data;

import model.SigesNetData;

/**
 * A unit of the enrolment with its classes, as the timetable reads them.
 */
public class SessionTurma extends SigesNetData {

	/**
	 * Every value is stored as given, and naoPendente becomes the text "true" or "false".
	 * CdCursoDiscip, DsDisciplina, NaoPendente, AnoCurricular and AbrevDiscip have no typed getter
	 * here, so they are read through get with their key.
	 */
	public SessionTurma(String cdDisciplina, String cdDuracao, String cdCursoDiscip, String dsDisciplina, String cdTurmaT, String cdTurmaP,
			String cdTurmaTP, String cdTurmaL, String cdTurmaE, String cdTurmaO, String cdTurmaC, String cdTurmaS, boolean naoPendente,
			String anoCurricular, String abrevDiscip) {
		set("CdDisciplina", cdDisciplina);
		set("CdDuracao", cdDuracao);
		set("CdCursoDiscip", cdCursoDiscip);
		set("DsDisciplina", dsDisciplina);
		set("CdTurmaT", cdTurmaT);
		set("CdTurmaP", cdTurmaP);
		set("CdTurmaTP", cdTurmaTP);
		set("CdTurmaL", cdTurmaL);
		set("CdTurmaE", cdTurmaE);
		set("CdTurmaO", cdTurmaO);
		set("CdTurmaC", cdTurmaC);
		set("CdTurmaS", cdTurmaS);
		set("NaoPendente", String.valueOf(naoPendente));
		set("AnoCurricular", anoCurricular);
		set("AbrevDiscip", abrevDiscip);
	}

	public String getCdDisciplina() { return get("CdDisciplina"); }

	public String getCdDuracao() { return get("CdDuracao"); }

	public String getCdTurmaT() { return get("CdTurmaT"); }

	public String getCdTurmaP() { return get("CdTurmaP"); }

	public String getCdTurmaTP() { return get("CdTurmaTP"); }

	public String getCdTurmaL() { return get("CdTurmaL"); }

	public String getCdTurmaE() { return get("CdTurmaE"); }

	public String getCdTurmaO() { return get("CdTurmaO"); }

	public String getCdTurmaC() { return get("CdTurmaC"); }

	public String getCdTurmaS() { return get("CdTurmaS"); }
}
