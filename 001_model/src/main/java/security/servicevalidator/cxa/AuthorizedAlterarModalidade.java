package security.servicevalidator.cxa;

import tasks.SigesNetGroupConstants;
import tasks.TaskContext;

/**
 * Who may change a student's payment mode: staff (group 14).
 */
public class AuthorizedAlterarModalidade {

	public static boolean hasPermissionAlterarModalidade(TaskContext context) {
		// Only the group counts here. A cd_funcionario detail alone, which SigesNetUserPreferences
		// accepts, is not enough.
		return context.getDIFUser().hasGroup(SigesNetGroupConstants.FUNCIONARIOS_IDENTIFIER);
	}
}
