/* Stand-in for the ISS (background-process service) states of a request: waiting, running, done. */
package pt.bratevex.iss;

public enum ProcessState {
	QUEUED, EXECUTING, FINISHED
}
