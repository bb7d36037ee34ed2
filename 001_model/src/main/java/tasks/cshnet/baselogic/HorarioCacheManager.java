package tasks.cshnet.baselogic;

/**
 * Timetable helpers.
 */
public class HorarioCacheManager {

	/** A colour kept as the timetables keep it, BGR hex (BBGGRR), as a Java (and HTML) colour, #RRGGBB; no colour gives null. */
	public static String BGRColorToJavaColor(String corBGR) {
		if (corBGR == null) {
			return null;
		}
		// Swaps the byte pairs: "0000FF" gives "#FF0000". Only the first six characters are read,
		// and a shorter value throws StringIndexOutOfBoundsException.
		return "#" + corBGR.substring(4, 6) + corBGR.substring(2, 4) + corBGR.substring(0, 2);
	}
}
