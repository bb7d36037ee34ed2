/*
 * Builds the closing page of an enrolment (matrícula) and then resets the session. init first sets
 * the finalize-process session key to null, then runs the base init, then reads two request
 * values: a regenerate flag and an escaped generation-error text. run lets the base logic work and
 * then publishes response flags that decide what the page may print or show: automatic printing,
 * re-enrolment, a stored joined proof document, online payments, class choice and the CGD web
 * service result. Last, it strips the enrolment data from the session and writes back only the
 * student, course, academic year and enrolment codes for a later task.
 */
package tasks.sianet;

import controller.exceptions.TaskException;

import java.sql.SQLException;

import model.sia.dao.DocumentosImprimirData;
import model.sia.dao.SIAFactoryHome;

import pt.bratevex.cgd.CGDISConfigurations;
import pt.bratevex.cgd.iesservice.CGDIESResult;
import pt.bratevex.cgd.iesservice.CGDIESWebService;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.SIGESException;
import pt.bratevex.siges.model.rules.cxa.config.PagamentosOnlineConfiguration;
import pt.bratevex.siges.model.rules.sia.config.SIAConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

import tasks.DIFSession;
import tasks.SigesNetSessionKeys;
import tasks.sianet.baselogic.MatriculasBaseLogic;
import tasks.sianet.requirement.engine.EngineSianetConfiguration;
import tasks.sianet.requirement.engine.EngineValues;
import tasks.taskexceptions.sianet.SIANetException;

public class GeraComprovativo extends MatriculasBaseLogic {

    /**
     * Set in init and read by writePageAttributes during run, so init must come first for the
     * error to reach the page.
     */
    private String erroGeracao           = null;
    private boolean periodoInscricaoTurmas = false;
    private boolean regerarComprovativo   = false;

    /**
     * Removes every enrolment-related session key, including the four code keys that
     * writeSessionAttributes puts back afterwards.
     */
    private void cleanSession() {

        DIFSession session = getContext().getDIFSession();

        /* Limpa os dados usados durante a matricula do aluno */
        session.removeValue(SigesNetSessionKeys.SIA_SESSION_MATRICULA);
        session.removeValue(SigesNetSessionKeys.SIA_PERIODO_INSCRICAO_ATIVO);
        session.removeValue(SigesNetSessionKeys.SIA_PERIODO_INSCRICAO_TURMAS_ATIVO);
        session.removeValue(SigesNetSessionKeys.ALUNO);
        session.removeValue(SigesNetSessionKeys.CONTA_CORRENTE_ALUNO);
        session.removeValue(SigesNetSessionKeys.ANOS_LECTIVOS_ALUNO);
        session.removeValue(SigesNetSessionKeys.SIA_SESSION_ISS_PROCESS);
        session.removeValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS);

        session.removeValue(SigesNetSessionKeys.SIA_FICHA_CGD);

        session.removeValue(SigesNetSessionKeys.SIA_CD_ALUNO);
        session.removeValue(SigesNetSessionKeys.SIA_CD_CURSO);
        session.removeValue(SigesNetSessionKeys.SIA_CD_MATRICULA);
        session.removeValue(SigesNetSessionKeys.SIA_CD_LECTIVO);
        session.removeValue(SigesNetSessionKeys.SIA_DISCIPLINAS_OPCAO);
        session.removeValue(SigesNetSessionKeys.SESSION_TURMAS);
        session.removeValue(SigesNetSessionKeys.SESSION_TURMAS_INSCRITAS);
        session.removeValue(SigesNetSessionKeys.SIA_SESSION_ESCOLHA_TURMAS);
    }

    private String getErroGeracao() {
        return erroGeracao;
    }


    private void setErroGeracao(String erroGeracao) {
        this.erroGeracao = erroGeracao;
    }

    /**
     * Replaces the five HTML-special characters with entities and keeps every other character, so
     * request text can be echoed as page text; a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;, and
     * null stays null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * writePageAttributes unboxes this value, so a null from the configuration would throw there,
     * and run would turn that into a SIANetException.
     */
    public Boolean getPagamentosActivos() throws ConfigurationException {

        return PagamentosOnlineConfiguration.getInstance().getPagamentosActivos();
    }

    /**
     * True only when FICHA_CGD is set, faseActivaImpressao accepts it, and its text, trimmed and
     * upper-cased, contains the EngineValues.P token; a lower-case spelling in the configuration
     * therefore still matches.
     */
    protected boolean imprimeFichaCGD() {

        String property = engineSianetConfiguration.getProperty("FICHA_CGD");

        if ((property != null) && faseActivaImpressao(property)) {
            if (property.trim().toUpperCase().contains(EngineValues.P.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean init() {

        // Runs before super.init, so the base init already sees the finalize-process key holding
        // null.
        resetFinalizeSiaProcess();

        boolean res = super.init();

        // The generation-error text is escaped here because writePageAttributes puts it into the
        // response as it is.
        setRegerarComprovativo(getContext().getDIFRequest().getBooleanAttribute("reGerarDocumentos"));
        setErroGeracao(escapeHtml(getContext().getDIFRequest().getStringAttribute("generationErrors", null)));
        return res;
    }


    public boolean isPeriodoInscricaoTurmas() {

        return periodoInscricaoTurmas;
    }

    public void setPeriodoInscricaoTurmas(boolean periodoInscricaoTurmas) {

        this.periodoInscricaoTurmas = periodoInscricaoTurmas;
    }

    public boolean isRegerarComprovativo() {

        return regerarComprovativo;
    }

    public void setRegerarComprovativo(boolean regerarComprovativo) {

        this.regerarComprovativo = regerarComprovativo;
    }

    private void resetFinalizeSiaProcess() {

        DIFSession session = getContext().getDIFSession();


        session.putValue(SigesNetSessionKeys.SIA_SESSION_ISS_FINALIZE_PROCESS, null);
    }




    @Override
    public boolean run() {

        try {
            // Order matters: page attributes read the session matricula and the class-choice key
            // before cleanSession removes them, and writeSessionAttributes must follow
            // cleanSession, which would otherwise delete the four codes it writes.
            boolean res = super.run();
            writePageAttributes();
            cleanSession();
            writeSessionAttributes();
            return res;
        }
        catch (Exception e) {
            throw new SIANetException("Erro a retornar dados da base de dados", null, getContext().getDIFRequest());
        }
    }


    @Override
    public void validator() throws TaskException {

        super.validator();

    }


    /**
     * @throws SQLException
     * @throws SIGESException
     * @throws DataSetException
     * @throws ConfigurationException
     */
    private void writePageAttributes() throws SQLException, SIGESException, DataSetException, ConfigurationException {

        // The stored text holds escapes as literal backslash pairs: backslash-t is dropped,
        // backslash-n becomes <br /> and backslash-quote becomes a plain quote, so Linha1\nLinha2
        // reaches the page as Linha1<br />Linha2; with no configured text the value is an empty
        // string.
        String htmlPersonalizadoFinalInscri = SIAConfiguration.getInstance().getHtmlPersonalizadoFinalInscri() != null
                ? SIAConfiguration.getInstance().getHtmlPersonalizadoFinalInscri().replace("\\t", "").replace("\\n", "<br />")
                .replace("\\\"", "\"") : "";

        getContext().putResponse("htmlPersonalizadoFinalInscri", htmlPersonalizadoFinalInscri);

        /**
         * InicioCarregar variavel que indica se o utilizador pode imprimir o comprovativo ou não
         */

        if (getSiaConfigurations().isImprimirAuto()) {
            // Each print flag is sent as S or N; Imprime follows the automatic-print setting and
            // imprimeReinscricao follows the re-enrolment state.
            getContext().putResponse("Imprime", "S");
        } else {
            getContext().putResponse("Imprime", "N");
        }

        if (getSessionMatricula().isReinscricao()) {
            getContext().putResponse("imprimeReinscricao", "S");
        } else {
            getContext().putResponse("imprimeReinscricao", "N");
        }

        // The inscription proof is printable only when a stored document exists for this academic
        // year, enrolment and the joined-document id of FinalizarInscricao.
        DocumentosImprimirData newDocImp = SIAFactoryHome.getFactory().getDocumentosImprimirByMatriculaCDLectivoId(
                getSessionMatricula().getCdLectivo(), getSessionMatricula().getCdMatricula(),
                FinalizarInscricao.JOINED_DOCUMENT_ID);

        if (newDocImp != null) {
            getContext().putResponse("imprimeComprovativoInscricao", "S");
        } else {
            getContext().putResponse("imprimeComprovativoInscricao", "N");
        }

        /**
         * FimCarregar variavel que indica se o utilizador pode imprimir o comprovativo ou não
         */

        /**
         * InicioCarregar variavel que esconde ou mostra o botão Turmas
         */

        getContext().putResponse("cdEstado", getSessionMatricula().getEstado());
        getContext().putResponse("Estado", getSessionMatricula().getDescEstado());
        getContext().putResponse("generationErrors", getErroGeracao());
        // Written only when payments are active; otherwise the key is absent from the response
        // rather than false.
        if (getPagamentosActivos()) {
            getContext().putResponse("showPagamentosOnline", "true");
        }
        // Read here because cleanSession removes this key later in run.
        getContext().putResponse("showLinkTurmas", getContext().getDIFSession().getValue(
                SigesNetSessionKeys.SIA_SESSION_ESCOLHA_TURMAS));

        // Se CGD webservice for activo e estiver configurado para ser apresentado neste caso
        // - só mostra quando tiver autorizacao habilitada
        getContext().putResponse("showCGDWSResult", "false");
        String property = EngineSianetConfiguration.getInstance().getProperty("FICHA_CGD");
        if (CGDISConfigurations.getInstance().getActive()
                && ComprovativoMatriculaProcessor.faseActivaImpressao(getSessionMatricula(), property)
                && getSessionMatricula().getCGDConsentStatus().isActive()) {
            getContext().putResponse("showCGDWSResult", "true");
            CGDIESResult result = CGDIESWebService.getResult(getSessionMatricula().getCdCurso(),
                    getSessionMatricula().getCdAluno(), getSessionMatricula().getCdLectivo());
            // Both values reach the page as the strings true or false.
            getContext().putResponse("envioDadosWSCGDSuccess", result.isSuccess() + "");
            getContext().putResponse("imprimeComprovativoCGD", imprimeFichaCGD() + "");
        }

        /**
         * FimCarregar variavel que esconde ou mostra o botão Turmas
         */
    }


    /**
     * This method writes session attributes so that they can be used in another task
     */
    private void writeSessionAttributes() {

        // Republishes the four codes after cleanSession, so a following task can still find the
        // student, course, academic year and enrolment.
        DIFSession session = getContext().getDIFSession();
        session.putValue(SigesNetSessionKeys.SIA_CD_ALUNO, getSessionMatricula().getCdAluno());
        session.putValue(SigesNetSessionKeys.SIA_CD_CURSO, getSessionMatricula().getCdCurso());
        session.putValue(SigesNetSessionKeys.SIA_CD_LECTIVO, getSessionMatricula().getCdLectivo());
        session.putValue(SigesNetSessionKeys.SIA_CD_MATRICULA, getSessionMatricula().getCdMatricula());
    }
}
