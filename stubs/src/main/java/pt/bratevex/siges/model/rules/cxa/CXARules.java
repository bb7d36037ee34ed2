/* Stand-in for the SIGES library's current-account (CXA) rules: the years a student's account has tuition items in. */
package pt.bratevex.siges.model.rules.cxa;

import java.util.LinkedHashMap;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.storedprocs.SIGESStoredProcedures;
import stubs.SigesTables;

public class CXARules {

	public static CXARules getInstance(ISIGESInstance instance) {
		return new CXARules();
	}

	/** Year code to description, newest first, of the years with items (CXA.T_ITEMS_CONTA) in the account. */
	public LinkedHashMap<String, String> buildAnosLetivosMapWithPropinasAluno(Long cdConta) throws DataSetException {
		LinkedHashMap<String, String> anos = new LinkedHashMap<String, String>();
		for (String[] row : SigesTables.rows("SELECT DISTINCT CD_LECTIVO FROM CXA.T_ITEMS_CONTA WHERE CD_CONTA = ? ORDER BY CD_LECTIVO DESC", cdConta)) {
			anos.put(row[0], SIGESStoredProcedures.getAnoLectivoDescription(row[0]));
		}
		return anos;
	}
}
