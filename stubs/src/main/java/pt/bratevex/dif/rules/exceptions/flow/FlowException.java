/* Stand-in for the DIF framework's exception of the flow engine (only declared by the project). */
package pt.bratevex.dif.rules.exceptions.flow;

public class FlowException extends Exception {

	private static final long serialVersionUID = 1L;
}
