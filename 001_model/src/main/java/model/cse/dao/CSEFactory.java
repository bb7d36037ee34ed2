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

	public ArrayList<PautaData> findPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso, OrderByClause orderBy) throws SQLException {
		return PautaOracleHome.getHome().findPautas(cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso, orderBy);
	}

	public long countPautas(String cdDiscip, String cdLectivo, String cdDuracao, Integer cdGruAva, Integer cdAvalia, String turma,
			String turmaUnica, String cdCurso) throws SQLException {
		return PautaOracleHome.getHome().countPautas(cdDiscip, cdLectivo, cdDuracao, cdGruAva, cdAvalia, turma, turmaUnica, cdCurso);
	}
}
