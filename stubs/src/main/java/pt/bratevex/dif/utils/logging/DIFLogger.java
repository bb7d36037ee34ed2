/* Stand-in for the DIF framework's logger: writes to java.util.logging. */
package pt.bratevex.dif.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DIFLogger {

	private static final DIFLogger LOGGER = new DIFLogger();

	private final Logger logger = Logger.getLogger("DIF");

	public static DIFLogger getLogger() {
		return LOGGER;
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void info(Object message) {
		if (message instanceof Throwable)
			logger.log(Level.INFO, String.valueOf(message), (Throwable) message);
		else
			logger.info(String.valueOf(message));
	}
}
