package model.csh.dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The CSH (timetables, rooms) reads, each through its DAO.
 */
public class CSHFactory {

	/**
	 * Each start time once, earliest first, whatever the day.
	 */
	public ArrayList<ConfiguracaoHorarioData> getHoras(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return ConfiguracaoHorarioOracleHome.getHome().findHoras(cdInstituicao, cdLectivo);
	}

	/** The rooms free from horaInicio for duracao minutes on that day; cdLectivo and the room type (null at every call) are not read. */
	public List<SalaData> getSalasDisponiveis(Integer cdInstituicao, String cdLectivo, Integer horaInicio, Timestamp dtOcupacao, Integer duracao, String cdTipoSala)
			throws SQLException {
		return SalaOracleHome.getHome().findDisponiveis(cdInstituicao, horaInicio, dtOcupacao, duracao);
	}

	public ArrayList<DetalheHorarioRefData> getHorasByDisciplinasTurmas(Integer cdInstituicao, String cdLectivo, String turmasDisciplinas, String semTurmasDiscip,
			Integer idPeriodo, String idioma, Boolean configBaseInstituicao, String instituicoes) throws SQLException {
		return DetalheHorarioRefOracleHome.getHome().findByDisciplinasTurmas(cdInstituicao, cdLectivo, turmasDisciplinas, semTurmasDiscip, idPeriodo, idioma,
				configBaseInstituicao, instituicoes);
	}

	/** The institution's timetable configuration of the year; null when it has none. */
	public ConfiguracaoInstituicaoData getConfiguracoesInstituicao(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return ConfiguracaoInstituicaoOracleHome.getHome().findById(cdInstituicao, cdLectivo);
	}

	/**
	 * idioma must be a language tag; Locale.forLanguageTag throws on null.
	 */
	public ArrayList<ConfiguracaoHorarioData> getDiasSemana(Integer cdInstituicao, String cdLectivo, String idioma) throws SQLException {
		return ConfiguracaoHorarioOracleHome.getHome().findDiasSemana(cdInstituicao, cdLectivo, idioma);
	}

	/**
	 * Every cell of the year, in no set order.
	 */
	public ArrayList<ConfiguracaoHorarioData> getConfiguracoes(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return ConfiguracaoHorarioOracleHome.getHome().findConfiguracoes(cdInstituicao, cdLectivo);
	}
}
