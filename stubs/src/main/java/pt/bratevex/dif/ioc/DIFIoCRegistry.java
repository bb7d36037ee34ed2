/*
 * Stand-in for the DIF framework's IoC registry: the implementation of an interface is the first one that
 * java.util.ServiceLoader finds (META-INF/services), or null when none is registered.
 */
package pt.bratevex.dif.ioc;

import java.util.ServiceLoader;

public class DIFIoCRegistry {

	private static final DIFIoCRegistry REGISTRY = new DIFIoCRegistry();

	public static DIFIoCRegistry getRegistry() {
		return REGISTRY;
	}

	public <T> T getImplementation(Class<T> type) {
		return ServiceLoader.load(type).findFirst().orElse(null);
	}
}
