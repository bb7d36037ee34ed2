/*
 * Builds the enrolment receipt as a PDF in memory from the session enrolment and the parameters
 * map, then saves it twice: once as a file and once as a database document. The rows of units come
 * from linhas and are split across pages in tables made by novaTabela. When the file cannot be
 * written, the text of the error is returned and nothing is stored. Otherwise the row is updated
 * when one already exists, or inserted.
 */
package tasks.sianet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.sia.dao.DocumentosImprimirData;
import model.sia.dao.SIAFactory;
import model.sia.dao.SIAFactoryHome;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import pt.bratevex.siges.model.data.csh.ConfigCsh;
import stubs.Settings;
import tasks.sianet.data.SessionInscricao;
import tasks.sianet.data.SessionMatricula;
import tasks.sianet.data.SiaConfigurations;
import util.dateutils.DateConverter;

/**
 * The enrolment receipt: a PDF with the student, course, year and each unit with its classes (the first page lists
 * TOTAL_DISCIPLINAS_COMPROVATIVO_PRIMEIRA_PAGINA units, each other page TOTAL_DISCIPLINAS_COMPROVATIVO_RESTANTES_PAGINAS),
 * then the registration form when IMPRIME_BOLETIM_MATRICULA is S. It is written in
 * &lt;documentos.directorio&gt;/&lt;cdMatricula + cdLectivo&gt;/Comprovativo.pdf and stored as the enrolment's joined document.
 */
public class ComprovativoMatriculaProcessor {

	/**
	 * The index of each label matches the group order in linhas: disciplinas, then melhorias, then
	 * extra-curriculares.
	 */
	private static final String[] TIPOS = { "Normal", "Melhoria", "Extracurricular" };
	/**
	 * These fonts are created once and shared by every receipt.
	 */
	private static final Font TITULO = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);
	private static final Font NEGRITO = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
	private static final Font TEXTO = FontFactory.getFont(FontFactory.HELVETICA, 10);

	private final SessionMatricula matricula;
	/**
	 * This map must hold the two page-size counts as integer text, and may hold
	 * IMPRIME_BOLETIM_MATRICULA.
	 */
	private final HashMap<String, String> parametros;
	/**
	 * Printed in the footer, next to the generation time.
	 */
	private final String enderecoRemoto;

	/**
	 * Only the enrolment, the parameters and the remote address are kept.
	 */
	public ComprovativoMatriculaProcessor(SessionMatricula matricula, SiaConfigurations configuracoes, HashMap<String, String> parametros,
			String lingua, ConfigCsh configCSH, String instituicoes, String enderecoRemoto) {
		this.matricula = matricula;
		this.parametros = parametros;
		this.enderecoRemoto = enderecoRemoto;
	}

	/** Whether the document's setting (engine.&lt;document&gt;: phases, then ";" and flags) names the enrolment's phase. */
	public static boolean faseActivaImpressao(SessionMatricula matricula, String property) {
		// Only the text before the first ";" counts, and it is split on commas with any spaces
		// around them. For example, "1 , 2;X" gives ["1","2"], so phase "2" matches and phase "3"
		// does not. A null property gives false.
		return property != null && Arrays.asList(property.split(";")[0].trim().split("\\s*,\\s*")).contains(matricula.getFase());
	}

	/** Writes and stores the receipt; null, or the error text. */
	public String gerarComprovativo() throws SQLException {
		// A missing or non-numeric value makes parseInt throw NumberFormatException before any PDF
		// is built.
		int porPagina = Integer.parseInt(parametros.get("TOTAL_DISCIPLINAS_COMPROVATIVO_PRIMEIRA_PAGINA"));
		int restantesPaginas = Integer.parseInt(parametros.get("TOTAL_DISCIPLINAS_COMPROVATIVO_RESTANTES_PAGINAS"));
		ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
		Document pdf = new Document(PageSize.A4);
		// The writer must be attached before open so that everything added is streamed into
		// conteudo.
		PdfWriter.getInstance(pdf, conteudo);
		pdf.open();
		pdf.add(new Paragraph(matricula.isReinscricao() ? "Comprovativo de reinscrição" : "Comprovativo de inscrição", TITULO));
		pdf.add(new Paragraph("Ano lectivo: " + matricula.getDsLectivo(), TEXTO));
		pdf.add(new Paragraph("Aluno: " + matricula.getCdAluno() + " - " + matricula.getNmAluno(), TEXTO));
		pdf.add(new Paragraph("Curso: " + matricula.getCdCurso() + " - " + matricula.getNmCurso(), TEXTO));
		pdf.add(new Paragraph("Matrícula: " + matricula.getCdMatricula() + "   Estado: " + matricula.getDescEstado() + "\n\n", TEXTO));
		PdfPTable tabela = novaTabela();
		int naPagina = 0;
		for (String[] linha : linhas()) {
			// The current table is flushed once it holds porPagina rows, and every later page uses
			// the other count. For example, with 10 and 20 and 35 rows, the pages hold rows 1–10,
			// 11–30 and 31–35.
			if (naPagina == porPagina) {
				pdf.add(tabela);
				pdf.newPage();
				tabela = novaTabela();
				porPagina = restantesPaginas;
				naPagina = 0;
			}
			for (String celula : linha) {
				tabela.addCell(new Phrase(celula, TEXTO));
			}
			naPagina++;
		}
		// This adds the last, possibly partial, table; with no units it holds only the header row.
		pdf.add(tabela);
		pdf.add(new Paragraph("\nGerado em " + DateConverter.dateToString(new Date(), "dd-MM-yyyy HH:mm") + " (" + enderecoRemoto + ")", TEXTO));
		// A missing parameter does not equal "S", so no registration form is printed.
		if ("S".equals(parametros.get(FinalizarInscricao.IMPRIME_BOLETIM_MATRICULA))) {
			pdf.newPage();
			pdf.add(new Paragraph("Boletim de matrícula\n\n", TITULO));
			PdfPTable boletim = new PdfPTable(2);
			// Labels and values alternate, so the two-column table lays them out as seven
			// label/value rows.
			String[] campos = { "Nome", matricula.getNmAluno(), "Número de aluno", "" + matricula.getCdAluno(), "Curso",
					matricula.getCdCurso() + " - " + matricula.getNmCurso(), "Ano lectivo", matricula.getDsLectivo(), "Matrícula",
					"" + matricula.getCdMatricula(), "Fase", matricula.getFase(), "Instituição", matricula.getPreHistoricoData().getCdInstitui() };
			for (String campo : campos) {
				boletim.addCell(new Phrase(campo, TEXTO));
			}
			pdf.add(boletim);
			pdf.add(new Paragraph("\n\nAssinatura do aluno: ______________________________", TEXTO));
		}
		// Closing finishes the PDF in conteudo; its bytes are complete only after this call.
		pdf.close();

		// The folder name is the enrolment number followed by the year, as text, under the
		// documentos.directorio setting.
		Path ficheiro = Paths.get(Settings.get("documentos.directorio"), "" + matricula.getCdMatricula() + matricula.getCdLectivo(), "Comprovativo.pdf");
		try {
			// This creates the folder when it is missing; an existing file is replaced.
			Files.createDirectories(ficheiro.getParent());
			Files.write(ficheiro, conteudo.toByteArray());
		} catch (IOException e) {
			return "Erro a gravar o comprovativo: " + e.getMessage();
		}
		// A re-enrolment and a first enrolment are stored under different document ids.
		String id = matricula.isReinscricao() ? FinalizarInscricao.JOINED_REINSC_ID : FinalizarInscricao.JOINED_DOCUMENT_ID;
		DocumentosImprimirData documento = new DocumentosImprimirData();
		documento.setCdLectivo(matricula.getCdLectivo());
		documento.setCdMatricula(matricula.getCdMatricula().toString());
		documento.setId(id);
		// toByteArray returns a new array, so the stored stream is separate from the buffer.
		documento.setDocumento(new ByteArrayInputStream(conteudo.toByteArray()));
		SIAFactory factory = SIAFactoryHome.getFactory();
		// Checking first turns the save into an update-or-insert, so running this again replaces
		// the stored receipt instead of adding a second one.
		if (factory.getDocumentosImprimirByMatriculaCDLectivoId(matricula.getCdLectivo(), matricula.getCdMatricula(), id) != null) {
			factory.updateFinalDocument(documento);
		} else {
			factory.insertFinalDocument(documento);
		}
		return null;
	}

	private static PdfPTable novaTabela() {
		// The relative widths 5 : 1.5 : 2 : 3 give the unit name about 43% of the row (5 of 11.5).
		// Each row must supply exactly four cells.
		PdfPTable tabela = new PdfPTable(new float[] { 5, 1.5f, 2, 3 });
		tabela.setWidthPercentage(100);
		// Every new table begins with these titles, so each page repeats the header row.
		for (String titulo : new String[] { "Unidade curricular", "Período", "Tipo", "Turmas" }) {
			tabela.addCell(new Phrase(titulo, NEGRITO));
		}
		return tabela;
	}

	/** The units, normal then improvement then extracurricular: name (code), period, type, classes. */
	private List<String[]> linhas() {
		List<String[]> linhas = new ArrayList<String[]>();
		// The three maps are read in this fixed order. List.of throws NullPointerException if any
		// of them is null.
		List<LinkedHashMap<String, SessionInscricao>> grupos = List.of(matricula.getDisciplinas(), matricula.getMelhorias(), matricula.getExtraCurriculares());
		for (int i = 0; i < TIPOS.length; i++) {
			for (SessionInscricao inscricao : grupos.get(i).values()) {
				// The classes are joined with ", ", so ["T1","P2"] gives "T1, P2", and a unit with
				// none gives an empty cell.
				linhas.add(new String[] { inscricao.getDsDisciplina() + " (" + inscricao.getCdDisciplina() + ")", inscricao.getDuracao(), TIPOS[i],
						String.join(", ", inscricao.getTurmas()) });
			}
		}
		return linhas;
	}
}
