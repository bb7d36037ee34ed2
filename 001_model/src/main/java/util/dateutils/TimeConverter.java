package util.dateutils;

/**
 * Times of day kept as minutes since midnight.
 */
public class TimeConverter {

	/** "HH:MM" for a number of minutes; no value gives it back as it is. */
	public static String minutesToHoursString(String minutes) {
		if (minutes == null || minutes.trim().isEmpty())
			return minutes;
		int value = Integer.parseInt(minutes.trim());
		// e.g. 545 gives "09:05"; text that is not a whole number throws NumberFormatException.
		return String.format("%02d:%02d", value / 60, value % 60);
	}
}
