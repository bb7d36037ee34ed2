package tasks;

/**
 * The templates the pages fill, shipped in the resources (templates/pdf).
 */
public class SigesNetTemplateFiles {

	/** The location (a URL) of a PDF template, as PdfReader opens it. */
	public static String getPdfDocumentPath(String name) {
		// The name is relative to /templates/pdf on the classpath. A missing file makes
		// getResource return null, and toString then throws NullPointerException.
		return SigesNetTemplateFiles.class.getResource("/templates/pdf/" + name).toString();
	}
}
