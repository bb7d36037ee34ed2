/* Stand-in for the DIF framework's sort order of a dataset query. */
package pt.bratevex.dif.model.dataset;

public enum SortMode {
	ASCENDING
}
