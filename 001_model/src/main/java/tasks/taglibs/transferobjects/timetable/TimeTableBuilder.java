package tasks.taglibs.transferobjects.timetable;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import stubs.Settings;
import util.dateutils.TimeConverter;
import viewhelper.timetable.CSHTimeTableConfig;

/**
 * A week timetable: its columns are the week days, its rows the start hours of the configuration; each cell is placed
 * at its day and hour and spans its number of rows. Cells are placed in order of their start; one that starts inside
 * a cell already placed (a class at the same time) joins it. Made from a message, a timetable shows the message
 * instead of the grid. T: the type of the configuration's rows.
 */
public class TimeTableBuilder<T> {

	private static final Font NORMAL = FontFactory.getFont(FontFactory.HELVETICA, 8);

	private static final Font NEGRITO = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 8);

	private final CSHTimeTableConfig config;

	private final String mensagem;

	/**
	 * Each placed cell starts its own block. A cell that joins another is never added here.
	 */
	private final ArrayList<Celula> celulas = new ArrayList<Celula>();

	public TimeTableBuilder(CSHTimeTableConfig config) {
		this.config = config;
		// With no configuration, placeCell and the grid cannot run: such a timetable only prints
		// its message.
		this.mensagem = null;
	}

	public TimeTableBuilder(String mensagem) {
		this.config = null;
		this.mensagem = mensagem;
	}

	public TimeTableCellInterface createCell() {
		return new Celula();
	}

	public void placeCell(TimeTableCellInterface cell) {
		Celula nova = (Celula) cell;
		// The row is the start hour's position in the configuration, or -1 when the hour is not
		// there.
		int linha = config.getHoras().indexOf(nova.row);
		for (Celula celula : celulas) {
			int inicio = config.getHoras().indexOf(celula.row);
			// Only blocks placed earlier are checked, so cells must come in order of start. A new
			// cell joins a block of the same day when its start row falls inside that block's
			// rows.
			if (celula.column.equals(nova.column) && inicio <= linha && linha < inicio + celula.mergeValue) {
				celula.cellText += "<br>" + nova.cellText;
				// The block grows to the later end. For a block at row 2 spanning 3 and a new cell
				// at row 3 spanning 3, the span becomes max(3, 3 - 2 + 3) = 4, covering rows 2 to
				// 5.
				celula.mergeValue = Math.max(celula.mergeValue, linha - inicio + nova.mergeValue);
				return;
			}
		}
		// No block covers its start, so it begins a block of its own.
		celulas.add(nova);
	}

	/**
	 * Writes the header of the data and the grid (or the message) on the template's page, in documentos.directorio/
	 * cdCurso_cdAluno/HORARIO.pdf, and returns its path. template: the template's file name or URL.
	 */
	public String buildPDF(String template, TimeTablePDFData data) {
		try {
			PdfReader modelo = new PdfReader(template);
			// There is one file per course and student, so a later timetable for the same student
			// overwrites HORARIO.pdf.
			File ficheiro = new File(new File(Settings.get("documentos.directorio"), data.getCdCurso() + "_" + data.getCdAluno()), "HORARIO.pdf");
			// If the folder cannot be made, opening the file below fails with an IOException.
			ficheiro.getParentFile().mkdirs();
			// The pages take the size of the template's first page.
			Document documento = new Document(modelo.getPageSize(1));
			try (FileOutputStream saida = new FileOutputStream(ficheiro)) {
				PdfWriter writer = PdfWriter.getInstance(documento, saida);
				PdfImportedPage pagina = writer.getImportedPage(modelo, 1);
				// The template's first page is drawn under every page as it starts, so the header
				// and grid print over it, also on pages the grid overflows onto.
				writer.setPageEvent(new PdfPageEventHelper() {
					@Override
					public void onStartPage(PdfWriter pdfWriter, Document pdfDocument) {
						pdfWriter.getDirectContentUnder().addTemplate(pagina, 0, 0);
					}
				});
				documento.open();
				for (String linha : data.getCabecalho()) {
					documento.add(new Paragraph(linha, NORMAL));
				}
				// A message replaces the grid entirely.
				documento.add(mensagem != null ? new Paragraph(mensagem, NEGRITO) : grelha());
				documento.close();
			}
			return ficheiro.getPath();
		} catch (IOException e) {
			// Failures reading the template or writing the file come out unchecked.
			throw new UncheckedIOException(e);
		}
	}

	private PdfPTable grelha() {
		ArrayList<String> horas = config.getHoras();
		// One column per week day, plus the first column for the hours.
		PdfPTable tabela = new PdfPTable(config.getDiasSemana().size() + 1);
		tabela.setWidthPercentage(100);
		tabela.setSpacingBefore(10);
		// The empty corner above the hours.
		tabela.addCell(new Phrase(""));
		for (String dia : config.getDiasSemana().values()) {
			tabela.addCell(new Phrase(dia, NEGRITO));
		}
		// placeCell has already joined cells of the same day and hour, so each key holds one
		// block.
		HashMap<String, Celula> porInicio = new HashMap<String, Celula>();
		for (Celula celula : celulas) {
			porInicio.put(celula.column + "/" + celula.row, celula);
		}
		// For each day, the first row not covered by a block already drawn. The table fills
		// spanned rows itself, so a covered row must add no cell or the following cells would
		// shift.
		int[] ocupadaAte = new int[config.getDiasSemana().size()];
		for (int linha = 0; linha < horas.size(); linha++) {
			tabela.addCell(new Phrase(TimeConverter.minutesToHoursString(horas.get(linha)), NORMAL));
			int coluna = 0;
			for (String dia : config.getDiasSemana().keySet()) {
				Celula celula = porInicio.get(dia + "/" + horas.get(linha));
				if (celula != null) {
					// <br> becomes a line break in the PDF.
					PdfPCell pdfCell = celulaPDF(celula.cellText.replace("<br>", "\n"), celula.color);
					pdfCell.setRowspan(celula.mergeValue);
					tabela.addCell(pdfCell);
					// e.g. a block at row 2 spanning 3 covers rows 2 to 4, so empty cells resume
					// at row 5.
					ocupadaAte[coluna] = linha + celula.mergeValue;
				} else if (linha >= ocupadaAte[coluna]) {
					// An empty slot takes the configured colour of its day and hour, if any.
					tabela.addCell(celulaPDF("", config.getCor(dia, horas.get(linha))));
				}
				coluna++;
			}
		}
		return tabela;
	}

	private static PdfPCell celulaPDF(String texto, String cor) {
		PdfPCell pdfCell = new PdfPCell(new Phrase(texto, NORMAL));
		if (cor != null) {
			// Color.decode reads #RRGGBB (or another Integer.decode form); anything else throws
			// NumberFormatException.
			pdfCell.setBackgroundColor(Color.decode(cor));
		}
		return pdfCell;
	}

	/** A cell; its details and attributes are for the web view: the PDF shows its text. */
	private static class Celula implements TimeTableCellInterface {

		private String column;

		private String row;

		private String cellText;

		private String color;

		/**
		 * A cell spans one row unless told otherwise.
		 */
		private int mergeValue = 1;

		private final HashMap<String, String> detalhes = new HashMap<String, String>();

		private final HashMap<String, String> atributos = new HashMap<String, String>();

		public void setColumn(String column) { this.column = column; }

		public void setRow(String row) { this.row = row; }

		public void setCellText(String cellText) { this.cellText = cellText; }

		public void addNewDetail(String key, String value) { detalhes.put(key, value); }

		public void setColor(String color) { this.color = color; }

		public void setMergeValue(int mergeValue) { this.mergeValue = mergeValue; }

		public void addAttribute(String name, String value) { atributos.put(name, value); }
	}
}
