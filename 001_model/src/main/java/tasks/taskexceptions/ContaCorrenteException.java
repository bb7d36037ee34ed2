package tasks.taskexceptions;

/**
 * The page's student has no current account (or it cannot be read).
 */
public class ContaCorrenteException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept, so the read failure stays in the stack trace.
	 */
	public ContaCorrenteException(String message, Throwable cause) {
		super(message, cause);
	}
}
