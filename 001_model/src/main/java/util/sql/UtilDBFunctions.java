package util.sql;

/**
 * SQL fragments that differ between databases.
 */
public interface UtilDBFunctions {

	/** A condition: the column contains the one bound value (?), ignoring accents and case. */
	String ignoreAcentsQuery(String column);
}
