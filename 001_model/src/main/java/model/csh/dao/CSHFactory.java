package model.csh.dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The CSH (timetables, rooms) reads, each through its DAO.
 */
public class CSHFactory {

	public ArrayList<ConfiguracaoHorarioData> getHoras(Integer cdInstituicao, String cdLectivo) throws SQLException {
		return ConfiguracaoHorarioOracleHome.getHome().findHoras(cdInstituicao, cdLectivo);
	}

	/** The rooms free from horaInicio for duracao minutes on that day; cdLectivo and the room type (null at every call) are not read. */
	public List<SalaData> getSalasDisponiveis(Integer cdInstituicao, String cdLectivo, Integer horaInicio, Timestamp dtOcupacao, Integer duracao, String cdTipoSala)
			throws SQLException {
		return SalaOracleHome.getHome().findDisponiveis(cdInstituicao, horaInicio, dtOcupacao, duracao);
	}
}
