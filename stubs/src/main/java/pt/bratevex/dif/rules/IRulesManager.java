/* Stand-in for the DIF framework's rules manager: gives an instance of a rule group with its context parameters. */
package pt.bratevex.dif.rules;

import java.util.Map;

import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

public interface IRulesManager {

	<T> T getRuleGroupInstance(Class<T> ruleGroup, Map<String, Object> parameters) throws MissingContextException, RuleGroupException;
}
