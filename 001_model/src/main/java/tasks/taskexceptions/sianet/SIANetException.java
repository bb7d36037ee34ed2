package tasks.taskexceptions.sianet;

import tasks.DIFRequest;

/**
 * An on-line enrolment (SIA) page could not do its work for the request.
 */
public class SIANetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so pages can throw it without declaring it; the cause is kept.
	 */
	public SIANetException(String message, Throwable cause, DIFRequest request) {
		super(message, cause);
	}
}
