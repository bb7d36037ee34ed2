/*
 * Stand-in for the SIGES Oracle database: rewrites one statement's Oracle-only forms into what H2 (Oracle mode)
 * understands. The project's SQL strings stay as written; only the text sent to H2 changes.
 */
package stubs.oracle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
	/**
	 * Literal row lists IN ((..),(..)), which H2 mis-types (and where a null in a row makes NOT IN unknown), as the
	 * comparisons Oracle makes, value by value: (x, y) IN ((1, 2),(3, 4)) is ((x = 1 AND y = 2) OR (x = 3 AND y = 4)).
	 */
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
		return renameRepeatedAliases(daysFromToday(rowLists(res)));
	}

	/** The position of the parenthesis that closes (step 1) or opens (step -1) the one at from. */
	private static int matching(String sql, int from, int step) {
		int depth = 0;
		for (int i = from; i >= 0 && i < sql.length(); i += step) {
			depth += sql.charAt(i) == '(' ? step : sql.charAt(i) == ')' ? -step : 0;
			if (depth == 0) {
				return i;
			}
		}
		return -1;
	}

	/** The values of a row "(a, f(b, c))": a and f(b, c); a single value is a row of one. */
	private static String[] values(String row) {
		if (!row.startsWith("(")) {
			return new String[] { row };
		}
		List<String> res = new ArrayList<String>();
		int from = 1;
		for (int i = 1, depth = 0; i < row.length() - 1; i++) {
			depth += row.charAt(i) == '(' ? 1 : row.charAt(i) == ')' ? -1 : 0;
			if (depth == 0 && row.charAt(i) == ',') {
				res.add(row.substring(from, i).trim());
				from = i + 1;
			}
		}
		res.add(row.substring(from, row.length() - 1).trim());
		return res.toArray(new String[0]);
	}

	/** (x, y) [NOT] IN ((1, 2),(3, 4)) as [NOT] ((x = 1 AND y = 2) OR (x = 3 AND y = 4)). */
	private static String rowLists(String sql) {
		Matcher m = ROW_LIST.matcher(sql);
		while (m.find()) {
			int open = sql.indexOf('(', m.start());
			int close = matching(sql, open, 1);
			int start = m.start();
			String not = sql.substring(0, start).matches("(?is).*\\bNOT\\s*") ? "NOT " : "";
			start = not.isEmpty() ? start : sql.substring(0, start).toUpperCase().lastIndexOf("NOT");
			int end = sql.substring(0, start).stripTrailing().length() - 1;
			int left = sql.charAt(end) == ')' ? matching(sql, end, -1) : end;
			while (left > 0 && (Character.isJavaIdentifierPart(sql.charAt(left - 1)) || sql.charAt(left - 1) == '.')) {
				left--;
			}
			String[] operand = values(sql.substring(left, end + 1));
			StringBuilder res = new StringBuilder();
			for (int row = sql.indexOf('(', open + 1); row > 0 && row < close; row = sql.indexOf('(', matching(sql, row, 1))) {
				String[] value = values(sql.substring(row, matching(sql, row, 1) + 1));
				res.append(res.length() == 0 ? "(" : " OR (");
				for (int i = 0; i < operand.length; i++) {
					res.append(i == 0 ? "" : " AND ").append(operand[i]).append(" = ").append(value[i]);
				}
				res.append(")");
			}
			sql = sql.substring(0, left) + not + "(" + res + ")" + sql.substring(close + 1);
			m = ROW_LIST.matcher(sql);
		}
		return sql;
	}

	/** f(..) - trunc(sysdate) as DATEDIFF(DAY, trunc(sysdate), f(..)). */
	private static String daysFromToday(String sql) {
		Matcher m = LESS_TODAY.matcher(sql);
		while (m.find()) {
			int start = matching(sql, m.start(), -1);
			while (start > 0 && Character.isJavaIdentifierPart(sql.charAt(start - 1))) {
				start--;
			}
			// Oracle subtracts dates in fractional days, so a time of day in f(..) shows up as a
			// fraction there. DATEDIFF(DAY) gives whole days only.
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
			// A result read by column label sees X_2 and X_3 here, where Oracle's result repeats
			// the label X.
			m.appendReplacement(res, n == 1 ? "$0" : "$0_" + n);
		}
		return m.appendTail(res).toString();
	}
}
