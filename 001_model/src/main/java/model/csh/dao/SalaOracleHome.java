/*
 * Finds an institution's free rooms for a time window on one day, using one query. getHome returns
 * the single instance built when the class loads.
 */
package model.csh.dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import model.SigesNetHome;

public class SalaOracleHome extends SigesNetHome {

	/** The institution's rooms that no occupation of that day (a class's or another's) holds for any part of [start, start + length). */
	private static final String Q_FIND_DISPONIVEIS =
		" select s.CD_SALA as CdSala, s.DS_SALA as DsSala from CSH.T_TBSALAS s where s.CD_INSTITUIC = ? and not exists ( "
		+ " select 1 from CSH.T_OCUPACOES o, CSH.T_CONFIGURACAO_HORARIO ch where ch.CAMPO_REFERENCIA = o.CAMPO_REFERENCIA "
		+ " and trunc(o.DT_OCUPACAO, 'DD') = ? and ch.HORA_INICIO < ? + ? and ch.HORA_INICIO + o.DURACAO_AULA > ? "
		+ " and s.CD_SALA in (select da.CD_SALA from CSH.T_DETALHE_AULA da where da.CAMPO_REFERENCIA = o.CAMPO_REFERENCIA and da.DT_OCUPACAO = o.DT_OCUPACAO "
		+ " and da.NR_OCUPACAO = o.NR_OCUPACAO union select dto.CD_SALA from CSH.T_DETALHE_OCUPACAO dto where dto.CAMPO_REFERENCIA = o.CAMPO_REFERENCIA "
		+ " and dto.DT_OCUPACAO = o.DT_OCUPACAO and dto.NR_OCUPACAO = o.NR_OCUPACAO)) order by s.DS_SALA ";

	private static final SalaOracleHome instance = new SalaOracleHome();

	public static SalaOracleHome getHome() {
		return instance;
	}

	public ArrayList<SalaData> findDisponiveis(Integer cdInstituicao, Integer horaInicio, Timestamp dtOcupacao, Integer duracao) throws SQLException {
		// The values are bound in placeholder order, so horaInicio is bound twice: once for start
		// + length and once for the start. Example: start 600 with length 120 gives [600, 720). An
		// occupation at 690 lasting 60 overlaps (690 < 720 and 750 > 600) and excludes its room;
		// one starting at 720 does not. dtOcupacao is compared with a day truncated to midnight,
		// so it must carry no time of day.
		return findListRowsData(Q_FIND_DISPONIVEIS, SalaData.class, cdInstituicao, dtOcupacao, horaInicio, duracao, horaInicio);
	}
}
