/* Stand-in for the CGD bank's web service: the answer to the sending of a student's data. */
package pt.bratevex.cgd.iesservice;

public class CGDIESResult {

	private final boolean success;

	public CGDIESResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
