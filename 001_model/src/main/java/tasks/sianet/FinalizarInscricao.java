/*
 * Runs the last step of a student's enrolment: it tracks an asynchronous finalize process, shows
 * any errors it returns, and produces the enrolment proof and its documents. run() calls
 * checkISSFinalize, which takes the process request from the DIF session, fetches an existing one
 * by process id, or starts a new SiaFinalizeProcess. A finished run with no errors goes to
 * imprime, which builds the proof through ComprovativoMatriculaProcessor, runs the
 * document-management stored procedure and sets a redirect. gerarComprovativo fills the shared
 * fields identifier, dadosAluno, hist, configCSH and instituicoes, and the timetable, MB reference
 * and document-saving helpers read those fields afterwards.
 */
package tasks.sianet;

import annotations.AjaxMethod;

import controller.exceptions.TaskException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import model.cse.dao.AlunoData;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.CursoData;
import model.csh.dao.CSHFactory;
import model.csh.dao.CSHFactoryHome;
import model.csh.dao.ConfiguracaoHorarioData;
import model.csh.dao.ConfiguracaoInstituicaoData;
import model.csh.dao.DetalheHorarioRefData;
import model.csh.dao.PeriodoHorarioData;
import model.cxa.ItemContaCorrenteData;
import model.cxa.dao.CXAFactory;
import model.cxa.dao.CXAFactoryHome;
import model.sia.dao.DocumentosImprimirData;
import model.sia.dao.PreHistoricoData;
import model.sia.dao.ReferenciasMBData;
import model.sia.dao.ReferenciasMBHome;
import model.sia.dao.ReferenciasMBPDFHome;
import model.sia.dao.SIAFactoryHome;

import org.hibernate.Session;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.iss.ProcessState;
import pt.bratevex.iss.ServiceRequest;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.data.sia_optico.ConfigSiaOptico;
import pt.bratevex.siges.model.rules.CSHRules;
import pt.bratevex.siges.model.rules.cxa.config.PagamentosOnlineConfiguration;
import pt.bratevex.siges.model.rules.sia.SIARules;
import pt.bratevex.siges.model.storedprocs.sia.SIAStoredProcedures;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

import tasks.DIFRedirection;
import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.SigesNetTemplateFiles;
import tasks.cshnet.baselogic.BaseBusinessMostrarHorario;
import tasks.cshnet.baselogic.HorarioCacheManager;
import tasks.sianet.baselogic.MatriculasBaseLogic;
import tasks.sianet.data.SessionInscricao;
import tasks.sianet.data.SessionTurma;
import tasks.sianet.iss.SiaFinalizeProcess;
import tasks.sianet.requirement.engine.EngineValues;
import tasks.taglibs.transferobjects.timetable.TimeTableBuilder;
import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;
import tasks.taglibs.transferobjects.timetable.TimeTablePDFData;

import util.ASCIIConstants;
import util.StringUtil;
import util.dateutils.DateConverter;
import util.pdf.PDFDocument;

import viewhelper.timetable.CSHTimeTableConfig;

/**
 * Implementação do lógica de negócio da fase final do processo de inscrição do
 * aluno.
 *
 */
public class FinalizarInscricao extends MatriculasBaseLogic {

    /**
     * Indica se é necessário inserir a info de Boletim de Matrícula para a
     * matricula
     */
    public static final String IMPRIME_BOLETIM_MATRICULA = "IMPRIME_BOLETIM_MATRICULA";

    /**
     * Placeholder text for the timetable PDF, passed to TimeTableBuilder by criarHorario when the
     * institution has no schedule configuration for the year.
     */
    public static final String SEM_HORARIO_INSTITUICAO = "Não existem horários definidos para a instituição no ano lectivo.";
    /**
     * Substring that verifyDisplayLinkTurmas looks for in each error message to set the
     * class-problem flag.
     */
    private static final String STR_TURMAS = "turma";
    /**
     * Documento de identificação da ficha da CGD para ser impresso quando este
     * for gerado automaticamente
     */
    public static String COMPROVATIVO_MORADA_CGD_DOCUMENT_ID = "COMPROVATIVO_MORADA_CGD";
    /**
     * Record id under which saveDocumentInBD stores the joined document for a first enrolment.
     */
    public static String JOINED_DOCUMENT_ID = "JOINED_DOCUMENTS";
    /**
     * Record id used by saveDocumentInBD instead of JOINED_DOCUMENT_ID when the session enrolment
     * is a re-enrolment.
     */
    public static String JOINED_REINSC_ID = "JOINED_REINSC";
    /**
     * Timetable configuration, cached in the DIF session by
     * initConfigCSHAndInstituicoesWithSameBaseConfig; stays null if that load fails, and a null
     * value turns off the shared-institution filter in getAulas.
     */
    protected ConfigCsh configCSH = null;
    /**
     * Student record set only by obtainAlunoData; criaReferencias, criarHorario and
     * populateTimeTable dereference it, so it must be loaded before any of them runs.
     */
    protected AlunoData dadosAluno = null;
    /**
     * Matricula code followed by the lectivo code, set by imprimeInit; it is the identifier under
     * which criaReferencias creates REFMB.pdf.
     */
    protected String identifier = null;
    /**
     * Comma-separated institution list, filled only when configCSH has VldSobHorInst set to "S";
     * otherwise it keeps its previous value (null at first) and goes unchanged into the
     * class-hours query.
     */
    protected String instituicoes = null;
    private String baseNrMembro;
    /**
     * Indica se o comprovativo é para ser produzido ou é uma produção
     * secundária
     */
    private Boolean gerarComprovativo = null;
    /**
     * Pre-history of the enrolment, assigned only in gerarComprovativo; getAulas parses its
     * institution code, so timetable building depends on that call having run first.
     */
    private PreHistoricoData hist = null;
    /**
     * Valor do parâmetro IMPRIME_BOLETIM_MATRICULA recebido no pedido
     */
    private String imprimeBoletimMatricula = null;
    /**
     * Recomputed on every saveDocumentInBD call from a database lookup, and decides whether that
     * call updates or inserts.
     */
    private boolean joinedDocumentExists = false;
    private boolean mostraLinkTurmas = false;
    private String professorOrientador = null;
    /**
     * Indica se é para voltar a gerar os documentos do comprovativo
     */
    private boolean regerarComprovativo = false;
    /**
     * Stage read from the "reGerarStage" request attribute; when it is null,
     * redirectToImprimirComprovativo uses stage 1.
     */
    private Short regerarStage = null;
    private String temaMestrado = null;

    public FinalizarInscricao() {
        super();
    }

    /**
     * Constroi uma célula
     *
     * @param cell
     * @param diaSemana
     * @param horaInicio
     * @param descricaoAula
     * @param cdTurma
     * @param descSala
     * @param descPeriodo
     * @param cdCor
     * @param descDiscip
     */
    public void ContruirCelulaDetalhada(TimeTableCellInterface cell, String diaSemana, String horaInicio, String descricaoAula, String cdTurma,
            String descSala, String descPeriodo, String cdCor, String descDiscip,
            String descTipoOcupacao) {

        // The weekday is the column and the start hour is the row, and placeCell uses these two
        // values to position the cell in the grid.
        cell.setColumn(diaSemana);
        cell.setRow(horaInicio);
        // Each "||" separator in the lesson description becomes an HTML line break in the cell
        // text.
        cell.setCellText(StringUtil.replace(descricaoAula, "\\|\\|", "<br>"));
        cell.addNewDetail("7", descDiscip);
        cell.addNewDetail("8", cdTurma);
        // The room detail is added only when the room description is non-empty, so a lesson
        // without a room has no entry under that key; descSala must not be null, since equals is
        // called on it.
        if (!descSala.equals("")) {
            cell.addNewDetail("9", descSala);
        }
        cell.addNewDetail("10", descPeriodo);
        cell.addNewDetail("TIPO_OCU", descTipoOcupacao);
        // The colour arrives already converted from the stored BGR code by populateTimeTable.
        cell.setColor(cdCor);
    }

    /**
     * Constroi uma string com os parametros no formato ('Sigladuracao',
     * 'cddisciplina', 'cdturma')
     *
     * @param turmasAluno
     * @return
     */
    protected String buildFilterTurmas(Collection<SessionTurma> turmasAluno) {

        // Builds a list of tuples to filter the class-hours query. Each class code that is neither
        // null nor empty adds one tuple, and only the discipline is left unquoted. Example:
        // duration "S1", discipline 123, turmaT "T1", turmaP "P2" and every other code empty gives
        // ('S1',123,'T1'),('S1',123,'P2'). An empty collection gives "".
        String queryFilter = "";
        for (SessionTurma sessionTurma : turmasAluno) {
            // Each of the eight class types (T, P, TP, L, E, O, C, S) is checked in turn, so one
            // session class can add up to eight tuples.
            if ((sessionTurma.getCdTurmaT() != null) && !"".equals(sessionTurma.getCdTurmaT())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaT()
                        + "'),";
            }

            if ((sessionTurma.getCdTurmaP() != null) && !"".equals(sessionTurma.getCdTurmaP())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaP()
                        + "'),";

            }
            if ((sessionTurma.getCdTurmaTP() != null) && !"".equals(sessionTurma.getCdTurmaTP())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaTP()
                        + "'),";

            }
            if ((sessionTurma.getCdTurmaL() != null) && !"".equals(sessionTurma.getCdTurmaL())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaL()
                        + "'),";

            }
            if ((sessionTurma.getCdTurmaE() != null) && !"".equals(sessionTurma.getCdTurmaE())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaE()
                        + "'),";

            }
            if ((sessionTurma.getCdTurmaO() != null) && !"".equals(sessionTurma.getCdTurmaO())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaO()
                        + "'),";

            }

            if ((sessionTurma.getCdTurmaC() != null) && !"".equals(sessionTurma.getCdTurmaC())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaC()
                        + "'),";

            }
            if ((sessionTurma.getCdTurmaS() != null) && !"".equals(sessionTurma.getCdTurmaS())) {
                queryFilter += "('"
                        + sessionTurma.getCdDuracao()
                        + "',"
                        + sessionTurma.getCdDisciplina()
                        + ",'"
                        + sessionTurma.getCdTurmaS()
                        + "'),";

            }

        }
        // Removes the trailing comma left by the last tuple; the length check keeps an empty
        // filter as "" instead of failing on substring.
        if (queryFilter.length() > 0) {
            queryFilter = queryFilter.substring(0, queryFilter.length() - 1);
        }
        return queryFilter;
    }

    /**
     * Actualiza estado das etapas do ISS e imprime automaticamente caso esteja
     * definido nas configurações do sigesnet
     *
     * @param dom
     * @param fromAjax
     * @return
     */
    private ArrayList<String> checkISSFinalize(Document dom, boolean fromAjax) {

        // Stays null unless the process has finished and the call is not from Ajax, so the caller
        // treats null as "nothing to report yet".
        ArrayList<String> result = null;

        Element root = dom.getDocumentElement();
        // The "ISS" element appended to the root carries the process name, its status, a refresh
        // interval in milliseconds and an estimated time in seconds, for the page to read.
        Element element = dom.createElement("ISS");

        // The request is looked up in order: the copy cached in the session, then an existing
        // request for the student's process id, and only on a non-Ajax call a newly delegated
        // SiaFinalizeProcess. Ajax polling therefore never starts a process.
        ServiceRequest serviceRequest = (ServiceRequest) getContext().getDIFSession().getValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS);
        if (serviceRequest == null) {
            if (super.getIssFinalizacao().existsRequest(super.obtemAlunoFinalizeProcessId())) {
                serviceRequest = super.getIssFinalizacao().fetchResults(super.obtemAlunoFinalizeProcessId());
            } else if (!fromAjax) {
                // instanciar
                SiaFinalizeProcess siaFinalizeProcess = new SiaFinalizeProcess(getSiaConfigurations(),
                        getSessionMatricula(), new WebBrowserInfo(getContext().getHTTPRequest()));
                serviceRequest = super.getIssFinalizacao().delegate(siaFinalizeProcess,
                        super.obtemAlunoFinalizeProcessId());
            }
        }

        element.setAttribute("processName", super.obtemAlunoFinalizeProcessId());
        // When no request could be obtained, the status is reported as EXECUTING rather than left
        // out.
        if (serviceRequest == null) {
            element.setAttribute("status", ProcessState.EXECUTING.toString());
        } else {
            element.setAttribute("status", serviceRequest.getState().toString());
        }

        ProcessState state = serviceRequest != null ? serviceRequest.getState() : null;
        if ((serviceRequest != null) && (state != null) && state.equals(ProcessState.FINISHED)) {
            // Caches the finished request in the session so that later lookups in this method find
            // it before asking the ISS again.
            getContext().getDIFSession().putValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS, serviceRequest);
            if (!fromAjax) {
                // Results are keyed by matricula code followed by lectivo code, the same value
                // imprimeInit stores in identifier.
                result = (ArrayList<String>) serviceRequest.getResults().get(
                        getSessionMatricula().getCdMatricula() + getSessionMatricula().getCdLectivo());
                // The cache is cleared again once the results are read, so the next non-Ajax call
                // goes back to the ISS lookup.
                getContext().getDIFSession().putValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS, null);
                // A missing or empty error list means the finalize succeeded, and imprime then
                // generates the proof and sets the redirect.
                if ((result == null) || result.isEmpty()) {
                    imprime();
                }
            }
            element.setAttribute("refresh", "300");
            element.setAttribute("time", "0");
        } else if ((serviceRequest != null) && (state != null)
                && (state.equals(ProcessState.QUEUED) || (state.equals(ProcessState.EXECUTING)))) {
            // Estimated remaining time in milliseconds. The refresh interval is held between 1000
            // and 5000, and the time is whole seconds. Example: 3200 gives refresh "3200" and time
            // "3"; 12000 gives refresh "5000" and time "12"; 400 gives refresh "1000" and time
            // "0".
            Long howMuchToOne = super.getIssFinalizacao().getEstimatedTimeOfExecution(
                    super.obtemAlunoFinalizeProcessId());
            if (howMuchToOne >= 5000) {
                element.setAttribute("refresh", "5000");
            } else if (howMuchToOne <= 1000) {
                element.setAttribute("refresh", "1000");
            } else {
                element.setAttribute("refresh", "" + howMuchToOne);
            }
            element.setAttribute("time", "" + (howMuchToOne / 1000));
        } else {
            // Any other state, or no state at all, gets the same values as a finished process:
            // refresh 300, time 0.
            element.setAttribute("refresh", "300");
            element.setAttribute("time", "0");
        }

        root.appendChild(element);

        return result;
    }

    /**
     * (Método para chamadas AJAX)
     *
     * @param request
     * @param dom
     */
    @AjaxMethod(resultType = "XML")
    public void checkISSFinalizeFromAjax(HttpServletRequest request, Document dom) {
        // These three loads must come first, because checkISSFinalize reads the SIA
        // configurations, the session enrolment and the ISS handle they set up.
        super.loadSiaConfigurations();
        super.loadSessionMatricula();
        super.setIss();
        // With fromAjax true the call only reads and reports status: it starts nothing, prints
        // nothing, and drops the returned list.
        checkISSFinalize(dom, true);
    }

    /**
     * Implementação dos procedimentos para a inserção das referências MB
     *
     * @param cdCurso
     * @param cdAluno
     * @param cdLectivo
     * @throws SQLException
     * @throws IOException
     */
    protected String criaReferencias(Integer cdCurso, Long cdAluno, String cdLectivo, String cdRamo, String dsRamo, String dsCurso,
            String nomeInstituicao)
            throws SQLException, IOException {

        // Stays null when the student has no current-account items for the course, so callers get
        // null instead of a PDF file name.
        String fileName = null;
        CXAFactory fact = CXAFactoryHome.getFactory();
        ArrayList<ItemContaCorrenteData> itensConta = fact.getItemsByCursoAluno(cdCurso, cdAluno);
        Iterator<ItemContaCorrenteData> iteratorContaCorr = itensConta.iterator();

        // The reference data takes the iterator over the account items, and it is built before the
        // size check, even when no PDF follows.
        ReferenciasMBData refMB = new ReferenciasMBData(dadosAluno, cdLectivo, cdRamo, dsRamo, cdCurso.toString(), dsCurso, nomeInstituicao,
                iteratorContaCorr);
        if (itensConta.size() != 0) {
            PDFDocument<ReferenciasMBHome, ReferenciasMBData> pdfDocument = new PDFDocument<ReferenciasMBHome, ReferenciasMBData>();
            // The PDF is named REFMB.pdf under identifier, so imprimeInit must have run before
            // this call.
            fileName = pdfDocument.createPDF(ReferenciasMBPDFHome.getHome(), refMB, identifier, "REFMB.pdf", true, true);
        }
        return fileName;

    }

    /**
     * Retorna o nome do ficheiro do horário pdf criado
     *
     * @param cdCurso
     * @param descCurso
     * @param cdLectivo
     * @param cdPlano
     * @param cdRamo
     * @param descRamo
     * @param lectivoForm
     * @param anoSemestre
     * @param cdInstituicao
     * @param dsInstituicao
     * @return
     * @throws SQLException
     */
    @SuppressWarnings("unchecked")
    protected String criarHorario(Integer cdCurso, String descCurso, String cdLectivo, Integer cdPlano, Integer cdRamo, String descRamo,
            String lectivoForm, Integer anoSemestre, String cdInstituicao, String dsInstituicao, PeriodoHorarioData periodoHorario,
            String periodoDesc) throws SQLException {

        // populateTimeTable returns null when the institution has no schedule configuration for
        // the year; that case is handled below.
        TimeTableBuilder<ConfiguracaoHorarioData> timeTable = populateTimeTable(cdLectivo, cdPlano.toString(), cdRamo.toString(),
                cdInstituicao, cdCurso, periodoHorario);
        String templatePath = SigesNetTemplateFiles.getPdfDocumentPath("horario_pdf.pdf");
        TimeTablePDFData timeTableData = new TimeTablePDFData();
        timeTableData.setCdAluno(dadosAluno.getCdAluno().toString());
        timeTableData.setNmAluno(dadosAluno.getNmAlunoInt());
        timeTableData.setCdCurso(cdCurso.toString());
        timeTableData.setDescCurso(descCurso);
        timeTableData.setCdRamo(cdRamo.toString());
        timeTableData.setDescRamo(descRamo);
        // The period description is appended to the formatted year with no separator.
        timeTableData.setAnoLectivo(lectivoForm + periodoDesc);
        timeTableData.setAnoCurricular("" + anoSemestre);
        timeTableData.setDsInstituicao(dsInstituicao);
        // periodoHorario must be non-null: it is dereferenced here and again in getAulas.
        timeTableData.setPeriodoHorario(periodoHorario.getDescricao());
        timeTableData.setDataInicioPeriodo(periodoHorario.getDtInicio());
        timeTableData.setDataFimPeriodo(periodoHorario.getDtFim());
        if (timeTable == null) {
            // With no configuration, a builder holding only the SEM_HORARIO_INSTITUICAO message is
            // used, so a PDF file is still produced.
            timeTable = new TimeTableBuilder(SEM_HORARIO_INSTITUICAO);
        }
        String fileName = timeTable.buildPDF(templatePath, timeTableData);

        return fileName;

    }

    private void displayErrorMessages(ArrayList<String> errorMessages) {
        // Writes the message count to the response, then adds one "mensagem" child per message,
        // text in an attribute, under a "Mensagens" element on the same XML document that
        // checkISSFinalize writes to.
        getContext().putResponse("messageTotal", String.valueOf(errorMessages.size()));
        Document dom = getContext().getXMLDocument();
        Element rootElement = dom.getDocumentElement();
        Element head = dom.createElement("Mensagens");
        Element element = null;
        for (int j = 0; j < errorMessages.size(); j++) {
            element = dom.createElement("mensagem");
            element.setAttribute("mensagem", String.valueOf(errorMessages.get(j)));
            head.appendChild(element);
        }
        rootElement.appendChild(head);
    }

    /**
     * Verifica o estado da finalizacao do processo para obter os resultados
     *
     * @return
     */
    private ArrayList<String> finalizaProcessoInscricao() {

        // Non-Ajax check: it may start the finalize process, and when that process finished
        // without errors it also prints through imprime.
        return checkISSFinalize(getContext().getXMLDocument(), false);
    }

    /**
     * Implementação dos procedimentos para a gerar comprovativo da inscrição
     *
     * @return
     */
    private String gerarComprovativo() {

        // Null or empty on success; otherwise a fixed message describing which step failed.
        String erros = null;

        try {

            // Must run before any PDF is made: it drops the cached finalize request and sets
            // identifier.
            imprimeInit();

            // Carrega a sessão
            getSessionMatricula().loadSessionObject();
            // Loads the student record into dadosAluno and the pre-history into hist, which the
            // reference and timetable helpers read later.
            obtainAlunoData(getSessionMatricula().getCdCurso(), getSessionMatricula().getCdAluno());
            hist = getSessionMatricula().getPreHistoricoData();

            HashMap<String, String> parametersMaps = new HashMap<String, String>();

            // Request values are passed to the processor under their own names; a missing
            // attribute is passed as whatever getStringAttribute returns for it.
            parametersMaps.put(FinalizarInscricao.IMPRIME_BOLETIM_MATRICULA,
                    getContext().getDIFRequest().getStringAttribute(FinalizarInscricao.IMPRIME_BOLETIM_MATRICULA));

            parametersMaps.put("PDF_CGD_NR_MEMBRO", getContext().getDIFRequest().getStringAttribute("PDF_CGD_NR_MEMBRO"));

            parametersMaps.put("TOTAL_DISCIPLINAS_COMPROVATIVO_PRIMEIRA_PAGINA",
                    getContext().getDIFRequest().getStringAttribute("TOTAL_DISCIPLINAS_COMPROVATIVO_PRIMEIRA_PAGINA"));

            parametersMaps.put("TOTAL_DISCIPLINAS_COMPROVATIVO_RESTANTES_PAGINAS",
                    getContext().getDIFRequest().getStringAttribute("TOTAL_DISCIPLINAS_COMPROVATIVO_RESTANTES_PAGINAS"));

            // Has to run before the processor is built, because configCSH and instituicoes are
            // passed to its constructor.
            initConfigCSHAndInstituicoesWithSameBaseConfig();

            ComprovativoMatriculaProcessor processor = new ComprovativoMatriculaProcessor(getSessionMatricula(),
                                                                                          getSiaConfigurations(), parametersMaps,
                                                                                          super.getContext().getDIFRequest().getDIF2LanguageISO(),
                                                                                          configCSH,
                                                                                          instituicoes,
                                                                                          new WebBrowserInfo(getContext().getHTTPRequest()).getRemoteAddr());

            erros = processor.gerarComprovativo();

            //se não existiram erros, gerar os documentos para a gestão documental
            if (StringUtils.isEmpty(erros)) {
                //verificar se a DOC_ATIVA = S
                try {
                    ISIGESInstance sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class)).
                            getSIGESInstance(null);
                    ConfigSiaOptico configuration = SIARules.getInstance(sigesInstance).getConfigSiaOptico();
                    // Document management runs only when the SIA optical configuration has its
                    // document-active flag set to "S".
                    if ("S".equals(configuration.getId().getIntDocAtiva())) {

                        Session session = sigesInstance.getSession();
                        // Records whether a transaction was already open. This method begins,
                        // commits or rolls back only a transaction it opened itself, and leaves an
                        // outer one to its owner.
                        Boolean wasAtive = session.getTransaction().isActive();

                        if (!wasAtive) {
                            session.beginTransaction();
                        }

                        try {
                            //gerar os documentos para a gestão documental
                            SIAStoredProcedures.processarGestaoDocumental(sigesInstance.getSession(),
                                                                          getSessionMatricula().getCdLectivo(),
                                                                          getSessionMatricula().getCdMatricula());
                            if (!wasAtive) {
                                session.getTransaction().commit();
                            }
                        }
                        catch (Exception e) {
                            if (!wasAtive) {
                                session.getTransaction().rollback();
                            }
                            e.printStackTrace();
                            // A failure here, or in the configuration lookup caught below,
                            // replaces the success result with the same fixed message; the stack
                            // trace is printed and no exception escapes.
                            erros = "Erro a gerar documetos para gestão documental";
                        }

                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    erros = "Erro a gerar documetos para gestão documental";
                }
            }

            // Still runs when document management failed, but is skipped when the processor or an
            // earlier step throws one of the exceptions caught below.
            writePageAttributes();

        }
        catch (NumberFormatException e) {
            // Each caught exception type maps to its own fixed message; other runtime exceptions
            // are not caught and propagate to the caller.
            erros = "Dados invalidos";
            e.printStackTrace();

        }
        catch (SQLException e) {
            erros = "Erro a retornar dados da base de dados";
            e.printStackTrace();

        }
        catch (ConfigurationException e) {
            erros = "Erro a ler as configurações";
            e.printStackTrace();

        }

        return erros;
    }

    /**
     * Verifica se tem de gerar referências mb
     *
     * @param cdCurso
     * @param cdAluno
     * @param cdLectivo
     * @param cdRamo
     * @param dsRamo
     * @param dsCurso
     * @param nomeInstituicao
     * @return
     * @throws SQLException
     * @throws IOException
     */
    protected String gerarRefMB(Integer cdCurso, Long cdAluno, String cdLectivo, String cdRamo, String dsRamo, String dsCurso,
            String nomeInstituicao)
            throws SQLException, IOException {

        // Delegates with no extra check, so the only condition on producing a file is the
        // account-items check in criaReferencias.
        return criaReferencias(cdCurso, cdAluno, cdLectivo, cdRamo, dsRamo, dsCurso, nomeInstituicao);

    }

    /**
     * Retorna uma lista de aula
     *
     * @return
     * @throws SQLException
     */
    public ArrayList<DetalheHorarioRefData> getAulas(PeriodoHorarioData periodoHorario) throws SQLException {

        // Loads the timetable configuration and institution list first, because both feed the
        // query below.
        initConfigCSHAndInstituicoesWithSameBaseConfig();
        HashMap<String, SessionTurma> turmas = mergeDisciplinas();
        // If the enrolment has no class codes, the filter is "" and is passed to the query as is.
        String filterT = buildFilterTurmas(turmas.values());

        // Puxar a todas as aulas
        CSHFactory CSHfact = CSHFactoryHome.getFactory();
        // hist must be set and its institution code must be numeric, or parseInt throws. The
        // language code is upper-cased. The shared-institution flag is true only when configCSH
        // exists and its VldSobHorInst is "S", and in that case instituicoes restricts the query.
        ArrayList<DetalheHorarioRefData> aulasAluno = CSHfact.getHorasByDisciplinasTurmas(Integer.parseInt(hist.getCdInstitui()),
                getSessionMatricula().getCdLectivo(), filterT, null, new Integer(periodoHorario.getIdPeriodo()),
                ctx.getDIFRequest().getDIF2LanguageISO().toUpperCase(),
                "S".equals((configCSH != null) ? configCSH.getId().getVldSobHorInst() : false), instituicoes);

        return aulasAluno;
    }

    /**
     *
     * @return baseNrMembro
     */
    public String getBaseNrMembro() {
        return baseNrMembro;
    }

    /**
     * Documento de identificação a imprimir - Boletim de Matrícula
     *
     * @return
     */
    public String getImprimeBoletimMatricula() {
        return imprimeBoletimMatricula;
    }

    /**
     * Indica se está definido nas vaiáveis de ambiente os pagamentos online
     *
     * @return
     * @throws ConfigurationException
     */
    public Boolean getPagamentosActivos() throws ConfigurationException {
        return (PagamentosOnlineConfiguration.getInstance().getPagamentosActivos());
    }

    /**
     * Retorna o valor do professor orientador que foi inserido
     *
     * @return
     */
    public String getProfessorOrientador() {
        return professorOrientador;
    }

    private Short getRegerarStage() {
        return regerarStage;
    }

    /**
     * Retorna o valor do tema do mestrado inserido
     *
     * @return
     */
    public String getTemaMestrado() {
        return temaMestrado;
    }

    private void imprime() {

        // A null result is the only success value here: an empty string still goes to
        // redirectToImpressao.
        String erros = gerarComprovativo();

        // The proof page is shown only when regenerating with no errors; every other outcome goes
        // to the impression stage with the error text, which may be null.
        if (isRegerarComprovativo() && (erros == null)) {
            redirectToImprimirComprovativo();

        } else {
            redirectToImpressao(erros);
        }
    }

    /**
     * Indica se está definido nas variaveis de ambiente a ficha do aluno
     *
     * @return
     */
    protected boolean imprimeFichaAluno() {
        // True only when the property exists, faseActivaImpressao accepts it, and its trimmed,
        // upper-cased value contains the text of EngineValues.P.
        String property = engineSianetConfiguration.getProperty("FICHA_DO_ALUNO");
        if ((property != null) && (faseActivaImpressao(property))
                && (property.trim().toUpperCase().contains(EngineValues.P.toString()))) {
            return true;
        }
        return false;
    }

    /**
     * Indica se está definido nas variaveis de ambiente a ficha do aluno UC
     *
     * @return
     */
    protected boolean imprimeFichaAlunoUC() {
        // Same test as imprimeFichaAluno, applied to the FICHA_DO_ALUNO_UC property.
        String property = engineSianetConfiguration.getProperty("FICHA_DO_ALUNO_UC");
        if ((property != null) && (faseActivaImpressao(property))
                && (property.trim().toUpperCase().contains(EngineValues.P.toString()))) {
            return true;
        }
        return false;
    }

    /**
     * Indica se está definido nas variaveis de ambiente a ficha da CGD
     *
     * @return
     */
    protected boolean imprimeFichaCGD() {
        // Same test as imprimeFichaAluno, applied to the FICHA_CGD property.
        String property = engineSianetConfiguration.getProperty("FICHA_CGD");
        if ((property != null) && (faseActivaImpressao(property))
                && (property.trim().toUpperCase().contains(EngineValues.P.toString()))) {
            return true;
        }
        return false;
    }

    private boolean imprimeInit() {
        // Clears the cached finalize request so that the next status check asks the ISS again.
        resetFinalizeSiaProcess();

        // Same matricula-plus-lectivo key that checkISSFinalize uses to read the results. This
        // method always returns true.
        identifier = super.getSessionMatricula().getCdMatricula() + super.getSessionMatricula().getCdLectivo();

        return true;
    }

    /**
     * Inicializa as paginas e os valores das propriedades
     *
     * @return
     */
    @Override
    public boolean init() {
        // Reads the four request flags before super.init, so that run and the redirect methods
        // find them already set.
        setRegerarComprovativo(getContext().getDIFRequest().getBooleanAttribute("reGerarDocumentos"));
        setRegerarStage(getContext().getDIFRequest().getShortAttribute("reGerarStage"));
        setImprimeBoletimMatricula(getContext().getDIFRequest().getStringAttribute(FinalizarInscricao.IMPRIME_BOLETIM_MATRICULA));
        setGerarComprovativo(getContext().getDIFRequest().getBooleanAttribute("GERAR_COMPROVATIVO"));
        return super.init();
    }

    /**
     * Inicializa a configuração do Horario
     */
    protected void initConfigCSHAndInstituicoesWithSameBaseConfig() {

        try {

            // The DIF session is found through the session manager by the id built from the HTTP
            // session.
            ISessionManager sessionManager = (ISessionManager) DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
            IDIFSession session = sessionManager.getSession(HttpUtils.buildSessionId(getContext().getDIFRequest().getHTTPRequest().getSession()));
            ISIGESInstance sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class)).
                    getSIGESInstance(null);

            // The timetable configuration is cached in the DIF session under "CSHCONFIG_SESSION",
            // so the rules lookup runs only on a session's first call.
            if (session.getAttribute("CSHCONFIG_SESSION") == null) {
                configCSH = CSHRules.getInstance(sigesInstance).getConfigCSH();

                session.addAttribute("CSHCONFIG_SESSION", configCSH);
            } else {
                configCSH = (ConfigCsh) session.getAttribute("CSHCONFIG_SESSION");
            }

            // The institution list is rebuilt from the student's course institution and lectivo
            // only when the configuration sets VldSobHorInst to "S".
            if ("S".equals((configCSH != null) ? configCSH.getId().getVldSobHorInst() : false)) {

                CursoData curso = CSEFactoryHome.getFactory().getCurso(getSessionMatricula().getCdCurso());
                instituicoes = CSHRules.getInstance(sigesInstance).getInstituicoesConfigBaseSeparatedByComma(session,
                        new Integer(curso.getCdInstituic()), getSessionMatricula().getCdLectivo());
            }

        } catch (Exception e) {
            // Any failure is logged at info level and swallowed, leaving configCSH and
            // instituicoes as they were before the call.
            DIFLogger.getLogger().info(e);
        }
    }

    private boolean isJoinedDocumentExists() {
        return joinedDocumentExists;
    }

    public boolean isMostraLinkTurmas() {
        return mostraLinkTurmas;
    }

    public void setMostraLinkTurmas(boolean mostraLinkTurmas) {
        this.mostraLinkTurmas = mostraLinkTurmas;
    }

    public boolean isRegerarComprovativo() {
        return regerarComprovativo;
    }

    public void setRegerarComprovativo(boolean regerarComprovativo) {
        this.regerarComprovativo = regerarComprovativo;
    }

    private Boolean isToGerarComprovativo() {
        return gerarComprovativo;
    }

    private HashMap<String, SessionTurma> mergeDisciplinas() {
        // Merges ordinary, improvement and extracurricular enrolments into one map keyed by
        // discipline code. Because putAll runs in that order, a later collection overwrites an
        // earlier one for the same discipline.
        HashMap<String, SessionTurma> turmasTemp = new HashMap<String, SessionTurma>();

        // É preciso associar todas as uc e cargos numa unica class e numa unica lista
        Iterator<SessionInscricao> normais = getSessionMatricula().getDisciplinas().values().iterator();
        Iterator<SessionInscricao> melhorias = getSessionMatricula().getMelhorias().values().iterator();
        Iterator<SessionInscricao> extracurriculares = getSessionMatricula().getExtraCurriculares().values().iterator();

        turmasTemp.putAll(processIndividualTurmas(normais));
        turmasTemp.putAll(processIndividualTurmas(melhorias));
        turmasTemp.putAll(processIndividualTurmas(extracurriculares));

        return turmasTemp;
    }

    /**
     * Inicializa a informação relativa ao aluno
     *
     * @param cdCurso
     * @param cdAluno
     * @throws SQLException
     */
    protected void obtainAlunoData(Integer cdCurso, Long cdAluno) throws SQLException {

        // Fetches the student together with district, county and parish data for the course, and
        // stores it in dadosAluno.
        AlunoData aluno = CSEFactoryHome.getFactory().getAlunoWithDistrConcFreg(cdCurso, cdAluno);

        setDadosAluno(aluno);

    }

    /**
     * Popula o objecto onde encontra-se o horário
     *
     * @param cdLectivo
     * @param cdPlano
     * @param cdRamo
     * @param cdInstituicao
     * @return
     * @throws SQLException
     */
    @SuppressWarnings("unchecked")
    protected TimeTableBuilder<ConfiguracaoHorarioData> populateTimeTable(String cdLectivo, String cdPlano, String cdRamo, String cdInstituicao,
            Integer cdCurso, PeriodoHorarioData periodoHorario) throws SQLException {

        // No schedule configuration for the institution and year means no grid at all;
        // criarHorario then uses the placeholder.
        CSHTimeTableConfig timeTableConfig = timeTableInit(cdLectivo, cdInstituicao);

        if (timeTableConfig == null) {
            return null;
        }

        TimeTableBuilder<ConfiguracaoHorarioData> timeTable = new TimeTableBuilder(timeTableConfig);
        DetalheHorarioRefData aula;
        // getAulas needs hist and the session enrolment to be loaded already.
        ArrayList<DetalheHorarioRefData> aulasAluno = getAulas(periodoHorario);

        if ((aulasAluno != null) && (aulasAluno.size() > 0)) {

            for (int i = 0; i < aulasAluno.size(); i++) {

                // Prepara a célula
                TimeTableCellInterface cell = timeTable.createCell();

                // Adiciona os objectos
                aula = aulasAluno.get(i);
                // The stored BGR colour is converted before it is handed to the cell.
                ContruirCelulaDetalhada(cell, aula.getDiaSemana(), aula.getHoraInicio(), aula.getDescricaoAula(), aula.getCdTurma(),
                        aula.getDescSala(), aula.getDescPeriodo(), HorarioCacheManager.BGRColorToJavaColor(aula.getCdCor()), aula.getDsDiscip(),
                        aula.getDescTipoAula());
                // The total-cells value is parsed as a decimal integer and becomes the cell's
                // merge value; it must be numeric, or parseInt throws.
                cell.setMergeValue(Integer.parseInt(aula.getTotalCelulas(), 10));

                // Coloca os detalhes do objecto
                BaseBusinessMostrarHorario.AdicionarAtribuitosPaginaDisciplina(cell, Long.valueOf(dadosAluno.getCdAluno()), cdCurso, cdPlano,
                        aula.getCdDiscip(), cdRamo, aula.getCdTurma(), aula.getCdSala(), aula.getCdDocente());

                timeTable.placeCell(cell);
            }

        }
        return timeTable;

    }

    private HashMap<String, SessionTurma> processIndividualTurmas(Iterator<SessionInscricao> disciplinaIterator) {
        HashMap<String, SessionTurma> turmasTemp = new HashMap<String, SessionTurma>();
        while (disciplinaIterator.hasNext()) {
            SessionInscricao inscObj = disciplinaIterator.next();

            // The pending flag is passed as true when the code is "N", so getCdPendente must not
            // be null.
            SessionTurma sessionTurmaObj = new SessionTurma(inscObj.getCdDisciplina(), inscObj.getDuracao(), inscObj.getCdCursoDiscip(),
                    inscObj.getDsDisciplina(), inscObj.getCdTurmaT(), inscObj.getCdTurmaP(), inscObj.getCdTurmaTP(), inscObj.getCdTurmaL(),
                    inscObj.getCdTurmaE(), inscObj.getCdTurmaO(), inscObj.getCdTurmaC(), inscObj.getCdTurmaS(),
                    inscObj.getCdPendente().equals("N"), inscObj.getAnoCurricular(), inscObj.getAbrevDiscip());

            // Keyed by discipline code alone, so of two entries with the same code in one
            // collection, the later one is kept.
            turmasTemp.put("" + inscObj.getCdDisciplina(), sessionTurmaObj);
        }
        return turmasTemp;
    }

    /**
     * Efectua o redirecionamento para o mapa de inscrição e passa na mensagem
     * as mensagens de erro da geração da impressão
     *
     * @param erro
     */
    public void redirectToImpressao(String erro) {
        DIFRedirection redirection = getContext().getDIFRequest().getDefaultRedirector();
        // Sends the request to stage 11 of the default redirector, with the error text, null
        // included, as the generationErrors parameter.
        redirection.setStage((short) 11);
        redirection.addParameter("generationErrors", erro);
        getContext().getDIFRequest().setRedirection(redirection);

    }

    /**
     * Utilizado para efectuar o redirecionamento para imprimir o comprovativo
     */
    public void redirectToImprimirComprovativo() {
        DIFRedirection redirection = getContext().getDIFRequest().getDefaultRedirector();
        // Without a regeneration stage from the request, the redirect goes to stage 1.
        if (getRegerarStage() == null) {
            redirection.setStage((short) 1);
        } else {
            redirection.setStage(getRegerarStage());
        }

        redirection.addParameter("mostraComprovativo", "true");
        getContext().getDIFRequest().setRedirection(redirection);
    }

    /**
     * Utilizado para reiniciar o processo do ISS a zeros
     */
    private void resetFinalizeSiaProcess() {
        DIFSession session = getContext().getDIFSession();
        // Setting the key to null makes checkISSFinalize skip the cache and look the request up
        // again.
        session.putValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS, null);
    }

    /**
     * Implementação da lógica da obtenção e visualização das mensagens de erro
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean run() {
        // The result of super.run is returned unchanged, whatever happens below.
        boolean res = super.run();
        ArrayList<String> resultErrors;

        // permiteTerminar is "N" whenever the configuration rejects enrolments.
        getContext().putResponse("permiteTerminar", getSiaConfigurations().isRejeitarInscricoes() ? "N" : "S");
        getContext().putResponse(
                "dataFinalInscricao",
                DateConverter.dateToString(getSiaConfigurations().getDataFinal(),
                        "dd-MM-yyyy"));
        // When documents are being regenerated, the finalize check is skipped and the proof is
        // printed straight away.
        if (!isRegerarComprovativo()) {
            // Verifica o estado da finalizacao do processo
            resultErrors = finalizaProcessoInscricao();

            // verifica se existiram mensagem de erro
            if ((resultErrors != null) && (resultErrors.size() > 0)) {

                displayErrorMessages(resultErrors);
                verifyDisplayLinkTurmas(resultErrors);

                if (!getSiaConfigurations().isRejeitarInscricoes()) {

                    // Even with errors, the proof is generated when enrolments are not rejected
                    // and the request asked for it; comprovativoGerado is set only when the result
                    // is null.
                    if (isToGerarComprovativo()) {
                        // Gera o conprovativo
                        if (gerarComprovativo() == null) {
                            getContext().putResponse("comprovativoGerado", "S");
                        }
                    }

                }

            }
        } else {
            imprime();
        }

        return res;
    }

    public void saveAndSendPdfToResponse(String fileIdentifier) throws SQLException, IOException {

        // A missing file leaves fin null and saveDocumentInBD receives null. Any stream that was
        // opened is closed after saving, whether or not it succeeded. This method only stores the
        // file; it writes nothing to the response.
        File f = new File(fileIdentifier);

        FileInputStream fin = null;

        if (f.exists()) {
            fin = new FileInputStream(f);
        }

        try {
            saveDocumentInBD(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * Grava o documento na base de dados
     *
     * @param fin
     * @throws SQLException
     */
    public void saveDocumentInBD(FileInputStream fin) throws SQLException {

        DocumentosImprimirData docImp = new DocumentosImprimirData();
        // The record is identified by lectivo, matricula and a re-enrolment-specific id, so each
        // enrolment keeps one joined document per id.
        docImp.setCdLectivo(getSessionMatricula().getCdLectivo());
        docImp.setCdMatricula(getSessionMatricula().getCdMatricula().toString());
        if (getSessionMatricula().isReinscricao()) {
            docImp.setId(JOINED_REINSC_ID); // id para reinscricao
        } else {
            docImp.setId(JOINED_DOCUMENT_ID); // id para inscricao
        }

        docImp.setDocumento(fin);
        // Looks up an existing record with the same three keys, which makes a second save update
        // it instead of inserting a duplicate.
        joinedDocumentExists = SIAFactoryHome.getFactory().getDocumentosImprimirByMatriculaCDLectivoId(docImp.getCdLectivo(),
                getSessionMatricula().getCdMatricula(), docImp.getId()) != null;

        if (isJoinedDocumentExists()) {
            SIAFactoryHome.getFactory().updateFinalDocument(docImp);
        } else {
            SIAFactoryHome.getFactory().insertFinalDocument(docImp);
        }

    }

    private void setDadosAluno(AlunoData dadosAluno) {
        this.dadosAluno = dadosAluno;
    }

    /**
     *
     * @param baseNrMembro
     */
    public void setBaseNrMembro(String baseNrMembro) {
        this.baseNrMembro = baseNrMembro;
    }

    /**
     * Documento de identificação a imprimir
     *
     * @param imprimeBoletimMatricula
     */
    public void setImprimeBoletimMatricula(String imprimeBoletimMatricula) {
        this.imprimeBoletimMatricula = imprimeBoletimMatricula;
    }

    private void setGerarComprovativo(Boolean gerarComprovativo) {
        this.gerarComprovativo = gerarComprovativo;
    }

    /**
     * Define o valor do professor orientador inserido
     *
     * @param professorOrientador
     */
    public void setProfessorOrientador(String professorOrientador) {
        this.professorOrientador = professorOrientador;
    }

    private void setRegerarStage(Short regerarStage) {
        this.regerarStage = regerarStage;
    }

    /**
     * Define o valor do tema de mestrado inserido
     *
     * @param temaMestrado
     */
    public void setTemaMestrado(String temaMestrado) {
        this.temaMestrado = temaMestrado;
    }

    /**
     * Inicializar a configuração do horário
     *
     * @param cdLectivo
     * @param cdInstituicao
     * @return
     * @throws SQLException
     */
    private CSHTimeTableConfig timeTableInit(String cdLectivo, String cdInstituicao) throws SQLException {
        CSHFactory CSHfact = CSHFactoryHome.getFactory();
        // A null institution configuration ends the method with null, and populateTimeTable treats
        // that as "no timetable".
        ConfiguracaoInstituicaoData listConfInstituicao = CSHfact.getConfiguracoesInstituicao(Integer.valueOf(cdInstituicao), cdLectivo);
        if (listConfInstituicao == null) {
            return null;
        }
        // Coloca os dias da semana
        ArrayList<ConfiguracaoHorarioData> listDiasSemana = CSHfact.getDiasSemana(Integer.valueOf(cdInstituicao), cdLectivo, super.getContext()
                .getDIFRequest().getDIF2LanguageISO());

        // Coloca as horas
        ArrayList<ConfiguracaoHorarioData> listHorasInicio = CSHfact.getHoras(Integer.valueOf(cdInstituicao), cdLectivo);

        // Coloca o transforma as strings das cores
        ArrayList<ConfiguracaoHorarioData> listConfiguracoes = CSHfact.getConfiguracoes(Integer.valueOf(cdInstituicao), cdLectivo);

        // Combines the colour settings, start hours, weekdays and institution configuration into
        // the grid configuration used by TimeTableBuilder.
        CSHTimeTableConfig timeTableConfig = new CSHTimeTableConfig(listConfiguracoes, listHorasInicio, listDiasSemana, listConfInstituicao);
        return timeTableConfig;
    }

    @Override
    public void validator() throws TaskException {
        // Adds no checks of its own and only delegates to the base validator.
        super.validator();
    }

    /**
     * Verifica se tem link que vai para a turma e indica nas response se o link
     * das turmas pode aparecer
     *
     * @param errorMessages
     */
    private void verifyDisplayLinkTurmas(ArrayList<String> errorMessages) {
        // Se não há escolha de turmas ou se a escolha de turmas é unica então não
        // pode mostrar página de turmas
        if (getSiaConfigurations().getModoEscolhaTurmas().equals("S")
                && !getSiaConfigurations().isEscolhaOrdenacaoTurmasUnicas()) {
            getContext().putResponse("linkTurmas", "S");
            boolean foundMessageTurmas = false;
            boolean foundMessageRegras = false;
            boolean foundDividas = false;
            for (int j = 0; j < errorMessages.size(); j++) {
                // Each flag is set on the first matching message, and later matches only write the
                // same "S" again.
                if (errorMessages.get(j).contains(STR_TURMAS)) {
                    getContext().putResponse("problemaTurmas", "S");
                    foundMessageTurmas = true;
                }
                if (errorMessages.get(j).contains(
                        "Existem regras inv" + ASCIIConstants.acute + "lidas no per" + ASCIIConstants.iacute + "odo")) {
                    getContext().putResponse("problemaRegras", "S");
                    foundMessageRegras = true;
                }
                // Matches the debt message by a substring that leaves out the start of its first
                // word.
                if (errorMessages.get(j).contains("vidas por regularizar")) {
                    getContext().putResponse("problemaDividas", "S");
                    foundDividas = true;
                }

                // Se já encontro os três erros posso sair do for e fechar o método
                if (foundMessageTurmas && foundMessageRegras && foundDividas) {
                    return;
                }
            }
        } else {
            getContext().putResponse("linkTurmas", "N");
        }
    }

    /**
     * Escreve alguns dados da página de comprovativo
     *
     * @throws SQLException
     * @throws ConfigurationException
     */
    private void writePageAttributes() throws SQLException, ConfigurationException {
        // Imprime is always written, as "S" or "N", following the automatic-print setting.
        if (getSiaConfigurations().isImprimirAuto()) {
            getContext().putResponse("Imprime", "S");
        } else {
            getContext().putResponse("Imprime", "N");
        }

        getContext().putResponse("Estado", getSessionMatricula().getDescEstado());

        // Verifica se é para mostrar pagamentos online
        if (getPagamentosActivos()) {
            getContext().putResponse("showPagamentosOnline", "true");
        }
    }
}
