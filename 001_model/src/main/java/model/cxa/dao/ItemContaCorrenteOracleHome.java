/*
 * Reads a current account's tuition items through SQL built once from shared fragments. The
 * database formats every amount, so amounts reach the data objects as text. The list queries run
 * through the inherited findListRowsData and the count through findRowData. getHome returns the
 * single instance.
 */
package model.cxa.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetData;
import model.SigesNetHome;
import model.cxa.ItemContaCorrenteData;
import util.sql.OrderByClause;

/**
 * The tuition items of a current account: amounts as "150,00 EUR", the year as "2023-24".
 */
public class ItemContaCorrenteOracleHome extends SigesNetHome {

	/**
	 * Appended after a formatted amount, so "150,00" becomes "150,00 EUR".
	 */
	private static final String MOEDA = " || ' EUR'";

	/**
	 * Uses the alias i, so any query that includes this fragment must name CXA.T_ITEMS_CONTA as i.
	 * "202324" becomes "2023" + "-" + "24" = "2023-24".
	 */
	private static final String ANO_LECTIVO = " substr(i.CD_LECTIVO, 1, 4) || '-' || substr(i.CD_LECTIVO, 5) as AnoLectivo ";

	/**
	 * The unpaid amount, with a missing payment taken as 0. A total of 150 with 100 paid gives 50;
	 * a total of 150 with no payment gives 150. The parentheses let "sum" + DIVIDA form a valid
	 * sum(...).
	 */
	private static final String DIVIDA = " (i.VL_TOTAL - nvl(i.VL_PAGO, 0)) ";

	/**
	 * Pago is 'S' when the debt is 0 or less, so an overpaid item also counts as paid. For
	 * example, 150 paid of 150 gives 'S', and 100 paid of 150 gives 'N'.
	 */
	private static final String Q_FIND_PROPINAS =
		" select i.ITEM_CONTA as ItemConta, i.NR_PRESTACAO as NumItem, i.CD_PRODUTO as Produto, MANU_CXA.DEVOLVE_DS_EMOLUME(i.CD_PRODUTO) as DsPropina, " +
		ANO_LECTIVO + ", i.DS_ITEM as Descricao, i.CD_MODALIDADE as Modalidade, i.REF_MB as RefMB, i.DT_VENCIMENTO as DataVencimento, " +
		" to_char(i.DT_VENCIMENTO, 'YYYY-MM-DD') as DataVencimentoFormato3, to_char(i.DT_ULT_RECEBIMENTO, 'DD-MM-YYYY') as DataUltimoRecebimento, " +
		" i.VL_TOTAL as Total, " + valor("i.VL_TOTAL") + " as TotalValor, " + valor("i.VL_TOTAL") + MOEDA + " as DescTotal, " +
		valor("nvl(i.VL_PAGO, 0)") + MOEDA + " as DescTotalPago, " + valor(DIVIDA) + MOEDA + " as DescTotalDivida, " +
		valor("nvl(i.VL_MULTA, 0)") + MOEDA + " as Multa, case when " + DIVIDA + " <= 0 then 'S' else 'N' end as Pago " +
		" from CXA.T_ITEMS_CONTA i where i.CD_CONTA = ? and i.CD_LECTIVO = ? order by i.CD_PRODUTO, i.NR_PRESTACAO, i.ITEM_CONTA ";

	private static final String Q_COUNT_PROPINAS =
		" select count(*) as Total from CXA.T_ITEMS_CONTA where CD_CONTA = ? and CD_LECTIVO = ? ";

	/**
	 * The having clause drops any year whose summed debt is 0 or below. So a year where a credit
	 * of 50 on one item offsets a debt of 50 on another is left out.
	 */
	private static final String Q_FIND_DIVIDA_GROUP_BY_ANO =
		" select " + ANO_LECTIVO + ", " + valor("sum" + DIVIDA) + MOEDA + " as DescTotalDivida from CXA.T_ITEMS_CONTA i where i.CD_CONTA = ? " +
		" group by i.CD_LECTIVO having sum" + DIVIDA + " > 0 order by i.CD_LECTIVO desc ";

	/**
	 * Joins the account table to reach the course and student, and keeps only items that have a
	 * reference and a debt above 0.
	 */
	private static final String Q_FIND_REFERENCIAS_MB =
		" select i.ITEM_CONTA as ItemConta, i.DS_ITEM as Descricao, i.REF_MB as RefMB, to_char(i.DT_VENCIMENTO, 'YYYY-MM-DD') as DataVencimentoFormato3, " +
		valor(DIVIDA) + MOEDA + " as DescTotalDivida from CXA.T_ITEMS_CONTA i, CXA.T_CONTA_CORRENTE c where c.CD_CONTA = i.CD_CONTA " +
		" and c.CD_CURSO = ? and c.CD_ALUNO = ? and i.REF_MB is not null and " + DIVIDA + " > 0 order by i.DT_VENCIMENTO, i.ITEM_CONTA ";

	private static final ItemContaCorrenteOracleHome instance = new ItemContaCorrenteOracleHome();

	public static ItemContaCorrenteOracleHome getHome() {
		return instance;
	}

	/** An amount as "150,00". */
	private static String valor(String amount) {
		// FM drops the padding, and the 0 before the point keeps a leading zero. So 0.5 gives
		// "0.50", which becomes "0,50" once the point is replaced; 150 gives "150,00".
		return " replace(to_char(" + amount + ", 'FM9999999990.00'), '.', ',') ";
	}

	/** The items of the account in the year, by fee and installment unless the clause orders them, in its page. */
	public ArrayList<ItemContaCorrenteData> findPropinasByContaAnoLectivo(Long cdConta, String cdLectivo, OrderByClause orderBy) throws SQLException {
		// The query passes through orderBy.prepareQuery before it runs, so a null clause throws
		// NullPointerException.
		return findListRowsData(orderBy.prepareQuery(Q_FIND_PROPINAS), ItemContaCorrenteData.class, cdConta, cdLectivo);
	}

	public long countPropinasByContaAnoLectivo(Long cdConta, String cdLectivo) throws SQLException {
		// count(*) yields one row even when nothing matches, so Total is read as "0" rather than
		// missing, and Long.parseLong turns it into the count.
		return Long.parseLong(findRowData(Q_COUNT_PROPINAS, SigesNetData.class, cdConta, cdLectivo).get("Total"));
	}

	/** The debt (unpaid amount) of the account in each year that has one, newest first. */
	public ArrayList<ItemContaCorrenteData> findPropinasDividaGroupByAno(Long cdConta) throws SQLException {
		return findListRowsData(Q_FIND_DIVIDA_GROUP_BY_ANO, ItemContaCorrenteData.class, cdConta);
	}

	/** The student's unpaid items that have a Multibanco reference, by due date; DescTotalDivida is the amount to pay. */
	public ArrayList<ItemContaCorrenteData> findReferenciasMBByCursoAluno(Integer cdCurso, Long cdAluno) throws SQLException {
		return findListRowsData(Q_FIND_REFERENCIAS_MB, ItemContaCorrenteData.class, cdCurso, cdAluno);
	}
}
