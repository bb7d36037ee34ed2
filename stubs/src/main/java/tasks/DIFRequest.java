/*
 * Stand-in for the DIF framework's request: its attributes (the page's parameters), the language, the stage it is
 * for and the redirection the task sets.
 */
package tasks;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DIFRequest {

	private final HashMap<String, Object> attributes = new HashMap<String, Object>();
	private final TaskContext.Stage stage;
	private String language = "PT";
	private DIFRedirection redirection;

	public DIFRequest(TaskContext.Stage stage) {
		this.stage = stage;
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public DIFRedirection getRedirection() {
		return redirection;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public String getStringAttribute(String name) {
		Object value = attributes.get(name);
		return value == null ? null : value.toString();
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = getStringAttribute(name);
		return value != null ? value : defaultValue;
	}

	public Boolean getBooleanAttribute(String name) {
		return Boolean.valueOf(getStringAttribute(name));
	}

	public Short getShortAttribute(String name) {
		try {
			return Short.valueOf(getStringAttribute(name));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Integer getIntegerAttribute(String name, Integer defaultValue) {
		try {
			return Integer.valueOf(getStringAttribute(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public String getService() {
		return stage.getServiceId();
	}

	public String getDIF2LanguageISO() {
		return language;
	}

	/**
	 * The servlet request: answers getAttribute from the attributes, getSession (its getId: one per request) and
	 * getRemoteAddr (the loopback address), and nothing else.
	 */
	public HttpServletRequest getHTTPRequest() {
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getAttribute")) {
						return attributes.get(args[0]);
					}
					if (method.getName().equals("getRemoteAddr")) {
						return InetAddress.getLoopbackAddress().getHostAddress();
					}
					if (method.getName().equals("getSession")) {
						return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, (session, get, none) -> {
							if (get.getName().equals("getId")) {
								return Integer.toHexString(System.identityHashCode(this));
							}
							throw new UnsupportedOperationException("HttpSession." + get.getName() + " is not in the stand-in");
						});
					}
					// Proxy hands toString, equals and hashCode to these handlers as well, so
					// printing, comparing or hashing this request or its session throws, which the
					// request and session objects of a servlet container never do.
					throw new UnsupportedOperationException("HttpServletRequest." + method.getName() + " is not in the stand-in");
				});
	}

	public DIFRedirection getDefaultRedirector() {
		return new DIFRedirection(stage.getServiceId(), stage.getStage());
	}

	public void setRedirection(DIFRedirection redirection) {
		this.redirection = redirection;
	}
}
