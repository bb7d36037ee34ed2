package model.csh.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;

public class ConfiguracaoHorarioOracleHome extends SigesNetHome {

	private static final String Q_FIND_HORAS =
		" select distinct HORA_INICIO as HoraInicio from CSH.T_CONFIGURACAO_HORARIO where CD_INSTITUICAO = ? and CD_LECTIVO = ? order by HORA_INICIO ";

	private static final ConfiguracaoHorarioOracleHome instance = new ConfiguracaoHorarioOracleHome();

	public static ConfiguracaoHorarioOracleHome getHome() {
		return instance;
	}

	public ArrayList<ConfiguracaoHorarioData> findHoras(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return findListRowsData(Q_FIND_HORAS, ConfiguracaoHorarioData.class, cdInstituicao, cdLectivo);
	}
}
