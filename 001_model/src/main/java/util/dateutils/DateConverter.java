package util.dateutils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Dates to and from text in a given pattern (SimpleDateFormat).
 */
public class DateConverter {

	public static Timestamp stringToTimestamp(String value, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return new Timestamp(format.parse(value).getTime());
	}

	public static String timestampToString(Timestamp value, String pattern) {
		return new SimpleDateFormat(pattern).format(value);
	}
}
