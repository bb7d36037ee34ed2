/*
 * Reads a unit's place in course plans from CSE.T_PLANDISC joined to its lookup tables. It counts
 * the unit's branches and its course-plan pairs, and lists its distinct durations and types.
 * Counts come back as a one-column row read through SigesNetData.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetData;
import model.SigesNetHome;

/**
 * A unit in the plans of courses (branch 0: the plan's common trunk): its duration, type, option group and structure.
 */
public class PlanDiscOracleHome extends SigesNetHome {

	/**
	 * These are inner joins: a missing course, unit, duration or type row makes the result null
	 * even when the plan entry exists.
	 */
	private static final String Q_FIND_BY_ID =
		" select pd.CD_CURSO as CdCurso, c.NM_CURSO as DsCurso, du.DS_DURACAO as DsDuracao, t.DS_TIP_DIS as DsTipDis, d.HOMEPAGE as HomePage, " +
		" pd.CD_GRUPO as CdGrupo, pd.ESTRUTURA as EstruturaDisciplina " +
		" from CSE.T_PLANDISC pd, CSE.T_CURSOS c, CSE.T_TBDISCIP d, CSE.T_TBDURACAO du, CSE.T_TBTIPDIS t " +
		" where c.CD_CURSO = pd.CD_CURSO and d.CD_DISCIP = pd.CD_DISCIP and du.CD_DURACAO = pd.CD_DURACAO and t.CD_TIP_DIS = pd.CD_TIP_DIS " +
		" and pd.CD_CURSO = ? and pd.CD_PLANO = ? and pd.CD_RAMO = ? and pd.CD_DISCIP = ? ";

	private static final String Q_COUNT_RAMOS =
		" select count(distinct CD_RAMO) as Total from CSE.T_PLANDISC where CD_CURSO = ? and CD_PLANO = ? and CD_DISCIP = ? ";

	/**
	 * Counts distinct (course, plan) pairs, whatever the branches: a unit in plans 1 and 2 of one
	 * course and in plan 1 of another gives 3.
	 */
	private static final String Q_COUNT_CURSOS_PLANOS =
		" select count(*) as Total from (select distinct CD_CURSO, CD_PLANO from CSE.T_PLANDISC where CD_DISCIP = ?) ";

	/**
	 * order by 1 sorts by the selected description, and distinct drops repeats across plans.
	 */
	private static final String Q_DURACOES =
		" select distinct du.DS_DURACAO as Descricao from CSE.T_PLANDISC pd, CSE.T_TBDURACAO du " +
		" where du.CD_DURACAO = pd.CD_DURACAO and pd.CD_DISCIP = ? order by 1 ";

	private static final String Q_TIPOS =
		" select distinct t.DS_TIP_DIS as Descricao from CSE.T_PLANDISC pd, CSE.T_TBTIPDIS t " +
		" where t.CD_TIP_DIS = pd.CD_TIP_DIS and pd.CD_DISCIP = ? order by 1 ";

	private static final PlanDiscOracleHome instance = new PlanDiscOracleHome();

	public static PlanDiscOracleHome getHome() {
		return instance;
	}

	public PlanDiscData findById(Integer cdCurso, Integer cdPlano, Integer cdRamo, Long cdDiscip) throws SQLException {
		return findRowData(Q_FIND_BY_ID, PlanDiscData.class, cdCurso, cdPlano, cdRamo, cdDiscip);
	}

	public Long countRamos(Integer cdCurso, Integer cdPlano, Long cdDiscip) throws SQLException {
		// count always yields one row, so the row is non-null and Total parses; with no match the
		// result is 0.
		return Long.valueOf(findRowData(Q_COUNT_RAMOS, SigesNetData.class, cdCurso, cdPlano, cdDiscip).get("Total"));
	}

	public Long countCursosPlanos(Long cdDiscip) throws SQLException {
		return Long.valueOf(findRowData(Q_COUNT_CURSOS_PLANOS, SigesNetData.class, cdDiscip).get("Total"));
	}

	/** The durations of the unit in every plan, each once. */
	public ArrayList<String> findDuracoes(Long cdDiscip) throws SQLException {
		return findDescricoes(Q_DURACOES, cdDiscip);
	}

	/** The types of the unit in every plan, each once. */
	public ArrayList<String> findTipos(Long cdDiscip) throws SQLException {
		return findDescricoes(Q_TIPOS, cdDiscip);
	}

	/**
	 * Both queries label their column Descricao, so this one loop serves durations and types
	 * alike, keeping the order the query gives.
	 */
	private ArrayList<String> findDescricoes(String query, Long cdDiscip) throws SQLException {
		ArrayList<String> res = new ArrayList<String>();
		for (SigesNetData row : findListRowsData(query, SigesNetData.class, cdDiscip)) {
			res.add(row.get("Descricao"));
		}
		return res;
	}
}
