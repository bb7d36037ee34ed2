/* Stand-in for the maker's utility library (pt.bratevex.utils): a configuration that cannot be read. */
package pt.bratevex.utils.config;

public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
