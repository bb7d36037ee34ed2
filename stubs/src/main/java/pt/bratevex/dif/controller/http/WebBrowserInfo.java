/* Stand-in for the DIF framework's information on the browser a request comes from: its address. */
package pt.bratevex.dif.controller.http;

import javax.servlet.http.HttpServletRequest;

public class WebBrowserInfo {

	private final String remoteAddr;

	public WebBrowserInfo(HttpServletRequest request) {
		remoteAddr = request.getRemoteAddr();
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}
}
