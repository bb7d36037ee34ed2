/*
 * Renders a ReferenciasMBData onto an already open iText Document. It writes a bold title, five
 * header lines and then a five-column table with one row per open item. The item iterator is used
 * up as the rows are added.
 */
package model.sia.dao;

import java.util.Iterator;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;

import model.cxa.ItemContaCorrenteData;
import stubs.Settings;

/**
 * The student's Multibanco references as a PDF: the header (institution, year, course, branch, student), then one
 * row per open item: description, entity (the cxa.entidadeMB setting), reference, amount to pay and due date.
 */
public class ReferenciasMBPDFHome extends ReferenciasMBHome {

	/**
	 * One shared instance is reused for every render; the class keeps no per-render state.
	 */
	private static final ReferenciasMBPDFHome instance = new ReferenciasMBPDFHome();

	public static ReferenciasMBPDFHome getHome() {
		return instance;
	}

	@Override
	public void render(Document documento, ReferenciasMBData dados) {
		Font titulo = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
		Font normal = FontFactory.getFont(FontFactory.HELVETICA, 10);
		documento.add(new Paragraph("Referências Multibanco", titulo));
		// The header lines are built from the data's codes and descriptions, for example "Curso: "
		// + code + " - " + description.
		for (String linha : new String[] { dados.getNomeInstituicao(), "Ano lectivo: " + dados.getCdLectivo(),
				"Curso: " + dados.getCdCurso() + " - " + dados.getDsCurso(), "Ramo: " + dados.getCdRamo() + " - " + dados.getDsRamo(),
				"Aluno: " + dados.getAluno().getCdAluno() + " - " + dados.getAluno().getNmAlunoInt() }) {
			documento.add(new Paragraph(linha, normal));
		}
		// The table has five columns, matching the five titles and the five values added for each
		// item; a different count would shift cells into the wrong columns.
		PdfPTable tabela = new PdfPTable(5);
		tabela.setWidthPercentage(100);
		tabela.setSpacingBefore(12);
		for (String coluna : new String[] { "Descrição", "Entidade", "Referência", "Montante", "Data limite" }) {
			tabela.addCell(new Phrase(coluna, titulo));
		}
		// The loop walks the data's single iterator to its end.
		for (Iterator<ItemContaCorrenteData> itens = dados.getItens(); itens.hasNext();) {
			ItemContaCorrenteData item = itens.next();
			// The entity cell reads the cxa.entidadeMB setting for each row, so every row shows
			// the same entity.
			for (String valor : new String[] { item.getDescricao(), Settings.get("cxa.entidadeMB"), item.getRefMB(), item.getDescTotalDivida(),
					item.getDataVencimentoFormato3() }) {
				tabela.addCell(new Phrase(valor, normal));
			}
		}
		documento.add(tabela);
	}
}
