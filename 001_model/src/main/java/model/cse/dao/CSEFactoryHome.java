package model.cse.dao;

/**
 * Gives the CSE (courses, units, students, evaluations) factory.
 */
public class CSEFactoryHome {

	/**
	 * One factory, made when the class loads and shared by every caller; CSEFactory has no fields.
	 */
	private static final CSEFactory factory = new CSEFactory();

	public static CSEFactory getFactory() {
		return factory;
	}
}
