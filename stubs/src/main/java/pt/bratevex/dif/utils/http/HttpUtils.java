/* Stand-in for the DIF framework's HTTP helpers: the id the session manager knows an HTTP session by. */
package pt.bratevex.dif.utils.http;

import javax.servlet.http.HttpSession;

public class HttpUtils {

	public static String buildSessionId(HttpSession session) {
		return session.getId();
	}
}
