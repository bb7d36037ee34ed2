package modules.userpreferences;

/**
 * The user's profile could not be read.
 */
public class UserPreferencesException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps the DIFException from reading the user's details or groups.
	 */
	public UserPreferencesException(Throwable cause) {
		super(cause);
	}
}
