/*
 * Reads an institution's timetable configuration for a year: its distinct start times, its week
 * days in Monday-first order with localized names, and its cells.
 */
package model.csh.dao;

import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Locale;

import model.SigesNetHome;

public class ConfiguracaoHorarioOracleHome extends SigesNetHome {

	/**
	 * distinct keeps one row per start time, whatever the day, sorted in ascending order.
	 */
	private static final String Q_FIND_HORAS =
		" select distinct HORA_INICIO as HoraInicio from CSH.T_CONFIGURACAO_HORARIO where CD_INSTITUICAO = ? and CD_LECTIVO = ? order by HORA_INICIO ";

	/**
	 * Ordem maps 2 (Monday) to 0 through 7 (Saturday) to 5, and 1 (Sunday) to 6, so the week
	 * starts on Monday.
	 */
	private static final String Q_FIND_DIAS_SEMANA =
		" select distinct DIA_SEMANA as DiaSemana, mod(DIA_SEMANA + 5, 7) as Ordem from CSH.T_CONFIGURACAO_HORARIO where CD_INSTITUICAO = ? and CD_LECTIVO = ? order by Ordem ";

	/**
	 * No order is set, so the cells come in whatever order the database gives.
	 */
	private static final String Q_FIND_CONFIGURACOES =
		" select DIA_SEMANA as DiaSemana, HORA_INICIO as HoraInicio, COR as Cor from CSH.T_CONFIGURACAO_HORARIO where CD_INSTITUICAO = ? and CD_LECTIVO = ? ";

	private static final ConfiguracaoHorarioOracleHome instance = new ConfiguracaoHorarioOracleHome();

	public static ConfiguracaoHorarioOracleHome getHome() {
		return instance;
	}

	public ArrayList<ConfiguracaoHorarioData> findHoras(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return findListRowsData(Q_FIND_HORAS, ConfiguracaoHorarioData.class, cdInstituicao, cdLectivo);
	}

	/** The week days of the configuration, Monday first (1 is Sunday, 2 Monday, ...), each with its name in the language (DescDiaSemana). */
	public ArrayList<ConfiguracaoHorarioData> findDiasSemana(Integer cdInstituicao, String cdLectivo, String idioma) throws SQLException {
		ArrayList<ConfiguracaoHorarioData> dias = findListRowsData(Q_FIND_DIAS_SEMANA, ConfiguracaoHorarioData.class, cdInstituicao, cdLectivo);
		for (ConfiguracaoHorarioData dia : dias) {
			// Uses the same shift as Ordem, plus one for java.time: 2 gives (7 % 7) + 1 = 1,
			// MONDAY; 1 gives 7, SUNDAY. idioma must be non-null, as Locale.forLanguageTag rejects
			// null.
			dia.set("DescDiaSemana", DayOfWeek.of((Integer.parseInt(dia.getDiaSemana()) + 5) % 7 + 1).getDisplayName(TextStyle.FULL, Locale.forLanguageTag(idioma)));
		}
		return dias;
	}

	/** The cells of the configuration: week day, start and colour (BGR). */
	public ArrayList<ConfiguracaoHorarioData> findConfiguracoes(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return findListRowsData(Q_FIND_CONFIGURACOES, ConfiguracaoHorarioData.class, cdInstituicao, cdLectivo);
	}
}
