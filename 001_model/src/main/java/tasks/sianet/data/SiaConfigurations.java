package tasks.sianet.data;

import java.util.Date;

import model.SigesNetData;

/**
 * The configuration of a year's enrolment period (SIA.T_CONFIG_PERIODO): whether enrolments with problems are
 * rejected, its final date, whether classes are chosen per unit (S/N) and in a single ordering, whether the receipt
 * prints on its own.
 */
public class SiaConfigurations extends SigesNetData {

	/**
	 * Only S turns a flag on; any other value or none is off.
	 */
	public boolean isRejeitarInscricoes() { return "S".equals(get("RejeitarInscricoes")); }

	/**
	 * DataFinal must read yyyy-[m]m-[d]d; otherwise, or when missing, java.sql.Date.valueOf throws
	 * IllegalArgumentException.
	 */
	public Date getDataFinal() { return java.sql.Date.valueOf(get("DataFinal")); }

	public String getModoEscolhaTurmas() { return get("ModoEscolhaTurmas"); }

	public boolean isEscolhaOrdenacaoTurmasUnicas() { return "S".equals(get("TurmasUnicas")); }

	public boolean isImprimirAuto() { return "S".equals(get("ImprimirAuto")); }
}
