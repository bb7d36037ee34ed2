/* Stand-in for the DIF framework's exception. */
package controller.exceptions;

public class DIFException extends Exception {

	private static final long serialVersionUID = 1L;
}
