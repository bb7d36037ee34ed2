/* Stand-in for the DIF framework's redirection: the stage the browser goes to next, with its parameters. */
package tasks;

import java.util.LinkedHashMap;

public class DIFRedirection {

	private final String service;
	private Short stage;
	private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

	public DIFRedirection(String service, Short stage) {
		this.service = service;
		this.stage = stage;
	}

	public void setStage(Short stage) {
		this.stage = stage;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	@Override
	public String toString() {
		return "service " + service + ", stage " + stage + ", parameters " + parameters;
	}
}
