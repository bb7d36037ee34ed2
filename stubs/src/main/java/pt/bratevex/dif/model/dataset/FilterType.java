/* Stand-in for the DIF framework's kinds of dataset filter. */
package pt.bratevex.dif.model.dataset;

public enum FilterType {
	EQUALS
}
