/* Stand-in for the maker's utility library (pt.bratevex.utils): dates as text, dd-MM-yyyy. */
package pt.bratevex.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	private DateUtils() {
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat("dd-MM-yyyy").format(date);
	}
}
