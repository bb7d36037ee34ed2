package tasks.cxanet;

import java.sql.SQLException;

import model.cxa.ContaCorrenteData;
import model.cxa.dao.CXAFactoryHome;
import controller.exceptions.DIFException;
import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFTrace;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;
import tasks.taskexceptions.ContaCorrenteException;

/**
 * What the current-account (CXA) pages share.
 */
public class CXANetTaskCommon {

	/**
	 * The current account the page is about: a student's own (his details cd_curso, cd_aluno); for staff, the one of
	 * the student the request names (cdCurso, cdAluno), kept in the session for the next requests, or the one kept there.
	 */
	public static ContaCorrenteData getContaCorrente(TaskContext context, DIFSession session, DIFTrace trace, boolean funcionario)
			throws ContaCorrenteException {
		ContaCorrenteData conta = null;
		DIFRequest request = context.getDIFRequest();
		try {
			// A student always gets his own account from his details. Request parameters are
			// ignored here, so he cannot name another student.
			if (!funcionario) {
				conta = find(context.getDIFUser().getUserDetail("cd_curso"), context.getDIFUser().getUserDetail("cd_aluno"));
			} else if (request.getAttribute("cdAluno") != null) {
				// Non-numeric parameters throw NumberFormatException, which becomes a
				// ContaCorrenteException below. The result, even a null one, replaces the account
				// kept in the session.
				conta = find(request.getStringAttribute("cdCurso"), request.getStringAttribute("cdAluno"));
				session.putValue(SigesNetSessionKeys.CONTA_CORRENTE_ALUNO, conta);
			} else {
				conta = (ContaCorrenteData) session.getValue(SigesNetSessionKeys.CONTA_CORRENTE_ALUNO);
			}
		} catch (SQLException | DIFException | NumberFormatException e) {
			trace.doTrace("....Current account not read: " + e.getMessage(), 1);
			throw new ContaCorrenteException(e.getMessage(), e);
		}
		// This method never returns null. A missing account is an exception, and so is a staff
		// request that names no student when nothing is kept.
		if (conta == null) {
			trace.doTrace("....No current account", 1);
			throw new ContaCorrenteException("No current account", null);
		}
		return conta;
	}

	private static ContaCorrenteData find(String cdCurso, String cdAluno) throws SQLException {
		// A missing course or student gives null without reading the database.
		return cdCurso == null || cdAluno == null ? null : CXAFactoryHome.getFactory().getContaCorrente(Integer.valueOf(cdCurso), Long.valueOf(cdAluno));
	}
}
