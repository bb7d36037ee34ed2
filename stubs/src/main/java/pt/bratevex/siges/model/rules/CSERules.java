/* Stand-in for the SIGES library's CSE rules: the current school year, the newest one CSE.T_TBLECTIVO holds. */
package pt.bratevex.siges.model.rules;

import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.objects.rules.RuleResult;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.cse.TableLectivo;
import stubs.SigesTables;

public class CSERules {

	public static CSERules getInstance(ISIGESInstance instance) {
		return new CSERules();
	}

	/** The current year; a null result when the year table is empty. */
	public RuleResult<TableLectivo> getAnoLectivoActual() throws DataSetException {
		List<String[]> rows = SigesTables.rows("SELECT MAX(CD_LECTIVO) FROM CSE.T_TBLECTIVO");
		return new RuleResult<TableLectivo>(rows.get(0)[0] == null ? null : new TableLectivo(rows.get(0)[0]));
	}
}
