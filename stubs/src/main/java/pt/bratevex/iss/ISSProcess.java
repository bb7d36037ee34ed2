/* Stand-in for the ISS (background-process service) process: the work a request runs, giving its results. */
package pt.bratevex.iss;

import java.util.Map;

public abstract class ISSProcess {

	/** Runs the process; its results, by key. */
	public abstract Map<String, Object> execute();
}
