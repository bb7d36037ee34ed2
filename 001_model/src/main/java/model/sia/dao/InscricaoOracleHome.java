/*
 * Lists an enrolment's units, with their names and classes, through one query. Each row is mapped
 * to SessionInscricao by the inherited findListRowsData.
 */
package model.sia.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;
import tasks.sianet.data.SessionInscricao;

public class InscricaoOracleHome extends SigesNetHome {

	/**
	 * The left join keeps a unit whose code has no CSE.T_TBDISCIP row; its name and abbreviation
	 * are then null. Rows are ordered by curricular year, then duration, then unit code.
	 */
	private static final String Q_FIND_BY_MATRICULA =
		" select i.CD_DISCIP as CdDisciplina, i.CD_DURACAO as Duracao, i.CD_CURSO_DISCIP as CdCursoDiscip, d.DS_DISCIP as DsDisciplina, " +
		" d.DS_ABREVIATURA as AbrevDiscip, i.ANO_CURRICULAR as AnoCurricular, i.CD_TIPO as CdTipo, i.CD_PENDENTE as CdPendente, " +
		" i.CD_TURMA_T as CdTurmaT, i.CD_TURMA_TP as CdTurmaTP, i.CD_TURMA_P as CdTurmaP, i.CD_TURMA_L as CdTurmaL, i.CD_TURMA_E as CdTurmaE, " +
		" i.CD_TURMA_O as CdTurmaO, i.CD_TURMA_C as CdTurmaC, i.CD_TURMA_S as CdTurmaS " +
		" from SIA.T_INSCRI i left join CSE.T_TBDISCIP d on d.CD_DISCIP = i.CD_DISCIP " +
		" where i.CD_LECTIVO = ? and i.CD_MATRICULA = ? order by i.ANO_CURRICULAR, i.CD_DURACAO, i.CD_DISCIP ";

	private static final InscricaoOracleHome instance = new InscricaoOracleHome();

	public static InscricaoOracleHome getHome() {
		return instance;
	}

	/** The units the enrolment holds (every type), with their names and classes. */
	public ArrayList<SessionInscricao> findByMatricula(String cdLectivo, Long cdMatricula) throws SQLException {
		// Binds the year, then the enrolment, in placeholder order.
		return findListRowsData(Q_FIND_BY_MATRICULA, SessionInscricao.class, cdLectivo, cdMatricula);
	}
}
