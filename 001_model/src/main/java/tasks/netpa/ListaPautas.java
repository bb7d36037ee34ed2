package tasks.netpa;

import java.sql.SQLException;

import model.cse.dao.CSEFactory;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.PautaData;

import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.netpa.BaseLoigc.ListaPautasLogic;

/**
 * The grade sheets page: the grade sheet the filter names, in the order and page of discOrderBy, as
 * {@code <Pautas count="total"><L CdCurso CdAluno CdAlunoForm CdNrAvalia CdDtAvalia/>...</Pautas>}.
 * With no season chosen (showEpoca), each L also carries its season: CdGruAva CdAvalia CdGruAvaForm.
 */
public class ListaPautas extends ListaPautasLogic {

	private static final String[] ATTRIBUTES = { "CdCurso", "CdAluno", "CdAlunoForm", "CdNrAvalia", "CdDtAvalia" };

	private static final String[] EPOCA = { "CdGruAva", "CdAvalia", "CdGruAvaForm" };

	@Override
	public void getPautas() {
		String cdCurso = (String) getContext().getDIFRequest().getAttribute("cdCurso");
		// A non-numeric course is dropped, so it is the same as a request that names none.
		if (!NumberUtils.isNumber(cdCurso)) {
			cdCurso = null;
		}
		CSEFactory cseFactory = CSEFactoryHome.getFactory();
		Document dom = getContext().getXMLDocument();
		Element pautas = dom.createElement("Pautas");
		dom.getDocumentElement().appendChild(pautas);
		try {
			for (PautaData pauta : cseFactory.findPautas(getCodDiscip(), getCodLectivo(), getCodDuracao(), getCodGruAva(), getCodAvalia(), getTurma(),
					getTurmaUnica(), cdCurso, discOrderBy)) {
				Element line = dom.createElement("L");
				String[] values = { pauta.getCdCurso(), pauta.getCdAluno(), pauta.getCdAlunoForm(), pauta.getCdNrAvalia(), pauta.getCdDtAvalia() };
				// ATTRIBUTES and values are index-aligned. Null becomes "", so every L has all
				// five attributes.
				for (int i = 0; i < ATTRIBUTES.length; i++) {
					line.setAttribute(ATTRIBUTES[i], values[i] != null ? values[i] : "");
				}
				if (showEpoca()) {
					for (String name : EPOCA) {
						line.setAttribute(name, pauta.get(name) != null ? pauta.get(name) : "");
					}
				}
				pautas.appendChild(line);
			}
			// Counted with the same filters but without the order and page, so count is the total,
			// not the number of lines shown. It is set after the lines, so a failure leaves Pautas
			// without it.
			pautas.setAttribute("count", cseFactory.countPautas(getCodDiscip(), getCodLectivo(), getCodDuracao(), getCodGruAva(), getCodAvalia(), getTurma(),
					getTurmaUnica(), cdCurso) + "");
		} catch (SQLException e) {
			// getPautas declares no checked exception, so the SQLException is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
