package tasks.sianet.baselogic;

import java.sql.SQLException;

import model.sia.dao.MatriculaData;
import model.sia.dao.SIAFactoryHome;

import controller.exceptions.DIFException;
import controller.exceptions.TaskException;

import pt.bratevex.iss.ISS;

import tasks.DIFBusinessLogic;
import tasks.DIFSession;
import tasks.DIFUser;
import tasks.SigesNetGroupConstants;
import tasks.SigesNetSessionKeys;
import tasks.sianet.ComprovativoMatriculaProcessor;
import tasks.sianet.data.SessionMatricula;
import tasks.sianet.data.SiaConfigurations;
import tasks.sianet.requirement.engine.EngineSianetConfiguration;
import tasks.taskexceptions.sianet.SIANetException;

/**
 * What the on-line enrolment (SIA) pages share: the enrolment in progress (kept in the session; when absent, the
 * newest enrolment of the user's course and student, his details cd_curso and cd_aluno), its year's enrolment-period
 * configuration, the ISS service that finalizes enrolments and the documents' settings. Only the enrolment's student
 * or staff may open them.
 */
public class MatriculasBaseLogic extends DIFBusinessLogic {

	protected EngineSianetConfiguration engineSianetConfiguration = EngineSianetConfiguration.getInstance();
	private SessionMatricula sessionMatricula;
	private SiaConfigurations siaConfigurations;
	private ISS issFinalizacao;

	/** Loads the enrolment, the configuration and the ISS service; false when the user has no enrolment. */
	@Override
	public boolean init() {
		// The configuration is read by the enrolment's year, so the enrolment must be loaded
		// first.
		loadSessionMatricula();
		if (sessionMatricula == null) {
			return false;
		}
		loadSiaConfigurations();
		setIss();
		return true;
	}

	@Override
	public void validator() throws TaskException {
		DIFUser user = getContext().getDIFUser();
		try {
			// Staff may open any enrolment. Anyone else may open only one whose student number,
			// compared as text, equals his cd_aluno detail.
			if (!user.hasGroup(SigesNetGroupConstants.FUNCIONARIOS_IDENTIFIER)
					&& !getSessionMatricula().getCdAluno().toString().equals(user.getUserDetail("cd_aluno"))) {
				throw new TaskException("A matrícula não é do utilizador");
			}
		} catch (DIFException e) {
			throw new TaskException(e);
		}
	}

	/** The enrolment in progress (loaded on first use; kept after the session lets it go). */
	public SessionMatricula getSessionMatricula() {
		if (sessionMatricula == null) {
			loadSessionMatricula();
		}
		return sessionMatricula;
	}

	public SiaConfigurations getSiaConfigurations() {
		return siaConfigurations;
	}

	public void loadSiaConfigurations() {
		try {
			siaConfigurations = SIAFactoryHome.getFactory().getConfiguracoesPeriodo(getSessionMatricula().getCdLectivo());
		} catch (SQLException e) {
			throw new SIANetException("Erro a ler a configuração do período de inscrições", e, getContext().getDIFRequest());
		}
	}

	public void loadSessionMatricula() {
		DIFSession session = getContext().getDIFSession();
		// The session copy wins, so the database is read once per session. A loaded enrolment is
		// put in the session for the next requests.
		sessionMatricula = (SessionMatricula) session.getValue(SigesNetSessionKeys.SIA_SESSION_MATRICULA);
		if (sessionMatricula != null) {
			return;
		}
		try {
			DIFUser user = getContext().getDIFUser();
			String cdAluno = user.getUserDetail("cd_aluno");
			// A user without cd_aluno gets no enrolment from here, and init then returns false.
			MatriculaData matricula = cdAluno == null ? null
					: SIAFactoryHome.getFactory().getMatriculaRecente(Integer.valueOf(user.getUserDetail("cd_curso")), Long.valueOf(cdAluno));
			if (matricula != null) {
				sessionMatricula = new SessionMatricula(matricula.getCdLectivo(), Long.valueOf(matricula.getCdMatricula()));
				session.putValue(SigesNetSessionKeys.SIA_SESSION_MATRICULA, sessionMatricula);
			}
		} catch (SQLException | DIFException e) {
			throw new SIANetException("Erro a ler a matrícula", e, getContext().getDIFRequest());
		}
	}

	public void setIss() {
		issFinalizacao = ISS.getInstance("SiaFinalizeProcess");
	}

	public ISS getIssFinalizacao() {
		return issFinalizacao;
	}

	/** The id of the finalize process of the student's enrolment. */
	public String obtemAlunoFinalizeProcessId() {
		// Student 100, enrolment 7 and year "Y" give "SiaFinalizeProcess_100_7_Y", so each
		// enrolment of a student has its own process.
		return "SiaFinalizeProcess_" + getSessionMatricula().getCdAluno() + "_" + getSessionMatricula().getCdMatricula() + "_"
				+ getSessionMatricula().getCdLectivo();
	}

	/** Whether the document's setting names the enrolment's phase. */
	public boolean faseActivaImpressao(String property) {
		return ComprovativoMatriculaProcessor.faseActivaImpressao(getSessionMatricula(), property);
	}
}
