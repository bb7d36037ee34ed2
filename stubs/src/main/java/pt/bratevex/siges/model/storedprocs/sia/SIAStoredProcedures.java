/*
 * Stand-in for the SIGES library's calls of the SIA stored procedures: the enrolment's documents (SIA.T_DOCUMENTOS_IMPRIMIR)
 * queued for document management (SIA_OPTICO.T_DOCUMENTOS_GESTAO), in the caller's Hibernate session and transaction.
 */
package pt.bratevex.siges.model.storedprocs.sia;

import org.hibernate.Session;

public class SIAStoredProcedures {

	/** The number of documents queued. */
	public static int processarGestaoDocumental(Session session, String cdLectivo, Long cdMatricula) {
		return session.createNativeQuery("INSERT INTO SIA_OPTICO.T_DOCUMENTOS_GESTAO (CD_LECTIVO, CD_MATRICULA, ID, DOCUMENTO)"
				+ " SELECT CD_LECTIVO, CD_MATRICULA, ID, DOCUMENTO FROM SIA.T_DOCUMENTOS_IMPRIMIR WHERE CD_LECTIVO = ?1 AND CD_MATRICULA = ?2")
				.setParameter(1, cdLectivo).setParameter(2, cdMatricula).executeUpdate();
	}
}
