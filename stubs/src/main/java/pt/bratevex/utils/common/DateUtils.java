/* Stand-in for the maker's utility library (pt.bratevex.utils): dates as text, dd-MM-yyyy. */
package pt.bratevex.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	private DateUtils() {
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat("dd-MM-yyyy").format(date);
	}

	/** A dd/MM/yyyy date. */
	public static Date stringToSimpleDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return format.parse(date);
	}
}
