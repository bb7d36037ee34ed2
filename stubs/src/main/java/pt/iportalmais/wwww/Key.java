/* Stand-in for the iPortalDoc web service's answer to an authentication: whether it passed, and the session. */
package pt.iportalmais.wwww;

public class Key {

	private final boolean result;

	private final String sessionid;

	Key(boolean result, String sessionid) {
		this.result = result;
		this.sessionid = sessionid;
	}

	public boolean isResult() {
		return result;
	}

	public String getSessionid() {
		return sessionid;
	}
}
