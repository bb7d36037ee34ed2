/* Stand-in for the SIGES library's on-line enrolment (SIA) rules: the document-management configuration, SIA_OPTICO.T_CONFIGURACAO. */
package pt.bratevex.siges.model.rules.sia;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.sia_optico.ConfigSiaOptico;
import pt.bratevex.siges.model.data.sia_optico.ConfigSiaOpticoId;
import stubs.SigesTables;

public class SIARules {

	public static SIARules getInstance(ISIGESInstance instance) {
		return new SIARules();
	}

	/** The configuration (the table's one row). */
	public ConfigSiaOptico getConfigSiaOptico() throws DataSetException {
		return new ConfigSiaOptico(new ConfigSiaOpticoId(SigesTables.rows("SELECT INT_DOC_ATIVA FROM SIA_OPTICO.T_CONFIGURACAO").get(0)[0]));
	}
}
