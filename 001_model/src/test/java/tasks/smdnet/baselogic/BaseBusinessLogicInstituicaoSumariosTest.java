/*
 * Tests the base page for summaries by institution: choosing the institution, listing start hours,
 * formatting the initial date, finding free rooms and checking access. It reloads the timetable
 * script, plus institutions, years and a room for institution 2. It builds a task on a context
 * from "name=value" user details and request attributes, then either runs it as the host does or
 * calls one handler directly. The institution choice is traced through request, configuration, the
 * student's course, session and default. Free rooms are traced through spans that touch or overlap
 * the existing occupations.
 */
package tasks.smdnet.baselogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import model.SigesNetDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import controller.exceptions.TaskException;
import stubs.Settings;
import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;

public class BaseBusinessLogicInstituicaoSumariosTest {

	/** Over csh-rows.sql (institution 1: cells at 600 and 480, rooms S1 and S2; on 2024-03-04 S1 is taken 600-690, on 2024-03-13 S2 480-540 by a meeting). */
	private static final String ROWS = "RUNSCRIPT FROM 'classpath:/csh-rows.sql'; DELETE FROM SIGES.T_TBINSTITUIC; DELETE FROM CSE.T_LECTIVO_INSTITUIC;"
			+ " DELETE FROM CSE.T_TBLECTIVO; INSERT INTO SIGES.T_TBINSTITUIC VALUES (1, 'Tecnologia'), (2, 'Gestão'), (3, 'Serviços');"
			+ " INSERT INTO CSE.T_TBLECTIVO VALUES ('202324', '2023/24'), ('202425', '2024/25'); INSERT INTO CSH.T_TBSALAS VALUES ('S3', 'Sala 3', 2);"
			+ " INSERT INTO CSE.T_LECTIVO_INSTITUIC VALUES ('202324', 1, DATE '2023-09-01', DATE '2024-08-31'), ('202425', 1, DATE '2024-09-01', DATE '2025-08-31')";

	@Before
	public void loadRows() throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			st.execute(ROWS);
		}
	}

	@After
	public void restoreSettings() {
		// One test sets csh.instituicao; removing it keeps the other tests on the default choice.
		Settings.getSettings().remove("csh.instituicao");
	}

	/** A task on a context with the user's details and request attributes, "name=value ...". */
	private static BaseBusinessLogicInstituicaoSumarios task(DIFSession session, String user, String attributes) {
		TaskContext context = new TaskContext(session);
		for (String detail : user.split(" +")) {
			context.getDIFUser().setUserDetail(detail.split("=")[0], detail.split("=")[1]);
		}
		for (String attribute : attributes.split(" +")) {
			// An empty attributes string splits into one empty item, which is skipped.
			if (!attribute.isEmpty())
				context.getDIFRequest().setAttribute(attribute.split("=", 2)[0], attribute.split("=", 2)[1]);
		}
		BaseBusinessLogicInstituicaoSumarios task = new BaseBusinessLogicInstituicaoSumarios();
		task.setContext(context);
		return task;
	}

	/** Runs the page as the host does, the occupation date set (or not) as the stages built on it do. */
	private static TaskContext page(DIFSession session, String user, String attributes, String dtOcupacao) throws TaskException {
		BaseBusinessLogicInstituicaoSumarios task = task(session, user, attributes);
		task.setDtOcupacao(dtOcupacao);
		// When init returns false, validator and run are skipped; run's result is not checked
		// here.
		if (task.init()) {
			task.validator();
			task.run();
		}
		return task.getContext();
	}

	/** The lines of the element as "attribute attribute, ...". */
	private static String lines(TaskContext context, String element, String first, String second) {
		StringBuilder res = new StringBuilder();
		NodeList lines = ((Element) context.getXMLDocument().getElementsByTagName(element).item(0)).getElementsByTagName("L");
		for (int i = 0; i < lines.getLength(); i++) {
			res.append(((Element) lines.item(i)).getAttribute(first)).append(' ').append(((Element) lines.item(i)).getAttribute(second)).append(", ");
		}
		return res.toString();
	}

	/** The free rooms, through the AJAX call as the host makes it. */
	private static String salas(String dtOcupacao, int horaInicio, int duracao, int cdInstituicao) throws Exception {
		BaseBusinessLogicInstituicaoSumarios task = task(new DIFSession(), "cd_docente=501", "dtOcupacao=" + dtOcupacao + " duracao=" + duracao
				+ " cdInstituicao=" + cdInstituicao + " cdLectivo=202324 horaInicio=" + horaInicio);
		// The handler reads its parameters from the request and writes SalasList into the
		// document.
		task.loadSalasDisponives(task.getContext().getHTTPRequest(), task.getContext().getXMLDocument());
		return lines(task.getContext(), "SalasList", "CdSala", "DsSala");
	}

	private static Object instituicao(String user, String attributes, Integer inSession) throws TaskException {
		DIFSession session = new DIFSession();
		// A null value means no institution in the session.
		session.putValue(SigesNetSessionKeys.CD_INSTITUICAO, inSession);
		return page(session, user, attributes, null).getResponses().get("instituicaoSel");
	}

	@Test
	public void teacherOpensThePageOfTheFirstInstitutionWithTimetables() throws TaskException {
		DIFSession session = new DIFSession();
		TaskContext context = page(session, "cd_docente=501", "motivoErro=<b>Sala\"ocupada\"</b>", null);
		// Only institutions 1 and 2 are listed, and the first, 1, is chosen.
		assertEquals("{ListaInstituicoes={1=Tecnologia, 2=Gestão}, instituicaoSel=1, instituicaoDesc=Tecnologia}", context.getResponses().toString());
		// The motivoErro attribute becomes an HTML-escaped alert.
		assertEquals("[&lt;b&gt;Sala&quot;ocupada&quot;&lt;/b&gt;]", context.getAlerts().toString());
		// Both the choice and the list are kept in the session, and the next page reuses the very
		// same list object.
		assertEquals(1, session.getValue(SigesNetSessionKeys.CD_INSTITUICAO));
		assertSame(context.getResponses().get("ListaInstituicoes"), session.getValue(SigesNetSessionKeys.SMD_INSTITUICOES));
		assertSame(session.getValue(SigesNetSessionKeys.SMD_INSTITUICOES), page(session, "cd_docente=501", "", null).getResponses().get("ListaInstituicoes"));
		// Without an occupation date, no Horas element is written.
		assertEquals(0, context.getXMLDocument().getElementsByTagName("Horas").getLength());
	}

	@Test
	public void withTheOccupationDateThePageListsTheStartHoursOfThatYear() throws TaskException {
		// A day inside 202324 lists institution 1's cells, 480 before 600, labelled as clock
		// times; the same day a year later lists none.
		assertEquals("480 08:00, 600 10:00, ", lines(page(new DIFSession(), "cd_docente=501", "", "04-03-2024"), "Horas", "codHora", "descHora"));
		assertEquals("", lines(page(new DIFSession(), "cd_docente=501", "", "04-03-2025"), "Horas", "codHora", "descHora"));
	}

	@Test
	public void getInitDateFormatedWritesTheLongPortugueseDateWithTheStageWords() throws Exception {
		BaseBusinessLogicInstituicaoSumarios task = task(new DIFSession(), "cd_docente=501", "iniDateValue=04-03-2024");
		task.getContext().getStageMessages().put("DIA", "dia");
		task.getContext().getStageMessages().put("DE", "de");
		// The stage words supply "dia" and "de" for the date written on the first L element.
		task.getInitDateFormated(task.getContext().getHTTPRequest(), task.getContext().getXMLDocument());
		assertEquals("segunda-feira, dia 4 de março de 2024", ((Element) task.getContext().getXMLDocument().getElementsByTagName("L").item(0)).getAttribute("date"));
	}

	@Test
	public void institutionFromRequestConfigurationStudentsCourseSessionOrFirstWithTimetables() throws TaskException {
		// The request's cdInstituic beats the session value 1.
		assertEquals("2", instituicao("cd_docente=501", "cdInstituic=2", 1));
		// A student in course 6 also gets institution 2 over the session value.
		assertEquals("2", instituicao("cd_aluno=7001 cd_curso=6", "", 1));
		// Otherwise the session value is used, and without one, the first institution with
		// timetables.
		assertEquals("2", instituicao("cd_docente=501", "", 2));
		assertEquals("1", instituicao("cd_docente=501", "", null));
		// The configured institution also beats the session.
		Settings.getSettings().setProperty("csh.instituicao", "2");
		assertEquals("2", instituicao("cd_docente=501", "", 1));
	}

	@Test
	public void roomsFreeOnlyWhenNoOccupationOfThatDayOverlapsTheWholeSpan() throws Exception {
		// 570 plus 150 runs to 720 and overlaps S1's 600-690, so only S2 is free.
		assertEquals("-1 Seleccione, S2 Anfiteatro, ", salas("04-03-2024", 570, 150, 1));
		// 630 to 690 lies inside S1's occupation.
		assertEquals("-1 Seleccione, S2 Anfiteatro, ", salas("04-03-2024", 630, 60, 1));
		// 690 to 720 starts exactly when S1's occupation ends, which does not count as overlap.
		assertEquals("-1 Seleccione, S2 Anfiteatro, S1 Sala 1, ", salas("04-03-2024", 690, 30, 1));
		// A day with no occupations frees both rooms.
		assertEquals("-1 Seleccione, S2 Anfiteatro, S1 Sala 1, ", salas("12-03-2024", 600, 60, 1));
		// On the day of the meeting, 510 to 570 overlaps S2's 480-540, leaving S1.
		assertEquals("-1 Seleccione, S1 Sala 1, ", salas("13-03-2024", 510, 60, 1));
		// Institution 2 offers only its own room S3.
		assertEquals("-1 Seleccione, S3 Sala 3, ", salas("04-03-2024", 690, 30, 2));
	}

	@Test
	public void baseValidatorLetsInStudentsTeachersAndStaffOfGroups12And15Only() throws TaskException {
		// Students, teachers, and staff in group 12 or 15 pass.
		for (String user : new String[] { "cd_aluno=7001", "cd_docente=501", "cd_funcionario=9 12", "cd_funcionario=9 15" }) {
			accessBy(user);
		}
		// Staff in group 14, and a user in group 12 without a staff code, are refused.
		for (String user : new String[] { "cd_funcionario=9 14", "nome=x 12" }) {
			try {
				accessBy(user);
				fail(user);
			} catch (TaskException e) {
				assertEquals("Não tem direitos de acesso!", e.getMessage());
			}
		}
	}

	/** baseValidator for the user "detail=value group". */
	private static void accessBy(String user) throws TaskException {
		// The first word is the user detail; an optional second word is a group number added to
		// the user.
		BaseBusinessLogicInstituicaoSumarios task = task(new DIFSession(), user.split(" ")[0], "");
		if (user.contains(" "))
			task.getContext().getDIFUser().addGroup(Short.valueOf(user.split(" ")[1]));
		task.baseValidator();
	}
}
