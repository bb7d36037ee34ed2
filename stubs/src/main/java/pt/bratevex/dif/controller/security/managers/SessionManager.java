/* Stand-in for the DIF framework's session manager: one DIF session per session id, made on first use and kept, with its attributes. */
package pt.bratevex.dif.controller.security.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class SessionManager implements ISessionManager {

	private static final Map<String, IDIFSession> SESSIONS = new ConcurrentHashMap<String, IDIFSession>();

	@Override
	public IDIFSession getSession(String sessionId) {
		return SESSIONS.computeIfAbsent(sessionId, id -> new IDIFSession() {

			private final Map<String, Object> attributes = new HashMap<String, Object>();

			@Override
			public Object getAttribute(String name) {
				return attributes.get(name);
			}

			@Override
			public void addAttribute(String name, Object value) {
				attributes.put(name, value);
			}
		});
	}
}
