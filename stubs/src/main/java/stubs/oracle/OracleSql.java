/*
 * Stand-in for the SIGES Oracle database: rewrites one statement's Oracle-only forms into what H2 (Oracle mode)
 * understands. The project's SQL strings stay as written; only the text sent to H2 changes.
 */
package stubs.oracle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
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
	/** f(..) - trunc(sysdate): a date less today is a number of days in Oracle, an interval in H2. */
	private static final Pattern LESS_TODAY = Pattern.compile("(?i)\\)\\s*-\\s*trunc\\s*\\(\\s*sysdate\\s*\\)");
	/** A select alias "AS X" repeated in a statement that reads a derived table, which H2 rejects there. */
	private static final Pattern DERIVED_TABLE = Pattern.compile("(?i)\\bFROM\\s*\\(\\s*SELECT\\b");
	private static final Pattern ALIAS = Pattern.compile("(?i)\\bAS\\s+([A-Za-z_]\\w*)");

	private OracleSql() {
	}

	public static String rewrite(String sql) {
		String res = OUTER_JOIN_MARK.matcher(sql).replaceAll("");
		res = PACKAGE_CALL.matcher(res).replaceAll("$1");
		res = TRUNC_DAY.matcher(res).replaceAll("trunc($1)");
		res = SPACED_LESS_EQUAL.matcher(res).replaceAll("<=");
		res = ROW_LIST.matcher(res).replaceAll("IN (VALUES (");
		return renameRepeatedAliases(daysFromToday(res));
	}

	/** f(..) - trunc(sysdate) as DATEDIFF(DAY, trunc(sysdate), f(..)). */
	private static String daysFromToday(String sql) {
		Matcher m = LESS_TODAY.matcher(sql);
		while (m.find()) {
			int start = m.start();
			for (int depth = 0; start >= 0; start--) {
				depth += sql.charAt(start) == ')' ? 1 : sql.charAt(start) == '(' ? -1 : 0;
				if (depth == 0) {
					break;
				}
			}
			while (start > 0 && Character.isJavaIdentifierPart(sql.charAt(start - 1))) {
				start--;
			}
			sql = sql.substring(0, start) + "DATEDIFF(DAY, trunc(sysdate), " + sql.substring(start, m.start() + 1) + ")" + sql.substring(m.end());
			m = LESS_TODAY.matcher(sql);
		}
		return sql;
	}

	/** In a statement that reads a derived table, the second "AS X" of a label becomes "AS X_2" (the third X_3, ...). */
	private static String renameRepeatedAliases(String sql) {
		if (!DERIVED_TABLE.matcher(sql).find()) {
			return sql;
		}
		Map<String, Integer> seen = new HashMap<String, Integer>();
		Matcher m = ALIAS.matcher(sql);
		StringBuilder res = new StringBuilder();
		while (m.find()) {
			int n = seen.merge(m.group(1).toUpperCase(), 1, Integer::sum);
			m.appendReplacement(res, n == 1 ? "$0" : "$0_" + n);
		}
		return m.appendTail(res).toString();
	}
}
