package model.sia.dao;

/**
 * Gives the SIA (on-line enrolment) factory.
 */
public class SIAFactoryHome {

	/**
	 * One factory for the whole application. It has no fields, so all callers share it.
	 */
	private static final SIAFactory factory = new SIAFactory();

	public static SIAFactory getFactory() {
		return factory;
	}
}
