/* Stand-in for the DIF framework's base of rule groups (the RulesManager makes their concrete subclasses). */
package pt.bratevex.dif.rules.objects.rules;

public abstract class AbstractRuleGroup {
}
