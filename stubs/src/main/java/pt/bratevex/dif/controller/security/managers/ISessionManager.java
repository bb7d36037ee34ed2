/* Stand-in for the DIF framework's session manager: the DIF session of an HTTP session id (found through DIFIoCRegistry). */
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public interface ISessionManager {

	IDIFSession getSession(String sessionId);
}
