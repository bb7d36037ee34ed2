/* Stand-in for the SIGES library's document-management (SIA optico) configuration id: document management on (S/N). */
package pt.bratevex.siges.model.data.sia_optico;

public class ConfigSiaOpticoId {

	private final String intDocAtiva;

	public ConfigSiaOpticoId(String intDocAtiva) {
		this.intDocAtiva = intDocAtiva;
	}

	public String getIntDocAtiva() {
		return intDocAtiva;
	}
}
