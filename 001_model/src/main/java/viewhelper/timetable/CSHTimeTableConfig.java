package viewhelper.timetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import model.csh.dao.ConfiguracaoHorarioData;
import model.csh.dao.ConfiguracaoInstituicaoData;
import tasks.cshnet.baselogic.HorarioCacheManager;

/**
 * The grid of a timetable: its columns, the week days (code: name); its rows, the start hours (minutes); the colour
 * of each configured cell, as a Java colour.
 */
public class CSHTimeTableConfig {

	/**
	 * The days' order here is the columns' order. A repeated day code keeps its first place and
	 * its last name.
	 */
	private final LinkedHashMap<String, String> diasSemana = new LinkedHashMap<String, String>();

	/**
	 * The grid and placeCell find a row by its position here, so a repeated hour only ever matches
	 * its first place.
	 */
	private final ArrayList<String> horas = new ArrayList<String>();

	private final HashMap<String, String> cores = new HashMap<String, String>();

	/** configuracaoInstituicao: the institution's configuration of the year; the grid reads nothing from it. */
	public CSHTimeTableConfig(ArrayList<ConfiguracaoHorarioData> configuracoes, ArrayList<ConfiguracaoHorarioData> horasInicio,
			ArrayList<ConfiguracaoHorarioData> diasSemana, ConfiguracaoInstituicaoData configuracaoInstituicao) {
		for (ConfiguracaoHorarioData dia : diasSemana) {
			this.diasSemana.put(dia.getDiaSemana(), dia.getDescDiaSemana());
		}
		for (ConfiguracaoHorarioData hora : horasInicio) {
			horas.add(hora.getHoraInicio());
		}
		for (ConfiguracaoHorarioData celula : configuracoes) {
			// The key day/hour matches getCor; a repeated day and hour keeps the last colour read.
			cores.put(celula.getDiaSemana() + "/" + celula.getHoraInicio(), HorarioCacheManager.BGRColorToJavaColor(celula.getCor()));
		}
	}

	public LinkedHashMap<String, String> getDiasSemana() { return diasSemana; }

	public ArrayList<String> getHoras() { return horas; }

	/** The colour of the cell (#RRGGBB); null when it has none. */
	public String getCor(String diaSemana, String hora) { return cores.get(diaSemana + "/" + hora); }
}
