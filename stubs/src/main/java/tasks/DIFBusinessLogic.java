/* Stand-in for the DIF framework's base of a task (a stage's logic): the host sets its context, then runs init, validator and run. */
package tasks;

import controller.exceptions.TaskException;

public class DIFBusinessLogic {

	protected TaskContext ctx;

	public void setContext(TaskContext context) {
		ctx = context;
	}

	public TaskContext getContext() {
		return ctx;
	}

	public boolean init() {
		return true;
	}

	public void validator() throws TaskException {
	}

	public boolean run() {
		return true;
	}
}
