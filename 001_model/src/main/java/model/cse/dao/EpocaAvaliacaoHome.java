/*
 * Declares the season reads and the update that a concrete DAO implements; DATA_OBJECT_CLASS is
 * the row type for subclasses to pass to the inherited mapping helpers.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;

public abstract class EpocaAvaliacaoHome extends SigesNetHome {

	protected static final Class<EpocaAvaliacaoData> DATA_OBJECT_CLASS = EpocaAvaliacaoData.class;

	public abstract ArrayList<EpocaAvaliacaoData> findAll() throws SQLException;

	public abstract ArrayList<EpocaAvaliacaoData> findByCursoAndAluno(Integer codCurso, Long codAluno, String codAnoLectivo, String codPeriodo) throws SQLException;

	/**
	 * Looked up by the pair (cdGruAva, cdAvalia), as CSEFactory.getEpocaAvaliacao calls it.
	 */
	public abstract EpocaAvaliacaoData findById(Integer cdGruAva, Integer cdAvalia) throws SQLException;

	public abstract void updateEpocaById(EpocaAvaliacaoData epoca) throws SQLException;
}
