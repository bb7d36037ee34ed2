/* Stand-in for the DIF framework's provider of the SIGES instance: the one instance, on the stand-in database. */
package pt.bratevex.dif.dem.annotations.siges;

import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.SIGESInstance;

public class SIGESInstanceInitializer implements ISIGESInstanceInitializer {

	private static final SIGESInstance INSTANCE = new SIGESInstance();

	@Override
	public ISIGESInstance getSIGESInstance(String name) {
		return INSTANCE;
	}
}
