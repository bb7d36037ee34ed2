package modules.userpreferences;

import controller.exceptions.DIFException;
import tasks.DIFUser;
import tasks.SigesNetGroupConstants;
import tasks.TaskContext;

/**
 * The profile of the authenticated user: a student (he has the detail cd_aluno), a teacher (cd_docente), a member of
 * staff (cd_funcionario, or the staff group).
 */
public class SigesNetUserPreferences {

	/**
	 * The three flags are independent: a user may be student and teacher at once, or none of them.
	 */
	private final boolean aluno;
	private final boolean docente;
	private final boolean funcionario;

	private SigesNetUserPreferences(boolean aluno, boolean docente, boolean funcionario) {
		this.aluno = aluno;
		this.docente = docente;
		this.funcionario = funcionario;
	}

	public static SigesNetUserPreferences getUserPreferences(TaskContext context) throws UserPreferencesException {
		DIFUser user = context.getDIFUser();
		try {
			// The details are read once, here, so later changes to the user do not reach this
			// object. Either the cd_funcionario detail or the staff group is enough to count as
			// staff.
			return new SigesNetUserPreferences(user.getUserDetail("cd_aluno") != null, user.getUserDetail("cd_docente") != null,
					user.getUserDetail("cd_funcionario") != null || user.hasGroup(SigesNetGroupConstants.FUNCIONARIOS_IDENTIFIER));
		} catch (DIFException e) {
			// DIFException is wrapped so that callers handle one checked type.
			throw new UserPreferencesException(e);
		}
	}

	public boolean isAluno() {
		return aluno;
	}

	public boolean isDocente() {
		return docente;
	}

	public boolean isFuncionario() {
		return funcionario;
	}
}
