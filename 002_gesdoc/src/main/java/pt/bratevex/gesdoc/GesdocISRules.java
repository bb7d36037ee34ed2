/*
 * Sends a student's application record to an external document-management web service as an XML
 * document, as a rules-engine flow action. The action first checks configuration and requester
 * profile, then loads the student and their individual record, picks the homologation or
 * production URL, and authenticates to get a session key. With a proof id present, it builds a
 * classification record and fills an XML template by inserting values after placeholder tags,
 * including repeated blocks for notes, status changes and attached documents. The XML is then
 * Base64-encoded and uploaded with the session id, and the service's error code decides the flow
 * result.
 */
package pt.bratevex.gesdoc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.annotations.ContextParameter;
import pt.bratevex.dif.rules.annotations.FlowAction;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.siges.model.ISIGESDirectory;
import pt.bratevex.siges.model.data.cse.Alunos;
import pt.bratevex.siges.model.data.cse.Cursos;
import pt.bratevex.siges.model.data.documentos.HistAltSitReq;
import pt.bratevex.siges.model.data.documentos.Requerimento;
import pt.bratevex.siges.model.data.documentos.RequerimentoDocs;
import pt.bratevex.siges.model.data.documentos.RequerimentoObs;
import pt.bratevex.siges.model.data.siges.Individuo;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.inspection.Named;
import pt.iportalmais.wwww.DocumentClassification;
import pt.iportalmais.wwww.IPortalDocWSPortType;
import pt.iportalmais.wwww.IPortalDocWSPortTypeProxy;
import pt.iportalmais.wwww.Key;
import pt.iportalmais.wwww.NameValueDescription;

/**
 * Abstract rule group; instances are obtained through getInstance from the rules manager, which
 * supplies the sigesDirectory context field used by every data-set query below.
 */
@RuleGroup(name = "gesdocis", parentGroup = "NETPA")
public abstract class GesdocISRules extends AbstractRuleGroup {

    /**
     * Portuguese yes/no texts written into the suspended, mandatory and delivered slots of the
     * XML.
     */
    private static final String  NAO                                                  = "Não";
    private static final String  SIM                                                  = "Sim";

    /**
     * Resolved once, when the class loads, from the IoC registry; getInstance depends on it being
     * present.
     */
    private static IRulesManager ruleManager                                          = (IRulesManager) DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
    /**
     * Date-only pattern, so a date such as 5 March 2024 is written as 2024-03-05 with no time
     * part.
     */
    private static final String  DATE_FORMAT                                          = "yyyy-MM-dd";


    /**
     * Passes the directory under the key sigesdirectory in a parameter map and casts the group
     * instance returned by the rules manager. The class is abstract, so this is the way to get an
     * instance.
     */
    public static GesdocISRules getInstance(ISIGESDirectory siges) throws MissingContextException, RuleGroupException, FlowException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("sigesdirectory", siges);
        return (GesdocISRules) ruleManager.getRuleGroupInstance(GesdocISRules.class, parameters);
    }

    /**
     * Entry point to the student, course and document data sets; it is read by the flow action
     * through getCSE and getDocumentos.
     */
    @ContextParameter
    ISIGESDirectory                                                                   sigesDirectory;

    /**
     * Placeholders are the opening tags of empty elements in the template. A value is inserted by
     * replacing the opening tag with itself plus the value, so "<var1></var1>" with id 42 becomes
     * "<var1>42</var1>".
     */
    private static final String  VAR_NUM_REGISTO                                      = "<var1>";
    private static final String  VAR_CODIGO_CURSO                                     = "<var3>";
    private static final String  VAR_NOME_CURSO                                       = "<var4>";
    private static final String  VAR_CODIGO_ALUNO                                     = "<var5>";
    private static final String  VAR_NOME_ALUNO                                       = "<var6>";
    private static final String  VAR_CODIGO_REQUERIMENTO                              = "<var7>";
    private static final String  VAR_NOME_REQUERIMENTO                                = "<var8>";
    private static final String  VAR_DATA_REQUERIMENTO                                = "<var2>";
    private static final String  VAR_MOTIVO                                           = "<var23>";
    private static final String  VAR_SUSPENSO                                         = "<var45>";

    /**
     * Each repeated block is wrapped in its own init and end tags per item, and the empty pair,
     * such as "<var50></var50>" in the main template, is then swapped for the concatenated items.
     */
    private static final String  VAR_DOCUMENTO_INIT_TAG                               = "<var50>";
    private static final String  VAR_NUM_ITEM                                         = "<n_item>";
    private static final String  VAR_DOC_DESCRICAO                                    = "<var50_18>";
    private static final String  VAR_DOC_OBRIGATORIO                                  = "<var50_19>";
    private static final String  VAR_DOC_ENTREGUE                                     = "<var50_20>";
    private static final String  VAR_DOCUMENTO_END_TAG                                = "</var50>";
    private static final String  VAR_ALTERACAO_SITUACAO_INIT_TAG                      = "<var49>";
    private static final String  VAR_ALT_SIT_DATA                                     = "<var49_9>";
    private static final String  VAR_ALT_SIT_ANTERIOR                                 = "<var49_10>";
    private static final String  VAR_ALT_SIT_ATUAL                                    = "<var49_11>";
    private static final String  VAR_ALT_SIT_FUNCIONARIO                              = "<var49_12>";
    private static final String  VAR_ALTERACAO_SITUACAO_END_TAG                       = "</var49>";
    private static final String  VAR_OBSERVACOES_INIT_TAG                             = "<var48>";
    private static final String  VAR_OBS_DATA                                         = "<var48_1>";
    private static final String  VAR_OBS_DESCRICAO                                    = "<var48_2>";
    private static final String  VAR_OBS_FUNCIONARIO                                  = "<var48_3>";
    private static final String  VAR_OBSERVACOES_END_TAG                              = "</var48>";

    /**
     * Strings are immutable, so each send copies this into a local variable and replaces into that
     * copy; the field itself stays unchanged between calls. Only some of these elements are filled
     * by this class, and the rest are sent empty.
     */
    private String               templateDocumentoXML                                 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><!DOCTYPE fo:root [<!ENTITY nbsp   \"&#160;\" >]>\n<template> <!--template13-->\n  <var1></var1>\n  <var3></var3>\n  <var4></var4>\n  <var5></var5>\n  <var6></var6>\n  <var7></var7>\n  <var8></var8>\n  <var9></var9>\n  <var10></var10>\n  <var11></var11>\n  <var12></var12>\n  <var13></var13>\n  <var14></var14>\n  <var15></var15>\n  <var16></var16>\n  <var17></var17>\n  <var18></var18>\n  <var19></var19>\n  <var20></var20>\n  <var2></var2>\n  <var41></var41>\n  <var42></var42>\n  <var29></var29>\n  <var21></var21>\n  <var30></var30>\n  <var22></var22>\n  <var23></var23>\n  <var31></var31>\n  <var24></var24>\n  <var47></var47>\n  <var25></var25>\n  <var32></var32>\n  <var26></var26>\n  <var33></var33>\n  <var27></var27>\n  <var28></var28>\n  <var34></var34>\n  <var35></var35>\n  <var36></var36>\n  <var37></var37>\n  <var38></var38>\n  <var39></var39>\n  <var40></var40>\n  <var43> </var43>\n  <var45></var45>\n  <var54></var54>\n  <var46></var46>\n  <var48></var48>\n<var49></var49>\n<var50></var50>\n  <var53></var53>\n  <var56></var56>\n  <var59></var59>\n  <var61></var61>\n  <var57></var57>\n  <var78></var78>\n  <var79></var79>\n  <var80></var80>\n  <var58></var58>\n  <var60></var60>\n  <var81></var81>\n  <var55></var55>\n  <var85></var85>\n  <var86></var86>\n  <var62></var62>\n  <var63></var63>\n  <var64></var64>\n  <var65></var65>\n  <var66></var66>\n  <var67></var67>\n  <var90></var90>\n  <var91></var91>\n  <var92></var92>\n  <var68></var68>\n  <var69></var69>\n  <var70></var70>\n  <var71></var71>\n  <var72></var72>\n  <var73></var73>\n  <var74></var74>\n  <var75></var75>\n  <var93></var93>\n  <var94></var94>\n  <var76></var76>\n  <var77></var77>\n  <var87></var87>\n  <var88></var88>\n  <var89></var89>\n  <var52></var52>\n</template>";
    /**
     * Item template for one attached document, numbered through n_item; only the description,
     * mandatory and delivered slots are filled.
     */
    private String               templateDocumentoEntregueXML                         = " <n_item></n_item>\n  <var50_18></var50_18>\n  <var50_19></var50_19>\n  <var50_20></var50_20>\n  <var50_21></var50_21>\n  <var50_22></var50_22>\n  <var50_23></var50_23>\n  <var50_24></var50_24>\n  <var50_25></var50_25>\n  <var50_26></var50_26>";
    /**
     * Item template for one status change: date, previous status, new status and employee name are
     * filled, and the remaining slots stay empty.
     */
    private String               templateAlteracaoSituacao                            = " <n_item></n_item>\n  <var49_9></var49_9>\n  <var49_10></var49_10>\n  <var49_11></var49_11>\n  <var49_12></var49_12>\n  <var49_13></var49_13>\n  <var49_14></var49_14>\n  <var49_15></var49_15>\n  <var49_16></var49_16>\n  <var49_17></var49_17>";

    /**
     * Item template for one note: date, text and employee name are filled.
     */
    private String               templateObservacoes                                  = "<n_item></n_item>\n  <var48_1></var48_1>\n  <var48_2></var48_2>\n  <var48_3></var48_3>\n  <var48_4></var48_4>\n  <var48_5></var48_5>\n  <var48_6></var48_6>\n  <var48_7></var48_7>\n  <var48_8></var48_8>";

    /**
     * Formats with the yyyy-MM-dd pattern and returns null for a null date. Callers that
     * concatenate the result get the literal text null in the XML for a missing date.
     */
    public String dateToString(Date date) {
        if (date == null) {
            return null;
        }

        // A new formatter per call, because SimpleDateFormat keeps mutable state and is not safe
        // to share across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String dateTimeStamp = dateFormat.format(date);
        return dateTimeStamp;
    }

    /**
     * Replaces the five XML special characters with their predefined entities, so "A & B <x>"
     * becomes "A &amp; B &lt;x&gt;". Null stays null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Capacity is only a starting size; each escaped character grows the builder beyond it.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns SUCCESS without contacting the service when the integration is inactive or the
     * requester is not a student. Otherwise the result depends on authentication and on the
     * service's reply. Any exception, including one from a null profile or missing related data,
     * ends in FAILED with that exception attached.
     */
    @FlowAction(name = "sendDocumentGesDocIS", description = "Envia o requerimento para o sistema de gestão documental'")
    public FlowActionResult<Boolean> enviaRequerimentoGesdocIS(@Named("requerimento") Requerimento requerimento) {
        // Starts as FAILED, so a path that never sets the result returns failure. One such path is
        // a successful login with no proof id.
        FlowActionResult<Boolean> result = new FlowActionResult<Boolean>(FlowActionResults.FAILED);

        try {
            // Both checks are needed to reach the send path; the profile code "A" is compared with
            // equals, so the profile must be non-null.
            if (!GESDOCISConfigurations.getInstance().getActive() || !requerimento.getPerfil().equals("A")) {
                result.setResult(FlowActionResults.SUCCESS);
                result.setValue(true);
            } else {
                Alunos alunoRequerente = null;
                Individuo individuoRequerente = null;

                // Loads the student by idAluno, with the individual joined in the same query, so
                // getIndividuo returns the joined record used for name, tax number, email and
                // address.
                if (requerimento.getPerfil().equals("A")) {
                    Query<Alunos> queryAluno = this.sigesDirectory.getCSE().getAlunosDataSet().query();
                    queryAluno.addJoin(Alunos.FK().individuo(), JoinType.NORMAL);
                    queryAluno.addFilter(new Filter("idAluno", FilterType.EQUALS, requerimento.getCodePerfil().toString()));
                    alunoRequerente = queryAluno.singleValue();
                    individuoRequerente = alunoRequerente.getIndividuo();
                }

                // Defaults to the homologation URL and switches to the production URL only when
                // production mode is on.
                String url = GESDOCISConfigurations.getInstance().getHomologationModeURL();
                if (GESDOCISConfigurations.getInstance().getProductionMode()) {
                    url = GESDOCISConfigurations.getInstance().getProductionModeURL();
                }
                // Every call to the service below goes through this one proxy bound to the chosen
                // URL.
                IPortalDocWSPortType iPortalDocWSPortType = new IPortalDocWSPortTypeProxy(url);

                String userName = GESDOCISConfigurations.getInstance().getUser();
                String password = GESDOCISConfigurations.getInstance().getPassword();

                // The returned key carries both the success flag and the session id that
                // setDocument needs later; if the flag is false, nothing is uploaded.
                Key key = iPortalDocWSPortType.userAuthentication(userName, password);

                if (key.isResult()) {

					// summary line
					String summary = "idRequerimento:" + requerimento.getIdRequerimento() + "##" + "codeRequerimento:" + requerimento.getTableRequerimento().getCodeRequerimento() + "##" + "descRequerimento:" + requerimento.getTableRequerimento().getDescRequerimento();
					// For a student, the summary is rebuilt from scratch as "##"-separated fields.
					// NENT joins course and student codes, so course 9 and student 123 give
					// "9-123".
					if (alunoRequerente != null) {
						summary = "TipoEntidade:Aluno##";
						summary += "NIF:" + individuoRequerente.getNumberContribuinte() + "##";
						summary += "Nome:" + individuoRequerente.getNome() + "##";
						summary += "NENT:" + alunoRequerente.getId().getCodeCurso() + "-" + alunoRequerente.getId().getCodeAluno() + "##";
						summary += "Localização:" + individuoRequerente.getDescMorada();
					}

					// Only a request with a proof document id produces an upload; the id also
					// becomes an auxiliary field and part of the file name.
					if (requerimento.getIdComprovativo() != null) {
						DocumentClassification documentClassification = new DocumentClassification();
						documentClassification.setIddoc(0);

						documentClassification.setIddocumenttype(71);

						documentClassification.setTitle(requerimento.getTableRequerimento().getDescRequerimento());
						documentClassification.setCode(requerimento.getIdRequerimento().toString());
						documentClassification.setCreatedon(DateUtils.dateToString(new Date()));
						documentClassification.setSummary(summary);
						documentClassification.setUpdate_doc_with_file(0);
						documentClassification.setDescription(requerimento.getTableRequerimento().getDescRequerimento());

						// With a student, ten fields fill the array exactly: two student codes,
						// three individual fields, three request fields and two proof fields.
						// numField tracks the next free slot.
						int numAuxiliaryFields = (alunoRequerente == null ? 9 : 10);
						int numField = 0;
						NameValueDescription[] auxiliaryfields = new NameValueDescription[numAuxiliaryFields];

						// The student codes come first so that the individual and request fields
						// follow them in a fixed order.
						if (alunoRequerente != null) {
							auxiliaryfields[numField++] = new NameValueDescription("Código Aluno", "codeAluno", alunoRequerente.getId().getCodeAluno().toString());
							auxiliaryfields[numField++] = new NameValueDescription("Código Curso", "codeCurso", alunoRequerente.getId().getCodeCurso().toString());
						}

						auxiliaryfields[numField++] = new NameValueDescription("Id Individuo", "idIndividuo", individuoRequerente.getIdIndividuo().toString());
						auxiliaryfields[numField++] = new NameValueDescription("Nome", "nome", individuoRequerente.getNome());
						auxiliaryfields[numField++] = new NameValueDescription("Email", "email", individuoRequerente.getEmail());

						auxiliaryfields[numField++] = new NameValueDescription("Id Requerimento", "idRequerimento", requerimento.getIdRequerimento().toString());
						auxiliaryfields[numField++] = new NameValueDescription("Código Requerimento", "codeRequerimento", requerimento.getTableRequerimento().getCodeRequerimento().toString());
						auxiliaryfields[numField++] = new NameValueDescription("Descrição Requerimento", "descRequerimento", requerimento.getTableRequerimento().getDescRequerimento());

						auxiliaryfields[numField++] = new NameValueDescription("Id Comprovativo", "idComprovativo", requerimento.getIdComprovativo().toString());
						auxiliaryfields[numField++] = new NameValueDescription("Descrição Documento", "descDocumento", "Comprovativo Requerimento");

						documentClassification.setAuxiliaryfields(auxiliaryfields);

						documentClassification.setIdworkflow(1);

						// The target directory is read from configuration, like the URLs and
						// credentials.
						documentClassification.setDirectory(GESDOCISConfigurations.getInstance().getDirectory());

						// Works on a local copy of the template; every replace below returns a new
						// string assigned back here.
						String documentoXml = this.templateDocumentoXML;

						// Numero unico
						documentoXml = documentoXml.replace(VAR_NUM_REGISTO, VAR_NUM_REGISTO + requerimento.getIdRequerimento().toString());
						// Codigo curso
						documentoXml = documentoXml.replace(VAR_CODIGO_CURSO, VAR_CODIGO_CURSO + alunoRequerente.getId().getCodeCurso().toString());
						// Nome Curso
						Cursos curso = this.sigesDirectory.getCSE().getCursosDataSet().get(alunoRequerente.getId().getCodeCurso().toString());
						// The course name is looked up by course code in the course data set and
						// escaped, like every free-text value. Numeric codes and dates are
						// inserted without escaping.
						documentoXml = documentoXml.replace(VAR_NOME_CURSO, VAR_NOME_CURSO + escapeXml(curso.getNameCurso()));
						// Codigo aluno
						documentoXml = documentoXml.replace(VAR_CODIGO_ALUNO, VAR_CODIGO_ALUNO + alunoRequerente.getId().getCodeAluno().toString());
						// Nome aluno
						documentoXml = documentoXml.replace(VAR_NOME_ALUNO, VAR_NOME_ALUNO + escapeXml(individuoRequerente.getNome()));
						// Codigo requerimento
						documentoXml = documentoXml.replace(VAR_CODIGO_REQUERIMENTO, VAR_CODIGO_REQUERIMENTO + requerimento.getTableRequerimento().getCodeRequerimento().toString());
						// Nome requerimento
						documentoXml = documentoXml.replace(VAR_NOME_REQUERIMENTO, VAR_NOME_REQUERIMENTO + escapeXml(requerimento.getTableRequerimento().getDescRequerimento()));

						// Motivo
						if (StringUtils.isNotEmpty(requerimento.getMotivo())) {
							// With no reason text, the "<var23></var23>" element is left empty.
							documentoXml = documentoXml.replace(VAR_MOTIVO, VAR_MOTIVO + escapeXml(requerimento.getMotivo()));
						}
						// Suspenso
						if ("S".equals(requerimento.getSuspActInsc())) {
							// Only the exact value "S" counts as suspended; null or any other
							// value writes Não.
							documentoXml = documentoXml.replace(VAR_SUSPENSO, VAR_SUSPENSO + SIM);
						} else {
							documentoXml = documentoXml.replace(VAR_SUSPENSO, VAR_SUSPENSO + NAO);
						}
						// Data Submissão
						documentoXml = documentoXml.replace(VAR_DATA_REQUERIMENTO, VAR_DATA_REQUERIMENTO + dateToString(requerimento.getDateRequerimento()));

						// Blocos de notas
						Query<RequerimentoObs> requerimentoObsQuery = this.sigesDirectory.getDocumentos().getRequerimentoObsDataSet().query();
						// Notes are limited to this request's id, and the request relation itself
						// is joined as well.
						requerimentoObsQuery.addFilter(new Filter(RequerimentoObs.FK().requerimento().IDREQUERIMENTO(), FilterType.EQUALS, requerimento.getIdRequerimento().toString()));

						requerimentoObsQuery.addJoin(RequerimentoObs.FK().requerimento(), JoinType.NORMAL);
						// Left outer joins keep notes that have no employee; for those, the
						// employee slot is written empty instead of being dereferenced.
						requerimentoObsQuery.addJoin(RequerimentoObs.FK().funcionarios(), JoinType.LEFT_OUTER_JOIN);
						requerimentoObsQuery.addJoin(RequerimentoObs.FK().funcionarios().individuo(), JoinType.LEFT_OUTER_JOIN);

						// Ascending by date, so item numbers 1, 2, 3 follow the chronological
						// order of the notes.
						requerimentoObsQuery.sortBy("data", SortMode.ASCENDING);

						List<RequerimentoObs> listaRequerimentoObs = requerimentoObsQuery.asList();

						int numObservacao = 1;
						String blocoXMLObservacao = "";

						for (RequerimentoObs requerimentoObs : listaRequerimentoObs) {
							String observacaoXML = this.templateObservacoes;
							// The item number is inserted and then incremented, so the first note
							// gets n_item 1.
							observacaoXML = observacaoXML.replace(VAR_NUM_ITEM, VAR_NUM_ITEM + (numObservacao++));

							observacaoXML = observacaoXML.replace(VAR_OBS_DATA, VAR_OBS_DATA + dateToString(requerimentoObs.getData()));
							observacaoXML = observacaoXML.replace(VAR_OBS_DESCRICAO, VAR_OBS_DESCRICAO + escapeXml(requerimentoObs.getObservacao()));
							observacaoXML = observacaoXML.replace(VAR_OBS_FUNCIONARIO, VAR_OBS_FUNCIONARIO + (requerimentoObs.getFuncionarios() != null ? escapeXml(requerimentoObs.getFuncionarios().getIndividuo().getNome()) : ""));

							// Each note is wrapped in its own "<var48>…</var48>" pair; two notes
							// give two consecutive wrapped items.
							blocoXMLObservacao += (VAR_OBSERVACOES_INIT_TAG + observacaoXML + VAR_OBSERVACOES_END_TAG);
						}
						// Either way the empty "<var48></var48>" pair is consumed. With no notes
						// it is simply removed from the document.
						if (StringUtils.isNotEmpty(blocoXMLObservacao)) {
							documentoXml = documentoXml.replace(VAR_OBSERVACOES_INIT_TAG + VAR_OBSERVACOES_END_TAG, blocoXMLObservacao);
						} else {
							documentoXml = documentoXml.replace(VAR_OBSERVACOES_INIT_TAG + VAR_OBSERVACOES_END_TAG, "");
						}
						// Fim Blocos de notas

						// Alteracoes de Situacao
						Query<HistAltSitReq> histAltSitReqQuery = this.sigesDirectory.getDocumentos().getHistAltSitReqDataSet().query();
						// Status-change history is limited to this request's id and ordered by
						// change date, ascending.
						histAltSitReqQuery.addFilter(new Filter(HistAltSitReq.FK().requerimento().IDREQUERIMENTO(), FilterType.EQUALS, requerimento.getIdRequerimento().toString()));

						// Previous and new status are joined with NORMAL joins because their
						// descriptions are read unconditionally in the loop; the employee joins
						// are left outer, as with notes.
						histAltSitReqQuery.addJoin(HistAltSitReq.FK().tableRequerimentoSitByCdSitAnt(), JoinType.NORMAL);
						histAltSitReqQuery.addJoin(HistAltSitReq.FK().tableRequerimentoSitByCdSitNova(), JoinType.NORMAL);
						histAltSitReqQuery.addJoin(HistAltSitReq.FK().funcionariosByCdFuncionario(), JoinType.LEFT_OUTER_JOIN);
						histAltSitReqQuery.addJoin(HistAltSitReq.FK().funcionariosByCdFuncionario().individuo(), JoinType.LEFT_OUTER_JOIN);

						histAltSitReqQuery.sortBy("dateAlteracao", SortMode.ASCENDING);

						List<HistAltSitReq> listasHistoricoSituacaoRequerimento = histAltSitReqQuery.asList();

						int numSituacao = 1;
						String blocoXMLSituacao = "";

						for (HistAltSitReq histAltSitReq : listasHistoricoSituacaoRequerimento) {
							String historicoAlteracaoSituacaoXML = this.templateAlteracaoSituacao;
							historicoAlteracaoSituacaoXML = historicoAlteracaoSituacaoXML.replace(VAR_NUM_ITEM, VAR_NUM_ITEM + (numSituacao++));

							historicoAlteracaoSituacaoXML = historicoAlteracaoSituacaoXML.replace(VAR_ALT_SIT_DATA, VAR_ALT_SIT_DATA + dateToString(histAltSitReq.getDateAlteracao()));
							historicoAlteracaoSituacaoXML = historicoAlteracaoSituacaoXML.replace(VAR_ALT_SIT_ANTERIOR, VAR_ALT_SIT_ANTERIOR + escapeXml(histAltSitReq.getTableRequerimentoSitByCdSitAnt().getDescSituacao()));
							historicoAlteracaoSituacaoXML = historicoAlteracaoSituacaoXML.replace(VAR_ALT_SIT_ATUAL, VAR_ALT_SIT_ATUAL + escapeXml(histAltSitReq.getTableRequerimentoSitByCdSitNova().getDescSituacao()));
							historicoAlteracaoSituacaoXML = historicoAlteracaoSituacaoXML.replace(VAR_ALT_SIT_FUNCIONARIO, VAR_ALT_SIT_FUNCIONARIO + (histAltSitReq.getFuncionariosByCdFuncionario() != null ? escapeXml(histAltSitReq.getFuncionariosByCdFuncionario().getIndividuo().getNome()) : ""));

							// Same wrapping scheme as notes, using the "<var49>" tags, numbered
							// from 1 in date order.
							blocoXMLSituacao += (VAR_ALTERACAO_SITUACAO_INIT_TAG + historicoAlteracaoSituacaoXML + VAR_ALTERACAO_SITUACAO_END_TAG);
						}
						// Replaces the empty "<var49></var49>" pair with the items, or removes it
						// when there is no history.
						if (StringUtils.isNotEmpty(blocoXMLSituacao)) {
							documentoXml = documentoXml.replace(VAR_ALTERACAO_SITUACAO_INIT_TAG + VAR_ALTERACAO_SITUACAO_END_TAG, blocoXMLSituacao);
						} else {
							documentoXml = documentoXml.replace(VAR_ALTERACAO_SITUACAO_INIT_TAG + VAR_ALTERACAO_SITUACAO_END_TAG, "");
						}
						// Fim Alteracoes de Situacao

						// Documentos do requerimento
						Query<RequerimentoDocs> requerimentoDocsQuery = this.sigesDirectory.getDocumentos().getRequerimentoDocsDataSet().query();

						// Attached documents are filtered by request id with no sort, so their
						// item numbers follow the order the query returns them.
						requerimentoDocsQuery.addJoin(RequerimentoDocs.FK().requerimento(), JoinType.LEFT_OUTER_JOIN);
						requerimentoDocsQuery.addJoin(RequerimentoDocs.FK().tableRequerimentoDocs(), JoinType.LEFT_OUTER_JOIN);
						requerimentoDocsQuery.addFilter(new Filter(RequerimentoDocs.FK().requerimento().IDREQUERIMENTO(), FilterType.EQUALS, requerimento.getIdRequerimento().toString()));

						List<RequerimentoDocs> listRequerimentoDocs = requerimentoDocsQuery.asList();

						int numDocumento = 1;
						String blocoXMLDocumentos = "";

						for (RequerimentoDocs requerimentoDoc : listRequerimentoDocs) {
							String documentoEntregueXML = this.templateDocumentoEntregueXML;
							documentoEntregueXML = documentoEntregueXML.replace(VAR_NUM_ITEM, VAR_NUM_ITEM + (numDocumento++));

							documentoEntregueXML = documentoEntregueXML.replace(VAR_DOC_DESCRICAO, VAR_DOC_DESCRICAO + escapeXml(requerimentoDoc.getTableRequerimentoDocs().getDescDocumento()));
							// The mandatory flag is read from the document type; "S" gives Sim,
							// any other non-null value gives Não.
							documentoEntregueXML = documentoEntregueXML.replace(VAR_DOC_OBRIGATORIO, VAR_DOC_OBRIGATORIO + (requerimentoDoc.getTableRequerimentoDocs().getObrigatorio().equals("S") ? SIM : NAO));
							// A document counts as delivered when it has a document id, regardless
							// of its type.
							documentoEntregueXML = documentoEntregueXML.replace(VAR_DOC_ENTREGUE, VAR_DOC_ENTREGUE + (requerimentoDoc.getIdDocumento() != null ? SIM : NAO));

							blocoXMLDocumentos += VAR_DOCUMENTO_INIT_TAG + documentoEntregueXML + VAR_DOCUMENTO_END_TAG;
						}
						// The empty "<var50></var50>" pair is replaced by the document items, or
						// removed when the request has none.
						if (StringUtils.isNotEmpty(blocoXMLDocumentos)) {
							documentoXml = documentoXml.replace(VAR_DOCUMENTO_INIT_TAG + VAR_DOCUMENTO_END_TAG, blocoXMLDocumentos);
						} else {
							documentoXml = documentoXml.replace(VAR_DOCUMENTO_INIT_TAG + VAR_DOCUMENTO_END_TAG, "");
						}
						// Fim Documentos do requerimento

						documentClassification.setFilename("documento_" + requerimento.getIdRequerimento() + "_" + requerimento.getIdComprovativo() + ".xml");
						// Logs the complete generated XML at debug level before encoding.
						DIFLogger.getLogger().debug(documentoXml);
						// Codificar conteudo em base64
						byte[] encoded = Base64.encodeBase64(documentoXml.getBytes("UTF-8"));
						// The XML's UTF-8 bytes are Base64-encoded; that output is pure ASCII, so
						// building the string with the default charset does not change it.
						String base64EncodedString = new String(encoded);

						// Uploads the classification and the encoded content under the session id
						// from the authentication call; the reply carries any error.
						DocumentClassification docUpdated = iPortalDocWSPortType.setDocument(documentClassification, base64EncodedString, key.getSessionid());
						// A missing error object or a code of 0 is treated as success. Any other
						// code fails the action with the service message prefixed.
						if (docUpdated.getError() != null && docUpdated.getError().getCode() != 0) {

							pt.iportalmais.wwww.Error error = docUpdated.getError();
							result.setValue(false);
							result.setException(new Exception("iPortalDoc: " + error.getMessage()));
							result.setResult(FlowActionResults.FAILED);
						} else {
							result.setResult(FlowActionResults.SUCCESS);
						}
					}
                } else {
                    // Authentication was refused, so nothing is uploaded and the flow receives a
                    // FAILED result with value false.
                    result.setResult(FlowActionResults.FAILED);
                    result.setValue(false);
                    result.setException(new Exception("Não foi possível  efetuar a autenticação no IPortalDoc"));
                }
            }
        } catch (Exception e) {
            // Covers query, lookup, encoding and web-service failures alike; the value is left
            // unchanged and the exception is attached.
            result.setResult(FlowActionResults.FAILED);
            result.setException(e);
        }
        // Always returns a result object, never throws, so the rules engine decides the next step
        // from the result state.
        return result;
    }
}
