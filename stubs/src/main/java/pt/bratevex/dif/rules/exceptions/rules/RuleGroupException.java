/* Stand-in for the DIF framework's exception: a rule group cannot be made. */
package pt.bratevex.dif.rules.exceptions.rules;

public class RuleGroupException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleGroupException(String message, Throwable cause) {
		super(message, cause);
	}
}
