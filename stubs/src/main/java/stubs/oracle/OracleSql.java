/*
 * Stand-in for the SIGES Oracle database: rewrites one statement's Oracle-only forms into what H2 (Oracle mode)
 * understands. The project's SQL strings stay as written; only the text sent to H2 changes.
 */
package stubs.oracle;

import java.util.regex.Pattern;

public final class OracleSql {

	/** X(+) outer-join marks: every one sits on a single-table predicate, so the plain filter remains. */
	private static final Pattern OUTER_JOIN_MARK = Pattern.compile("\\(\\+\\)");
	/** SCHEMA.PACKAGE.FUNCTION( calls reach the function registered as PACKAGE.FUNCTION. */
	private static final Pattern PACKAGE_CALL = Pattern.compile("\\b[A-Za-z_]\\w*\\.([A-Za-z_]\\w*\\.[A-Za-z_]\\w*\\s*\\()");
	/** trunc(date, 'DD') is H2's trunc(date). */
	private static final Pattern TRUNC_DAY = Pattern.compile("(?i)\\btrunc\\s*\\(([^(),]+(?:\\([^()]*\\))?),\\s*'DD'\\s*\\)");
	/** "< =" written with a space. */
	private static final Pattern SPACED_LESS_EQUAL = Pattern.compile("<\\s+=");
	/** Literal row lists IN ((..),(..)), which H2 mis-types, as IN (VALUES (..),(..)). */
	private static final Pattern ROW_LIST = Pattern.compile("(?i)\\bIN\\s*\\(\\s*\\((?!\\s*SELECT\\b)");

	private OracleSql() {
	}

	public static String rewrite(String sql) {
		String res = OUTER_JOIN_MARK.matcher(sql).replaceAll("");
		res = PACKAGE_CALL.matcher(res).replaceAll("$1");
		res = TRUNC_DAY.matcher(res).replaceAll("trunc($1)");
		res = SPACED_LESS_EQUAL.matcher(res).replaceAll("<=");
		return ROW_LIST.matcher(res).replaceAll("IN (VALUES (");
	}
}
