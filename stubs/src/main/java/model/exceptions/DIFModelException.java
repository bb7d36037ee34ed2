/* Stand-in for the DIF framework's model exception. */
package model.exceptions;

public class DIFModelException extends Exception {

	private static final long serialVersionUID = 1L;
}
