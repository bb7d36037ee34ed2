/* Stand-in for the DIF framework's provider of the SIGES library's instance (found through DIFIoCRegistry). */
package pt.bratevex.dif.dem.annotations.siges;

import pt.bratevex.siges.model.ISIGESInstance;

public interface ISIGESInstanceInitializer {

	ISIGESInstance getSIGESInstance(String name);
}
