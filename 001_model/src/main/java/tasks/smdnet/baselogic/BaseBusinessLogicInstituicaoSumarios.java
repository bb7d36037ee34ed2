/*
 * Base logic for the summaries tasks: it checks who may enter, settles on a working institution,
 * and builds the XML and response values that the pages and their Ajax calls read. init picks the
 * institution through a chain of fallbacks and stores its code in the session, so later requests
 * fall back to it. run then publishes the institution list, which is cached in the session, along
 * with the chosen institution, the start hours for dtOcupacao and any escaped error alert. The
 * Ajax methods fill a DOM Document with free rooms or a localised date, and getFuc answers S or N
 * on whether FichaRules reports a FUC as published.
 */
package tasks.smdnet.baselogic;

import annotations.AjaxMethod;

import controller.exceptions.DIFException;
import controller.exceptions.TaskException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import model.cse.dao.AnoLectivoData;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.CursoData;
import model.csh.dao.CSHFactory;
import model.csh.dao.CSHFactoryHome;
import model.csh.dao.ConfiguracaoHorarioData;
import model.csh.dao.SalaData;
import model.exceptions.DIFModelException;
import model.siges.dao.InstituicaoData;
import model.siges.dao.SIGESFactory;
import model.siges.dao.SIGESFactoryHome;

import modules.userpreferences.SigesNetUserPreferences;
import modules.userpreferences.UserPreferencesException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.siges.model.rules.fuc.FichaRules;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

import tasks.DIFBusinessLogic;
import tasks.DIFSession;
import tasks.DIFUser;
import tasks.SigesNetSessionKeys;
import tasks.taglibs.transferobjects.SelectInputValues;

import util.dateutils.DateConverter;
import util.dateutils.TimeConverter;

public class BaseBusinessLogicInstituicaoSumarios extends DIFBusinessLogic {

  /**
   * Element and attribute names shared by the XML builders below; every list row is an L element.
   */
  protected static final String CD_HORA_ATTR = "codHora";

  protected static final String DS_HORA_ATTR = "descHora";

  protected static final String HORAS_ELEM = "Horas";

  protected static final String LIST_ELEM = "L";

  /**
   * Filled by getInstituicoes from the SMD_INSTITUICOES session cache or from the database; null
   * when loading failed.
   */
  private SelectInputValues instituicoes = null;

  protected Integer campoReferencia = null;

  /**
   * Date text read by getHorasInicio; dashes in it are turned into slashes before parsing.
   */
  protected String dtOcupacao = null;

  protected HashMap<String, String> salas = new HashMap<String, String>();

  boolean podeAlterarOcupacao = false;

  private String duracao = null;

  private Integer duracaoAulaMinutos;

  private FichaRules fichaRules;

  private Integer horaInicio;

  /**
   * Set by init from getDefaultInstituicao and may be null; getFuc and getHorasInicio then fail
   * inside their own catch blocks.
   */
  private InstituicaoData instituicao;

  private String motivoErro = null;

  /**
   * Lets in students and teachers, and staff only when they belong to group 12 or 15; anyone else,
   * or a failure to load preferences, ends in a TaskException.
   */
  protected void baseValidator() throws TaskException {

    DIFUser objUser = getContext().getDIFUser();

    boolean isGestaoSumarioORAdmin = (objUser.hasGroup(Short.valueOf("12")) || objUser.hasGroup(Short.valueOf("15")));

    try {
      if ( !(SigesNetUserPreferences.getUserPreferences(getContext()).isAluno() ||
             SigesNetUserPreferences.getUserPreferences(getContext()).isDocente() ||
             (SigesNetUserPreferences.getUserPreferences(getContext()).isFuncionario() && isGestaoSumarioORAdmin)) ) {
        throw new TaskException("Não tem direitos de acesso!");
      }
    }
    catch (UserPreferencesException e) {
      throw new TaskException(e);
    }
  }

  /**
   * Carrega as salas disponiveis com uma determinada data
   *
   * @param dom - Objecto que constroi a estrutura em xml que será transformada dinamicamente no Html usando o
   *            ajax conjuntamente com o dwr
   * @param dtOcupacao - Uma data que é usada para procurar salas que estejam disponiveis(livres) a partida desta.
   * @param duracao - A duração é um tempo limite que irá pesquisar por salas numa determinada data
   * @throws DOMException
   * @throws ParseException
   * @throws DIFModelException
   * @throws DIFException
   * @throws NumberFormatException
   * @throws SQLException
   */
  public void buildSalasDisponiveis(Document dom, String dtOcupacao, String duracao, Integer cdInstituicao, String cdLectivo, Integer horaInicio) throws DOMException,
      ParseException, DIFModelException, DIFException, NumberFormatException, SQLException {

    CSHFactory factory = CSHFactoryHome.getFactory();

    // Converter a dataOcupação do tipo string para um timestamp
    Calendar calendar = Calendar.getInstance();
    // A dash-separated date becomes slash-separated before DateUtils parses it; the parameter
    // hides the dtOcupacao field.
    dtOcupacao = dtOcupacao.replace("-", "/");

    calendar.setTime(DateUtils.stringToSimpleDate(dtOcupacao));
    Timestamp timeStampDtOcupacao = new Timestamp(calendar.getTimeInMillis());
    // duracao must be numeric, or new Integer throws NumberFormatException before any XML is
    // built; the local list hides the salas field.
    List<SalaData> salas = factory.getSalasDisponiveis(cdInstituicao, cdLectivo, horaInicio, timeStampDtOcupacao, new Integer(duracao), null);

    // Construcao do documento xml para as salas disponiveis
    Element salaElem = dom.createElement("SalasList");
    // A placeholder row with CdSala -1 always comes first, so the select offers Seleccione even
    // when no room is free.
    Element listElemEmpty = dom.createElement(LIST_ELEM);
    listElemEmpty.setAttribute("CdSala", "-1");
    listElemEmpty.setAttribute("DsSala", "Seleccione");
    salaElem.appendChild(listElemEmpty);

    for (SalaData salaData : salas) {
      Element listElem = dom.createElement(LIST_ELEM);
      listElem.setAttribute("CdSala", salaData.getCdSala());
      listElem.setAttribute("DsSala", salaData.getDsSala());
      salaElem.appendChild(listElem);
    }

    // The count includes the placeholder: three free rooms give count 4, and none gives 1.
    salaElem.setAttribute("count", "" + (salas.size() + 1));
    dom.getDocumentElement().appendChild(salaElem);
  }

  /**
   * @return Key na ficha do docente ou null se for para procurar para o aluno
   */
  public Integer getCampoReferencia() {

    return campoReferencia;
  }

  /**
   * Any parse failure, a null or blank value included, leaves the field null; 12 gives 12 and abc
   * gives null.
   */
  public void setCampoReferencia(String campoReferencia) {

    try {
      this.campoReferencia = Integer.valueOf(campoReferencia, 10);
    }
    catch (Exception nfe) {
      this.campoReferencia = null;
    }
  }

  /**
   * Tries sources in turn until one yields a code. First the configured institution, used only
   * when the request has no cdInstituic. Then the student's course for students, or the request
   * cdInstituic for others. Then the session CD_INSTITUICAO, and last the first institution with
   * timetables. Any exception, such as a non-numeric configured value or an empty list, yields
   * null.
   */
  protected InstituicaoData getDefaultInstituicao() {

    try {

      Integer instituicao = null;

      if (getContext().getDIFRequest().getIntegerAttribute("cdInstituic", null) == null) {

        instituicao = StringUtils.isNotBlank(CSHHorariosConfiguration.getInstance().getInstituicao()) ? new Integer(CSHHorariosConfiguration.getInstance()
            .getInstituicao()) : null;

      }

      if (instituicao == null) {

        // For a student the request cdInstituic is never used, even when present.
        if (SigesNetUserPreferences.getUserPreferences(getContext()).isAluno()) {
          instituicao = getInstituicaoAluno();
        }
        else {

          instituicao = getContext().getDIFRequest().getIntegerAttribute("cdInstituic", null);
        }
      }
      // This is the code that init stored on an earlier request in the same session.
      if (instituicao == null)
        instituicao = (Integer) getContext().getDIFSession().getValue(SigesNetSessionKeys.CD_INSTITUICAO);

      SIGESFactory sigesFact = SIGESFactoryHome.getFactory();

      if (instituicao == null) {

        ArrayList<InstituicaoData> insts = sigesFact.getAllInstituicWithHorarios();

        return insts.get(0);
      }

      return sigesFact.getInstituicao(instituicao);

    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * @return the dtOcupacao
   */
  public String getDtOcupacao() {

    return dtOcupacao;
  }

  /**
   * @param dtOcupacao the dtOcupacao to set
   */
  public void setDtOcupacao(String dtOcupacao) {

    this.dtOcupacao = dtOcupacao;
  }

  public String getDuracao() {

    return duracao;
  }

  public void setDuracao(String duracao) {

    this.duracao = duracao;
  }

  /**
   * @return Obtem a duração da aula da instituição
   */
  public Integer getDuracaoAulaMinutos() {

    return duracaoAulaMinutos;
  }

  /**
   * @param duracaoAulaMinutos Define a duração da aula da instituição
   */
  public void setDuracaoAulaMinutos(Integer duracaoAulaMinutos) {

    this.duracaoAulaMinutos = duracaoAulaMinutos;
  }

  /**
   * @return
   * @throws Exception
   */
  protected FichaRules getFichaRules() throws Exception {

    // Created on first use and reused for the life of this object; the SIGES instance comes from
    // the IoC registry.
    if (fichaRules == null) {

      ISIGESInstance sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class)).getSIGESInstance(null);

      fichaRules = FichaRules.getInstance(sigesInstance, "docentes");

    }

    return fichaRules;
  }

  /**
   * Returns S only when the fuc application is registered and FichaRules reports the FUC published
   * for this discipline, institution and year; only then are the codes for the Ajax update also
   * put. Every other path, any exception included (a null institution, for instance), answers N
   * and puts fucAvailable N.
   */
  public String getFuc(Long cdDiscip, String cdLectivo) {

    boolean fucRegistered = DEMRegistryImpl.getRegistry().getApplication("fuc").isRegistered();
    if (fucRegistered) {
      try {
        // The institution code is passed as a Long, or as null when the institution has no code.
        if (getFichaRules().isFUCPublicada(cdDiscip, this.getInstituicao().getCdInstituic() != null ? new Long(this.getInstituicao().getCdInstituic()) : null,
            cdLectivo, null, null, null)) {
          /* Para efeitos de actualização do ajax */
          super.getContext().putResponse("fucAvailable", "S");
          super.getContext().putResponse("cdLectivo", cdLectivo);
          super.getContext().putResponse("cdDiscip", cdDiscip.toString());
          super.getContext().putResponse("cdInstituicao", this.getInstituicao().getCdInstituic());
          return "S";
        }
        else {
          super.getContext().putResponse("fucAvailable", "N");
          return "N";
        }
      }
      catch (NumberFormatException e) {
        e.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      super.getContext().putResponse("fucAvailable", "N");
      return "N";
    }
    super.getContext().putResponse("fucAvailable", "N");
    return "N";
  }

  public Integer getHoraInicio() {

    return horaInicio;
  }

  public void setHoraInicio(Integer horaInicio) {

    this.horaInicio = horaInicio;
  }


  /**
   * Does nothing while dtOcupacao is null. Otherwise it finds the institution's academic year at
   * that date and lists that year's configured start times, each as an L row with the raw value in
   * codHora and TimeConverter's hours text in descHora.
   */
  private void getHorasInicio() {

    Document dom = getContext().getXMLDocument();
    Element root = dom.getDocumentElement();

    if (this.getDtOcupacao() != null) {
      try {

        // Converter a dataOcupação do tipo string para um timestamp
        Calendar dtOcup = Calendar.getInstance();
        String date = this.getDtOcupacao().replace("-", "/");
        dtOcup.setTime(DateUtils.stringToSimpleDate(date));
        Timestamp time = new Timestamp(dtOcup.getTimeInMillis());

        AnoLectivoData anoLectivo = CSEFactoryHome.getFactory().getAnoLectivo(new Integer(this.getInstituicao().getCdInstituic()), time);

        // The Horas element is added before the hours are queried, so a failure after this point
        // leaves an empty Horas element; errors are only printed.
        Element module = dom.createElement(HORAS_ELEM);
        root.appendChild(module);

        ArrayList<ConfiguracaoHorarioData> horas = CSHFactoryHome.getFactory().getHoras(new Integer(this.getInstituicao().getCdInstituic()), anoLectivo.getCdLectivo());

        for (ConfiguracaoHorarioData configuracaoHorario : horas) {
          Element dataElem = dom.createElement(LIST_ELEM);
          module.appendChild(dataElem);
          dataElem.setAttribute(CD_HORA_ATTR, configuracaoHorario.getHoraInicio());
          dataElem.setAttribute(DS_HORA_ATTR, TimeConverter.minutesToHoursString(configuracaoHorario.getHoraInicio()));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @AjaxMethod(resultType = "XML")
  public void getInitDateFormated(HttpServletRequest request, Document dom) throws DOMException, ParseException, DIFModelException, DIFException {

    String date = request.getAttribute("iniDateValue").toString();

    CaseInsensitiveHashMap<String> msgs = getContext().getStageMessages();

    Element root = dom.getDocumentElement();

    Element element = dom.createElement("InitDate");
    root.appendChild(element);

    Element elementLine = null;

    elementLine = dom.createElement("L");
    elementLine.setAttribute(
        "date",
        DateConverter.getDayOfWeekLongName(date) + ", " + msgs.get("DIA") + " " + DateConverter.getDay(date) + " " + msgs.get("DE") + " " + DateConverter.getMonthName(date) + " "
            + msgs.get("DE") + " " + DateConverter.getYear(date));

    element.appendChild(elementLine);
    // The element is already a child of root, so appending it again only moves it to the end and
    // does not duplicate it.
    dom.getDocumentElement().appendChild(element);
  }

  public InstituicaoData getInstituicao() {

    return this.instituicao;
  }

  public void setInstituicao(InstituicaoData instituicao) {

    this.instituicao = instituicao;
  }
  
  /**
   * Obtem a instituicao do utilizador autenticado
   * 
   * @return cdInstituic
   */
  private Integer getInstituicaoAluno() {

     Integer curso;
     Integer instituicao=null;

     try {
       curso= new Integer(this.getContext().getDIFUser().getUserDetail("cd_curso"));
       CursoData cursoData = CSEFactoryHome.getFactory().getCurso(curso);


       
      instituicao = new Integer(cursoData.getCdInstituic());
      return instituicao;
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
    catch (DIFException e) {
      e.printStackTrace();
    }
    return null;    
  }

  /*
   * Carrega as Instituicoes
   */
  private void getInstituicoes() {

    instituicoes = (SelectInputValues) this.getContext().getDIFSession().getValue(SigesNetSessionKeys.SMD_INSTITUICOES);
    if (instituicoes == null) {

      instituicoes = new SelectInputValues();

      SIGESFactory sigesFact = SIGESFactoryHome.getFactory();

      try {
        ArrayList<InstituicaoData> insts = sigesFact.getAllInstituicWithHorarios();

        InstituicaoData instituicObj = null;
        for (Iterator<InstituicaoData> iter = insts.iterator(); iter.hasNext();) {
          instituicObj = iter.next();

          instituicoes.add(instituicObj.getCdInstituic(), instituicObj.getDsInstituic());

        }
        this.getContext().getDIFSession().putValue(SigesNetSessionKeys.SMD_INSTITUICOES, instituicoes);
      }
      catch (Exception e) {
        instituicoes = null;
        e.printStackTrace();
      }
    }

    this.getContext().putResponse("ListaInstituicoes", instituicoes);
  }

  public String getMotivoErro() {

    return motivoErro;
  }

  public void setMotivoErro(String motivoErro) {

    this.motivoErro = motivoErro;
  }

  /**
   * @return the salas
   */
  public HashMap<String, String> getSalas() {

    return salas;
  }

  /**
   * @param salas the salas to set
   */
  public void setSalas(HashMap<String, String> salas) {

    this.salas = salas;
  }

  /**
   * Storing the code in the session lets later requests fall back to the same institution;
   * motivoErro is escaped because run shows it as an alert. It returns true even when no
   * institution was found.
   */
  public boolean init() {

    setInstituicao(getDefaultInstituicao());

    if (this.getInstituicao() != null) {

      DIFSession session = getContext().getDIFSession();

      session.putValue(SigesNetSessionKeys.CD_INSTITUICAO, new Integer(this.getInstituicao().getCdInstituic()));

    }

    this.setMotivoErro(escapeHtml(super.getContext().getDIFRequest().getStringAttribute("motivoErro", null)));

    return true;
  }

  @AjaxMethod(resultType = "XML")
  public void loadSalasDisponives(HttpServletRequest request, Document dom) throws DOMException, ParseException, DIFModelException, DIFException {

    String duracao = request.getAttribute("duracao").toString();
    String dtOcupacao = request.getAttribute("dtOcupacao").toString().replace("-", "/");
    String cdInstituicao = request.getAttribute("cdInstituicao").toString();
    String cdLectivo = request.getAttribute("cdLectivo").toString();
    String horaInicio = request.getAttribute("horaInicio").toString();

    try {
      this.buildSalasDisponiveis(dom, dtOcupacao, duracao, new Integer(cdInstituicao), cdLectivo, new Integer(horaInicio));
    } catch (NumberFormatException e) {
        e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    }

  }

  /**
   * Same entity escaping as GeraComprovativo.escapeHtml: x & y becomes x &amp; y, and null stays
   * null.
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

  private void putInstituicoes() {

    // Without an institution, neither response value is set.
    if (this.getInstituicao() == null)
      return;
    getContext().putResponse("instituicaoSel", this.getInstituicao().getCdInstituic());
    getContext().putResponse("instituicaoDesc", this.getInstituicao().getDsInstituic());
  }

  /**
   * Publishes the list, then the chosen institution, then the hours; the alert is added only for a
   * non-blank motivoErro. It always returns true.
   */
  public boolean run() {

    getInstituicoes();
    putInstituicoes();
    getHorasInicio();

    if (!StringUtils.isBlank(this.getMotivoErro()))
      getContext().putAlert(this.getMotivoErro());

    return true;
  }

}
