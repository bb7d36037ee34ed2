/*
 * Hands each SIA read or write to the singleton DAO that runs it and returns its result unchanged.
 * Enrolments are looked up by year and number, or the newest one by course and student. Units,
 * period configuration and the printed documents each go through their own DAO.
 */
package model.sia.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import tasks.sianet.data.SessionInscricao;
import tasks.sianet.data.SiaConfigurations;

/**
 * The SIA (on-line enrolment) reads and writes, each through its DAO.
 */
public class SIAFactory {

	public MatriculaData getMatricula(String cdLectivo, Long cdMatricula) throws SQLException {
		return MatriculaOracleHome.getHome().findById(cdLectivo, cdMatricula);
	}

	/**
	 * Gives the newest enrolment of the student in the course, as the DAO's findRecente chooses
	 * it.
	 */
	public MatriculaData getMatriculaRecente(Integer cdCurso, Long cdAluno) throws SQLException {
		return MatriculaOracleHome.getHome().findRecente(cdCurso, cdAluno);
	}

	public void updateEstadoMatricula(String cdLectivo, Long cdMatricula, String cdEstado) throws SQLException {
		MatriculaOracleHome.getHome().updateEstado(cdLectivo, cdMatricula, cdEstado);
	}

	public ArrayList<SessionInscricao> getInscricoes(String cdLectivo, Long cdMatricula) throws SQLException {
		return InscricaoOracleHome.getHome().findByMatricula(cdLectivo, cdMatricula);
	}

	public SiaConfigurations getConfiguracoesPeriodo(String cdLectivo) throws SQLException {
		return ConfigPeriodoOracleHome.getHome().findById(cdLectivo);
	}

	/**
	 * Looks a document up by year, enrolment and document id. The receipt processor calls this
	 * first to choose between insertFinalDocument and updateFinalDocument.
	 */
	public DocumentosImprimirData getDocumentosImprimirByMatriculaCDLectivoId(String cdLectivo, Long cdMatricula, String id) throws SQLException {
		return DocumentosImprimirOracleHome.getHome().findById(cdLectivo, cdMatricula, id);
	}

	public void insertFinalDocument(DocumentosImprimirData documento) throws SQLException {
		DocumentosImprimirOracleHome.getHome().insert(documento);
	}

	public void updateFinalDocument(DocumentosImprimirData documento) throws SQLException {
		DocumentosImprimirOracleHome.getHome().update(documento);
	}
}
