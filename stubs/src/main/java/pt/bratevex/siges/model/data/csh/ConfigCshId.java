/* Stand-in for the SIGES library's timetable (CSH) configuration entity: the id that carries its values. */
package pt.bratevex.siges.model.data.csh;

public class ConfigCshId {

	private final String mostrarAlocacoes;

	public ConfigCshId(String mostrarAlocacoes) {
		this.mostrarAlocacoes = mostrarAlocacoes;
	}

	public String getMostrarAlocacoes() {
		return mostrarAlocacoes;
	}
}
