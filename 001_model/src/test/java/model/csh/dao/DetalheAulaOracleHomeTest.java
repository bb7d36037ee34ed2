/*
 * Exercises the class-detail home against rows loaded from a classpath script before each test. It
 * covers the timetables of a student, a teacher and a single class, the allocations a setting adds
 * to them, the lists and counts behind summaries, and updates to class-to-summary links. Start
 * hours are given in minutes, so 600 is 10:00 and 480 is 08:00. The filter helper fixes the year,
 * institution and ordering; tests then narrow it one field at a time, setting fields back to null
 * before the next check.
 */
package model.csh.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import model.SigesNetDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.data.csh.ConfigCshId;
import stubs.Settings;
import util.sql.OrderByClause;

public class DetalheAulaOracleHomeTest {

	private final DetalheAulaOracleHome home = DetalheAulaOracleHome.getHome();

	@Before
	public void loadRows() throws SQLException {
		// RUNSCRIPT reruns the row script before every test, so updates made by one test do not
		// carry into the next.
		sql("RUNSCRIPT FROM 'classpath:/csh-rows.sql'");
	}

	@After
	public void restoreSettings() {
		// One test turns allocations on; removing the key afterwards keeps the later tests on the
		// default.
		Settings.getSettings().remove("csh.mostraAlocacoesNosHorarios");
	}

	static void sql(String statement) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			st.execute(statement);
		}
	}

	/** Each class as "date hour unit class [cell text]". */
	private static String aulas(ArrayList<DetalheAulaData> aulas) {
		StringBuilder res = new StringBuilder();
		for (DetalheAulaData aula : aulas) {
			// The hour is the raw HoraInicio value in minutes. The cell text, when present, joins
			// its parts with ||.
			res.append(aula.getDtOcupacao()).append(' ').append(aula.get("HoraInicio")).append(' ').append(aula.get("DsDiscip")).append(' ')
					.append(aula.getCdTurma()).append(aula.get("DescricaoAula") == null ? "" : " [" + aula.get("DescricaoAula") + "]").append("; ");
		}
		return res.toString().trim();
	}

	private static SumariosDataFilter filtro() {
		SumariosDataFilter filtro = new SumariosDataFilter();
		filtro.setAnoLect("202324");
		filtro.setCdInstituic(1);
		filtro.setOrderByStyle(1);
		return filtro;
	}

	@Test
	public void horariosDoAlunoDoDocenteEDaTurmaComAsCelulasDescritas() throws Exception {
		ArrayList<DetalheAulaData> aluno = home.findByAluno(1, "202324", 5, 7001L, "01-03-2024", "31-03-2024", "pt", false, null, null);
		// The student view's cell text holds the unit, the occupation type, the class and the
		// room.
		assertEquals("04-03-2024 600 Matemática T1 [Matemática||Aula||T1||Sala 1]; 11-03-2024 600 Matemática T1 [Matemática||Aula||T1||Sala 1];", aulas(aluno));
		DetalheAulaData aula = aluno.get(0);
		assertEquals("Ana Silva Sala 1 1º Semestre Aula Trazer calculadora", aula.get("NmDocente") + " " + aula.get("DescSala") + " "
				+ aula.get("DescPeriodo") + " " + aula.get("DescTipoOcupacao") + " " + aula.get("Observacoes"));
		// Asking in "en" gives the unit's translated name.
		assertEquals("Mathematics", home.findByAluno(1, "202324", 5, 7001L, "01-03-2024", "31-03-2024", "en", false, null, null).get(0).get("DsDiscip"));
		// The teacher view drops the occupation type from the cell text. Rows come ordered by
		// start hour before date, so the 480 class comes before the 600 ones.
		assertEquals("06-03-2024 480 Física TP1 [Física||TP1||Anfiteatro]; 04-03-2024 600 Matemática T1 [Matemática||T1||Sala 1]; "
				+ "11-03-2024 600 Matemática T1 [Matemática||T1||Sala 1];", aulas(home.findByDocente(1, "202324", 100, "01-03-2024", "31-03-2024", false, "pt", false, null, null)));
		// The single-class view shows the teacher's name where the other views show the class. The
		// shorter window leaves out the later Matemática class.
		assertEquals("06-03-2024 480 Física TP1 [Física||Ana Silva||Anfiteatro]; 04-03-2024 600 Matemática T1 [Matemática||Ana Silva||Sala 1];",
				aulas(home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", false, null, "pt", false, null, null)));
	}

	@Test
	public void horariosSoNasInstituicoesPedidas() throws Exception {
		// A null institution searches every institution: teacher 200 has no class in institution 1
		// but has one elsewhere.
		assertEquals(0, home.findByDocente(1, "202324", 200, "01-03-2024", "31-03-2024", false, "pt", false, null, null).size());
		assertEquals(1, home.findByDocente(null, "202324", 200, "01-03-2024", "31-03-2024", false, "pt", false, null, null).size());
		// With the list flag on, a comma-separated list with spaces is accepted as the set of
		// institutions.
		assertEquals("05-03-2024 540 Química Orgânica Avançada T1 [Química Orgânica Avançada||T1||Sala 1];",
				aulas(home.findByDocente(null, "202324", 200, "01-03-2024", "31-03-2024", false, "pt", true, "1, 2", null)));
		assertEquals(1, home.findByAluno(null, "202324", 5, 7001L, "01-03-2024", "05-03-2024", "pt", true, "1", null).size());
		try {
			// A list separated by ";" is rejected with an SQLException that names the whole list.
			home.findByTurmaUnica(null, "202324", 5, "TU1", "01-03-2024", "31-03-2024", false, null, "pt", true, "1;2", null);
			fail();
		} catch (SQLException e) {
			assertEquals("Invalid institution code: 1;2", e.getMessage());
		}
	}

	@Test
	public void alocacoesEntramNosHorariosQuandoConfiguradas() throws Exception {
		Settings.getSettings().setProperty("csh.mostraAlocacoesNosHorarios", "S");
		// The allocation has no class, so its class prints as null, and its cell text is only its
		// description.
		String reuniao = "13-03-2024 480 Reunião de curso  null [Reunião de curso];";
		// With the setting on, the allocation comes first, ahead of the classes in the same
		// window.
		assertEquals(reuniao + " 04-03-2024 600 Matemática T1 [Matemática||Aula||T1||Sala 1]; 11-03-2024 600 Matemática T1 [Matemática||Aula||T1||Sala 1];",
				aulas(home.findByAluno(1, "202324", 5, 7001L, "01-03-2024", "31-03-2024", "pt", false, null, null)));
		DetalheAulaData alocacao = home.findByTurmaUnica(1, "202324", 5, "TU1", "12-03-2024", "31-03-2024", false, null, "pt", false, null, null).get(0);
		// Allocations carry a room, an occupation type, the colour code CCCCCC, and N for whether
		// summaries can be generated.
		assertEquals("Anfiteatro Reunião CCCCCC N", alocacao.get("DescSala") + " " + alocacao.get("DescTipoOcupacao") + " " + alocacao.get("CdCor") + " "
				+ alocacao.get("PodeGerarSumarios"));
		// With this ConfigCsh the allocation reaches only teacher 200; the student and teacher 100
		// no longer see it.
		ConfigCsh soDoResponsavel = new ConfigCsh(new ConfigCshId("N", null));
		assertEquals(0, home.findByAluno(1, "202324", 5, 7001L, "12-03-2024", "31-03-2024", "pt", false, null, soDoResponsavel).size());
		assertEquals(reuniao, aulas(home.findByDocente(1, "202324", 200, "12-03-2024", "31-03-2024", false, "pt", false, null, soDoResponsavel)));
		assertEquals(0, home.findByDocente(1, "202324", 100, "12-03-2024", "31-03-2024", false, "pt", false, null, soDoResponsavel).size());
		// With the validation flag on and no ConfigCsh, teacher 100 gets the allocation again.
		assertEquals(reuniao, aulas(home.findByDocente(1, "202324", 100, "12-03-2024", "31-03-2024", true, "pt", false, null, null)));
	}

	@Test
	public void validarSumarioDeixaSoAsAulasNoPrazoDeLancamento() throws Exception {
		// With validation on, teacher 100 gets all three classes in the month.
		assertEquals(3, home.findByDocente(1, "202324", 100, "01-03-2024", "31-03-2024", true, "pt", false, null, null).size());
		assertEquals(2, home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", true, 100L, "pt", false, null, null).size());
		// When validating, the teacher argument restricts the single-class list: teacher 200 gets
		// nothing, yet without validation the same teacher gets both classes.
		assertEquals(0, home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", true, 200L, "pt", false, null, null).size());
		assertEquals(2, home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", false, 200L, "pt", false, null, null).size());
		SumariosDataFilter filtro = filtro();
		filtro.setUseDiasLanc(true);
		assertEquals(2, home.countDetalheAula(filtro));
		// Setting DIAS_LANCAMENTO_SUM to 48 empties every validating list and count, while the
		// non-validating call still returns both classes.
		sql("UPDATE CSD.T_CONFIG_CSD SET DIAS_LANCAMENTO_SUM = 48");
		assertEquals(0, home.findByDocente(1, "202324", 100, "01-03-2024", "31-03-2024", true, "pt", false, null, null).size());
		assertEquals(0, home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", true, 100L, "pt", false, null, null).size());
		assertEquals(0, home.countDetalheAula(filtro));
		assertEquals(2, home.findByTurmaUnica(1, "202324", 5, "TU1", "01-03-2024", "10-03-2024", false, null, "pt", false, null, null).size());
	}

	@Test
	public void listasDeSumariosEContagens() throws SQLException {
		SumariosDataFilter filtro = filtro();
		// findDetalheAula lists the two classes that have no summary; the summarised Matemática
		// class is absent.
		assertEquals("06-03-2024 480 Física TP1; 11-03-2024 600 Matemática T1;", aulas(home.findDetalheAula(filtro)));
		// Each row carries the timetable configuration, here with a cell length of 30.
		assertEquals("30", home.findDetalheAula(filtro).get(0).getConfHorarioData().get("DuracaoCelula"));
		assertEquals(2, home.countDetalheAula(filtro));
		DetalheAulaData lancado = home.findDetalheSumLancado(filtro).get(0);
		// The launched list attaches the summary's start hour and title, and the status
		// description, to the class.
		assertEquals("04-03-2024 600 Introdução às funções Lançado", lancado.getDtOcupacao() + " " + lancado.getSumAulasData().get("HoraInicial") + " "
				+ lancado.getSumAulasData().get("Titulo") + " " + lancado.getStatuSumData().get("DsStatusSumario"));
		assertEquals(1, home.countDetalheSumLancado(filtro));
		DetalheAulaData impresso = home.findDetalheSumarioToPrint(filtro).get(0);
		// The printable list gives hours as HH:MM, so 600 minutes shows as 10:00. LinkAula is
		// empty, which leaves the trailing space.
		assertEquals("10:00 11:30 Aula Ana Silva ", impresso.getSumAulasData().get("HoraInicial") + " " + impresso.getSumAulasData().get("HoraFinal") + " "
				+ impresso.getSumAulasData().get("DsTipoAula") + " " + impresso.getSumAulasData().get("NmDocente") + " " + impresso.get("LinkAula"));
		assertEquals(1, home.countDetalheSumarioToPrint(filtro));
		filtro.setOrderByStyle(0);
		assertEquals(1, home.countDetalheSumarioToPrint(filtro));
		assertEquals(1, home.findDetalheSumarioToPrint(filtro).size());
		filtro.setOrderByStyle(1);
		assertEquals("04-03-2024 600 Matemática T1;", aulas(home.findDetalheSumariosValidacao(filtro)));
		assertEquals("Lançado", home.findDetalheSumariosValidacao(filtro).get(0).getSumAulasData().get("DsEstado"));
		assertEquals(1, home.countDetalheSumariosValidacao(filtro));
		// State -1 switches to the classes that have no summary. State 2 matches nothing in any of
		// the three summary lists.
		filtro.setCdEstado(-1);
		assertEquals("06-03-2024 480 Física TP1; 11-03-2024 600 Matemática T1;", aulas(home.findDetalheSumariosValidacao(filtro)));
		assertEquals(2, home.countDetalheSumariosValidacao(filtro));
		filtro.setCdEstado(2);
		assertEquals(0, home.countDetalheSumariosValidacao(filtro));
		assertEquals(0, home.countDetalheSumLancado(filtro));
		assertEquals(0, home.countDetalheSumarioToPrint(filtro));
	}

	@Test
	public void camposDoFiltroRestringemAsListas() throws SQLException {
		SumariosDataFilter filtro = filtro();
		// The text filter ignores accents and case, so "FUNCOES" finds the summary whose title
		// contains "funções".
		filtro.setTexto("FUNCOES");
		assertEquals(1, home.countDetalheSumLancado(filtro));
		assertEquals(1, home.countDetalheSumariosValidacao(filtro));
		filtro.setTexto("integrais");
		assertEquals(0, home.countDetalheSumLancado(filtro));
		assertEquals(0, home.findDetalheSumarioToPrint(filtro).size());
		// With state -1, the text filter does not remove the classes without a summary.
		filtro.setCdEstado(-1);
		assertEquals(2, home.countDetalheSumariosValidacao(filtro));
		filtro.setCdEstado(null);
		filtro.setTexto(null);
		// The unit-name filter also ignores accents, so "FISICA" finds Física.
		filtro.setDsDiscip("FISICA");
		assertEquals("06-03-2024 480 Física TP1;", aulas(home.findDetalheAula(filtro)));
		filtro.setDsDiscip(null);
		filtro.setCodCurso(5);
		// Student 7001 keeps the printed class in the count, while 7002 leaves no launched
		// summary.
		filtro.setCodAluno(7001L);
		assertEquals(1, home.countDetalheSumarioToPrint(filtro));
		filtro.setCodAluno(7002L);
		assertEquals(0, home.countDetalheSumLancado(filtro));
		filtro.setCodAluno(null);
		filtro.setTurmaUnica("TU1");
		// The single-class filter matches only together with the course code of the class.
		filtro.setCdCursoTurma("5");
		assertEquals(2, home.countDetalheAula(filtro));
		filtro.setCdCursoTurma("6");
		assertEquals(0, home.countDetalheSumariosValidacao(filtro));
		filtro.setTurmaUnica(null);
		// A start date and an end date bound the window, and each bound also works on its own.
		filtro.setInitDate("05-03-2024");
		filtro.setEndDate("10-03-2024");
		assertEquals("06-03-2024 480 Física TP1;", aulas(home.findDetalheAula(filtro)));
		filtro.setCdEstado(-1);
		filtro.setEndDate(null);
		assertEquals(2, home.countDetalheSumariosValidacao(filtro));
		filtro.setInitDate(null);
		filtro.setEndDate("07-03-2024");
		assertEquals(1, home.countDetalheSumariosValidacao(filtro));
		filtro.setCdDepart(5);
		assertEquals(0, home.countDetalheSumariosValidacao(filtro));
	}

	@Test
	public void docenteUnidadeTurmaPeriodoTipoESumarioNoFiltroEAOrdem() throws SQLException {
		SumariosDataFilter filtro = filtro();
		filtro.setOrderByStyle(2);
		// Ordering style 2 lists the later Matemática class before Física.
		assertEquals("11-03-2024 600 Matemática T1; 06-03-2024 480 Física TP1;", aulas(home.findDetalheAula(filtro)));
		OrderByClause ordem = new OrderByClause();
		// Uses one row per page, page 2, ordered by unit name. OrderByClause skips (2 - 1) * 1 = 1
		// row, so once Física is skipped only Matemática is left.
		ordem.addProperty("DsDiscip", "asc", "1");
		ordem.setRowsPerPage("1");
		ordem.setNumPages("2");
		filtro.setOrderBy(ordem);
		assertEquals("11-03-2024 600 Matemática T1;", aulas(home.findDetalheAula(filtro)));
		// The count ignores paging and still gives both rows.
		assertEquals(2, home.countDetalheAula(filtro));
		filtro.setOrderBy(null);
		// Teacher, period, unit, class and occupation type together pin down the one Matemática
		// class.
		filtro.setCodFuncionario(100);
		filtro.setPeriodo("S1");
		filtro.setCdDiscip(10L);
		filtro.setCdTurma("T1");
		filtro.setCdTipoOcup("AULA");
		assertEquals("11-03-2024 600 Matemática T1;", aulas(home.findDetalheAula(filtro)));
		// The summary code picks out the printed class only when it is that class's summary, 500.
		filtro.setCdSumario(500L);
		assertEquals(1, home.countDetalheSumarioToPrint(filtro));
		filtro.setCdSumario(501L);
		assertEquals(0, home.countDetalheSumarioToPrint(filtro));
		filtro.setCdSumario(null);
		filtro.setCdTipoOcup("REUN");
		assertEquals(0, home.countDetalheSumLancado(filtro));
		filtro.setCdTipoOcup(null);
		filtro.setCodFuncionario(200);
		assertEquals(0, home.countDetalheAula(filtro));
	}

	@Test
	public void procurasDeAulas() throws SQLException {
		assertEquals("500", home.findDetalheAula(100, 1, "04-03-2024", 10L, "T1").getCdSumario());
		// The two trailing numbers select the row; a combination with no matching row gives null.
		assertEquals("3", home.findDetalheAula(100, 1, "11-03-2024", 10L, "T1", 1, 1).get("NrAula"));
		assertNull(home.findDetalheAula(100, 1, "11-03-2024", 10L, "T1", 2, 1));
		assertEquals("1", home.findDetalheAula(1, "04-03-2024", 1, 1).get("CdInstituicao"));
		DetalheAulaData expiracao = home.findDetalheAulaWithExpiracao(100, 1, "04-03-2024", 10L, "T1", 1);
		// DataExpiracao is midnight of the class date, and DiasParaExpirar is the number of days
		// from today to that date, negative once the date has passed. The expected value is
		// therefore computed with ChronoUnit.
		assertEquals("10:00 2024-03-04 00:00:00 " + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2024, 3, 4)),
				expiracao.get("HoraInicio") + " " + expiracao.get("DataExpiracao") + " " + expiracao.get("DiasParaExpirar"));
		assertEquals("04-03-2024 600 Matemática T1;", aulas(home.findBySumario(500)));
		// With true, the date whose class has summary 500 gives nothing, while the other date
		// gives its class without a start hour. With false, the summarised class is found.
		assertEquals("11-03-2024 null Matemática T1;", aulas(home.findDisciplinaTurma(1, "11-03-2024", 100, true)));
		assertEquals(0, home.findDisciplinaTurma(1, "04-03-2024", 100, true).size());
		assertEquals(1, home.findDisciplinaTurma(1, "04-03-2024", 100, false).size());
		// This overload takes a summary code and a teacher: 500 matches and 501 does not.
		assertEquals(1, home.findDisciplinaTurma(1, "04-03-2024", 500, 100).size());
		assertEquals(0, home.findDisciplinaTurma(1, "04-03-2024", 501, 100).size());
		DetalheAulaData detalhe = home.findDetalhesAula("202324", 1, 600, "04-03-2024", "S1", 100L, 1, 1).get(0);
		assertEquals("1 1 10 T1", detalhe.getCampoReferencia() + " " + detalhe.getNrDetalhe() + " " + detalhe.getCdDiscip() + " " + detalhe.getCdTurma());
		// Classes are looked up by teacher, period, unit or institution, and each null argument
		// drops its condition.
		assertEquals("T1 TP1", turmas(home.findTurmas(100, "202324", "S1", null, 1)));
		assertEquals("TP1", turmas(home.findTurmas(100, "202324", null, 11L, null)));
		assertEquals("T1", turmas(home.findTurmas(null, "202324", null, null, 2)));
		// Gives the first and last class dates of the teacher. With the list flag on and the list
		// "2", both dates are those of the single class found there.
		DetalheAulaData datas = home.findDatasOcupacao(1, "202324", 100, false, null);
		assertEquals("04-03-2024 11-03-2024", datas.get("DtOcupacaoMin") + " " + datas.get("DtOcupacaoMax"));
		datas = home.findDatasOcupacao(null, "202324", null, true, "2");
		assertEquals("05-03-2024 05-03-2024", datas.get("DtOcupacaoMin") + " " + datas.get("DtOcupacaoMax"));
	}

	private static String turmas(ArrayList<DetalheAulaData> aulas) {
		StringBuilder res = new StringBuilder();
		for (DetalheAulaData aula : aulas) {
			res.append(aula.getCdTurma()).append(' ');
		}
		return res.toString().trim();
	}

	@Test
	public void numeroDaAulaAteADataEHora() throws SQLException {
		// Counts the teacher's classes of that unit and class up to the given date and time. The
		// later class starts at 600 minutes, which is 10:00, so it counts at 10:00 but not at
		// 09:59.
		assertEquals(2, home.getNumeroAula(100, "202324", "S1", "T1", 10L, "11-03-2024", "10:00"));
		assertEquals(1, home.getNumeroAula(100, "202324", "S1", "T1", 10L, "11-03-2024", "09:59"));
		assertEquals(0, home.getNumeroAula(200, "202324", "S1", "T1", 10L, "11-03-2024", "10:00"));
	}

	@Test
	public void associarERemoverSumario() throws SQLException {
		DetalheAulaData aula = home.findDetalheAula(1, "11-03-2024", 1, 1);
		// Linking the later class to summary 500 gives that summary two classes;
		// removeAssocSumario then unlinks all of them.
		aula.set("CdSumario", "500");
		home.update(aula);
		assertEquals(2, home.findBySumario(500).size());
		home.removeAssocSumario(500);
		assertEquals(0, home.findBySumario(500).size());
		aula.set("CdSumario", "501");
		// updateDisciplinaTurma writes only when the unit and class match the row: TP1 changes
		// nothing, while T1 links summary 501.
		aula.setCdTurma("TP1");
		home.updateDisciplinaTurma(aula);
		assertEquals(0, home.findBySumario(501).size());
		aula.setCdTurma("T1");
		home.updateDisciplinaTurma(aula);
		assertEquals("11-03-2024", home.findBySumario(501).get(0).getDtOcupacao());
		// DtOcupacao must be in dd-MM-yyyy form; an ISO date makes the update fail with an
		// SQLException that wraps the ParseException.
		aula.set("DtOcupacao", "2024-03-11");
		try {
			home.update(aula);
			fail();
		} catch (SQLException e) {
			assertEquals("dt_ocupacao invalid. Reason : java.text.ParseException: Unparseable date: \"2024-03-11\"", e.getMessage());
		}
	}
}
