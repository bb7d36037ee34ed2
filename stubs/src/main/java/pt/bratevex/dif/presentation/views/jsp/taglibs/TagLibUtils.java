/* Stand-in for the DIF framework's tag library helpers: an HTML link. */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

public class TagLibUtils {

	/** {@code <a href="url" target=".." title="..">text</a>}, with only the attributes given (not null). */
	public static String getLink(String url, String target, String text, String title, String cssClass, String onClick) {
		String[][] attributes = { { "href", url }, { "target", target }, { "title", title }, { "class", cssClass }, { "onclick", onClick } };
		StringBuilder link = new StringBuilder("<a");
		for (String[] attribute : attributes) {
			if (attribute[1] != null)
				link.append(' ').append(attribute[0]).append("=\"").append(attribute[1]).append('"');
		}
		return link.append('>').append(text).append("</a>").toString();
	}
}
