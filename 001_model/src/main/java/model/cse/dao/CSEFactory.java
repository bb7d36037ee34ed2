/*
 * Fronts the CSE DAOs: each method passes its arguments to one DAO's shared instance and returns
 * the result unchanged. Each call therefore opens and closes its own connection, and any
 * SQLException reaches the caller. Single-row reads return null when nothing matches.
 */
package model.cse.dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import util.sql.OrderByClause;

/**
 * The CSE (courses, units, students, evaluations) reads, each through its DAO.
 */
public class CSEFactory {

	public CursoData getCurso(Integer cdCurso) throws SQLException {
		return CursoOracleHome.getHome().findById(cdCurso);
	}

	public DisciplinaData getDisciplina(Long cdDiscip) throws SQLException {
		return DisciplinaOracleHome.getHome().findById(cdDiscip);
	}

	public AnoLectivoData getAnoLectivo(String cdLectivo) throws SQLException {
		return AnoLectivoOracleHome.getHome().findById(cdLectivo);
	}

	/**
	 * Picks the year by date rather than by code; when years overlap, findByInstituicaoData
	 * decides which one is returned.
	 */
	public AnoLectivoData getAnoLectivo(Integer cdInstituic, Timestamp data) throws SQLException {
		return AnoLectivoOracleHome.getHome().findByInstituicaoData(cdInstituic, data);
	}

	public PeriodoData getPeriodo(String cdLectivo, String cdDuracao) throws SQLException {
		return PeriodoOracleHome.getHome().findById(cdDuracao);
	}

	public EpocaAvaliacaoData getEpocaAvaliacao(Integer cdGruAva, Integer cdAvalia) throws SQLException {
		return EpocaAvaliacaoOracleHome.getHome().findById(cdGruAva, cdAvalia);
	}

	public OrderByClause getNewOrderByClause(int numProperties) {
		return new OrderByClause();
	}

	/**
	 * Takes the same filter as countPautas, so for equal arguments the count equals this list's
	 * size; a null filter value drops its condition.
	 */
	public ArrayList<PautaData> findPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso, OrderByClause orderBy) throws SQLException {
		return PautaOracleHome.getHome().findPautas(cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso, orderBy);
	}

	public long countPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso) throws SQLException {
		return PautaOracleHome.getHome().countPautas(cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso);
	}

	/**
	 * Null when any joined table (course, unit, duration, type) lacks its row, not only when the
	 * plan entry is missing.
	 */
	public PlanDiscData getPlanoDisciplina(Integer cdCurso, Integer cdPlano, Integer cdRamo, Long cdDiscip) throws SQLException {
		return PlanDiscOracleHome.getHome().findById(cdCurso, cdPlano, cdRamo, cdDiscip);
	}

	/**
	 * Counts the distinct branches the unit has in the course plan; the count query always yields
	 * one row, so no match gives 0, never null.
	 */
	public Long countRamosCursoPlanoDisciplina(Integer cdCurso, Integer cdPlano, Long cdDiscip) throws SQLException {
		return PlanDiscOracleHome.getHome().countRamos(cdCurso, cdPlano, cdDiscip);
	}

	public Long countCursosPlanosDisciplina(Long cdDiscip) throws SQLException {
		return PlanDiscOracleHome.getHome().countCursosPlanos(cdDiscip);
	}

	/**
	 * Distinct descriptions, sorted by description, across every course and plan of the unit;
	 * empty when the unit is in none.
	 */
	public ArrayList<String> getDuracoesDisciplina(Long cdDiscip) throws SQLException {
		return PlanDiscOracleHome.getHome().findDuracoes(cdDiscip);
	}

	public ArrayList<String> getTiposDisciplina(Long cdDiscip) throws SQLException {
		return PlanDiscOracleHome.getHome().findTipos(cdDiscip);
	}

	/**
	 * Holds several periods when more than one covers today, and is empty when none does.
	 */
	public ArrayList<PeriodoData> findCurrentPeriodoLectivo() throws SQLException {
		return PeriodoOracleHome.getHome().findCurrent();
	}

	/** lingua: the language of the name; the pages ask only for the name as stored (null). */
	public PlanoData getPlano(int cdCurso, int cdPlano, String lingua) throws SQLException {
		return PlanoOracleHome.getHome().findById(cdCurso, cdPlano);
	}

	/** lingua: the language of the name; the pages ask only for the name as stored (null). */
	public RamoData getRamo(Integer cdCurso, Integer cdPlano, Integer cdRamo, String lingua) throws SQLException {
		return RamoOracleHome.getHome().findById(cdCurso, cdPlano, cdRamo);
	}

	/** The student of the course; his address (district, county, parish) is not read: nothing prints it. */
	public AlunoData getAlunoWithDistrConcFreg(Integer cdCurso, Long cdAluno) throws SQLException {
		return AlunoOracleHome.getHome().findById(cdCurso, cdAluno);
	}
}
