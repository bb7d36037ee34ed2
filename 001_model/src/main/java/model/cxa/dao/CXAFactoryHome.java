package model.cxa.dao;

/**
 * Gives the CXA (current accounts, tuition fees) factory.
 */
public class CXAFactoryHome {

	/**
	 * A single factory, created with the class and shared by every caller.
	 */
	private static final CXAFactory factory = new CXAFactory();

	public static CXAFactory getFactory() {
		return factory;
	}
}
