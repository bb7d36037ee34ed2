/* Stand-in for the DIF framework's kinds of dataset join: NORMAL keeps only the rows that have the related entity. */
package pt.bratevex.dif.model.dataset;

public enum JoinType {
	NORMAL, LEFT_OUTER_JOIN
}
