/*
 * Stand-in for the SIGES library's timetable (CSH) configuration entity: its composite id carries the settings,
 * of which the DAOs read whether other people's room allocations are shown (S/N).
 */
package pt.bratevex.siges.model.data.csh;

public class ConfigCsh {

	private final ConfigCshId id;

	public ConfigCsh(ConfigCshId id) {
		this.id = id;
	}

	public ConfigCshId getId() {
		return id;
	}
}
