/*
 * Tests the InformacoesDisciplina page, which shows a unit's header, homepages, options and sheet
 * availability. Before each test the rows are wiped and refilled, and the three settings are
 * reset. run builds a context with a fresh session, sets the stage and puts the unit, course, plan
 * and branch into the session by position. It then calls inicialize, validate and execute in that
 * order. Tests read the results from the context's responses map.
 */
package tasks.csenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import model.SigesNetDataUtil;

import org.junit.Before;
import org.junit.Test;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;

public class InformacoesDisciplinaTest {

	/**
	 * Each table is cleared first, so only these rows exist. The 202324 period spans SYSDATE ± 30
	 * days, so that year is current whenever the test runs. Unit 1001 has two sheets: 202324 for
	 * branch 2 and 202223 for branch 3.
	 */
	private static final String ROWS = "DELETE FROM CSE.T_TBDISCIP; DELETE FROM CSE.T_CURSOS; DELETE FROM CSE.T_TBDURACAO; DELETE FROM CSE.T_PLANOS;"
			+ " DELETE FROM CSE.T_RAMOS; DELETE FROM CSE.T_TBTIPDIS; DELETE FROM CSE.T_PLANDISC; DELETE FROM CSE.T_PERIODOS_LECTIVOS; DELETE FROM SIGES.T_TBDEPART;"
			+ " DELETE FROM FUC.T_FICHA;"
			+ " INSERT INTO CSE.T_TBDISCIP (CD_DISCIP, DS_DISCIP, CD_INSTITUIC, CD_DEPART, HOMEPAGE) VALUES (1001, 'Matematica I', 1, 20, 'u/mat1');"
			+ " INSERT INTO SIGES.T_TBDEPART VALUES (20, 'Matematica', 'u/dmat');"
			+ " INSERT INTO CSE.T_CURSOS (CD_CURSO, NM_CURSO, HOMEPAGE) VALUES (5, 'Informatica', 'u/ei'), (6, 'Gestao', 'u/ge');"
			+ " INSERT INTO CSE.T_PLANOS VALUES (5, 1, 'Plano 2020', 'u/ei/p1'), (6, 1, 'Plano 2021', NULL);"
			+ " INSERT INTO CSE.T_RAMOS VALUES (5, 1, 2, 'Redes', 'u/ei/redes'), (5, 1, 3, 'Sistemas', NULL), (6, 1, 0, 'Tronco comum', NULL);"
			+ " INSERT INTO CSE.T_TBDURACAO VALUES ('S1', '1.o semestre'), ('A', 'Anual'); INSERT INTO CSE.T_TBTIPDIS VALUES (1, 'Obrigatoria'), (2, 'Opcional');"
			+ " INSERT INTO CSE.T_PLANDISC VALUES (5, 1, 2, 1001, 'S1', 2, 'G1', 'Simples'), (5, 1, 3, 1001, 'S1', 1, NULL, 'Simples'),"
			+ " (6, 1, 0, 1001, 'A', 1, NULL, 'Composta');"
			+ " INSERT INTO CSE.T_PERIODOS_LECTIVOS VALUES ('202223', 'S1', DATE '2022-09-01', DATE '2023-01-31'), ('202324', 'S1', SYSDATE - 30, SYSDATE + 30);"
			+ " INSERT INTO FUC.T_FICHA VALUES (1001, 1, '202324', 5, 1, 2, 'S'), (1001, 1, '202223', 5, 1, 3, 'S')";

	/**
	 * This is the stage the tests treat as the unit sheet page. A different final segment is
	 * expected to hide the unit options.
	 */
	private static final String SHEET = "1/3/1/118/1";

	@Before
	public void loadRows() throws SQLException {
		// try-with-resources closes the statement and connection, and the whole multi-statement
		// string is sent in a single execute.
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			st.execute(ROWS);
		}
		// These settings are set again before every test, so the changes made inside the sheet
		// test do not carry over.
		Settings.getSettings().setProperty("dem.applications", "fuc");
		Settings.getSettings().setProperty("fuc.criarFUCsPor", "RAMO");
		Settings.getSettings().setProperty("netpa.mostraConsultaPublicaNotas", "S");
	}

	/** Runs the page as the host does (inicialize, validate, execute) on a stage, with the unit, course, plan and branch in the session. */
	private static TaskContext run(String stage, Object... unitCoursePlanBranch) throws TaskException {
		TaskContext context = new TaskContext(new DIFSession());
		context.getStage().setIdentity(stage);
		// The keys follow the order of the varargs. Passing fewer values leaves the later keys
		// unset, so run(SHEET, 1001L) sets only the unit.
		String[] keys = { SigesNetSessionKeys.CD_DISCIP_CTX_DISCIP, SigesNetSessionKeys.CD_CURSO_CTX_DISCIP, SigesNetSessionKeys.CD_PLANO_CTX_DISCIP,
				SigesNetSessionKeys.CD_RAMO_CTX_DISCIP };
		for (int i = 0; i < unitCoursePlanBranch.length; i++) {
			context.getDIFSession().putValue(keys[i], unitCoursePlanBranch[i]);
		}
		InformacoesDisciplina page = new InformacoesDisciplina();
		// If inicialize returns false, validate and execute are skipped, but the header check
		// below still runs.
		if (page.inicialize(context)) {
			page.validate(context);
			assertTrue(page.execute(context));
		}
		// The header in the responses must equal what the page's own getter returns.
		assertEquals(page.getInformationHeader(), context.getResponses().get("InformationHeader"));
		return context;
	}

	private static Object response(TaskContext context, String key) {
		return context.getResponses().get(key);
	}

	@Test
	public void unitInACoursePlanAndBranchShowsItsHeaderHomepagesAndSheet() throws TaskException {
		TaskContext context = run(SHEET, 1001L, 5, 1, 2);
		// The whole map's text is compared, so it depends on the map's iteration order and on
		// every key. Adding or renaming any response breaks this assertion.
		assertEquals("{depHomepage=u/dmat, disHomepage=u/mat1, numRamos=2, numCursosPlanos=2, planDicDetermin=S, showDisciplinaOpcoes=true,"
				+ " estruturaDisciplina=Simples, curHomepage=u/ei, InformationHeader=INFO_DISCIP=Matematica I (1001), INFO_DEPART=Matematica (20),"
				+ " INFO_DURACAO=1.o semestre, INFO_TP_DISCIP=Opcional, INFO_CURSO=Informatica (5), INFO_PLANO=Plano 2020 (1), INFO_RAMO=Redes (2),"
				+ " plano_homepage=u/ei/p1, ramo_homepage=u/ei/redes, codCurso=5, codPlano=1, codRamo=2, codDiscip=1001, showNotasPublicasLink=true,"
				+ " consultaPublicaNotasLink=page?stage=ConsultaPublicaNotasAluno&codeCurso=5&plano=1&ramo=2&disciplina=1001&codeAnoSemestreCurricular="
				+ "&epocaAvaliacao=&turma=, fucAvailable=S, fuccdLectivo=202324, fuccdDiscip=1001, fuccdInstituicao=1, fuccdCurso=5, fuccdPlano=1,"
				+ " fuccdRamo=2}", context.getResponses().toString());
	}

	@Test
	public void unitOptionsShowOnlyOnTheUnitSheetStageForAUnitInAGroup() throws TaskException {
		// The options are hidden on another stage, and also for branch 3, whose plan row has no
		// group (branch 2's row has 'G1').
		assertEquals("false", response(run("1/3/1/118/2", 1001L, 5, 1, 2), "showDisciplinaOpcoes"));
		assertEquals("false", response(run(SHEET, 1001L, 5, 1, 3), "showDisciplinaOpcoes"));
	}

	@Test
	public void unitAloneJoinsTheDurationsAndTypesOfEveryPlan() throws TaskException {
		// With only the unit known, the durations and types of every plan row are joined with ",
		// ", and the grades link leaves course, plan and branch empty.
		TaskContext context = run(SHEET, 1001L);
		assertEquals("N", response(context, "planDicDetermin"));
		assertEquals("INFO_DISCIP=Matematica I (1001), INFO_DEPART=Matematica (20), INFO_DURACAO=1.o semestre, Anual, INFO_TP_DISCIP=Obrigatoria, Opcional",
				response(context, "InformationHeader").toString());
		assertEquals("page?stage=ConsultaPublicaNotasAluno&codeCurso=&plano=&ramo=&disciplina=1001&codeAnoSemestreCurricular=&epocaAvaliacao=&turma=",
				response(context, "consultaPublicaNotasLink"));
	}

	@Test
	public void sheetIsLookedUpForTheCurrentYearAsTheConfiguredModeSaysAndOnlyWhenFucIsRegistered() throws TaskException {
		// In RAMO mode, branch 3 has only a 202223 sheet and the current year is 202324, so no
		// sheet is found. In CURSO mode, the 202324 sheet of course 5 matches, with plan and
		// branch left null.
		assertEquals("N", response(run(SHEET, 1001L, 5, 1, 3), "fucAvailable"));
		Settings.getSettings().setProperty("fuc.criarFUCsPor", "CURSO");
		TaskContext context = run(SHEET, 1001L, 5, 1, 3);
		assertEquals("S 5 null null", response(context, "fucAvailable") + " " + response(context, "fuccdCurso") + " " + response(context, "fuccdPlano")
				+ " " + response(context, "fuccdRamo"));
		// Course 6 has no sheet row at all, so even CURSO mode reports "N".
		assertEquals("N", response(run(SHEET, 1001L, 6, 1), "fucAvailable"));
		Settings.getSettings().setProperty("fuc.criarFUCsPor", "UC");
		// In UC mode the unit alone is enough, so course 6 gets "S" with no course code. The page
		// is run twice here, once for each response.
		assertEquals("S null", response(run(SHEET, 1001L, 6, 1), "fucAvailable") + " " + response(run(SHEET, 1001L, 6, 1), "fuccdCurso"));
		Settings.getSettings().setProperty("dem.applications", "");
		// With "fuc" missing from dem.applications, a row that would otherwise match still gives
		// "N".
		assertEquals("N", response(run(SHEET, 1001L, 5, 1, 2), "fucAvailable"));
	}

	@Test
	public void withoutAUnitValidateRefusesTheRequest() {
		// A null unit makes validate throw TaskException, and its message is compared exactly as
		// written. If no exception is thrown, the AssertionError below fails the test.
		try {
			run(SHEET, null, 5, 1, 2);
		} catch (TaskException e) {
			assertEquals("Parametro cd_discip n?o indicado ou inv?lido.", e.getMessage());
			return;
		}
		throw new AssertionError("validate passed");
	}
}
