/* Stand-in for the ISS (background-process service) request: a process's state and, when finished, its results. */
package pt.bratevex.iss;

import java.util.HashMap;
import java.util.Map;

public class ServiceRequest {

	private volatile ProcessState state = ProcessState.QUEUED;
	private volatile Map<String, Object> results = new HashMap<String, Object>();
	private volatile long start;
	private volatile long end;

	public ProcessState getState() {
		return state;
	}

	/** The process's results (none before it finishes). */
	public Map<String, Object> getResults() {
		return results;
	}

	void run(ISSProcess process) {
		start = System.currentTimeMillis();
		state = ProcessState.EXECUTING;
		try {
			results = process.execute();
		} finally {
			end = System.currentTimeMillis();
			state = ProcessState.FINISHED;
		}
	}

	/** Milliseconds it has run (all of its run once finished; none while queued). */
	long elapsed() {
		return start == 0 ? 0 : (end == 0 ? System.currentTimeMillis() : end) - start;
	}
}
