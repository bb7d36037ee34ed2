/* Stand-in for the SIGES library's payment plan rules: an account's plan, read from CXA.T_PLANO_PAGAMENTOS. */
package pt.bratevex.siges.model.rules.cxa;

import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.model.ISIGESInstance;
import stubs.SigesTables;

public class PlanoPagamentosRules {

	public static PlanoPagamentosRules getInstance(ISIGESInstance instance) {
		return new PlanoPagamentosRules();
	}

	/** The account's newest plan with the items it covers; null when the account has none. */
	public PlanoPagamentos getPlanoPagamentosInformationObject(Long cdConta, IDIFSession session) throws DataSetException {
		List<String[]> rows = SigesTables.rows("SELECT ID_PLANO_PAGAMENTOS, ITEM_CONTA, NR_PRESTACOES FROM CXA.T_PLANO_PAGAMENTOS WHERE CD_CONTA = ?"
				+ " AND ID_PLANO_PAGAMENTOS = (SELECT MAX(ID_PLANO_PAGAMENTOS) FROM CXA.T_PLANO_PAGAMENTOS WHERE CD_CONTA = ?)", cdConta, cdConta);
		if (rows.isEmpty()) {
			return null;
		}
		LinkedHashMap<String, Integer> prestacoes = new LinkedHashMap<String, Integer>();
		for (String[] row : rows) {
			prestacoes.put(row[1], Integer.valueOf(row[2]));
		}
		return new PlanoPagamentos(Long.valueOf(rows.get(0)[0]), prestacoes);
	}
}
