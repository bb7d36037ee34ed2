/*
 * Checks the evaluation-season queries against fixed rows loaded before each test: three seasons,
 * two fee descriptions, and mark rows for several students, periods and years.
 */
package model.cse.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import model.SigesNetDataUtil;

import org.junit.Before;
import org.junit.Test;

public class EpocaAvaliacaoOracleHomeTest {

	@Before
	public void loadRows() throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); Statement st = conn.createStatement()) {
			// Emptying the three tables first makes each test start from exactly the rows inserted
			// below.
			st.execute("DELETE FROM CSE.T_TBEPOAVA; DELETE FROM AVALUNO; DELETE FROM CXA.T_TBEMOLUME");
			st.execute("INSERT INTO CXA.T_TBEMOLUME VALUES (10, 'Melhoria de nota'), (11, 'Estatuto especial')");
			st.execute("INSERT INTO CSE.T_TBEPOAVA VALUES (2, 1, 'Recurso', 10, 11, 'S', 'N', 'S'),"
					+ " (1, 2, 'Exame', NULL, NULL, 'S', 'N', 'N'), (1, 1, 'Frequencia', NULL, NULL, 'N', 'N', 'N')");
			// The (2, 1) row for student 7001 appears twice, and the other rows differ only in
			// student, period or year. The query must therefore drop duplicates and match on all
			// four keys.
			st.execute("INSERT INTO AVALUNO (CD_GRU_AVA, CD_AVALIA, CD_CURSO, CD_ALUNO, CD_LECTIVO, CD_DURACAO) VALUES (2, 1, 5, 7001, '202324', 'S1'), (2, 1, 5, 7001, '202324', 'S1'),"
					+ " (1, 2, 5, 7001, '202324', 'S1'), (1, 1, 5, 7001, '202324', 'S1'),"
					+ " (1, 2, 5, 7002, '202324', 'S1'), (1, 2, 5, 7001, '202324', 'S2'), (2, 1, 5, 7001, '202223', 'S1')");
		}
	}

	private static String keys(ArrayList<EpocaAvaliacaoData> epocas) {
		StringBuilder res = new StringBuilder();
		for (EpocaAvaliacaoData epoca : epocas) {
			// Writes each season as group/code=name, for example 2/1=Recurso.
			res.append(epoca.getCdGruAva()).append('/').append(epoca.getCdAvalia()).append('=').append(epoca.getCdGruAvaForm()).append(' ');
		}
		return res.toString().trim();
	}

	@Test
	public void findAllOrdersSeasonsAndDescribesTheirFees() throws SQLException {
		ArrayList<EpocaAvaliacaoData> epocas = EpocaAvaliacaoOracleHome.getHome().findAll();
		// Seasons come ordered by group and then by code. Only Recurso points at fee codes, so
		// only it gets fee descriptions, and Frequencia's stay null.
		assertEquals("1/1=Frequencia 1/2=Exame 2/1=Recurso", keys(epocas));
		assertEquals("Melhoria de nota", epocas.get(2).getDsEmolumento());
		assertEquals("Estatuto especial", epocas.get(2).getDsEmolEst());
		assertNull(epocas.get(0).getDsEmolumento());
	}

	@Test
	public void findByCursoAndAlunoGivesThePublishedSeasonsOfThatStudentYearAndPeriod() throws SQLException {
		ArrayList<EpocaAvaliacaoData> epocas = EpocaAvaliacaoOracleHome.getHome().findByCursoAndAluno(5, 7001L, "202324", "S1");
		// Frequencia is left out even though the student has a row for it, because its first S/N
		// column is 'N'. Recurso appears once despite its two rows, and course 6 has no rows at
		// all.
		assertEquals("1/2=Exame 2/1=Recurso", keys(epocas));
		assertEquals(0, EpocaAvaliacaoOracleHome.getHome().findByCursoAndAluno(6, 7001L, "202324", "S1").size());
	}

	@Test
	public void findByIdGivesThatSeasonOrNull() throws SQLException {
		EpocaAvaliacaoData epoca = EpocaAvaliacaoOracleHome.getHome().findById(2, 1);
		assertEquals("Recurso", epoca.getCdGruAvaForm());
		assertEquals("Melhoria de nota", epoca.getDsEmolumento());
		assertEquals("S", epoca.getEmolumentoUnicoAnoLectivo());
		assertNull(EpocaAvaliacaoOracleHome.getHome().findById(3, 1));
	}

	@Test
	public void updateEpocaByIdChangesNothing() throws SQLException {
		EpocaAvaliacaoData epoca = EpocaAvaliacaoOracleHome.getHome().findById(1, 2);
		epoca.set("CdGruAvaForm", "Outra");
		EpocaAvaliacaoOracleHome.getHome().updateEpocaById(epoca);
		// A fresh read still gives Exame, so updateEpocaById leaves the name column as it was.
		assertEquals("Exame", EpocaAvaliacaoOracleHome.getHome().findById(1, 2).getCdGruAvaForm());
	}
}
