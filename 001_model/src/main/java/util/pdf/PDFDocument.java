package util.pdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import stubs.Settings;

/**
 * A PDF as a home renders its data, written in the documents' folder: documentos.directorio/identifier/fileName.
 */
public class PDFDocument<H extends PDFHome<D>, D> {

	/**
	 * Writes the PDF and returns its path. criarDirectorio: create the identifier's folder when it is missing (if not,
	 * a missing folder fails the write); substituir: write over an existing file (if not, the existing file is kept).
	 */
	public String createPDF(H home, D dados, String identifier, String fileName, boolean criarDirectorio, boolean substituir) throws IOException {
		File ficheiro = new File(new File(Settings.get("documentos.directorio"), identifier), fileName);
		if (criarDirectorio) {
			// If the folder cannot be made, opening the file below fails with an IOException.
			ficheiro.getParentFile().mkdirs();
		}
		// With substituir off, an existing file is kept untouched and its path is still returned,
		// whatever data made it.
		if (substituir || !ficheiro.exists()) {
			try (FileOutputStream saida = new FileOutputStream(ficheiro)) {
				Document documento = new Document();
				PdfWriter.getInstance(documento, saida);
				documento.open();
				// The home writes into the document already open and must leave it open; it is
				// closed here.
				home.render(documento, dados);
				documento.close();
			}
		}
		return ficheiro.getPath();
	}
}
