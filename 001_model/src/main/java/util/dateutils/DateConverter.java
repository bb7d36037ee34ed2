package util.dateutils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text in a given pattern (SimpleDateFormat).
 */
public class DateConverter {

	public static Timestamp stringToTimestamp(String value, String pattern) throws ParseException {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict: a day that does not exist in its month is a ParseException instead of rolling
		// over into the next month.
		format.setLenient(false);
		return new Timestamp(format.parse(value).getTime());
	}

	public static String timestampToString(Timestamp value, String pattern) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(value);
	}

	/** The week day's name of a dd-MM-yyyy date, in Portuguese (segunda-feira). */
	public static String getDayOfWeekLongName(String date) throws ParseException {
		return formatPortugues(date, "EEEE");
	}

	/** The day of the month of a dd-MM-yyyy date, without a leading zero. */
	public static String getDay(String date) throws ParseException {
		return formatPortugues(date, "d");
	}

	/** The month's name of a dd-MM-yyyy date, in Portuguese (fevereiro). */
	public static String getMonthName(String date) throws ParseException {
		return formatPortugues(date, "MMMM");
	}

	public static String getYear(String date) throws ParseException {
		return formatPortugues(date, "yyyy");
	}

	private static String formatPortugues(String date, String pattern) throws ParseException {
		// The text is read strictly as dd-MM-yyyy and then written with the pattern in pt-PT.
		return new SimpleDateFormat(pattern, new Locale("pt", "PT")).format(stringToTimestamp(date, "dd-MM-yyyy"));
	}

	/** The date the text gives in the pattern; no text (null) is a ParseException too. */
	public static Date stringToDate(String value, String pattern) throws ParseException {
		if (value == null)
			throw new ParseException("No date in " + pattern, 0);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		// parse needs only the start of the text to match; anything after the date is ignored.
		return format.parse(value);
	}

	public static String dateToString(Date value, String pattern) {
		return new SimpleDateFormat(pattern).format(value);
	}
}
