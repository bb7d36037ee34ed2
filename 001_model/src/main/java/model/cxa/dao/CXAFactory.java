/*
 * Groups the current account and fee reads behind one object. Each method forwards to the shared
 * instance of an Oracle DAO and returns its result unchanged.
 */
package model.cxa.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.cxa.ContaCorrenteData;
import model.cxa.ItemContaCorrenteData;
import model.cxa.ModalidadeData;
import util.sql.OrderByClause;

/**
 * The CXA (current accounts, tuition fees) reads, each through its DAO.
 */
public class CXAFactory {

	/**
	 * Each call returns a new, empty clause, so callers don't share ordering state. Pass it to
	 * findPropinasByContaAnoLectivo, which needs a non-null clause.
	 */
	public OrderByClause getNewOrderByClause(int numProperties) {
		return new OrderByClause();
	}

	public ContaCorrenteData getContaCorrente(Integer cdCurso, Long cdAluno) throws SQLException {
		return ContaCorrenteOracleHome.getHome().findByCursoAluno(cdCurso, cdAluno);
	}

	public ArrayList<ItemContaCorrenteData> findPropinasByContaAnoLectivo(Long cdConta, String cdLectivo, OrderByClause orderBy) throws SQLException {
		return ItemContaCorrenteOracleHome.getHome().findPropinasByContaAnoLectivo(cdConta, cdLectivo, orderBy);
	}

	/**
	 * Counts the same rows, by account and year, that findPropinasByContaAnoLectivo pages through.
	 */
	public long countPropinasByContaAnoLectivo(Long cdConta, String cdLectivo) throws SQLException {
		return ItemContaCorrenteOracleHome.getHome().countPropinasByContaAnoLectivo(cdConta, cdLectivo);
	}

	public ArrayList<ItemContaCorrenteData> findPropinasDividaGroupByAno(Long cdConta) throws SQLException {
		return ItemContaCorrenteOracleHome.getHome().findPropinasDividaGroupByAno(cdConta);
	}

	/**
	 * Returns null when no mode matches all five keys.
	 */
	public ModalidadeData getModalidade(String cdLectivo, Integer cdTabPre, Integer cdProduto, Integer cdModalidade, Integer numItem) throws SQLException {
		return ModalidadeOracleHome.getHome().findById(cdLectivo, cdTabPre, cdProduto, cdModalidade, numItem);
	}

	/**
	 * Returns only the student's unpaid items that have a Multibanco reference, not all of the
	 * student's items.
	 */
	public ArrayList<ItemContaCorrenteData> getItemsByCursoAluno(Integer cdCurso, Long cdAluno) throws SQLException {
		return ItemContaCorrenteOracleHome.getHome().findReferenciasMBByCursoAluno(cdCurso, cdAluno);
	}
}
