/*
 * Abstract request handler that reads a listing filter (academic year, discipline, duration,
 * class, course and evaluation period) from the request. It then resolves display designations
 * through the CSE data factory and echoes the filter into the response XML before a subclass's
 * getPautas builds the actual list. init fills the fields from the request, builds a sort and
 * paging clause that is cached in the session, and validates the required keys. run relies on
 * those fields. It overwrites designations with database values, records FUC availability, writes
 * the FilterData element, calls getPautas, and reports whether PautasService is registered.
 */
package tasks.netpa.BaseLoigc;

import java.sql.SQLException;

import model.cse.dao.AnoLectivoData;
import model.cse.dao.CSEFactory;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.DisciplinaData;
import model.cse.dao.EpocaAvaliacaoData;
import model.cse.dao.PeriodoData;

import modules.userpreferences.SigesNetUserPreferences;

import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.rules.fuc.FichaRules;

import tasks.DIFBusinessLogic;
import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFTrace;
import tasks.DIFUser;
import tasks.SigesNetGroupConstants;
import tasks.SigesNetSessionKeys;

import util.sql.OrderByClause;

public abstract class ListaPautasLogic extends DIFBusinessLogic {

    /**
     * Starts as false rather than null, but init replaces it with whatever getBooleanAttribute
     * returns for the request.
     */
    private Boolean               assiduidade           = false;
    private String                cdCurso;
    private Integer               codAvalia;
    private String                codDiscip;
    private String                codDiscipDesig;
    private Integer               codDocente;

    private String                codDuracao;
    private String                codDuracaoDesig;
    private Integer               codGruAva;
    private String                codLectivo;
    private String                codLectivoDesig;
    private String                dsCurso;
    private String                epoavaliacao;
    private String                epoavaliacaoDesig;
    private FichaRules            fichaRules;

    /**
     * True only when the user is in the staff group and the user preferences also mark them as
     * staff; set in init.
     */
    private Boolean               funcionario           = false;
    private String                photo;
    private String                service;

    private String                turma;
    private String                turmaDesig;
    private String                turmaUnica;
    private String                turmaUnicaDesig;

    /**
     * Set in init to true exactly when neither codGruAva nor codAvalia could be parsed from
     * epoavaliacao.
     */
    private Boolean               showEpoca;

    /**
     * Sort and paging clause for the listing, assigned by prepareOrderByDisciplinas during init
     * and shared through the session under ORDENACAO_PAUTAS.
     */
    public OrderByClause          discOrderBy;

    /**
     * Called from run after prepareDescriptionsAndFuc, so the designations written here are the
     * database-resolved ones when lookups succeed. Null strings become "" except photo, which
     * defaults to "false". Integer codes are stringified, so codGruAva 3 is written as "3".
     */
    private void WriteFilterDataToXML(Document dom) {
        Element root = dom.getDocumentElement();
        Element rootElement = dom.createElement("FilterData");
        root.appendChild(rootElement);
        rootElement.setAttribute("photo", getPhoto() != null ? getPhoto() : "false");
        rootElement.setAttribute("assiduidade", (getAssiduidade() != null && getAssiduidade()) ? "true" : "false");

        rootElement.setAttribute("cdDiscip", getCodDiscip() != null ? getCodDiscip() : "");
        rootElement.setAttribute("cdDiscipDesig", getCodDiscipDesig() != null ? getCodDiscipDesig() : "");
        rootElement.setAttribute("cdDuracao", getCodDuracao() != null ? getCodDuracao() : "");
        rootElement.setAttribute("cdDuracaoDesig", getCodDuracaoDesig() != null ? getCodDuracaoDesig() : "");
        rootElement.setAttribute("cdLectivo", getCodLectivo() != null ? getCodLectivo() : "");
        rootElement.setAttribute("cdLectivoDesig", getCodLectivoDesig() != null ? getCodLectivoDesig() : "");
        rootElement.setAttribute("epoavaliacao", getEpoavaliacao() != null ? getEpoavaliacao() : "");
        rootElement.setAttribute("epoavaliacaoDesig", getEpoavaliacaoDesig() != null ? getEpoavaliacaoDesig() : "");
        rootElement.setAttribute("cdTurma", getTurma() != null ? getTurma() : "");
        rootElement.setAttribute("cdTurmaDesig", getTurmaDesig() != null ? getTurmaDesig() : "");
        rootElement.setAttribute("turmaUnica", getTurmaUnica() != null ? getTurmaUnica() : "");
        rootElement.setAttribute("turmaUnicaDesig", getTurmaUnicaDesig() != null ? getTurmaUnicaDesig() : "");
        rootElement.setAttribute("codGruAva", getCodGruAva() != null ? getCodGruAva() + "" : "");
        rootElement.setAttribute("codAvalia", getCodAvalia() != null ? getCodAvalia() + "" : "");
        rootElement.setAttribute("codDocente", getCodDocente() != null ? getCodDocente() + "" : "");

        // The course code and name go to the response context rather than into the FilterData
        // element.
        getContext().putResponse("cdCurso", getCdCurso());
        getContext().putResponse("cdCursoDesig", getDsCurso());
    }

    /**
     * Runs last in init. An empty academic year string still passes because only null is rejected,
     * while the discipline must be both non-null and non-empty. prepareDescriptionsAndFuc later
     * calls Long.valueOf on the discipline, so this check keeps it from receiving null.
     */
    private boolean checkParams(DIFTrace objTrace) {
        if (getCodLectivo() == null) {
            objTrace.doTrace("....Undetermined 'anolectivo'", 1);
            return false;
        }
        if (getCodDiscip() == null || getCodDiscip().equals("")) {
            objTrace.doTrace("....Undetermined 'codDisciplina'", 1);
            return false;
        }
        return true;
    }

    public Boolean getAssiduidade() {
        return assiduidade;
    }

    public void setAssiduidade(Boolean assiduidade) {
        this.assiduidade = assiduidade;
    }

    private String getCdCurso() {
        return cdCurso;
    }

    private void setCdCurso(String cdCurso) {
        this.cdCurso = cdCurso;
    }

    public Integer getCodAvalia() {
        return codAvalia;
    }

    public void setCodAvalia(Integer codAvalia) {
        this.codAvalia = codAvalia;
    }

    public String getCodDiscip() {
        return codDiscip;
    }

    public void setCodDiscip(String codDiscip) {
        this.codDiscip = codDiscip;
    }

    public String getCodDiscipDesig() {
        return codDiscipDesig;
    }

    public void setCodDiscipDesig(String codDiscipDesig) {
        this.codDiscipDesig = codDiscipDesig;
    }

    public Integer getCodDocente() {
        return codDocente;
    }

    public void setCodDocente(Integer codDocente) {
        this.codDocente = codDocente;
    }

    public String getCodDuracao() {
        return codDuracao;
    }

    public void setCodDuracao(String codDuracao) {
        this.codDuracao = codDuracao;
    }

    public String getCodDuracaoDesig() {
        return codDuracaoDesig;
    }

    public void setCodDuracaoDesig(String codDuracaoDesig) {
        this.codDuracaoDesig = codDuracaoDesig;
    }

    public Integer getCodGruAva() {
        return codGruAva;
    }

    public void setCodGruAva(Integer codGruAva) {
        this.codGruAva = codGruAva;
    }

    public String getCodLectivo() {
        return codLectivo;
    }

    public void setCodLectivo(String codLectivo) {
        this.codLectivo = codLectivo;
    }

    public String getCodLectivoDesig() {
        return codLectivoDesig;
    }

    public void setCodLectivoDesig(String codLectivoDesig) {
        this.codLectivoDesig = codLectivoDesig;
    }

    private String getDsCurso() {
        return dsCurso;
    }

    private void setDsCurso(String dsCurso) {
        this.dsCurso = dsCurso;
    }

    public String getEpoavaliacao() {
        return epoavaliacao;
    }

    public void setEpoavaliacao(String epoavaliacao) {
        this.epoavaliacao = epoavaliacao;
    }

    public String getEpoavaliacaoDesig() {
        return epoavaliacaoDesig;
    }

    public void setEpoavaliacaoDesig(String epoavaliacaoDesig) {
        this.epoavaliacaoDesig = epoavaliacaoDesig;
    }

    /**
     * Lazily builds the rules object once per handler instance from the SIGES instance registered
     * in the IoC registry, then reuses the cached value on later calls.
     */
    protected FichaRules getFichaRules() throws Exception {
        if (fichaRules == null) {
            ISIGESInstance sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(
                    ISIGESInstanceInitializer.class)).getSIGESInstance(null);
            fichaRules = FichaRules.getInstance(sigesInstance, "docentes");
        }
        return fichaRules;
    }

    /**
     * Returns "S" or "N" and always sets the fucAvailable response entry to the same value. The
     * year, discipline and institution entries are added only on "S". When the "fuc" application
     * is not registered, no lookup happens. A null or empty institution is passed as null. A
     * non-numeric institution throws NumberFormatException, which is caught, so the result is "N".
     */
    public String getFuc(Long cdDiscip, String instituicao, String cdLectivo) {
        boolean fucRegistered = DEMRegistryImpl.getRegistry().getApplication("fuc").isRegistered();
        if (fucRegistered) {
            try {
                if (getFichaRules().isFUCPublicada(cdDiscip, instituicao != null && !"".equals(instituicao) ? new Long(instituicao) : null, cdLectivo, null, null,
                        null)) {
                    super.getContext().putResponse("fucAvailable", "S");
                    super.getContext().putResponse("cdLectivo", cdLectivo);
                    super.getContext().putResponse("cdDiscip", cdDiscip.toString());
                    super.getContext().putResponse("cdInstituicao", instituicao);

                    return "S";
                } else {
                    super.getContext().putResponse("fucAvailable", "N");
                    return "N";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception in the lookup; any failure is reported as
            // unavailable rather than propagated.
            super.getContext().putResponse("fucAvailable", "N");
            return "N";
        } else
            super.getContext().putResponse("fucAvailable", "N");
        return "N";

    }

    public Boolean getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(Boolean funcionario) {
        this.funcionario = funcionario;
    }

    /**
     * Implemented by subclasses to produce the actual list. run calls it after the filter has been
     * written to the XML document.
     */
    public abstract void getPautas();

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTurma() {
        return turma;
    }

    public void setTurma(String turma) {
        this.turma = turma;
    }

    public String getTurmaDesig() {
        return turmaDesig;
    }

    public void setTurmaDesig(String turmaDesig) {
        this.turmaDesig = turmaDesig;
    }

    public String getTurmaUnica() {
        return turmaUnica;
    }

    public void setTurmaUnica(String turmaUnica) {
        this.turmaUnica = turmaUnica;
    }

    public String getTurmaUnicaDesig() {
        return turmaUnicaDesig;
    }

    public void setTurmaUnicaDesig(String turmaUnicaDesig) {
        this.turmaUnicaDesig = turmaUnicaDesig;
    }

    /**
     * Returns false when required parameters are missing or when any step throws; the exception
     * message, or its cause's message, is traced. The order matters: epoavaliacao must be parsed
     * before showEpoca is computed, and checkParams runs after all fields are set.
     */
    public boolean init() {
        DIFTrace objTrace = getContext().getDIFTrace();
        DIFUser duser = super.getContext().getDIFUser();
        try {
            setFuncionario(duser.hasGroup(SigesNetGroupConstants.FUNCIONARIOS_IDENTIFIER) && SigesNetUserPreferences.getUserPreferences(getContext()).isFuncionario());
            // Request values
            DIFRequest request = getContext().getDIFRequest();
            setService(request.getService());
            setPhoto((String) request.getAttribute("photo"));
            setAssiduidade(request.getBooleanAttribute("assiduidade"));

            try {
                // The staff or teacher code is read only for teacher or staff users. A missing or
                // non-numeric cd_funcionario makes new Integer throw NumberFormatException, which
                // leaves codDocente null instead of failing init.
                if (SigesNetUserPreferences.getUserPreferences(getContext()).isDocente() || SigesNetUserPreferences.getUserPreferences(getContext()).isFuncionario()) {

                    setCodDocente(new Integer((String) request.getAttribute("cd_funcionario")));
                }
            } catch (NumberFormatException nfe) {

                setCodDocente(null);
            }

            setCodDiscip((String) request.getAttribute("cdDiscip"));
            setCodDiscipDesig((String) request.getAttribute("cdDiscipDesig"));
            setCodLectivo((String) request.getAttribute("cdLectivo"));
            setCodLectivoDesig((String) request.getAttribute("cdLectivoDesig"));
            setCodDuracao((String) request.getAttribute("cdDuracao"));
            setCodDuracaoDesig((String) request.getAttribute("cdDuracaoDesig"));

            setTurma((String) request.getAttribute("cdTurma"));
            // The class designation is simply a copy of the class code; prepareDescriptionsAndFuc
            // does not resolve it further.
            setTurmaDesig(getTurma());
            setTurmaUnica((String) request.getAttribute("turmaUnica"));

            setTurmaUnicaDesig((String) request.getAttribute("turmaUnicaDesig"));
            setCdCurso((String) request.getAttribute("cdCurso"));
            setDsCurso((String) request.getAttribute("cdCursoDesig"));

            // NumberUtils.isNumber returns false for null, so an absent or non-numeric course code
            // is cleared to null. A numeric code with no designation in the request gets the
            // course name looked up from the factory.
            if (NumberUtils.isNumber(getCdCurso())) {
                if (getDsCurso() == null) {

                    setDsCurso(CSEFactoryHome.getFactory().getCurso(new Integer(getCdCurso())).getNmCurso());
                }
            } else {

                setCdCurso(null);
            }

            setEpoavaliacao((String) request.getAttribute("epoavaliacao"));
            setEpoavaliacaoDesig((String) request.getAttribute("epoavaliacaoDesig"));

            // The evaluation period comes as "codGruAva-codAvalia" or "codGruAva:codAvalia"
            if (getEpoavaliacao() != null && !("").equals(getEpoavaliacao())) {
                // Examples: "3-1" and "3:1" both give codGruAva 3 and codAvalia 1. "3" splits into
                // a single element and leaves both codes null, so showEpoca becomes true.
                // Non-numeric parts throw NumberFormatException, which the outer catch turns into
                // a false return.
                String[] epoAva;
                if (getEpoavaliacao().contains("-")) {
                    epoAva = getEpoavaliacao().split("-");
                } else {
                    epoAva = getEpoavaliacao().split(":");
                }

                if (epoAva != null && epoAva.length > 1) {
                    setCodGruAva(new Integer(epoAva[0]));
                    setCodAvalia(new Integer(epoAva[1]));
                }
            }
            setShowEpoca(new Boolean(getCodGruAva() == null && getCodAvalia() == null));

            prepareOrderByDisciplinas();

            return checkParams(objTrace);
        } catch (Exception e) {
            e.printStackTrace();
            objTrace.doTrace("...." + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()), 1);
            return false;
        }
    }

    /**
     * Declared with SQLException, but a non-numeric discipline code makes Long.valueOf throw
     * NumberFormatException. Either way the exception propagates to run, which then returns false.
     * The evaluation period is fetched only when both of its codes are present.
     */
    private void prepareDescriptionsAndFuc() throws SQLException {
        CSEFactory cseFactory = CSEFactoryHome.getFactory();
        DisciplinaData discip = cseFactory.getDisciplina(Long.valueOf(getCodDiscip()));
        AnoLectivoData anoLectivo = cseFactory.getAnoLectivo(getCodLectivo());
        PeriodoData periodoDuracao = cseFactory.getPeriodo(getCodLectivo(), getCodDuracao());

        EpocaAvaliacaoData epocaAvaliacao = null;
        if (getCodGruAva() != null && getCodAvalia() != null) {
            epocaAvaliacao = cseFactory.getEpocaAvaliacao(getCodGruAva(), getCodAvalia());
        }

        // Each designation is replaced only when its lookup returned a row, so request-supplied
        // designations survive when a record is not found.
        if (anoLectivo != null) {
            setCodLectivoDesig(anoLectivo.getCdLectivoForm());
        }
        if (discip != null) {
            setCodDiscipDesig(discip.getCdDiscipForm());
        }
        if (periodoDuracao != null) {
            setCodDuracaoDesig(periodoDuracao.getCdDuracaoCalc());
        }
        if (epocaAvaliacao != null) {
            setEpoavaliacaoDesig(epocaAvaliacao.getCdGruAvaForm());
        }
        // FUC availability is checked only when both the discipline and the academic year were
        // found. It uses the database's institution and year values rather than the request's.
        if (discip != null && anoLectivo != null) {
            getFuc(new Long(discip.getCdDiscip()), discip.getCdInstituic(), anoLectivo.getCdLectivo());
        }
    }

    /**
     * The cached session clause is reused when one exists and at least one of the twelve sort and
     * paging parameters is absent from the request, which keeps the previous ordering on plain
     * reloads. Otherwise a new clause is built from the request values, even if some are null, and
     * stored in the session, replacing any earlier one.
     */
    private void prepareOrderByDisciplinas() {

        DIFRequest req = getContext().getDIFRequest();
        DIFSession session = getContext().getDIFSession();
        String cursoMode = (req.getStringAttribute("Pautas_FORM_curso", null));
        String cursoInd = (req.getStringAttribute("Pautas_FORM_IND_curso", null));
        String codMode = (req.getStringAttribute("Pautas_FORM_cod", null));
        String codInd = (req.getStringAttribute("Pautas_FORM_IND_cod", null));
        String nomeMode = (req.getStringAttribute("Pautas_FORM_nome", null));
        String nomeInd = (req.getStringAttribute("Pautas_FORM_IND_nome", null));
        String notaMode = (req.getStringAttribute("Pautas_FORM_nota", null));
        String notaInd = (req.getStringAttribute("Pautas_FORM_IND_nota", null));
        String dataMode = (req.getStringAttribute("Pautas_FORM_data", null));
        String dataInd = (req.getStringAttribute("Pautas_FORM_IND_data", null));
        String pageCounter = (req.getStringAttribute("Pautas_pageCounter", null));
        String numRowsPages = (req.getStringAttribute("NUM_PAGS", null));

        if (session.getValue(SigesNetSessionKeys.ORDENACAO_PAUTAS) != null
                && (cursoMode == null || cursoInd == null || codMode == null || codInd == null || nomeMode == null || nomeInd == null || notaMode == null || notaInd == null
                        || dataMode == null || dataInd == null || pageCounter == null || numRowsPages == null)) {
            discOrderBy = (OrderByClause) session.getValue(SigesNetSessionKeys.ORDENACAO_PAUTAS);
        } else {
            // Five sort properties follow, one per column: course, student code, student name,
            // grade and evaluation date.
            discOrderBy = CSEFactoryHome.getFactory().getNewOrderByClause(5);
            discOrderBy.setNumPages(pageCounter);
            discOrderBy.setRowsPerPage(numRowsPages);
            discOrderBy.addProperty("CdCurso", cursoMode, cursoInd);
            discOrderBy.addProperty("CdAluno", codMode, codInd);
            discOrderBy.addProperty("CdAlunoForm", nomeMode, nomeInd);
            discOrderBy.addProperty("CdNrAvalia", notaMode, notaInd);
            discOrderBy.addProperty("CdDtAvalia", dataMode, dataInd);
            session.putValue(SigesNetSessionKeys.ORDENACAO_PAUTAS, discOrderBy);
        }
    }

    /**
     * Assumes init succeeded, since prepareDescriptionsAndFuc relies on a non-null discipline
     * code. Any exception is printed and turned into false. The exit trace is written in the
     * finally block, so it appears whether the run succeeds or fails.
     */
    public boolean run() {

        DIFTrace objTrace = getContext().getDIFTrace();
        try {
            // Obter o objecto DOM
            Document dom = getContext().getXMLDocument();
            objTrace.doTrace("....Entering ListaDisciplinasAlunos.Run", 3);

            //Obter parametrizações das disciplinas e ano lectivo
            prepareDescriptionsAndFuc();

            // Must follow prepareDescriptionsAndFuc so the echoed designations reflect the
            // database values.
            WriteFilterDataToXML(dom);

            getPautas();

            // Tells the view whether the PautasService service is registered, as the string "true"
            // or "false".
            boolean pautasFotograficasRegistered = DEMRegistryImpl.getRegistry().getService("PautasService").isRegistered();
            super.getContext().putResponse("pautasFotograficasRegistered", pautasFotograficasRegistered + "");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            objTrace.doTrace("....Exiting ListaDisciplinasAlunos.Run", 3);
        }
    }

    public void setShowEpoca(Boolean showEpoca) {
        this.showEpoca = showEpoca;
    }

    /**
     * The getter is named showEpoca instead of following the getShowEpoca pattern used by the
     * other accessors. It returns the value init computed.
     */
    public Boolean showEpoca() {
        return showEpoca;
    }
}
