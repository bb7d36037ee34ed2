package model.csh.dao;

/**
 * Gives the CSH (timetables, rooms) factory.
 */
public class CSHFactoryHome {

	/**
	 * One factory, made when the class loads and shared by every caller; CSHFactory has no fields.
	 */
	private static final CSHFactory factory = new CSHFactory();

	public static CSHFactory getFactory() {
		return factory;
	}
}
