package model.siges.dao;

import java.sql.SQLException;

/**
 * The SIGES (institutions, departments) reads, each through its DAO.
 */
public class SIGESFactory {

	public DepartamentoData getDepartamento(Integer cdDepart) throws SQLException {
		return DepartamentoOracleHome.getHome().findById(cdDepart);
	}
}
