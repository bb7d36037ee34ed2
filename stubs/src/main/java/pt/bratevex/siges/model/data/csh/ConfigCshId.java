/*
 * Stand-in for the SIGES library's timetable (CSH) configuration entity: the id that carries its values, whether
 * other people's room allocations are shown and whether timetables span the institutions that share a base
 * configuration (S/N).
 */
package pt.bratevex.siges.model.data.csh;

public class ConfigCshId {

	private final String mostrarAlocacoes;
	private final String vldSobHorInst;

	public ConfigCshId(String mostrarAlocacoes, String vldSobHorInst) {
		this.mostrarAlocacoes = mostrarAlocacoes;
		this.vldSobHorInst = vldSobHorInst;
	}

	public String getMostrarAlocacoes() {
		return mostrarAlocacoes;
	}

	public String getVldSobHorInst() {
		return vldSobHorInst;
	}
}
