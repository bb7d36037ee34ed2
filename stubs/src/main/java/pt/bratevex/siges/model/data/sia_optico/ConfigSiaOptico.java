/* Stand-in for the SIGES library's document-management (SIA optico) configuration entity: its id carries the values. */
package pt.bratevex.siges.model.data.sia_optico;

public class ConfigSiaOptico {

	private final ConfigSiaOpticoId id;

	public ConfigSiaOptico(ConfigSiaOpticoId id) {
		this.id = id;
	}

	public ConfigSiaOpticoId getId() {
		return id;
	}
}
