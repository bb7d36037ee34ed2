/* Stand-in for the DIF framework's exception: a rule group's context parameter was not given. */
package pt.bratevex.dif.rules.exceptions;

public class MissingContextException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingContextException(String message) {
		super(message);
	}
}
