package model.siges.dao;

/**
 * Gives the SIGES (institutions, departments) factory.
 */
public class SIGESFactoryHome {

	/**
	 * One shared factory. It has no fields.
	 */
	private static final SIGESFactory factory = new SIGESFactory();

	public static SIGESFactory getFactory() {
		return factory;
	}
}
