/*
 * Builds the grade sheet query from a fixed base plus the optional conditions the caller gives. It
 * collects the bind values in the same order as their placeholders, then either lists the rows or
 * counts them. findPautas and countPautas share filter, so both see the same rows.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetData;
import model.SigesNetHome;
import util.sql.OrderByClause;

/**
 * The grade sheet of a unit: the students evaluated in a year (and period, season, class or single class, course),
 * with their grade and its date.
 */
public class PautaOracleHome extends SigesNetHome {

	/**
	 * The two base placeholders always take cdDiscip and cdLectivo; a database function gives each
	 * row's season description.
	 */
	private static final String Q_FIND_PAUTA =
		" select a.CD_CURSO as CdCurso, a.CD_ALUNO as CdAluno, al.NM_ALUNO as CdAlunoForm, a.NR_AVALIA as CdNrAvalia, to_char(a.DT_AVALIA, 'YYYY-MM-DD') as CdDtAvalia, " +
		" a.CD_GRU_AVA as CdGruAva, a.CD_AVALIA as CdAvalia, cse.p_manu_cse.devolve_ds_avalia_ava(a.CD_GRU_AVA, a.CD_AVALIA) as CdGruAvaForm " +
		" from avaluno a, CSE.T_ALUNOS al " +
		" where al.CD_CURSO = a.CD_CURSO and al.CD_ALUNO = a.CD_ALUNO " +
		" and a.CD_DISCIP = ? and a.CD_LECTIVO = ? ";

	private static final String WHERE_DURACAO = " and a.CD_DURACAO = ? ";

	private static final String WHERE_EPOCA = " and a.CD_GRU_AVA = ? and a.CD_AVALIA = ? ";

	private static final String WHERE_TURMA = " and a.CD_TURMA = ? ";

	private static final String WHERE_TURMA_UNICA = " and (a.CD_DISCIP, a.CD_TURMA) in (select td.CD_DISCIP, td.TURMA from CSE.T_TURMAS_TURDIS td " +
		" where td.CD_LECTIVO = a.CD_LECTIVO and td.TURMA_UNICA = ?) ";

	private static final String WHERE_CURSO = " and a.CD_CURSO = ? ";

	private static final String ORDER_BY = " order by a.CD_CURSO, a.CD_ALUNO, a.CD_GRU_AVA, a.CD_AVALIA ";

	private static final PautaOracleHome instance = new PautaOracleHome();

	public static PautaOracleHome getHome() {
		return instance;
	}

	/** The query of the sheet the filter names; params gets the values to bind. Null values filter nothing. */
	private String filter(ArrayList<Object> params, String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia,
			String turma, String turmaUnica, String cdCurso) {
		StringBuilder query = new StringBuilder(Q_FIND_PAUTA);
		params.add(cdDiscip);
		params.add(cdLectivo);
		// Each entry holds a condition and the values for its placeholders. An entry is used only
		// when its first value is non-null, so cdAvalia is bound whenever cdGruAva is given, even
		// when cdAvalia is null, and then no row matches. Example: with only cdGruAva=1,
		// cdAvalia=2 and cdCurso="Z" given, the query is the base plus WHERE_EPOCA plus
		// WHERE_CURSO, and params is [cdDiscip, cdLectivo, 1, 2, "Z"].
		Object[][] filters = { { WHERE_DURACAO, cdDuracao }, { WHERE_EPOCA, cdGruAva, cdAvalia }, { WHERE_TURMA, turma },
				{ WHERE_TURMA_UNICA, turmaUnica }, { WHERE_CURSO, cdCurso } };
		for (Object[] filter : filters) {
			if (filter[1] != null) {
				query.append(filter[0]);
				for (int i = 1; i < filter.length; i++) {
					params.add(filter[i]);
				}
			}
		}
		return query.toString();
	}

	public ArrayList<PautaData> findPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso, OrderByClause orderBy) throws SQLException {
		ArrayList<Object> params = new ArrayList<Object>();
		String query = filter(params, cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso) + ORDER_BY;
		// params becomes an array in the order filter built it, which matches the placeholders
		// from left to right.
		return findListRowsData(orderBy.prepareQuery(query), PautaData.class, params.toArray());
	}

	public long countPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso) throws SQLException {
		ArrayList<Object> params = new ArrayList<Object>();
		String query = filter(params, cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso);
		// count(*) over the filtered query always gives one row, so findRowData is never null
		// here; no order is added, since it would not change the count.
		return Long.parseLong(findRowData("select count(*) as Total from (" + query + ")", SigesNetData.class, params.toArray()).get("Total"));
	}
}
