/*
 * Passes each institution or department read straight to the singleton DAO that runs it. It adds
 * no caching or checks of its own, and SQLException reaches the caller.
 */
package model.siges.dao;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The SIGES (institutions, departments) reads, each through its DAO.
 */
public class SIGESFactory {

	public ArrayList<InstituicaoData> getAllInstituicWithHorarios() throws SQLException {
		return InstituicaoOracleHome.getHome().findAllWithHorarios();
	}

	public InstituicaoData getInstituicao(Integer cdInstituic) throws SQLException {
		return InstituicaoOracleHome.getHome().findById(cdInstituic);
	}

	public DepartamentoData getDepartamento(Integer cdDepart) throws SQLException {
		return DepartamentoOracleHome.getHome().findById(cdDepart);
	}
}
