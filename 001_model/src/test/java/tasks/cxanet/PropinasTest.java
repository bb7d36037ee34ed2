/*
 * Tests the Propinas page, which lists a student's fee items with totals per payment mode, overdue
 * notes and the debt of other years. The rows are refilled and online payments switched off before
 * each test. run builds the page through the pagina helper of FinalizarInscricaoTest from a
 * session and an argument string, then calls init, validator and run. The helpers read the
 * "Propinas" response as text lines and read the AnosLectivos and Atraso elements of the XML
 * document.
 */
package tasks.cxanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tasks.sianet.FinalizarInscricaoTest.pagina;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.SigesNetDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFSession;
import tasks.TaskContext;

public class PropinasTest {

	/**
	 * Account 900 belongs to course 5 and student 7001. Items 1 and 2 are 150 each of fee 10 in
	 * 202425, and only item 1 is paid. Item 3 is 25 of fee 20 with 2.5 shown as its penalty. Item
	 * 4 is 100 in 202324 with 40 paid, which leaves 60 of debt for another year.
	 */
	private static final String ROWS = "DELETE FROM CSE.T_CURSOS; DELETE FROM CSE.T_TBLECTIVO; DELETE FROM CXA.T_TBEMOLUME; DELETE FROM CXA.T_CONTA_CORRENTE;"
			+ " DELETE FROM CXA.T_ITEMS_CONTA; DELETE FROM CXA.T_MODALIDADES; DELETE FROM CXA.T_PLANO_PAGAMENTOS;"
			+ " INSERT INTO CSE.T_CURSOS (CD_CURSO, NM_CURSO, CD_TAB_PRE) VALUES (5, 'Informatica', 1);"
			+ " INSERT INTO CSE.T_TBLECTIVO VALUES ('202324', '2023/24'), ('202425', '2024/25');"
			+ " INSERT INTO CXA.T_TBEMOLUME VALUES (10, 'Propina'), (20, 'Seguro escolar'); INSERT INTO CXA.T_CONTA_CORRENTE VALUES (900, 5, 7001);"
			+ " INSERT INTO CXA.T_ITEMS_CONTA VALUES (900, 1, '202425', 10, 1, '1a prestacao', DATE '2099-09-30', 150, 150, NULL, DATE '2024-09-20', '333', 1),"
			+ " (900, 2, '202425', 10, 2, '2a prestacao', DATE '2099-12-31', 150, NULL, NULL, NULL, '444', 1),"
			+ " (900, 3, '202425', 20, 1, 'Seguro', DATE '2025-01-10', 25, NULL, 2.5, NULL, '555', NULL),"
			+ " (900, 4, '202324', 10, 1, 'Propina anual', DATE '2024-03-31', 100, 40, NULL, DATE '2024-03-01', '666', NULL);"
			+ " INSERT INTO CXA.T_MODALIDADES VALUES ('202425', 1, 10, 1, 1, 'em 2 prestacoes'), ('202425', 1, 10, 1, 2, 'em 2 prestacoes')";

	private static final String STUDENT = "user:cd_curso=5 user:cd_aluno=7001 ";

	/**
	 * Every sort field and its index start empty, and tests add a value for one field after this.
	 */
	private static final String FORM = "Propinas_FORM_descricao= Propinas_FORM_IND_descricao= Propinas_FORM_dataVencimento= Propinas_FORM_IND_dataVencimento="
			+ " Propinas_FORM_valor= Propinas_FORM_IND_valor= ";

	@Before
	public void loadRows() throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			st.execute(ROWS);
		}
		// Reset before each test, because the first test switches online payments on.
		Settings.getSettings().setProperty("pagamentosOnline.pagamentosActivos", "N");
	}

	/** Runs the page as the host does (context, init, validator, run) with "user:name=value group:n name=value ...". */
	private static TaskContext run(DIFSession session, String args) throws TaskException {
		Propinas page = pagina(new Propinas(), session, args);
		TaskContext context = page.getContext();
		// This stage message becomes the text and title of the payment plan link.
		context.getStageMessages().put("planoPagamentos", "Plano");
		assertTrue(page.init());
		page.validator();
		assertTrue(page.run());
		return context;
	}

	/** The table's lines: headers, then rows, separators and notes. */
	private static List<String> propinas(TaskContext context) {
		// The text is split on a newline followed by four spaces, so element 0 is the table
		// header, for example "Datatable, pages 2,".
		return Arrays.asList(context.getResponses().get("Propinas").toString().split("\n    "));
	}

	/** The item rows' ids, in order (not the modes' total rows). */
	private static List<String> items(TaskContext context) {
		List<String> res = new ArrayList<String>();
		for (String line : propinas(context))
			if (line.contains("info=[info]"))
				res.add(line.split(" ")[1]);
		return res;
	}

	/** "default: code description, ..." of AnosLectivos, or "count: year code debt, ..." of Atraso. */
	private static String xml(TaskContext context, String name, String... attributes) {
		// The first attribute is read from the first element with that tag, and each remaining
		// attribute from every L child, with each child ending in ",". For example: "202425:
		// 202425 2024/25, 202324 2023/24,".
		Element element = (Element) context.getXMLDocument().getElementsByTagName(name).item(0);
		StringBuilder res = new StringBuilder(element.getAttribute(attributes[0]) + ":");
		NodeList lines = element.getElementsByTagName("L");
		for (int i = 0; i < lines.getLength(); i++) {
			for (int a = 1; a < attributes.length; a++)
				res.append(' ').append(((Element) lines.item(i)).getAttribute(attributes[a]));
			res.append(',');
		}
		return res.toString();
	}

	@Test
	public void studentSeesHisItemsOfTheNewestYearWithTheModesTotalTheOverdueNoteAndTheOtherYearsDebt() throws TaskException {
		Settings.getSettings().setProperty("pagamentosOnline.pagamentosActivos", "S");
		TaskContext context = run(new DIFSession(), STUDENT);
		// The newest year, 202425, is the default.
		assertEquals("202425: 202425 2024/25, 202324 2023/24,", xml(context, "AnosLectivos", "default", "anoLectivo", "anoLectivoDs"));
		List<String> lines = propinas(context);
		assertEquals(Arrays.asList("1", "2", "3"), items(context));
		assertEquals("separator 1: Propina", lines.get(1));
		// Item 1 is fully paid (150 - 150 = 0 owed). Dates are formatted as dd-MM-yyyy and amounts
		// use a decimal comma with EUR.
		assertTrue(lines.get(2).contains("itemPago=S | info=[info] | descricao=1a prestacao | dataVencimento=30-09-2099 | dataPagamento=20-09-2024"
				+ " | refMB=[333] | valor=150,00 EUR | valorPago=150,00 EUR | valorDivida=0,00 EUR | multa=0,00 EUR"));
		assertTrue(lines.get(3).contains("dataPagamento=N/A"));
		// The mode total is 300 = 150 + 150 from the two Propina items.
		assertTrue(lines.get(5).contains("refMB=<b>${TOTPAGSEM} em 2 prestacoes:</b> | valor=[300,00 EUR] | dataPagamento=[]"));
		assertEquals("separator 3: Seguro escolar", lines.get(7));
		// Item 3, due on 2025-01-10, is tagged "(1)", which matches the closing note 1.
		assertTrue(lines.get(8).contains("dataVencimento=10-01-2025 (1) |") && lines.get(8).contains("multa=[2,50 EUR]"));
		assertEquals("note 1: ${NOTAVENCEU}", lines.get(lines.size() - 1));
		// The 2023-24 debt is 100 - 40 = 60, from item 4.
		assertEquals("1: 2023-24 202324 60,00 EUR,", xml(context, "Atraso", "count", "anoLectivo", "codAnoLectivo", "valorDivida"));
		assertEquals("true", context.getResponses().get("showPagamentosOnline"));
	}

	@Test
	public void itemsUnderThePaymentPlanShowADashAndALinkToThePlan() throws TaskException, SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// Puts item 3 under plan 77. Its due date is then expected to show as a dash with a
			// link to the plan, and the overdue note is expected to go away.
			st.execute("INSERT INTO CXA.T_PLANO_PAGAMENTOS VALUES (77, 900, 3, 4)");
		}
		List<String> lines = propinas(run(new DIFSession(), STUDENT + "anoLectivo=202425"));
		assertTrue(lines.get(8).contains("dataVencimento=- | dataPagamento=N/A | refMB=<a href=\"page?stage=DetalhePlanoPagamento&idPlanoPagamento=77"
				+ "&fromStage=Propinas\" title=\"Plano\">Plano</a> |"));
		assertFalse(lines.contains("note 1: ${NOTAVENCEU}"));
	}

	@Test
	public void eachFeeClosesWithItsOwnTotalAndPaidFlag() throws TaskException, SQLException {
		List<String> lines = propinas(run(new DIFSession(), STUDENT + FORM + "Propinas_FORM_descricao=desc Propinas_FORM_IND_descricao=1"));
		assertTrue(lines.get(4).contains("refMB=<b>${TOTPAGSEM} :</b> | valor=[25,00 EUR]"));
		assertEquals("separator 2: Propina", lines.get(6));
		assertTrue(lines.get(10).contains("valor=[300,00 EUR]"));
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// The CASE has no ELSE, so item 3 is set to 25 paid and every other item to NULL. Item
			// 1 becomes unpaid, so the Propina total shows "N" while Seguro shows "S".
			st.execute("UPDATE CXA.T_ITEMS_CONTA SET VL_PAGO = CASE ITEM_CONTA WHEN 3 THEN 25 END");
		}
		lines = propinas(run(new DIFSession(), STUDENT));
		assertTrue(lines.get(5).contains("itemPago=N | info= |"));
		assertTrue(lines.get(8).contains("itemPago=S | info=[info] | descricao=Seguro"));
	}

	@Test
	public void orderingAndPagingComeFromTheFormFields() throws TaskException {
		// In descending order, "Seguro" comes before "2a prestacao", which comes before "1a
		// prestacao", because digits sort before letters.
		assertEquals(Arrays.asList("3", "2", "1"), items(run(new DIFSession(), STUDENT + FORM + "Propinas_FORM_descricao=desc Propinas_FORM_IND_descricao=1")));
		// By due date in descending order the items run 2 (2099-12-31), 1 (2099-09-30), 3
		// (2025-01-10). With two rows per page, page 1 holds 2 and 1, and page 2 holds 3.
		String byDate = STUDENT + FORM + "Propinas_FORM_dataVencimento=desc Propinas_FORM_IND_dataVencimento=1 MAX_NUM_ROWS=2 Propinas_pageCounter=";
		assertEquals(Arrays.asList("2", "1"), items(run(new DIFSession(), byDate + "1")));
		TaskContext context = run(new DIFSession(), byDate + "2");
		assertEquals(Arrays.asList("3"), items(context));
		assertTrue(propinas(context).get(0).startsWith("Datatable, pages 2,"));
		// In ascending order of value, item 3 (25) comes before the 150 items.
		assertEquals("3", items(run(new DIFSession(), STUDENT + FORM + "Propinas_FORM_valor=asc Propinas_FORM_IND_valor=1")).get(0));
	}

	@Test
	public void withoutAccountThePageRunsWithEmptyTablesAndTheCurrentYear() throws TaskException {
		// Student 9999 has no account, so the table is only its header. The years still end with
		// 202425, Atraso counts 0, and the trace records the missing account.
		TaskContext context = run(new DIFSession(), "user:cd_curso=5 user:cd_aluno=9999");
		assertEquals(1, propinas(context).size());
		assertTrue(xml(context, "AnosLectivos", "default", "anoLectivo", "anoLectivoDs").endsWith(": 202425 2024/25,"));
		assertEquals("0:", xml(context, "Atraso", "count"));
		assertEquals("[[1] ....No current account]", context.getDIFTrace().getLines().toString());
		assertEquals("false", context.getResponses().get("showPagamentosOnline"));
	}

	@Test
	public void staffSeesTheStudentTheRequestNamesAndKeepsHimInTheSession() throws TaskException {
		DIFSession session = new DIFSession();
		// Group 14 names the student through the cdCurso and cdAluno parameters. The same session
		// without those parameters still shows his items, while a new session shows none.
		TaskContext context = run(session, "group:14 cdCurso=5 cdAluno=7001");
		assertEquals(Arrays.asList("1", "2", "3"), items(context));
		assertTrue(propinas(context).get(5).contains("dataPagamento=[${ALTMOD}]"));
		assertEquals(Arrays.asList("1", "2", "3"), items(run(session, "group:14")));
		assertEquals(Arrays.asList(), items(run(new DIFSession(), "group:14")));
	}
}
