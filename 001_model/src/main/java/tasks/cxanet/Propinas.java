/*
 * Builds a student's tuition fee page from their current account. validator looks up the account
 * and sets naoTemContaCorrente when none is found. init copies the selected school year, paging
 * and sort fields from the request. run resolves the SIGES instance and the map of school years
 * with fees, then loads the payment plan. It then writes the school-year list and the years in
 * arrears into the XML document, and puts a Datatable of fee items into the response.
 * buildAnosLectivos may fill anoLectivo when it arrives empty, so it must run before buildPropinas
 * and buildPropinasAtraso, which filter by that year.
 */
package tasks.cxanet;

import controller.exceptions.TaskException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import model.cse.dao.CSEFactoryHome;
import model.cse.dao.CursoData;
import model.cxa.ContaCorrenteData;
import model.cxa.ItemContaCorrenteData;
import model.cxa.ModalidadeData;
import model.cxa.dao.CXAFactoryHome;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.TooManyContextParamsException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.RuleResult;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.data.cse.TableLectivo;
import pt.bratevex.siges.model.rules.CSERules;
import pt.bratevex.siges.model.rules.cxa.CXARules;
import pt.bratevex.siges.model.rules.cxa.PlanoPagamentos;
import pt.bratevex.siges.model.rules.cxa.PlanoPagamentosRules;
import pt.bratevex.siges.model.rules.cxa.config.PagamentosOnlineConfiguration;
import pt.bratevex.siges.model.storedprocs.SIGESStoredProcedures;

import security.servicevalidator.cxa.AuthorizedAlterarModalidade;

import tasks.DIFBusinessLogic;
import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFTrace;
import tasks.DIFUser;
import tasks.SigesNetGroupConstants;
import tasks.TaskContext;
import tasks.taglibs.transferobjects.datatable.Datatable;
import tasks.taskexceptions.ContaCorrenteException;

import util.dateutils.DateConverter;
import util.sql.OrderByClause;

public class Propinas
    extends DIFBusinessLogic {

  /**
   * School-year code to description, filled in run; its first key becomes the default year when
   * the request names none.
   */
  Map<String, String>       anosLetivos  = null;
  PlanoPagamentosRules      planoPagamentoRules;
  /**
   * Stays null when there is no account; items listed in its instalments show "-" as due date and
   * a link to the plan instead of an ATM reference.
   */
  PlanoPagamentos           planoPagamentos                     = null;
  ISIGESInstance            sigesInstance                       = null;
  private String            anoLectivo;
  private ContaCorrenteData conta;
  private CursoData         curso                               = null;
  private CXARules          cxaRules;
  private String            formDataVencimento;
  private String            formDataVencimentoInd;
  private String            formDescricao;
  private String            formDescricaoInd;
  private String            formValor;
  private String            formValorInd;
  /**
   * Overwritten from the second word of each item's total text, so it holds the currency of the
   * last item read and is appended by convertTotal.
   */
  private String            moeda                               = "";
  /**
   * Set by validator when no account can be found; every builder then works on an empty item list
   * instead of querying by account.
   */
  private Boolean           naoTemContaCorrente                 = false;
  private String            numRowsPages;
  private String            pageCounter;
  /**
   * Running sum of the current product group's totals; buildPropinas resets it to zero each time
   * the product changes.
   */
  private BigDecimal        valorTotal                          = new BigDecimal(0);

  /**
   * Adds the summary row that closes one product group, framed by a blank separator before and
   * after. It copies the group's last item attributes so the row can be addressed like an item
   * row. It puts the modality description in the refMB column and the formatted group total in the
   * value column. The modality-change marker appears only when the user holds that permission.
   */
  private static void buildModalidadeUnicaRow(Datatable datatable, ItemContaCorrenteData item, ModalidadeData modalidade, boolean itemPago, String valorTotal, TaskContext taskContext) {

    datatable.addBottomSeparator("blank", "into", "");
    datatable.startRow(item.getItemConta());
    datatable.addAttributeToRow("modalidade", modalidade != null ? modalidade.getCodModalidade() : "");
    datatable.addAttributeToRow("propina", item.getProduto());
    // School-year codes are stored with their dashes removed, the same form buildPropinasAtraso
    // compares against.
    datatable.addAttributeToRow("anoLectivo", item.getAnoLectivo().replaceAll("-", ""));
    datatable.addAttributeToRow("numItem", item.getNumItem());
    datatable.addAttributeToRow("refMB", item.getRefMB());
    datatable.addAttributeToRow("itemPago", itemPago ? "S" : "N");
    datatable.addColumn("info", false, "", null);
    datatable.addColumn("descricao", false, "", "");
    datatable.addColumn("dataVencimento", false, "", "");
    datatable.addColumn("refMB", false, "<b>${TOTPAGSEM} " + (modalidade != null ? modalidade.getDescricao() : "") + ":</b>", null);
    datatable.addColumn("valor", true, valorTotal, null);
    datatable.addColumn("dataPagamento", true, AuthorizedAlterarModalidade.hasPermissionAlterarModalidade(taskContext) ? "${ALTMOD}" : "", null);
    datatable.addColumn("valorPago", false, "", null);
    datatable.addColumn("valorDivida", false, "", null);
    datatable.addColumn("multa", false, "", null);
    datatable.addBottomSeparator("blank", "into", "");

  }

  /**
   * Writes an AnosLectivos element with one L child per map entry and sets its default attribute.
   * A non-empty requested year wins. Otherwise the map's first key is used. The loop always meets
   * that first key when the map has entries. So the current-year lookup runs only for an empty
   * map, and it appends that year as an extra L.
   */
  private void buildAnosLectivos(Document dom)
      throws SQLException {

    Element module = dom.createElement("AnosLectivos");
    dom.getDocumentElement().appendChild(module);
    String codeLetivo, descLetivo;
    TableLectivo tbLetivo;
    Element dataElem;
    Iterator<String> keyIterator;
    String defAnoLect;
    boolean foundDefault;

    defAnoLect = null;
    if (!anosLetivos.isEmpty()) {
      defAnoLect = anosLetivos.keySet().iterator().next();
    }

    foundDefault = false;
    keyIterator = anosLetivos.keySet().iterator();
    while (keyIterator.hasNext()) {
      codeLetivo = keyIterator.next();

      descLetivo = anosLetivos.get(codeLetivo);
      dataElem = dom.createElement("L");
      module.appendChild(dataElem);
      dataElem.setAttribute("anoLectivo", codeLetivo);
      dataElem.setAttribute("anoLectivoDs", descLetivo);

      if (defAnoLect != null) {
        if (codeLetivo.equals(defAnoLect)) {
          foundDefault = true;
        }
      }
    }// Fim while

    if (anoLectivo != null && anoLectivo.length() > 0) {
      module.setAttribute("default", anoLectivo);
    }
    else {

      String defaultValue = "";
      if ((defAnoLect == null) || !foundDefault) {
        try {
          // A separate SIGES instance is fetched here; any failure in this lookup is swallowed and
          // leaves the default empty.
          ISIGESInstance siges = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class)).getSIGESInstance(null);

          RuleResult<TableLectivo> tb = CSERules.getInstance(siges).getAnoLectivoActual();
          if (tb.getResult() != null) {
            tbLetivo = tb.getResult();
            defaultValue = tb.getResult().getCodeLectivo();
            dataElem = dom.createElement("L");
            module.appendChild(dataElem);
            dataElem.setAttribute("anoLectivo", tbLetivo.getCodeLectivo());
            // The description comes from a stored procedure, because the current year may not be
            // in anosLetivos.
            dataElem.setAttribute("anoLectivoDs", SIGESStoredProcedures.getAnoLectivoDescription(defaultValue));
          }
        }
        catch (Exception e) {
          // sem ano lectivo actual o valor por omissao fica vazio
        }

      }
      else {
        defaultValue = defAnoLect;
      }
      module.setAttribute("default", defaultValue);
      // Writes the chosen default back into anoLectivo so the later queries and the arrears filter
      // use the same year; it can end up empty if no current year was found.
      anoLectivo = module.getAttribute("default");
    }
  }

  /**
   * Builds the paged fee table for the selected year, grouping consecutive items by product. Each
   * group opens with a separator and closes with a summary row built from the previous item.
   * Because grouping only watches for changes, items of one product must arrive consecutively to
   * share a group. The finished table goes into the response, not the DOM.
   */
  private void buildPropinas(Document dom)
      throws SQLException {

    ArrayList<ItemContaCorrenteData> propinas;
    boolean temDatasVencidas = false;
    ItemContaCorrenteData item;
    String produto = "";
    long resultCount;
    String valorTotalFinal = "";
    boolean itemPago = false;
    ModalidadeData modalidade;
    ModalidadeData modalidadeAnterior = null;
    ItemContaCorrenteData itemAnterior = null;

    // Paging comes from the page counter and rows-per-page values read in init.
    OrderByClause orderBy = CXAFactoryHome.getFactory().getNewOrderByClause(0);
    orderBy.setNumPages(pageCounter);
    orderBy.setRowsPerPage(numRowsPages);

    // At most one sort is applied, only when the description form value is present, in the order
    // description, due date, then total; each is chosen by its non-empty IND flag.
    if (formDescricao != null) {
      if (formDescricaoInd != null && formDescricaoInd.length() != 0) {
        orderBy.addProperty("Descricao", formDescricao);
      }
      else if (formDataVencimentoInd != null && formDataVencimentoInd.length() != 0) {
        orderBy.addProperty("DataVencimento", formDataVencimento);
      }
      else if (formValorInd != null && formValorInd.length() != 0) {
        orderBy.addProperty("Total", formValor);
      }
    }

    // Verifica se o aluno tem conta corrente, caso não tenha saltar o passo.
    if (naoTemContaCorrente) {
      propinas = new ArrayList<ItemContaCorrenteData>();
      resultCount = 0;
    }
    else {
      propinas = CXAFactoryHome.getFactory().findPropinasByContaAnoLectivo(new Long(conta.getCodConta()), anoLectivo, orderBy);
      // The count is queried separately so the page total reflects all items, not just this page.
      resultCount = CXAFactoryHome.getFactory().countPropinasByContaAnoLectivo(new Long(conta.getCodConta()), anoLectivo);

    }

    Datatable datatable = new Datatable();
    datatable.setTotalPages(orderBy.getPagerQuery().getTotalPages(resultCount));

    datatable.addHeader("info", "BLANK", false);
    datatable.addHeader("descricao", "DESCRICAO", false);
    datatable.addHeader("dataVencimento", 25, false);

    datatable.addHeader("refMB", 27, false);
    datatable.addHeader("valor", 28, false);
    datatable.addHeader("dataPagamento", 33, false);
    datatable.addHeader("valorPago", 37, false);
    datatable.addHeader("valorDivida", 38, false);
    datatable.addHeader("multa", 29, false);
    modalidade = null;

    // Caches modalities by "product-modality" key, for example product 5 with modality 2 gives
    // "5-2", so each pair is fetched once; the item number passed is the first seen for that pair.
    HashMap<String, ModalidadeData> modalidades = new HashMap<String, ModalidadeData>();

    for (int i = 0; i < propinas.size(); i++) {

      item = propinas.get(i);
      modalidade = null;
      if (item.getModalidade() != null) {

        if (modalidades.get(item.getProduto() + "-" + item.getModalidade()) == null) {
          // The course's price table code from getCurso is part of the lookup, so conta must be
          // set here.
          modalidade = CXAFactoryHome.getFactory().getModalidade(anoLectivo, Integer.valueOf(getCurso().getCdTabPre()), Integer.valueOf(item.getProduto()), Integer.valueOf(item.getModalidade()),
          Integer.valueOf(item.getNumItem()));
          modalidades.put(item.getProduto() + "-" + item.getModalidade(), modalidade);
        }
        else {
          modalidade = modalidades.get(item.getProduto() + "-" + item.getModalidade());
        }

      }

      // The first item opens the first group; later separators are added only on a product change.
      if (i == 0) {
        datatable.addSeparator2(item.getItemConta(), item.getDsPropina());
      }

      // produto starts empty and itemAnterior null, so the first item never closes a group;
      // afterwards a change closes the previous group with its total, then resets the paid flag
      // and sum.
      if (!item.getProduto().equals(produto)) {
        if (itemAnterior != null) {
          valorTotalFinal = convertTotal();
          buildModalidadeUnicaRow(datatable, itemAnterior, modalidadeAnterior, itemPago, valorTotalFinal, getContext());
          datatable.addSeparator2(item.getItemConta(), item.getDsPropina());
          itemPago = false;
          valorTotal = new BigDecimal(0);
        }
      }

      // Once any item in a group is paid the flag stays true for the rest of that group, so later
      // rows and the summary carry itemPago "S".
      if (item.getPago().equals("S")) {
        itemPago = true;
      }

      datatable.startRow(item.getItemConta());
      datatable.addAttributeToRow("modalidade", modalidade != null ? modalidade.getCodModalidade() : "");
      datatable.addAttributeToRow("propina", item.getProduto());
      datatable.addAttributeToRow("anoLectivo", item.getAnoLectivo().replaceAll("-", ""));
      datatable.addAttributeToRow("numItem", item.getNumItem());
      datatable.addAttributeToRow("refMB", item.getRefMB());
      datatable.addAttributeToRow("itemPago", itemPago ? "S" : "N");
      datatable.addColumn("info", true, "info", null);
      datatable.addColumn("descricao", false, item.getDescricao(), null);
      if (planoPagamentos != null && planoPagamentos.getPrestacoesItemCC().containsKey(item.getItemConta())) {
        datatable.addColumn("dataVencimento", false, "-", null);
      }
      else {
        try {
          // Overdue dates get note marker "1", matched by the note added after the loop;
          // unparsable dates show "N/A".
          if (venceuPorDataVencimento(item.getDataVencimentoFormato3())) {
            datatable.addColumn("dataVencimento", false,
            DateConverter.dateToString(DateConverter.stringToDate(item.getDataVencimentoFormato3(), "yyyy-MM-dd"), "dd-MM-yyyy"), "1");
            temDatasVencidas = true;
          }
          else {
            datatable.addColumn("dataVencimento", false,
            DateConverter.dateToString(DateConverter.stringToDate(item.getDataVencimentoFormato3(), "yyyy-MM-dd"), "dd-MM-yyyy"), null);
          }
        }
        catch (ParseException e) {
          datatable.addColumn("dataVencimento", false, "N/A", null);

        }
      }
      try {
        // The last payment date is parsed and reformatted with the same pattern, so only parse
        // failures change it, into "N/A".
        datatable.addColumn("dataPagamento", false,
        DateConverter.dateToString(DateConverter.stringToDate(item.getDataUltimoRecebimento(), "dd-MM-yyyy"), "dd-MM-yyyy"), null);
      }
      catch (ParseException e) {
        datatable.addColumn("dataPagamento", false, "N/A", null);

      }

      if (planoPagamentos != null && planoPagamentos.getPrestacoesItemCC().containsKey(item.getItemConta())) {
        datatable.addColumn("refMB", false, TagLibUtils.getLink("page?stage=DetalhePlanoPagamento&idPlanoPagamento=" + planoPagamentos.getIdPlanoPagamentos() + "&fromStage=Propinas", null,
        (String) getContext().getStageMessages().get("planoPagamentos"), (String) getContext().getStageMessages().get("planoPagamentos"), null, null), null);
      }
      else {
        datatable.addColumn("refMB", true, item.getRefMB(), null);
      }
      datatable.addColumn("valor", false, item.getDescTotal(), null);
      datatable.addColumn("valorPago", false, item.getDescTotalPago(), null);
      datatable.addColumn("valorDivida", false, item.getDescTotalDivida(), null);
      // The fine is highlighted when its number is positive: commas are removed and the text
      // before the last space is parsed, for example "12.50 EUR" gives 12.50, which is above zero.
      datatable.addColumn("multa", new Double(item.getMulta().replaceAll(",", "").substring(0, item.getMulta().lastIndexOf(' '))) > 0, item.getMulta(), null);

      // Adds the item's total to the group sum; a value such as "150,00" becomes "150.00" before
      // BigDecimal parses it, and the currency is the word after the space.
      if (!"".equals(item.getDescTotal()) && item.getDescTotal() != null) {
        String[] splitTotal = item.getDescTotal().split(" ");
        moeda = splitTotal[1];
        String valor = item.getTotalValor().replace(",", ".");
        valorTotal = valorTotal.add(new BigDecimal(valor));
      }

      produto = item.getProduto();

      // The last item closes the final group, since no later product change will trigger it.
      if ((i + 1) == propinas.size()) {

        valorTotalFinal = convertTotal();
        buildModalidadeUnicaRow(datatable, item, modalidade, itemPago, valorTotalFinal, getContext());
      }

      modalidadeAnterior = modalidade;
      itemAnterior = item;

    }

    // The footnote is added only if some row carried marker "1".
    if (temDatasVencidas) {
      datatable.addNote("1", "${NOTAVENCEU}");
    }

    getContext().putResponse("Propinas", datatable);

    return;
  }

  /**
   * Lists, under an Atraso element, each school year with outstanding debt other than the selected
   * one. It compares the dash-free year code, so "2019-20" matches a selection of "201920". The
   * element's count attribute holds the number of L entries written.
   */
  private void buildPropinasAtraso(Document dom)
      throws SQLException {

    Element root;

    ArrayList<ItemContaCorrenteData> propinas;

    ItemContaCorrenteData item;

    int count = 0;

    if (naoTemContaCorrente) {
      propinas = new ArrayList<ItemContaCorrenteData>();
    }
    else {
      propinas = CXAFactoryHome.getFactory().findPropinasDividaGroupByAno(new Long(conta.getCodConta()));
    }
    root = dom.createElement("Atraso");
    dom.getDocumentElement().appendChild(root);

    for (int i = 0; i < propinas.size(); i++) {
      item = propinas.get(i);

      if (!item.getAnoLectivo().replaceAll("-", "").equals(anoLectivo)) {

        Element atraso = dom.createElement("L");
        atraso.setAttribute("anoLectivo", item.getAnoLectivo());
        atraso.setAttribute("codAnoLectivo", item.getAnoLectivo().replaceAll("-", ""));

        atraso.setAttribute("valorDivida", item.getDescTotalDivida());

        root.appendChild(atraso);
        count++;
      }

    }
    root.setAttribute("count", String.valueOf(count));

  }

  /**
   * Formats valorTotal with a comma decimal and the currency. For example, 150.5 splits into "150"
   * and "5", the fraction is padded to "50", and the result is "150,50 EUR". A value with no
   * fraction, such as 150, becomes "150,00 EUR".
   */
  private String convertTotal() {

    String tempValorSplited[];
    String totalFinal = "";

    totalFinal = valorTotal + "";
    tempValorSplited = totalFinal.split("\\.");

    if (tempValorSplited.length > 1) {
      if (tempValorSplited[1].length() != 2) {
        tempValorSplited[1] += "0";
      }
      totalFinal = (tempValorSplited[0] + "," + tempValorSplited[1] + " " + getMoeda());

    }
    else {
      totalFinal = (tempValorSplited[0] + ",00 " + getMoeda());
    }

    return totalFinal;
  }

  /**
   * Created lazily from sigesInstance, so it needs run to have set that field first.
   */
  public CXARules getCXARule()
      throws RuleGroupException, TooManyContextParamsException, MissingContextException {

    if (cxaRules == null) {
      cxaRules = CXARules.getInstance(sigesInstance);
    }
    return cxaRules;
  }

  /**
   * Loaded once from the account's course code; needs conta to be non-null.
   */
  public CursoData getCurso()
      throws NumberFormatException, SQLException {

    if (curso == null) {
      curso = CSEFactoryHome.getFactory().getCurso(new Integer(conta.getCodCurso()));
    }
    return curso;
  }

  public String getMoeda() {

    return moeda;
  }

  public void setMoeda(String moeda) {

    this.moeda = moeda;
  }

  /**
   * Created lazily from sigesInstance; a creation failure is logged and rethrown to the caller.
   */
  public PlanoPagamentosRules getPlanoPagamentosRules()
      throws RuleGroupException, TooManyContextParamsException, MissingContextException {

    if (planoPagamentoRules == null) {
      try {
        planoPagamentoRules = PlanoPagamentosRules.getInstance(sigesInstance);
      }
      catch (Exception e) {
        DIFLogger.getLogger().info(e);
        throw e;
      }
    }

    return planoPagamentoRules;
  }

  public BigDecimal getValorTotal() {

    return valorTotal;
  }

  public void setValorTotal(BigDecimal valorTotal) {

    this.valorTotal = valorTotal;
  }

  /**
   * Only copies request attributes into fields; any may be null, and an empty year is resolved
   * later by buildAnosLectivos.
   */
  public boolean init() {

    DIFRequest difReq = getContext().getDIFRequest();

    anoLectivo = (String) difReq.getAttribute("anoLectivo");

    pageCounter = (String) difReq.getAttribute("Propinas_pageCounter");
    numRowsPages = (String) difReq.getAttribute("MAX_NUM_ROWS");
    formDescricao = (String) difReq.getAttribute("Propinas_FORM_descricao");
    formDescricaoInd = (String) difReq.getAttribute("Propinas_FORM_IND_descricao");
    formDataVencimento = (String) difReq.getAttribute("Propinas_FORM_dataVencimento");
    formDataVencimentoInd = (String) difReq.getAttribute("Propinas_FORM_IND_dataVencimento");
    formValor = (String) difReq.getAttribute("Propinas_FORM_valor");
    formValorInd = (String) difReq.getAttribute("Propinas_FORM_IND_valor");

    return true;
  }

  /**
   * Loads the account's payment plan through the DIF session matching the HTTP session; without an
   * account planoPagamentos stays null.
   */
  private void processPlanoPagamentos()
      throws DataSetException, RuleGroupException, TooManyContextParamsException, MissingContextException {

    if (!naoTemContaCorrente) {
      ISessionManager sessionManager = (ISessionManager) DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
      IDIFSession session = sessionManager.getSession(HttpUtils.buildSessionId(getContext().getDIFRequest().getHTTPRequest().getSession()));

      planoPagamentos = getPlanoPagamentosRules().getPlanoPagamentosInformationObject(new Long(conta.getCodConta()), session);
    }
  }

  /**
   * Runs in two phases. A failure while resolving the instance or the year map returns false
   * before anything is written. A failure in a builder is traced and also returns false, but
   * elements already appended to the DOM stay there.
   */
  public boolean run() {

    try {
      sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class)).getSIGESInstance(null);
      if (conta != null) {
        anosLetivos = getCXARule().buildAnosLetivosMapWithPropinasAluno(new Long(conta.getCodConta()));

      }
      else {
        // Without an account an empty ordered map is used, so buildAnosLectivos falls back to the
        // current school year.
        anosLetivos = new LinkedHashMap<String, String>();
      }
    }
    catch (Exception e1) {
      e1.printStackTrace();
      getContext().getDIFTrace().doTrace(e1.getLocalizedMessage(), 0);
      return false;
    }

    Document dom = getContext().getXMLDocument();
    DIFTrace objTrace = getContext().getDIFTrace();

    try {
      processPlanoPagamentos();

      buildAnosLectivos(dom);
      buildPropinas(dom);
      buildPropinasAtraso(dom);

      // The flag lets the view decide whether to show online payment options.
      if (PagamentosOnlineConfiguration.getInstance().getPagamentosActivos()) {
        getContext().putResponse("showPagamentosOnline", "true");
      }
      else {
        getContext().putResponse("showPagamentosOnline", "false");
      }

      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      objTrace.doTrace(e.getLocalizedMessage(), 0);
    }

    return false;
  }

  /**
   * Sets conta from the shared account lookup, passing whether the user belongs to the staff
   * group. If that lookup throws ContaCorrenteException, the task continues in no-account mode
   * instead of failing.
   */
  @Override
  public void validator()
      throws TaskException {

    DIFTrace objTrace = getContext().getDIFTrace();
    DIFUser objUser = getContext().getDIFUser();
    DIFSession objSession = getContext().getDIFSession();

    try {
      conta = CXANetTaskCommon.getContaCorrente(getContext(), objSession, objTrace, objUser.hasGroup(SigesNetGroupConstants.FUNCIONARIOS_IDENTIFIER));
    }
    catch (ContaCorrenteException ce) {
      naoTemContaCorrente = true;
    }
  }

  /**
   * True only when the current moment is strictly after the parsed due date; a parse error is
   * thrown to the caller, which shows "N/A".
   */
  public boolean venceuPorDataVencimento(String date)
      throws ParseException {

    Calendar now = Calendar.getInstance();
    Date dataV = DateConverter.stringToDate(date, "yyyy-MM-dd");
    Calendar gc = Calendar.getInstance();
    gc.setTime(dataV);
    return now.after(gc);

  }

}
