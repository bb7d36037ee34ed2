/* Stand-in for the DIF framework's request trace: keeps the lines a task traces, for the host to show. */
package tasks;

import java.util.ArrayList;
import java.util.List;

public class DIFTrace {

	private final ArrayList<String> lines = new ArrayList<String>();

	public void doTrace(String message) {
		doTrace(message, 0);
	}

	public void doTrace(String message, int level) {
		lines.add("[" + level + "] " + message);
	}

	public List<String> getLines() {
		return lines;
	}
}
