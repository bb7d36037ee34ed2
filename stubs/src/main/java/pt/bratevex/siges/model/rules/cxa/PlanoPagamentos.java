/* Stand-in for the SIGES library's payment plan of an account: its id and the account items it pays in installments. */
package pt.bratevex.siges.model.rules.cxa;

import java.util.Map;

public class PlanoPagamentos {

	private final Long idPlanoPagamentos;
	private final Map<String, Integer> prestacoesItemCC;

	public PlanoPagamentos(Long idPlanoPagamentos, Map<String, Integer> prestacoesItemCC) {
		this.idPlanoPagamentos = idPlanoPagamentos;
		this.prestacoesItemCC = prestacoesItemCC;
	}

	public Long getIdPlanoPagamentos() {
		return idPlanoPagamentos;
	}

	/** Account item (ITEM_CONTA) to the number of installments the plan pays it in. */
	public Map<String, Integer> getPrestacoesItemCC() {
		return prestacoesItemCC;
	}
}
