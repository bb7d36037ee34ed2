/* Stand-in for the DIF framework's session manager: one DIF session per session id, made on first use and kept. */
package pt.bratevex.dif.controller.security.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class SessionManager implements ISessionManager {

	private static final Map<String, IDIFSession> SESSIONS = new ConcurrentHashMap<String, IDIFSession>();

	@Override
	public IDIFSession getSession(String sessionId) {
		return SESSIONS.computeIfAbsent(sessionId, id -> new IDIFSession() {
		});
	}
}
