package tasks.sianet.data;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import model.SigesNetData;

/**
 * A unit an enrolment holds (SIA.T_INSCRI): its period, course, curricular year, type (N normal, M improvement,
 * E extracurricular), pending (S/N), name and abbreviation, and its class of each type (T, TP, P, L, E, O, C, S).
 */
public class SessionInscricao extends SigesNetData {

	public String getCdDisciplina() { return get("CdDisciplina"); }

	public String getDuracao() { return get("Duracao"); }

	public String getCdCursoDiscip() { return get("CdCursoDiscip"); }

	public String getDsDisciplina() { return get("DsDisciplina"); }

	public String getAbrevDiscip() { return get("AbrevDiscip"); }

	public String getAnoCurricular() { return get("AnoCurricular"); }

	public String getCdTipo() { return get("CdTipo"); }

	public String getCdPendente() { return get("CdPendente"); }

	public String getCdTurmaT() { return get("CdTurmaT"); }

	public String getCdTurmaTP() { return get("CdTurmaTP"); }

	public String getCdTurmaP() { return get("CdTurmaP"); }

	public String getCdTurmaL() { return get("CdTurmaL"); }

	public String getCdTurmaE() { return get("CdTurmaE"); }

	public String getCdTurmaO() { return get("CdTurmaO"); }

	public String getCdTurmaC() { return get("CdTurmaC"); }

	public String getCdTurmaS() { return get("CdTurmaS"); }

	/** The unit's classes, those set. */
	public List<String> getTurmas() {
		// The order is fixed: T, TP, P, L, E, O, C, S. Null and empty codes are left out, so T
		// "T1", P "" and L "L2" give [T1, L2]. A unit with no classes gives an empty list.
		return Stream.of(getCdTurmaT(), getCdTurmaTP(), getCdTurmaP(), getCdTurmaL(), getCdTurmaE(), getCdTurmaO(), getCdTurmaC(), getCdTurmaS())
				.filter(turma -> turma != null && !turma.isEmpty()).collect(Collectors.toList());
	}
}
