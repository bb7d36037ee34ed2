package tasks;

/**
 * The user groups of the portal the tasks check (DIFUser.hasGroup).
 */
public class SigesNetGroupConstants {

	/**
	 * Every staff check reads this value: the payment-mode permission, the user profile and the
	 * enrolment pages' validator.
	 */
	public static final Short FUNCIONARIOS_IDENTIFIER = Short.valueOf((short) 14);
}
