package model.cxa.dao;

import java.sql.SQLException;

import model.SigesNetHome;
import model.cxa.ModalidadeData;

public class ModalidadeOracleHome extends SigesNetHome {

	/**
	 * Five key columns, bound in findById's argument order: year, price table, fee, mode,
	 * installment.
	 */
	private static final String Q_FIND_BY_ID =
		" select CD_MODALIDADE as CodModalidade, DS_MODALIDADE as Descricao from CXA.T_MODALIDADES " +
		" where CD_LECTIVO = ? and CD_TAB_PRE = ? and CD_PRODUTO = ? and CD_MODALIDADE = ? and NR_PRESTACAO = ? ";

	private static final ModalidadeOracleHome instance = new ModalidadeOracleHome();

	public static ModalidadeOracleHome getHome() {
		return instance;
	}

	/** The mode of the year, price table and fee that the installment is in; null when there is none. */
	public ModalidadeData findById(String cdLectivo, Integer cdTabPre, Integer cdProduto, Integer cdModalidade, Integer numItem) throws SQLException {
		return findRowData(Q_FIND_BY_ID, ModalidadeData.class, cdLectivo, cdTabPre, cdProduto, cdModalidade, numItem);
	}
}
