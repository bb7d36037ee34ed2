/* Stand-in for the DIF framework's exception a task's validation throws to refuse the request. */
package controller.exceptions;

public class TaskException extends Exception {

	private static final long serialVersionUID = 1L;

	public TaskException(String message) {
		super(message);
	}

	public TaskException(Throwable cause) {
		super(cause);
	}
}
