/*
 * Exercises the page that finalizes a student's enrolment: its background finalize process, the
 * receipt and timetable PDFs, and the regeneration path. Each test reloads one student (7001,
 * course 5) with provisional enrolment 1001 in two units and adds rows for its case. It builds the
 * page on a context from "user:", "group:" and plain attributes, and runs init, validator and run.
 * Finalization happens in a process tied to the session, so tests either poll the page until the
 * ISS element reports FINISHED, or hold the enrolment row locked so the first response still shows
 * the process in flight. COUNTS then checks the database outcome as one string.
 */
package tasks.sianet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import model.SigesNetDataUtil;
import model.csh.dao.PeriodoHorarioData;
import model.sia.dao.SIAFactoryHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFBusinessLogic;
import tasks.DIFSession;
import tasks.TaskContext;

public class FinalizarInscricaoTest {

	/**
	 * Shared with GeraComprovativoTest. Besides clearing the tables, it switches document
	 * management off, so only the test that turns it on queues anything.
	 */
	static final String DELETES = "DELETE FROM CSE.T_CURSOS; DELETE FROM CSE.T_ALUNOS; DELETE FROM CSE.T_TBLECTIVO; DELETE FROM CSE.T_TBDISCIP;"
			+ " DELETE FROM SIA.T_CONFIG_PERIODO; DELETE FROM SIA.T_TBESTADOS; DELETE FROM SIA.T_MATRICULAS; DELETE FROM SIA.T_INSCRI;"
			+ " DELETE FROM SIA.T_DOCUMENTOS_IMPRIMIR; DELETE FROM SIA_OPTICO.T_DOCUMENTOS_GESTAO; UPDATE SIA_OPTICO.T_CONFIGURACAO SET INT_DOC_ATIVA = 'N';"
			+ " DELETE FROM CXA.T_CONTA_CORRENTE; DELETE FROM CXA.T_ITEMS_CONTA; DELETE FROM CSH.T_TBSALAS; DELETE FROM CSH.T_CONFIG_INSTITUICAO;"
			+ " DELETE FROM CSH.T_CONFIGURACAO_HORARIO; DELETE FROM CSH.T_HORARIO_REFERENCIA; DELETE FROM CSH.T_DETALHE_HORARIO_REF;";

	/**
	 * Unit 1001 is enrolled with classes T1 and P1, unit 1002 with T1 only; the enrolment itself
	 * starts in state P (Provisória).
	 */
	static final String ROWS = DELETES + " INSERT INTO CSE.T_CURSOS (CD_CURSO, NM_CURSO, CD_INSTITUIC) VALUES (5, 'Engenharia Informática', 1);"
			+ " INSERT INTO CSE.T_ALUNOS VALUES (5, 7001, 'Ana Silva'); INSERT INTO CSE.T_TBLECTIVO VALUES ('202425', '2024/25');"
			+ " INSERT INTO CSE.T_TBDISCIP (CD_DISCIP, DS_DISCIP, DS_ABREVIATURA, CD_INSTITUIC, CD_PUBLICO, CD_COR) VALUES"
			+ " (1001, 'Matemática I', 'MAT1', 1, 'S', 'FF0000'), (1002, 'Programação', 'PROG', 1, 'S', '00FF00');"
			+ " INSERT INTO SIA.T_CONFIG_PERIODO VALUES ('202425', DATE '2024-09-30', 'N', 'S', 'N', 'S');"
			+ " INSERT INTO SIA.T_TBESTADOS VALUES ('P', 'Provisória'), ('F', 'Finalizada'); INSERT INTO SIA.T_MATRICULAS VALUES ('202425', 1001, 5, 7001, 'P', '1', 'N', 1, 'S');"
			+ " INSERT INTO SIA.T_INSCRI (CD_LECTIVO, CD_MATRICULA, CD_DISCIP, CD_DURACAO, CD_CURSO_DISCIP, ANO_CURRICULAR, CD_TIPO, CD_PENDENTE, CD_TURMA_T, CD_TURMA_P)"
			+ " VALUES ('202425', 1001, 1001, 'S1', 5, 1, 'N', 'N', 'T1', 'P1'), ('202425', 1001, 1002, 'S1', 5, 1, 'N', 'N', 'T1', NULL)";

	/** An overdue unpaid item with a Multibanco reference. */
	private static final String DIVIDA = "INSERT INTO CXA.T_CONTA_CORRENTE VALUES (900, 5, 7001);"
			+ " INSERT INTO CXA.T_ITEMS_CONTA VALUES (900, 1, '202425', 10, 1, 'Propina', DATE '2024-10-31', 100, NULL, NULL, NULL, '123456789', NULL);";

	/** An unpaid item with no due date, before the overdue one: it is not overdue. */
	private static final String SEM_VENCIMENTO = "INSERT INTO CXA.T_ITEMS_CONTA VALUES (900, 2, '202425', 5, 1, 'Seguro', NULL, 20, NULL, NULL, NULL, NULL, NULL);";

	/**
	 * Leaves unit 1002 with no class at all, which the page reports as a message.
	 */
	private static final String SEM_TURMA = "UPDATE SIA.T_INSCRI SET CD_TURMA_T = NULL WHERE CD_DISCIP = 1002;";

	/** Institution 1's timetable in 2024/25: Monday 10:00 and 10:30, unit 1001 class T1 over both in period 1. */
	private static final String HORARIO = "INSERT INTO CSH.T_TBSALAS VALUES ('S1', 'Sala 1', 1); INSERT INTO CSH.T_CONFIG_INSTITUICAO VALUES (1, '202425', 1);"
			+ " INSERT INTO CSH.T_CONFIGURACAO_HORARIO VALUES (1, '202425', 1, 2, 600, 30), (2, '202425', 1, 2, 630, 30);"
			+ " INSERT INTO CSH.T_HORARIO_REFERENCIA VALUES (1, 1, 60, 2, 'AULA', 1); INSERT INTO CSH.T_DETALHE_HORARIO_REF VALUES (1, 1, 1, '202425', 'S1', 1001, 'T1', 100, 'S1')";

	/**
	 * User details only; the trailing space lets request attributes follow.
	 */
	static final String STUDENT = "user:cd_curso=5 user:cd_aluno=7001 ";

	/**
	 * The receipt layout sizes the page needs; the regeneration test shows that without them the
	 * page reports "Dados invalidos".
	 */
	private static final String ARGS = STUDENT + "TOTAL_DISCIPLINAS_COMPROVATIVO_PRIMEIRA_PAGINA=10 TOTAL_DISCIPLINAS_COMPROVATIVO_RESTANTES_PAGINAS=20";

	/**
	 * One line of three values: the concatenated enrolment states, the number of joined receipts
	 * stored, and the number of rows queued for document management. For example, "F 1 0" means
	 * finalized, one receipt, nothing queued.
	 */
	private static final String COUNTS = "SELECT (SELECT LISTAGG(CD_ESTADO) FROM SIA.T_MATRICULAS) || ' ' || (SELECT COUNT(*) FROM SIA.T_DOCUMENTOS_IMPRIMIR"
			+ " WHERE ID = 'JOINED_DOCUMENTS') || ' ' || (SELECT COUNT(*) FROM SIA_OPTICO.T_DOCUMENTOS_GESTAO)";

	@Before
	public void loadRows() throws SQLException {
		load();
	}

	@After
	public void deleteRows() throws SQLException {
		ajax(new DIFSession()); // fetches a finished process a page read as it started, so that the next test starts its own
		// DELETES also turns document management off again for the next test.
		sql(DELETES);
	}

	/** The rows, and the settings the pages read as the test settings file has them. */
	static void load() throws SQLException {
		// Settings go back to these values on each load because GeraComprovativoTest switches the
		// cgd ones on.
		sql(ROWS);
		Settings.getSettings().setProperty("cgd.active", "N");
		Settings.getSettings().remove("engine.FICHA_CGD");
		Settings.getSettings().setProperty("sia.htmlPersonalizadoFinalInscri", "");
		Settings.getSettings().setProperty("pagamentosOnline.pagamentosActivos", "N");
	}

	static void sql(String statements) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// The whole semicolon-separated script runs in one execute call.
			st.execute(statements);
		}
	}

	private static String valor(String query) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// The first column of the first row, or null when the query returns no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The page on a context the host builds from "user:name=value group:n name=value ..." on the session. */
	public static <P extends DIFBusinessLogic> P pagina(P page, DIFSession session, String args) {
		TaskContext context = new TaskContext(session);
		for (String arg : args.trim().split(" +")) {
			// Strips the prefix and splits at the first '=', so "group:14" yields just "14" and a
			// value may itself contain '='.
			String[] nameValue = arg.replaceFirst("^(user|group):", "").split("=", 2);
			// user: sets a user detail, group: adds the numbered group to the user, and anything
			// else becomes a request attribute.
			if (arg.startsWith("user:"))
				context.getDIFUser().setUserDetail(nameValue[0], nameValue[1]);
			else if (arg.startsWith("group:"))
				context.getDIFUser().addGroup(Short.valueOf(nameValue[0]));
			else
				context.getDIFRequest().setAttribute(nameValue[0], nameValue[1]);
		}
		page.setContext(context);
		return page;
	}

	/** Runs the page as the host does: init, validator, run. */
	private static FinalizarInscricao run(DIFSession session, String args) throws TaskException {
		FinalizarInscricao page = pagina(new FinalizarInscricao(), session, args);
		// Both init and run must return true; a TaskException from validator fails the test.
		assertTrue(page.init());
		page.validator();
		assertTrue(page.run());
		return page;
	}

	/** Runs the page while a transaction holds the enrolment's row: the process it starts cannot finalize before the request reports. */
	private static TaskContext emCurso(DIFSession session) throws Exception {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// With autocommit off, the no-op update takes the enrolment row's lock and holds it
			// until the connection closes, after the page has returned.
			conn.setAutoCommit(false);
			st.executeUpdate("UPDATE SIA.T_MATRICULAS SET CD_ESTADO = CD_ESTADO");
			return run(session, ARGS).getContext();
		}
	}

	/** Runs the page again on the session until the finalize process has finished (5 s at most). */
	private static TaskContext termina(DIFSession session, String args) throws Exception {
		TaskContext context = run(session, args).getContext();
		// Polls up to 50 times, 100 ms apart; each rerun on the same session reports the process
		// state in the ISS element's status.
		for (int i = 0; i < 50 && !"FINISHED".equals(xml(context, "ISS", "status")); i++) {
			Thread.sleep(100);
			context = run(session, args).getContext();
		}
		// Fails if the process is still unfinished after the last poll.
		assertEquals("FINISHED", xml(context, "ISS", "status"));
		return context;
	}

	/** The AJAX call on a page of the session, as the host makes it. */
	private static FinalizarInscricao ajax(DIFSession session) {
		FinalizarInscricao page = pagina(new FinalizarInscricao(), session, ARGS);
		// Calls the AJAX handler directly, with no init, validator or run.
		page.checkISSFinalizeFromAjax(page.getContext().getHTTPRequest(), page.getContext().getXMLDocument());
		return page;
	}

	private static String xml(TaskContext context, String element, String attribute) {
		// DOM getAttribute returns an empty string for an absent attribute, which the refresh
		// check relies on.
		return ((Element) context.getXMLDocument().getElementsByTagName(element).item(0)).getAttribute(attribute);
	}

	static String respostas(TaskContext context, String... names) {
		StringBuilder res = new StringBuilder();
		for (String name : names)
			res.append(res.length() > 0 ? "|" : "").append(context.getResponses().get(name));
		return res.toString();
	}

	private static List<String> mensagens(TaskContext context) {
		List<String> res = new ArrayList<String>();
		NodeList nodes = context.getXMLDocument().getElementsByTagName("mensagem");
		for (int i = 0; i < nodes.getLength(); i++)
			res.add(((Element) nodes.item(i)).getAttribute("mensagem"));
		return res;
	}

	private static String redireccao(TaskContext context) {
		// The redirection's text carries the stage and its parameters, for example "stage 4,
		// parameters {mostraComprovativo=true}".
		return context.getDIFRequest().getRedirection().toString();
	}

	private static String texto(String pdf) throws IOException {
		// Text of the first PDF page only.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	@Test
	public void finalizeStartsTheProcessThenFinalizesStoresTheReceiptAndGoesToStage11() throws Exception {
		DIFSession session = new DIFSession();
		TaskContext context = emCurso(session);
		// While the row is locked, the first response shows the process queued or running, with a
		// non-empty refresh.
		assertTrue(xml(context, "ISS", "status").matches("QUEUED|EXECUTING"));
		assertFalse(xml(context, "ISS", "refresh").isEmpty());
		context = termina(session, ARGS);
		// Once finished, the page redirects to stage 11, the enrolment is F and exactly one
		// receipt is stored.
		assertTrue(redireccao(context).contains("stage 11"));
		assertEquals("S|S|Finalizada", respostas(context, "permiteTerminar", "Imprime", "Estado"));
		assertEquals("F 1 0", valor(COUNTS));
	}

	@Test
	public void aDebtAndAUnitWithoutClassAreListedAndTheReceiptGeneratedWhenAsked() throws Exception {
		// The overdue debt and the class-less unit 1002 each add one message; the item without a
		// due date adds none.
		sql(DIVIDA + SEM_VENCIMENTO + SEM_TURMA);
		TaskContext context = termina(new DIFSession(), ARGS + " GERAR_COMPROVATIVO=true");
		assertEquals("[Existem dívidas por regularizar, A unidade curricular Programação (1002) não tem turma]", mensagens(context).toString());
		assertEquals("2|S|S|S|S", respostas(context, "messageTotal", "linkTurmas", "problemaTurmas", "problemaDividas", "comprovativoGerado"));
		// With problems listed, the page does not redirect and the enrolment remains P, though the
		// receipt is still stored because GERAR_COMPROVATIVO is true.
		assertNull(context.getDIFRequest().getRedirection());
		assertEquals("P 1 0", valor(COUNTS));
	}

	@Test
	public void rejectedEnrolmentsGetNoReceiptAndSingleClassChoiceNoLinkToTheClasses() throws Exception {
		// Turns on both rejection of enrolments and single-class choice.
		sql(SEM_TURMA + "UPDATE SIA.T_CONFIG_PERIODO SET REJEITAR_INSCRICOES = 'S', TURMAS_UNICAS = 'S'");
		TaskContext context = termina(new DIFSession(), ARGS + " GERAR_COMPROVATIVO=true");
		// Finishing is not allowed, one message is left and there is no link to the classes; the
		// class-problem and receipt entries are never set, and nothing is stored.
		assertEquals("N|1|N|null|null", respostas(context, "permiteTerminar", "messageTotal", "linkTurmas", "problemaTurmas", "comprovativoGerado"));
		assertEquals("P 0 0", valor(COUNTS));
	}

	@Test
	public void ajaxStartsNoProcessAndReportsTheOneAPageRequestStarted() throws Exception {
		DIFSession session = new DIFSession();
		FinalizarInscricao page = ajax(session);
		// On a fresh session the AJAX call already reports EXECUTING, yet no request exists for
		// the student's process id, so the call started nothing.
		assertEquals("EXECUTING", xml(page.getContext(), "ISS", "status"));
		assertFalse(page.getIssFinalizacao().existsRequest(page.obtemAlunoFinalizeProcessId()));
		emCurso(session);
		// Polls only the AJAX handler until the process the page started reports FINISHED.
		for (int i = 0; i < 50 && !"FINISHED".equals(xml((page = ajax(session)).getContext(), "ISS", "status")); i++)
			Thread.sleep(100);
		assertEquals("FINISHED", xml(page.getContext(), "ISS", "status"));
		// The process finalized the enrolment but stored no receipt; the next page run redirects
		// to stage 11 and stores it.
		assertEquals("F 0 0", valor(COUNTS));
		assertTrue(redireccao(run(session, ARGS).getContext()).contains("stage 11"));
		assertEquals("F 1 0", valor(COUNTS));
	}

	@Test
	public void regeneratingStoresTheReceiptOnceGoesToTheStageAskedAndQueuesItForDocumentManagementWhenOn() throws Exception {
		// Regeneration goes to the requested stage with mostraComprovativo set, and stores the
		// receipt without finalizing.
		TaskContext context = run(new DIFSession(), ARGS + " reGerarDocumentos=true reGerarStage=4").getContext();
		assertTrue(redireccao(context).endsWith("stage 4, parameters {mostraComprovativo=true}"));
		assertEquals("P 1 0", valor(COUNTS));
		sql("UPDATE SIA_OPTICO.T_CONFIGURACAO SET INT_DOC_ATIVA = 'S'");
		// Without reGerarStage it goes to stage 1. "P 1 1" shows the second regeneration kept a
		// single receipt and queued one document now that management is on.
		assertTrue(redireccao(run(new DIFSession(), ARGS + " reGerarDocumentos=true").getContext()).endsWith("stage 1, parameters {mostraComprovativo=true}"));
		assertEquals("P 1 1", valor(COUNTS));
		String recibo = new PdfTextExtractor(new PdfReader(SIAFactoryHome.getFactory().getDocumentosImprimirByMatriculaCDLectivoId("202425", 1001L,
				FinalizarInscricao.JOINED_DOCUMENT_ID).getDocumento())).getTextFromPage(1);
		// The receipt names the student, the unit with its code, and both classes.
		assertTrue(recibo, recibo.contains("7001 - Ana Silva") && recibo.contains("Matemática I (1001)") && recibo.contains("T1, P1"));
		// Without the two receipt layout sizes, regeneration lands on stage 11 with generation
		// errors.
		assertTrue(redireccao(run(new DIFSession(), STUDENT + "reGerarDocumentos=true").getContext()).endsWith("stage 11, parameters {generationErrors=Dados invalidos}"));
	}

	@Test
	public void criarHorarioDrawsTheStudentsClassesOrSaysTheInstitutionHasNoTimetable() throws Exception {
		sql(HORARIO);
		// This run only prepares the page so that criarHorario can be called on it.
		FinalizarInscricao page = run(new DIFSession(), ARGS + " reGerarDocumentos=true");
		PeriodoHorarioData periodo = new PeriodoHorarioData();
		periodo.set("IdPeriodo", "1");
		periodo.set("Descricao", "1.º semestre");
		periodo.set("DtInicio", "16-09-2024");
		periodo.set("DtFim", "31-01-2025");
		// HORARIO gives institution 1 a timetable for 202425, so the PDF shows the student and
		// class T1.
		String horario = texto(page.criarHorario(5, "Engenharia Informática", "202425", 1, 0, "Tronco comum", "2024/25", 1, "1", "Instituto", periodo, ""));
		assertTrue(horario, horario.contains("Ana Silva") && horario.contains("T1"));
		sql("DELETE FROM CSH.T_CONFIG_INSTITUICAO");
		horario = texto(page.criarHorario(5, "Engenharia Informática", "202425", 1, 0, "Tronco comum", "2024/25", 1, "1", "Instituto", periodo, ""));
		// Without the institution configuration, the PDF carries SEM_HORARIO_INSTITUICAO in place
		// of any class.
		assertTrue(horario, horario.contains(FinalizarInscricao.SEM_HORARIO_INSTITUICAO) && !horario.contains("T1"));
	}

	@Test
	public void gerarRefMBWritesTheOpenItemsReferencesOrNothing() throws Exception {
		sql(DIVIDA);
		FinalizarInscricao page = run(new DIFSession(), ARGS + " reGerarDocumentos=true");
		String refs = texto(page.gerarRefMB(5, 7001L, "202425", "0", "Tronco comum", "Engenharia Informática", "Instituto"));
		// Expects the open item's reference and its amount of 100, written as "100,00 EUR".
		assertTrue(refs, refs.contains("123456789") && refs.contains("100,00 EUR"));
		sql("DELETE FROM CXA.T_ITEMS_CONTA");
		// With no account items, there is no PDF at all.
		assertNull(page.gerarRefMB(5, 7001L, "202425", "0", "Tronco comum", "Engenharia Informática", "Instituto"));
	}

	@Test
	public void saveAndSendPdfToResponseStoresTheFileAsTheReEnrolmentsJoinedDocumentOnce() throws Exception {
		// Marks the enrolment as a re-enrolment, so the file is stored under JOINED_REINSC_ID.
		sql("UPDATE SIA.T_MATRICULAS SET REINSCRICAO = 'S'");
		Path ficheiro = Files.write(Paths.get("target", "anexo.pdf"), "%PDF-anexo".getBytes());
		FinalizarInscricao page = pagina(new FinalizarInscricao(), new DIFSession(), ARGS);
		assertTrue(page.init());
		// Only init runs before saving; validator and run are not called.
		page.saveAndSendPdfToResponse(ficheiro.toString());
		Files.write(ficheiro, "%PDF-outro".getBytes());
		page.saveAndSendPdfToResponse(ficheiro.toString());
		// Saving twice leaves one row whose bytes match the second file, so the later save
		// replaces the earlier one.
		assertEquals(1, Integer.parseInt(valor("SELECT COUNT(*) FROM SIA.T_DOCUMENTOS_IMPRIMIR")));
		assertArrayEquals(Files.readAllBytes(ficheiro), SIAFactoryHome.getFactory().getDocumentosImprimirByMatriculaCDLectivoId("202425", 1001L,
				FinalizarInscricao.JOINED_REINSC_ID).getDocumento().readAllBytes());
		// The enrolment stays P, and COUNTS, which counts only JOINED_DOCUMENTS, sees no receipt.
		assertEquals("P 0 0", valor(COUNTS));
	}
}
