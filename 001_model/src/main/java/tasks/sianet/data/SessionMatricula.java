/*
 * Holds one enrolment, identified by its year code and enrolment number, read from the database
 * when built and again on each loadSessionObject call. The enrolment record backs the scalar
 * getters. Its units are split into three maps keyed by unit code, and all three are rebuilt
 * together on each load. The getters hand out the maps themselves, so a change made through one
 * holder is seen by every other holder until the next load replaces the maps.
 */
package tasks.sianet.data;

import java.sql.SQLException;
import java.util.LinkedHashMap;

import model.sia.dao.MatriculaData;
import model.sia.dao.PreHistoricoData;
import model.sia.dao.SIAFactoryHome;

/**
 * The enrolment in progress, kept in the session: the enrolment (SIA.T_MATRICULAS) and its units by code, normal,
 * improvement and extracurricular.
 */
public class SessionMatricula {

	private final String cdLectivo;
	private final Long cdMatricula;
	private MatriculaData matricula;
	/**
	 * Each map keeps the order in which getInscricoes returned the units. A second unit with the
	 * same code in one map replaces the first but keeps its place.
	 */
	private LinkedHashMap<String, SessionInscricao> disciplinas;
	private LinkedHashMap<String, SessionInscricao> melhorias;
	private LinkedHashMap<String, SessionInscricao> extraCurriculares;

	public SessionMatricula(String cdLectivo, Long cdMatricula) throws SQLException {
		this.cdLectivo = cdLectivo;
		this.cdMatricula = cdMatricula;
		loadSessionObject();
	}

	/** Reads the enrolment and its units again from the database. */
	public void loadSessionObject() throws SQLException {
		matricula = SIAFactoryHome.getFactory().getMatricula(cdLectivo, cdMatricula);
		// New maps are made on each load, so a map taken from a getter before a reload no longer
		// reflects the session.
		disciplinas = new LinkedHashMap<String, SessionInscricao>();
		melhorias = new LinkedHashMap<String, SessionInscricao>();
		extraCurriculares = new LinkedHashMap<String, SessionInscricao>();
		// Type "M" goes to melhorias and "E" to extraCurriculares. Any other type, null included,
		// goes to disciplinas.
		for (SessionInscricao inscricao : SIAFactoryHome.getFactory().getInscricoes(cdLectivo, cdMatricula)) {
			("M".equals(inscricao.getCdTipo()) ? melhorias : "E".equals(inscricao.getCdTipo()) ? extraCurriculares : disciplinas)
					.put(inscricao.getCdDisciplina(), inscricao);
		}
	}

	public String getCdLectivo() { return cdLectivo; }

	public Long getCdMatricula() { return cdMatricula; }

	public Integer getCdCurso() { return Integer.valueOf(matricula.getCdCurso()); }

	public Long getCdAluno() { return Long.valueOf(matricula.getCdAluno()); }

	public String getEstado() { return matricula.getCdEstado(); }

	public String getDescEstado() { return matricula.getDsEstado(); }

	/** The enrolment phase (CD_FASE). */
	public String getFase() { return matricula.getCdFase(); }

	/**
	 * Only the exact value "S" counts; null or any other text gives false.
	 */
	public boolean isReinscricao() { return "S".equals(matricula.getReinscricao()); }

	public String getNmAluno() { return matricula.getNmAluno(); }

	public String getNmCurso() { return matricula.getNmCurso(); }

	public String getDsLectivo() { return matricula.getDsLectivo(); }

	public LinkedHashMap<String, SessionInscricao> getDisciplinas() { return disciplinas; }

	public LinkedHashMap<String, SessionInscricao> getMelhorias() { return melhorias; }

	public LinkedHashMap<String, SessionInscricao> getExtraCurriculares() { return extraCurriculares; }

	public PreHistoricoData getPreHistoricoData() {
		PreHistoricoData historico = new PreHistoricoData();
		historico.set("CdInstitui", matricula.getCdInstituic());
		return historico;
	}

	public CGDConsentStatus getCGDConsentStatus() {
		// The lambda reads the matricula field when isActive is called, so after a reload it
		// reports the newly read flag.
		return () -> "S".equals(matricula.getConsenteCgd());
	}

	/** Whether the student consented to his data being sent to the CGD bank. */
	public interface CGDConsentStatus {
		boolean isActive();
	}
}
