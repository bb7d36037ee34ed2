/* Stand-in for the DIF framework's relation paths of an entity (what Entity.FK() gives and Query.addJoin takes). */
package pt.bratevex.dif.model.dataset;

public class Path {

	private final String path;

	public Path(String path) {
		this.path = path;
	}

	protected String path(String attribute) {
		return path.isEmpty() ? attribute : path + "." + attribute;
	}

	@Override
	public String toString() {
		return path;
	}
}
