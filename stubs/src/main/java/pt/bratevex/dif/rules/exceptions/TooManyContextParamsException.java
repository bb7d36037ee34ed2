/* Stand-in for the DIF framework's exception: a rule group got more context parameters than it takes. */
package pt.bratevex.dif.rules.exceptions;

public class TooManyContextParamsException extends Exception {

	private static final long serialVersionUID = 1L;

	public TooManyContextParamsException(String message) {
		super(message);
	}
}
