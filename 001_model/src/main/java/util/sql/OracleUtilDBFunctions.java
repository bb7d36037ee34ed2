/*
 * Builds, through one shared instance, the SQL text for a condition that a column contains a
 * value, ignoring accents and case.
 */
package util.sql;

/**
 * The SQL fragments for Oracle.
 */
public class OracleUtilDBFunctions implements UtilDBFunctions {

	private static final String ACENTOS = "'ÁÀÂÃÄáàâãäÉÈÊËéèêëÍÌÎÏíìîïÓÒÔÕÖóòôõöÚÙÛÜúùûüÇçÑñ'";
	private static final String SEM_ACENTOS = "'AAAAAaaaaaEEEEeeeeIIIIiiiiOOOOOoooooUUUUuuuuCcNn'";

	private static final OracleUtilDBFunctions instance = new OracleUtilDBFunctions();

	public static OracleUtilDBFunctions getInstance() {
		return instance;
	}

	@Override
	public String ignoreAcentsQuery(String column) {
		// Both sides pass through TRANSLATE, which maps each accented letter to the letter at the
		// same place in SEM_ACENTOS, and then through UPPER. So "Física" and "fisica" both become
		// FISICA.
		return "UPPER(TRANSLATE(" + column + ", " + ACENTOS + ", " + SEM_ACENTOS + ")) LIKE UPPER(TRANSLATE('%' || ? || '%', " + ACENTOS + ", "
				+ SEM_ACENTOS + "))";
	}
}
