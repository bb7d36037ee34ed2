/*
 * Drives the grade-sheet listing page the way the host does, against a database reloaded before
 * each test. Request attributes are set on a fresh context, then init, validator and run are
 * called. The test then reads the XML document, the response map, the session and the trace. Each
 * test passes a different mix of sheet keys, season, class, course and ordering attributes, and
 * checks which grade lines, designations and availability flags come out. The two settings in
 * loadRows are set again before every test because one test blanks them.
 */
package tasks.netpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import model.SigesNetDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;

public class ListaPautasTest {

	/**
	 * Clears every table the page reads, then loads one unit (1001), courses 5 and 6, two years,
	 * period S1, seasons 1-1 Normal and 1-2 Recurso, three students and five grade rows. Four of
	 * those rows are in period S1; one of Ana's is in S2, which SHEET never selects. Class T1 of
	 * unit 1001 is linked to single class EI1, and the two FUC rows are flagged 'S' for 202324 and
	 * 'N' for 202223.
	 */
	private static final String ROWS = "DELETE FROM CSE.T_TBDISCIP; DELETE FROM CSE.T_CURSOS; DELETE FROM CSE.T_TBLECTIVO; DELETE FROM CSE.T_TBDURACAO;"
			+ " DELETE FROM CSE.T_TBEPOAVA; DELETE FROM CSE.T_ALUNOS; DELETE FROM AVALUNO; DELETE FROM CSE.T_TURMAS_TURDIS; DELETE FROM FUC.T_FICHA;"
			+ " INSERT INTO CSE.T_TBDISCIP (CD_DISCIP, DS_DISCIP, CD_INSTITUIC) VALUES (1001, 'Matematica I', 1);"
			+ " INSERT INTO CSE.T_CURSOS (CD_CURSO, NM_CURSO) VALUES (5, 'Informatica'), (6, 'Gestao');"
			+ " INSERT INTO CSE.T_TBLECTIVO VALUES ('202324', '2023/24'), ('202223', '2022/23'); INSERT INTO CSE.T_TBDURACAO VALUES ('S1', '1.o semestre');"
			+ " INSERT INTO CSE.T_TBEPOAVA VALUES (1, 1, 'Normal', NULL, NULL, 'S', 'N', 'N'), (1, 2, 'Recurso', NULL, NULL, 'S', 'N', 'N');"
			+ " INSERT INTO CSE.T_ALUNOS VALUES (5, 7001, 'Ana'), (5, 7002, 'Bruno'), (6, 7003, 'Carla');"
			+ " INSERT INTO AVALUNO VALUES (1, 1, 5, 7001, '202324', 'S1', 1001, 'T1', 14, DATE '2024-01-20'),"
			+ " (1, 1, 5, 7002, '202324', 'S1', 1001, 'T2', 9, DATE '2024-01-21'), (1, 1, 6, 7003, '202324', 'S1', 1001, 'T1', 17, DATE '2024-01-22'),"
			+ " (1, 2, 5, 7002, '202324', 'S1', 1001, 'T2', 12, DATE '2024-02-10'), (1, 1, 5, 7001, '202324', 'S2', 1001, 'T1', 11, NULL);"
			+ " INSERT INTO CSE.T_TURMAS_TURDIS VALUES (1001, 'T1', '202324', 5, 'EI1', 'S1');"
			+ " INSERT INTO FUC.T_FICHA VALUES (1001, 1, '202324', NULL, NULL, NULL, 'S'), (1001, 1, '202223', NULL, NULL, NULL, 'N')";

	/**
	 * The year, unit and period that pick out a sheet; the trailing space lets further attributes
	 * be appended directly.
	 */
	private static final String SHEET = "cdLectivo=202324 cdDiscip=1001 cdDuracao=S1 ";

	/**
	 * Each column has a direction and an IND priority: here name descending first, then course,
	 * code, grade and date. With Pautas_pageCounter=1 and NUM_PAGS=2, the first test expects two
	 * of the three matching lines.
	 */
	private static final String ORDER = "Pautas_FORM_curso=asc Pautas_FORM_IND_curso=2 Pautas_FORM_cod=asc Pautas_FORM_IND_cod=3 Pautas_FORM_nome=desc"
			+ " Pautas_FORM_IND_nome=1 Pautas_FORM_nota=asc Pautas_FORM_IND_nota=4 Pautas_FORM_data=asc Pautas_FORM_IND_data=5 Pautas_pageCounter=1 NUM_PAGS=2";

	@Before
	public void loadRows() throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// The whole semicolon-separated script runs in a single execute call.
			st.execute(ROWS);
		}
		Settings.getSettings().setProperty("dem.applications", "fuc");
		Settings.getSettings().setProperty("dem.services", "PautasService");
	}

	/** Runs the page as the host does (context, init, validator, run) for a teacher, with the attributes "name=value ...". */
	private static TaskContext run(DIFSession session, String attributes) throws TaskException {
		TaskContext context = new TaskContext(session);
		// Every run is made as the teacher with code 501.
		context.getDIFUser().setUserDetail("cd_docente", "501");
		// Splits on runs of spaces and splits each pair at the first '=' only, so "cdDiscip="
		// gives the name cdDiscip with an empty value, which the last test relies on.
		for (String attribute : attributes.trim().split(" +")) {
			context.getDIFRequest().setAttribute(attribute.split("=", 2)[0], attribute.split("=", 2)[1]);
		}
		ListaPautas page = new ListaPautas();
		page.setContext(context);
		// When init returns false, validator and run are skipped and the context comes back as
		// init left it, so a test can still inspect the trace.
		if (page.init()) {
			page.validator();
			assertTrue(page.run());
		}
		return context;
	}

	private static Element element(TaskContext context, String name) {
		// Takes the first element of that name anywhere in the document.
		return (Element) context.getXMLDocument().getElementsByTagName(name).item(0);
	}

	/** "count: student course name grade date, ..." */
	private static String pautas(TaskContext context) {
		// Starts with the total count attribute, which can exceed the number of L lines when the
		// list is paged.
		StringBuilder res = new StringBuilder(element(context, "Pautas").getAttribute("count") + ":");
		NodeList lines = element(context, "Pautas").getElementsByTagName("L");
		for (int i = 0; i < lines.getLength(); i++) {
			Element l = (Element) lines.item(i);
			// CdAlunoForm carries the name, CdNrAvalia the grade and CdDtAvalia the date, so a
			// line reads like "7003 6 Carla 17 <date>," with a trailing comma.
			res.append(' ').append(l.getAttribute("CdAluno")).append(' ').append(l.getAttribute("CdCurso")).append(' ').append(l.getAttribute("CdAlunoForm"))
					.append(' ').append(l.getAttribute("CdNrAvalia")).append(' ').append(l.getAttribute("CdDtAvalia")).append(',');
		}
		return res.toString();
	}

	@Test
	public void teacherOpensTheGradeSheetOfAUnitForAYearAndPeriod() throws TaskException {
		// Season 1-1 with the full ORDER: of the three Normal rows in S1, name descending puts
		// Carla and Bruno on the first page while count stays 3.
		TaskContext context = run(new DIFSession(), SHEET + "epoavaliacao=1-1 cd_funcionario=501 " + ORDER);
		Element filter = element(context, "FilterData");
		assertEquals("2023/24 Matematica I 1.o semestre Normal 1 1 501", filter.getAttribute("cdLectivoDesig") + " " + filter.getAttribute("cdDiscipDesig") + " "
				+ filter.getAttribute("cdDuracaoDesig") + " " + filter.getAttribute("epoavaliacaoDesig") + " " + filter.getAttribute("codGruAva") + " "
				+ filter.getAttribute("codAvalia") + " " + filter.getAttribute("codDocente"));
		assertEquals("3: 7003 6 Carla 17 2024-01-22, 7002 5 Bruno 9 2024-01-21,", pautas(context));
		// fucAvailable is S because the FUC row for 202324 is flagged 'S'. cdInstituicao 1 matches
		// the unit's CD_INSTITUIC, and with no course filter both course entries are null.
		assertEquals("{fucAvailable=S, cdLectivo=202324, cdDiscip=1001, cdInstituicao=1, cdCurso=null, cdCursoDesig=null, pautasFotograficasRegistered=true}",
				context.getResponses().toString());
	}

	@Test
	public void seasonComesAsDashOrColonAndANonNumericCourseIsDropped() throws TaskException {
		// Both separators select group 1 season 2, so only Bruno's Recurso grade of 12 is left.
		for (String epoca : new String[] { "1-2", "1:2" }) {
			TaskContext context = run(new DIFSession(), SHEET + "cdCurso=abc epoavaliacao=" + epoca);
			assertEquals("Recurso", element(context, "FilterData").getAttribute("epoavaliacaoDesig"));
			assertEquals("1: 7002 5 Bruno 12 2024-02-10,", pautas(context));
			// "abc" is not a number, so no course filter is applied or reported.
			assertNull(context.getResponses().get("cdCurso"));
		}
	}

	@Test
	public void classSingleClassAndCourseNarrowTheSheet() throws TaskException {
		// Without a season every season is listed, so class T2 yields both Bruno's Normal row and
		// his Recurso row.
		TaskContext turma = run(new DIFSession(), SHEET + "cdTurma=T2");
		assertEquals("2: 7002 5 Bruno 9 2024-01-21, 7002 5 Bruno 12 2024-02-10,", pautas(turma));
		String[] epocas = { "1 1 Normal", "1 2 Recurso" };
		for (int i = 0; i < epocas.length; i++) {
			Element l = (Element) element(turma, "Pautas").getElementsByTagName("L").item(i);
			assertEquals(epocas[i], l.getAttribute("CdGruAva") + " " + l.getAttribute("CdAvalia") + " " + l.getAttribute("CdGruAvaForm"));
		}
		// Single class EI1 maps through T_TURMAS_TURDIS to class T1, giving Ana and Carla; Ana's
		// T1 row in S2 stays out because of the period.
		assertEquals("2: 7001 5 Ana 14 2024-01-20, 7003 6 Carla 17 2024-01-22,", pautas(run(new DIFSession(), SHEET + "turmaUnica=EI1")));
		TaskContext context = run(new DIFSession(), SHEET + "cdCurso=6");
		assertEquals("1: 7003 6 Carla 17 2024-01-22,", pautas(context));
		assertEquals("Gestao", context.getResponses().get("cdCursoDesig"));
	}

	@Test
	public void noPublishedSheetOrUnregisteredApplicationAndServiceGiveN() throws TaskException {
		// The 202223 FUC row is flagged 'N'.
		assertEquals("N", run(new DIFSession(), "cdLectivo=202223 cdDiscip=1001").getResponses().get("fucAvailable"));
		// With both settings blank, even the published 202324 sheet reports N, and the
		// photographic listing reports as not registered.
		Settings.getSettings().setProperty("dem.applications", "");
		Settings.getSettings().setProperty("dem.services", "");
		TaskContext context = run(new DIFSession(), SHEET);
		assertEquals("N", context.getResponses().get("fucAvailable"));
		assertEquals("false", context.getResponses().get("pautasFotograficasRegistered"));
	}

	@Test
	public void orderKeptInTheSessionIsReusedOnTheNextRequest() throws TaskException {
		DIFSession session = new DIFSession();
		// The first run stores the order under ORDENACAO_PAUTAS. The second run asks for names
		// ascending but gets the same lines and the very same stored object, so the session order
		// wins over the request.
		String first = pautas(run(session, SHEET + ORDER));
		Object order = session.getValue(SigesNetSessionKeys.ORDENACAO_PAUTAS);
		assertEquals(first, pautas(run(session, SHEET + "Pautas_FORM_nome=asc")));
		assertSame(order, session.getValue(SigesNetSessionKeys.ORDENACAO_PAUTAS));
		// A fresh session without ORDER or paging lists all four S1 rows by student code, with
		// Bruno's Normal row before his Recurso row.
		assertEquals("4: 7001 5 Ana 14 2024-01-20, 7002 5 Bruno 9 2024-01-21, 7002 5 Bruno 12 2024-02-10, 7003 6 Carla 17 2024-01-22,",
				pautas(run(new DIFSession(), SHEET)));
	}

	@Test
	public void withoutYearOrUnitInitFailsAndTracesWhichIsMissing() throws TaskException {
		// Without cdLectivo, init fails, the trace names 'anolectivo' and nothing is written under
		// the document root.
		TaskContext context = run(new DIFSession(), "cdDiscip=1001");
		assertEquals("[[1] ....Undetermined 'anolectivo']", context.getDIFTrace().getLines().toString());
		assertFalse(context.getXMLDocument().getDocumentElement().hasChildNodes());
		// An empty cdDiscip counts as missing and is traced as 'codDisciplina'.
		assertEquals("[[1] ....Undetermined 'codDisciplina']", run(new DIFSession(), "cdLectivo=202324 cdDiscip=").getDIFTrace().getLines().toString());
	}
}
