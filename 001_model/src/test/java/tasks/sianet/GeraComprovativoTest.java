/*
 * Checks the page shown after finalization, which offers the receipt, reports the enrolment's
 * state and clears enrolment values from the session; it also checks the page's access rule. It
 * reuses FinalizarInscricaoTest's rows, settings, context builder and helpers, so student 7001 and
 * enrolment 1001 are in place. Each test runs init, validator and run and reads the responses and
 * the session.
 */
package tasks.sianet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static tasks.sianet.FinalizarInscricaoTest.STUDENT;
import static tasks.sianet.FinalizarInscricaoTest.pagina;
import static tasks.sianet.FinalizarInscricaoTest.respostas;
import static tasks.sianet.FinalizarInscricaoTest.sql;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;
import tasks.sianet.data.SessionMatricula;

public class GeraComprovativoTest {

	@Before
	public void loadRows() throws SQLException {
		FinalizarInscricaoTest.load();
	}

	@After
	public void deleteRows() throws SQLException {
		sql(FinalizarInscricaoTest.DELETES);
	}

	/** Runs the page as the host does: init, validator, run. */
	private static TaskContext run(DIFSession session, String args) throws TaskException {
		GeraComprovativo page = pagina(new GeraComprovativo(), session, args);
		assertTrue(page.init());
		page.validator();
		assertTrue(page.run());
		return page.getContext();
	}

	@Test
	public void afterTheFinalizedEnrolmentThePageOffersTheReceiptCleansTheSessionAndKeepsTheEnrolmentsKeys() throws Exception {
		// A finalized enrolment with a stored joined receipt.
		sql("UPDATE SIA.T_MATRICULAS SET CD_ESTADO = 'F'; INSERT INTO SIA.T_DOCUMENTOS_IMPRIMIR VALUES ('202425', 1001, 'JOINED_DOCUMENTS', X'255044462D')");
		// The setting holds literal backslash escapes; the expected output turns \n into <br />,
		// drops \t and unescapes \".
		Settings.getSettings().setProperty("sia.htmlPersonalizadoFinalInscri", "Bem-vindo!\\n\\tBoas \\\"aulas\\\"");
		DIFSession session = new DIFSession();
		session.putValue(SigesNetSessionKeys.SIA_SESSION_ESCOLHA_TURMAS, "S");
		TaskContext context = run(session, STUDENT + "generationErrors=<b>Erro&falha</b>");
		// generationErrors comes back HTML-escaped, and with the class-choice flag S in the
		// session, showLinkTurmas is S.
		assertEquals("S|N|S|F|Finalizada|Bem-vindo!<br />Boas \"aulas\"|&lt;b&gt;Erro&amp;falha&lt;/b&gt;|S|false", respostas(context, "Imprime", "imprimeReinscricao",
				"imprimeComprovativoInscricao", "cdEstado", "Estado", "htmlPersonalizadoFinalInscri", "generationErrors", "showLinkTurmas", "showCGDWSResult"));
		// With cgd inactive nothing is sent, so the success key is absent.
		assertFalse(context.getResponses().containsKey("envioDadosWSCGDSuccess"));
		// The per-enrolment session values are removed, while the student, course, year and
		// enrolment codes stay.
		assertNull(session.getValue(SigesNetSessionKeys.SIA_SESSION_MATRICULA));
		assertNull(session.getValue(SigesNetSessionKeys.SIA_SESSION_ESCOLHA_TURMAS));
		assertEquals("7001 5 202425 1001", session.getValue(SigesNetSessionKeys.SIA_CD_ALUNO) + " " + session.getValue(SigesNetSessionKeys.SIA_CD_CURSO) + " "
				+ session.getValue(SigesNetSessionKeys.SIA_CD_LECTIVO) + " " + session.getValue(SigesNetSessionKeys.SIA_CD_MATRICULA));
		// A provisional re-enrolment with automatic printing off and no stored receipt offers only
		// the re-enrolment form.
		sql("UPDATE SIA.T_MATRICULAS SET REINSCRICAO = 'S', CD_ESTADO = 'P'; UPDATE SIA.T_CONFIG_PERIODO SET IMPRIMIR_AUTO = 'N'; DELETE FROM SIA.T_DOCUMENTOS_IMPRIMIR");
		assertEquals("N|S|N|Provisória", respostas(run(new DIFSession(), STUDENT), "Imprime", "imprimeReinscricao", "imprimeComprovativoInscricao", "Estado"));
	}

	@Test
	public void withTheCGDActiveThePhasePrintingItsFormAndTheStudentsConsentTheDataGoToTheBank() throws Exception {
		// load() resets both settings before the next test.
		Settings.getSettings().setProperty("cgd.active", "S");
		Settings.getSettings().setProperty("engine.FICHA_CGD", "1,2;P");
		assertEquals("true|true|true", respostas(run(new DIFSession(), STUDENT), "showCGDWSResult", "envioDadosWSCGDSuccess", "imprimeComprovativoCGD"));
		// Withdrawing the stored consent stops the send and hides the result.
		sql("UPDATE SIA.T_MATRICULAS SET CONSENTE_CGD = 'N'");
		TaskContext context = run(new DIFSession(), STUDENT);
		assertEquals("false", context.getResponses().get("showCGDWSResult"));
		assertFalse(context.getResponses().containsKey("envioDadosWSCGDSuccess"));
	}

	@Test
	public void anotherStudentIsRefusedAndStaffLetThrough() throws Exception {
		DIFSession session = new DIFSession();
		// The session holds enrolment 1001, which belongs to student 7001.
		session.putValue(SigesNetSessionKeys.SIA_SESSION_MATRICULA, new SessionMatricula("202425", 1001L));
		GeraComprovativo page = pagina(new GeraComprovativo(), session, "user:cd_curso=5 user:cd_aluno=7002");
		assertTrue(page.init());
		try {
			// Student 7002 is refused by validator with this message.
			page.validator();
			fail("another student's enrolment");
		} catch (TaskException e) {
			assertEquals("A matrícula não é do utilizador", e.getMessage());
		}
		// A group 14 user with no student details gets through on the same session.
		assertEquals("Provisória", run(session, "group:14").getResponses().get("Estado"));
	}
}
