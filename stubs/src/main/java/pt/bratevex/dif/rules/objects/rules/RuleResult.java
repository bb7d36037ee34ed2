/* Stand-in for the DIF framework's result of a rule: the value it gives (null when none). */
package pt.bratevex.dif.rules.objects.rules;

public class RuleResult<T> {

	private final T result;

	public RuleResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
