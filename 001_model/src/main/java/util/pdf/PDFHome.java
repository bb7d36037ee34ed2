package util.pdf;

import com.lowagie.text.Document;

/**
 * Renders data into an open PDF document.
 */
public interface PDFHome<D> {

	/**
	 * The document comes open and is closed by the caller after render returns.
	 */
	void render(Document documento, D dados);
}
