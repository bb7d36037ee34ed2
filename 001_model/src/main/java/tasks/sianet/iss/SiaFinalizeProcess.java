package tasks.sianet.iss;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.cxa.ContaCorrenteData;
import model.cxa.ItemContaCorrenteData;
import model.cxa.dao.CXAFactory;
import model.cxa.dao.CXAFactoryHome;
import model.sia.dao.SIAFactoryHome;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.iss.ISSProcess;

import tasks.sianet.data.SessionInscricao;
import tasks.sianet.data.SessionMatricula;
import tasks.sianet.data.SiaConfigurations;

/**
 * Finalizes an enrolment in the background: the student must have no overdue unpaid tuition items and, when classes
 * are chosen per unit, each unit must have a class. With no message the enrolment becomes finalized (state F).
 * Results: the list of messages under cdMatricula + cdLectivo.
 */
public class SiaFinalizeProcess extends ISSProcess {

	private static final String ESTADO_FINALIZADA = "F";

	private final SiaConfigurations configuracoes;
	private final SessionMatricula matricula;

	public SiaFinalizeProcess(SiaConfigurations configuracoes, SessionMatricula matricula, WebBrowserInfo browser) {
		this.configuracoes = configuracoes;
		this.matricula = matricula;
	}

	@Override
	public Map<String, Object> execute() {
		ArrayList<String> mensagens = new ArrayList<String>();
		try {
			// Every check runs and adds its own message, so the student gets all the problems at
			// once.
			if (temDividas()) {
				mensagens.add("Existem dívidas por regularizar");
			}
			// Only mode S checks classes, and then every unit of all three kinds needs at least
			// one.
			if ("S".equals(configuracoes.getModoEscolhaTurmas())) {
				for (Map<String, SessionInscricao> inscricoes : List.of(matricula.getDisciplinas(), matricula.getMelhorias(),
						matricula.getExtraCurriculares())) {
					for (SessionInscricao inscricao : inscricoes.values()) {
						if (inscricao.getTurmas().isEmpty()) {
							mensagens.add("A unidade curricular " + inscricao.getDsDisciplina() + " (" + inscricao.getCdDisciplina() + ") não tem turma");
						}
					}
				}
			}
			// The state is written only when no check left a message.
			if (mensagens.isEmpty()) {
				SIAFactoryHome.getFactory().updateEstadoMatricula(matricula.getCdLectivo(), matricula.getCdMatricula(), ESTADO_FINALIZADA);
			}
		} catch (SQLException e) {
			// An SQL failure in the checks or in the update becomes one more message instead of
			// propagating, so a list is always returned.
			mensagens.add("Erro a finalizar a inscrição: " + e.getMessage());
		}
		HashMap<String, Object> resultados = new HashMap<String, Object>();
		// The key joins the enrolment number and the year's code with no separator, e.g. 15 and
		// "2023" give "152023".
		resultados.put(matricula.getCdMatricula() + matricula.getCdLectivo(), mensagens);
		return resultados;
	}

	/** Whether the student's current account has an unpaid item whose due date has passed. */
	private boolean temDividas() throws SQLException {
		CXAFactory cxa = CXAFactoryHome.getFactory();
		ContaCorrenteData conta = cxa.getContaCorrente(matricula.getCdCurso(), matricula.getCdAluno());
		// With no current account there is nothing owed.
		if (conta == null) {
			return false;
		}
		Long cdConta = Long.valueOf(conta.getCodConta());
		// Today as yyyy-MM-dd. The comparison below is on text, so it orders by date only when the
		// due date has this same form.
		String hoje = LocalDate.now().toString();
		// Each year with debt is read again item by item, its year code without dashes, e.g.
		// 2023-24 becomes 202324.
		for (ItemContaCorrenteData ano : cxa.findPropinasDividaGroupByAno(cdConta)) {
			for (ItemContaCorrenteData item : cxa.findPropinasByContaAnoLectivo(cdConta, ano.getAnoLectivo().replace("-", ""), cxa.getNewOrderByClause(0))) {
				// Overdue means unpaid (N) and due strictly before today. An item due today or
				// with no due date does not count, and the first overdue item ends the search.
				if ("N".equals(item.getPago()) && item.getDataVencimentoFormato3() != null && hoje.compareTo(item.getDataVencimentoFormato3()) > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
