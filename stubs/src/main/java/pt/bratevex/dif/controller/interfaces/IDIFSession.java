/* Stand-in for the DIF framework's own session of a user (the one its session manager keeps by session id): its attributes. */
package pt.bratevex.dif.controller.interfaces;

public interface IDIFSession {

	Object getAttribute(String name);

	void addAttribute(String name, Object value);
}
