/* Stand-in for the iPortalDoc web service's auxiliary field of a document: label, key and value. */
package pt.iportalmais.wwww;

public class NameValueDescription {

	final String label;

	final String key;

	final String value;

	public NameValueDescription(String label, String key, String value) {
		this.label = label;
		this.key = key;
		this.value = value;
	}
}
