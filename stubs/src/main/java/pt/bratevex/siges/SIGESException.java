/* Stand-in for the SIGES library's own checked exception. */
package pt.bratevex.siges;

public class SIGESException extends Exception {

	private static final long serialVersionUID = 1L;

	public SIGESException(String message, Throwable cause) {
		super(message, cause);
	}
}
