/*
 * Stand-in for the DIF framework's rules manager (registered for DIFIoCRegistry in META-INF/services): a rule group
 * is an abstract class; its instance is one of a concrete subclass made at run time with ByteBuddy, whose
 * @ContextParameter fields get the parameter of the same name, ignoring case.
 */
package pt.bratevex.dif.rules;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import pt.bratevex.dif.rules.annotations.ContextParameter;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

public class RulesManager implements IRulesManager {

	private final Map<Class<?>, Class<?>> concretas = new ConcurrentHashMap<>();

	public <T> T getRuleGroupInstance(Class<T> ruleGroup, Map<String, Object> parameters) throws MissingContextException, RuleGroupException {
		T instancia;
		try {
			instancia = ruleGroup.cast(concretas.computeIfAbsent(ruleGroup, grupo -> new ByteBuddy().subclass(grupo).make()
					.load(grupo.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded()).getConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new RuleGroupException("Cannot create the rule group " + ruleGroup.getName(), e);
		}
		for (Class<?> c = ruleGroup; c != null; c = c.getSuperclass())
			for (Field campo : c.getDeclaredFields())
				if (campo.isAnnotationPresent(ContextParameter.class)) {
					String nome = parameters.keySet().stream().filter(campo.getName()::equalsIgnoreCase).findFirst()
							.orElseThrow(() -> new MissingContextException("Missing context parameter " + campo.getName()));
					try {
						campo.setAccessible(true);
						campo.set(instancia, parameters.get(nome));
					} catch (IllegalAccessException e) {
						throw new RuleGroupException("Cannot set " + campo.getName(), e);
					}
				}
		return instancia;
	}
}
