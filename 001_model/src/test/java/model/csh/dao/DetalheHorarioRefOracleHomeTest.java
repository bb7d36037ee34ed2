/*
 * Tests the schedule finders of DetalheHorarioRefOracleHome against rows that a classpath SQL
 * script reloads before each test. Each test calls one finder and compares the cells it returns,
 * rendered by celulas, with the expected text. The script runs through the static sql helper of
 * DetalheAulaOracleHomeTest, so this class depends on that helper. The "csh.instituicao" setting
 * is removed after each test so that a value set by one test never reaches the next.
 */
package model.csh.dao;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.Settings;

public class DetalheHorarioRefOracleHomeTest {

	/**
	 * One home is fetched per test instance through getHome, and every test calls it.
	 */
	private final DetalheHorarioRefOracleHome home = DetalheHorarioRefOracleHome.getHome();

	@Before
	public void loadRows() throws SQLException {
		// The rows are reloaded before each test, so every test starts from the same data in the
		// script.
		DetalheAulaOracleHomeTest.sql("RUNSCRIPT FROM 'classpath:/csh-rows.sql'");
	}

	@After
	public void restoreSettings() {
		// In this file only the turma-unica test sets this property, but it is cleared after every
		// test in case a test fails before it can clean up.
		Settings.getSettings().remove("csh.instituicao");
	}

	/** Each cell as "week day/hour unit class". */
	private static String celulas(ArrayList<DetalheHorarioRefData> aulas) {
		StringBuilder res = new StringBuilder();
		for (DetalheHorarioRefData aula : aulas) {
			res.append(aula.getDiaSemana()).append('/').append(aula.getHoraInicio()).append(' ').append(aula.getDsDiscip()).append(' ').append(aula.getCdTurma()).append("; ");
		}
		// trim drops the space after the last "; ", so a result ends in ";" and an empty list
		// gives "". For example, one cell on day 4 at 480 renders as "4/480 Física TP2;".
		return res.toString().trim();
	}

	@Test
	public void horarioDoAlunoSoComAsSuasTurmas() throws SQLException {
		ArrayList<DetalheHorarioRefData> aulas = home.findByAluno(1, "202324", 5, 7001L, null, "pt", false, null);
		// The duplicate Matemática T1 cell is expected, because the finder's rows are kept one per
		// cell without merging.
		assertEquals("4/480 Física TP2; 2/600 Matemática T1; 2/600 Matemática T1;", celulas(aulas));
		DetalheHorarioRefData aula = aulas.get(0);
		// Many fields are joined with '|' so that one assertion checks them all, and an empty
		// segment marks a field that is expected to be empty.
		assertEquals("Rui Costa|Sala 1|1º Semestre|Aula|TP|Física||Aula||TP2||Sala 1|Física|2|00FF00", aula.get("NmDocente") + "|" + aula.getDescSala() + "|"
				+ aula.getDescPeriodo() + "|" + aula.getDescTipoAula() + "|" + aula.get("TipoTurma") + "|" + aula.getDescricaoAula() + "|" + aula.get("AbrevDiscip")
				+ "|" + aula.getTotalCelulas() + "|" + aula.getCdCor());
		// With "2" as the fifth argument and language "en", only Matemática is left, and it comes
		// under its English name.
		assertEquals("2/600 Mathematics T1;", celulas(home.findByAluno(1, "202324", 5, 7001L, "2", "en", false, null)));
		// A null first argument is expected to give the same cells as 1.
		assertEquals(celulas(aulas), celulas(home.findByAluno(null, "202324", 5, 7001L, null, "pt", false, null)));
		assertEquals("MAT", home.findByAluno(1, "202324", 5, 7001L, "2", "en", false, null).get(0).get("AbrevDiscip"));
	}

	@Test
	public void horarioDaUnidadeParaOCursoOuAbertaATodos() throws SQLException {
		ArrayList<DetalheHorarioRefData> aulas = home.findByDisciplina(1, "202324", 11L, 5, "1", "pt", false, null);
		assertEquals("4/480 Física TP1;", celulas(aulas));
		assertEquals("TP1||Aula||Ana Silva||Anfiteatro", aulas.get(0).getDescricaoAula());
		// Changing the course from 5 to 6 yields two rows, and passing "2" instead of "1" yields
		// none.
		assertEquals(2, home.findByDisciplina(1, "202324", 11L, 6, "1", "pt", false, null).size());
		assertEquals(0, home.findByDisciplina(1, "202324", 11L, 5, "2", "pt", false, null).size());
	}

	@Test
	public void horarioDasTurmasEscolhidas() throws SQLException {
		// The selection is an SQL row-value list literal, and each tuple names one class of a
		// unit.
		String turmas = "('S1',10,'T1'),('S1',11,'TP2')";
		assertEquals("4/480 Física TP2; 2/600 Matemática T1;", celulas(home.findByDisciplinasTurmas(1, "202324", turmas, null, 1, "PT", false, null)));
		// Passing a tuple as the fourth argument removes that class, so only Matemática is left.
		assertEquals("2/600 Matemática T1;", celulas(home.findByDisciplinasTurmas(1, "202324", turmas, "('S1',11,'TP2')", 1, "PT", false, null)));
		assertEquals(2, home.findByDisciplinasTurmas(1, "202324", turmas, "", 1, "PT", false, null).size());
		// An empty or null main list gives no rows, even when the fourth argument is set.
		assertEquals(0, home.findByDisciplinasTurmas(1, "202324", "", null, 1, "PT", false, null).size());
		assertEquals(0, home.findByDisciplinasTurmas(1, "202324", null, "('S1',11,'TP2')", 1, "PT", false, null).size());
		// A null first argument with true and "1,2" spans both institutions, so adding a third
		// tuple gives three rows.
		assertEquals(3, home.findByDisciplinasTurmas(null, "202324", turmas + ",('S1',12,'T1')", null, 1, "PT", true, "1,2").size());
	}

	@Test
	public void horarioDoDocenteNasInstituicoesPedidas() throws SQLException {
		assertEquals("4/480 Física TP2;", celulas(home.findByDocente(1, "202324", 200, "1", "pt", false, null)));
		// Widening the lookup to institutions "1,2" adds the Química class of the second
		// institution.
		assertEquals("4/480 Física TP2; 3/540 Química Orgânica Avançada T1;", celulas(home.findByDocente(null, "202324", 200, "1", "pt", true, "1,2")));
		// The abbreviation is expected to be the first 15 characters of the name.
		assertEquals("Química Orgânic", home.findByDocente(2, "202324", 200, "1", "pt", true, null).get(0).get("AbrevDiscip"));
	}

	@Test
	public void horarioDaTurmaUnicaNaInstituicaoDoCursoOuNaConfigurada() throws Exception {
		assertEquals("4/480 Física TP1; 2/600 Matemática T1;", celulas(home.findByTurmaUnica(null, "202324", 5, "TU1", "1", "pt", true, "1,2")));
		assertEquals("Física||Ana Silva||Anfiteatro", home.findByTurmaUnica(1, "202324", 5, "TU1", "1", "pt", false, null).get(0).getDescricaoAula());
		// With the property set to "1", the lookups return more cells than before: three instead
		// of two, and two rows instead of one.
		Settings.getSettings().setProperty("csh.instituicao", "1");
		assertEquals("4/480 Física TP1; 3/540 Química Orgânica Avançada T1; 2/600 Matemática T1;",
				celulas(home.findByTurmaUnica(null, "202324", 5, "TU1", "1", "pt", true, "1,2")));
		assertEquals(2, home.findByTurmaUnica(1, "202324", 5, "TU1", "1", "pt", false, null).size());
	}
}
