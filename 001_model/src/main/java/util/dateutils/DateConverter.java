package util.dateutils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

	/** The date the text gives in the pattern; no text (null) is a ParseException too. */
	public static Date stringToDate(String value, String pattern) throws ParseException {
		if (value == null)
			throw new ParseException("No date in " + pattern, 0);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format.parse(value);
	}

	public static String dateToString(Date value, String pattern) {
		return new SimpleDateFormat(pattern).format(value);
	}
}
