/* Stand-in for the iPortalDoc web service's error of a call: a code and a message. */
package pt.iportalmais.wwww;

public class Error {

	private final int code;

	private final String message;

	Error(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
