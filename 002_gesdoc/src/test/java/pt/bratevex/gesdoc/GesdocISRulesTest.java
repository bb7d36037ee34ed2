package pt.bratevex.gesdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.siges.model.SIGESDirectory;
import pt.bratevex.siges.model.data.documentos.Requerimento;
import stubs.Settings;

/**
 * The service address is a file: URL to a temporary folder, so each sending leaves its files there
 * to be read back.
 */
public class GesdocISRulesTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private SIGESDirectory siges;

	private Path servidor;

	@Before
	public void setUp() throws Exception {
		// the rows of the example: req1 a student's request with a receipt, req2 a teacher's
		siges = SIGESDirectory.read(new FileReader("example/requerimento.txt", StandardCharsets.UTF_8));
		servidor = pasta.getRoot().toPath();
		// gesdocis.password must match this entry; the authentication test breaks that on purpose.
		Files.writeString(servidor.resolve("accounts.properties"), "netpa=segredo\n");
		Settings.getSettings().setProperty("gesdocis.active", "S");
		// Not production mode, so the sending goes to homologationModeURL.
		Settings.getSettings().setProperty("gesdocis.productionMode", "N");
		Settings.getSettings().setProperty("gesdocis.password", "segredo");
		Settings.getSettings().setProperty("gesdocis.homologationModeURL", "file:" + servidor);
	}

	private FlowActionResult<Boolean> envia(String requerimento) throws Exception {
		return GesdocISRules.getInstance(siges).enviaRequerimentoGesdocIS((Requerimento) siges.get(requerimento));
	}

	/**
	 * A null erro expects no exception; otherwise the exception's message is compared.
	 */
	private static void assertResultado(FlowActionResults resultado, Boolean valor, String erro, FlowActionResult<Boolean> r) {
		assertEquals(resultado, r.getResult());
		assertEquals(valor, r.getValue());
		assertEquals(erro, r.getException() == null ? null : r.getException().getMessage());
	}

	private static void assertContem(String texto, String... partes) {
		for (String parte : partes)
			assertTrue(parte + " in\n" + texto, texto.contains(parte));
	}

	@Test
	public void enviaORequerimentoDeUmAluno() throws Exception {
		assertResultado(FlowActionResults.SUCCESS, null, null, envia("req1"));
		// The file name joins the request id and the receipt id: aux.idRequerimento 1 and
		// aux.idComprovativo 900 give documento_1_900.xml.
		String xml = Files.readString(servidor.resolve("Requerimentos/documento_1_900.xml"));
		// Text is XML-escaped (&, <, >), and the repeated blocks var48, var49 and var50 number
		// their items from 1.
		assertContem(xml, "<var1>1</var1>", "<var3>9119</var3>", "<var4>Engenharia Informática</var4>", "<var5>42</var5>", "<var6>Ana Sousa</var6>",
				"<var7>12</var7>", "<var8>Anulação de matrícula</var8>", "<var23>Mudança de cidade &amp; de emprego</var23>", "<var45>Sim</var45>",
				"<var2>2024-01-15</var2>",
				"<var48><n_item>1</n_item>\n  <var48_1>2024-01-16</var48_1>\n  <var48_2>Recebido</var48_2>\n  <var48_3>Rui Lopes</var48_3>",
				"</var48><var48><n_item>2</n_item>\n  <var48_1>2024-01-20</var48_1>\n  <var48_2>Falta a declaração &lt;anexo&gt;</var48_2>",
				"<var49> <n_item>1</n_item>\n  <var49_9>2024-01-16</var49_9>\n  <var49_10>Submetido</var49_10>\n  <var49_11>Em análise</var49_11>\n  <var49_12>Rui Lopes</var49_12>",
				"<var50> <n_item>1</n_item>\n  <var50_18>Declaração da entidade empregadora</var50_18>\n  <var50_19>Sim</var50_19>\n  <var50_20>Sim</var50_20>",
				"</var50><var50> <n_item>2</n_item>\n  <var50_18>Cartão de cidadão</var50_18>\n  <var50_19>Não</var50_19>\n  <var50_20>Não</var50_20>");
		// Only req1's rows go into the document.
		assertFalse(xml.contains("Outro requerimento"));
		// The summary joins its fields with ##, and NENT is course and student, 9119 and 42 giving
		// 9119-42.
		assertContem(Files.readString(servidor.resolve("Requerimentos/documento_1_900.xml.properties")), "iddoc=0\niddocumenttype=71\ntitle=Anulação de matrícula\ncode=1\n",
				"\nsummary=TipoEntidade:Aluno##NIF:123456789##Nome:Ana Sousa##NENT:9119-42##Localização:Rua Direita 1, Lisboa\nupdate_doc_with_file=0\n"
						+ "description=Anulação de matrícula\nidworkflow=1\ndirectory=Requerimentos\nfilename=documento_1_900.xml\n"
						+ "aux.codeAluno=Código Aluno: 42\naux.codeCurso=Código Curso: 9119\naux.idIndividuo=Id Individuo: 5001\naux.nome=Nome: Ana Sousa\n"
						+ "aux.email=Email: ana.sousa@example.pt\naux.idRequerimento=Id Requerimento: 1\naux.codeRequerimento=Código Requerimento: 12\n"
						+ "aux.descRequerimento=Descrição Requerimento: Anulação de matrícula\naux.idComprovativo=Id Comprovativo: 900\n"
						+ "aux.descDocumento=Descrição Documento: Comprovativo Requerimento\n");
	}

	@Test
	public void notasEAlteracoesSemFuncionarioSeguemComOCampoVazio() throws Exception {
		// Removing the staff links leaves notes and changes with no employee. They are still sent,
		// with the name field empty.
		String linhas = Files.readString(Path.of("example/requerimento.txt")).replaceAll(" \\| funcionarios(ByCdFuncionario)?=@secretaria", "");
		siges = SIGESDirectory.read(new StringReader(linhas));
		assertResultado(FlowActionResults.SUCCESS, null, null, envia("req1"));
		assertContem(Files.readString(servidor.resolve("Requerimentos/documento_1_900.xml")), "<var48_2>Recebido</var48_2>\n  <var48_3></var48_3>",
				"<var49_11>Em análise</var49_11>\n  <var49_12></var49_12>");
	}

	@Test
	public void emModoDeProducaoEnviaParaOEnderecoDeProducao() throws Exception {
		Files.createDirectory(servidor.resolve("producao"));
		Files.copy(servidor.resolve("accounts.properties"), servidor.resolve("producao/accounts.properties"));
		Settings.getSettings().setProperty("gesdocis.productionMode", "S");
		Settings.getSettings().setProperty("gesdocis.productionModeURL", "file:" + servidor.resolve("producao"));
		// In production mode only the production URL is written to; the homologation folder gets
		// no Requerimentos.
		assertResultado(FlowActionResults.SUCCESS, null, null, envia("req1"));
		assertTrue(Files.exists(servidor.resolve("producao/Requerimentos/documento_1_900.xml")));
		assertFalse(Files.exists(servidor.resolve("Requerimentos")));
	}

	@Test
	public void falhaSemAutenticacaoOuComErroDoServico() throws Exception {
		Settings.getSettings().setProperty("gesdocis.password", "errada");
		assertResultado(FlowActionResults.FAILED, false, "Não foi possível  efetuar a autenticação no IPortalDoc", envia("req1"));
		Settings.getSettings().setProperty("gesdocis.password", "segredo");
		// This first sending succeeds, so the next one meets a document already stored and is
		// refused.
		envia("req1");
		assertResultado(FlowActionResults.FAILED, false, "iPortalDoc: Documento já guardado: Requerimentos/documento_1_900.xml", envia("req1"));
		// With no accounts file, the failure is a RemoteException rather than a message from the
		// service.
		Files.delete(servidor.resolve("accounts.properties"));
		FlowActionResult<Boolean> semServidor = envia("req1");
		assertEquals(FlowActionResults.FAILED, semServidor.getResult());
		assertTrue(semServidor.getException() instanceof RemoteException);
	}

	@Test
	public void nadaEnviadoSeInativoOuNaoForUmAluno() throws Exception {
		Settings.getSettings().setProperty("gesdocis.active", "N");
		// When inactive, or for a request that is not a student's, nothing is sent and the value
		// is true, unlike the null of a real sending.
		assertResultado(FlowActionResults.SUCCESS, true, null, envia("req1"));
		Settings.getSettings().setProperty("gesdocis.active", "S");
		assertResultado(FlowActionResults.SUCCESS, true, null, envia("req2"));
		assertFalse(Files.exists(servidor.resolve("sessions")));
	}
}
