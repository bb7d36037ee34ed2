/*
 * Stand-in for the DIF framework's registry of applications and services (DEM): those the settings list
 * (dem.applications, dem.services: ids separated by commas) are registered.
 */
package pt.bratevex.dif.dem;

import java.util.Arrays;

import stubs.Settings;

public class DEMRegistryImpl {

	private static final DEMRegistryImpl REGISTRY = new DEMRegistryImpl();

	public static DEMRegistryImpl getRegistry() {
		return REGISTRY;
	}

	public Entity getApplication(String id) {
		return new Entity("dem.applications", id);
	}

	public Entity getService(String id) {
		return new Entity("dem.services", id);
	}

	/** An application or a service, by its id. */
	public static class Entity {

		private final boolean registered;

		Entity(String setting, String id) {
			String ids = Settings.get(setting);
			registered = ids != null && Arrays.asList(ids.trim().split("\\s*,\\s*")).contains(id);
		}

		public boolean isRegistered() {
			return registered;
		}
	}
}
