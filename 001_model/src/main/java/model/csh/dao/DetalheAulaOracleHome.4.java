package model.csh.dao;
import java.sql.SQLException;
import java.util.ArrayList;

import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

public class DetalheAulaOracleHome extends DetalheAulaHome {

	@Override
	public long countDetalheSumarioToPrint(SumariosDataFilter sumFilter) throws SQLException {
		ArrayList list = findDetalheSumarioToPrint(sumFilter, true);

		if (list != null && list.size() > 0) {
			return (Long) list.get(0);
		} else {
			return 0;
		}
	}

	@Override
	public long countDetalheSumariosValidacao(SumariosDataFilter sumFilter) throws SQLException {
		ArrayList list = findDetalheSumariosValidacao(sumFilter, true);

		if (list != null && list.size() > 0) {
			return (Long) list.get(0);
		} else {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<DetalheAulaData> findByAluno(Integer codInstituicao, String anoLectivo, Integer codCurso, Long codAluno, String dtInicial, String dtFinal,
			String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException {
		StringBuffer queryAlocacaoes = new StringBuffer();

		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			queryAlocacaoes.append("SELECT distinct DO.CAMPO_REFERENCIA AS CampoReferencia,\n");
			queryAlocacaoes.append(" TO_CHAR(DO.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,\n");
			queryAlocacaoes.append(" DO.NR_OCUPACAO AS NrOcupacao,\n");
			queryAlocacaoes.append(" O.OBSERVACOES AS Observacoes,\n");
			queryAlocacaoes.append(" 1 AS NrDetalhe,\n");
			queryAlocacaoes.append(" CH.CD_LECTIVO AS CdLectivo,\n");
			queryAlocacaoes.append(" null AS CdPeriodo,\n");
			queryAlocacaoes.append(" DO.CD_DISCIP AS CdDiscip,\n");
			queryAlocacaoes.append(" NULL AS CdTurma,\n");
			queryAlocacaoes.append(" /*DO.CD_RESPONSAVEL*/ null AS CdDocente,\n");
			queryAlocacaoes.append(" null AS NmDocente,\n");
			queryAlocacaoes.append(" DO.CD_SALA AS CdSala,\n");
			queryAlocacaoes.append(" null AS CdSumario,\n");
			queryAlocacaoes.append(" do.descricao || ' ' || ");
			queryAlocacaoes.append("DECODE(?,\n");
			queryAlocacaoes.append(" ?,\n");
			queryAlocacaoes.append(" D.DS_DISCIP,\n");
			queryAlocacaoes
					.append(" NVL((SELECT MAX(D.TRADUCAO) \n FROM DICIONARIO D\n WHERE D.OWNER(+) = 'CSE'\n AND D.TABELA(+) = 'T_TBDISCIP'\n AND D.CAMPO(+) = 'DS_DISCIP'\n AND D.SIGLA(+) = ?\n AND D.VL_CHAVE1 = TO_CHAR(Do.CD_DISCIP)),\n");
			queryAlocacaoes.append(" D.DS_DISCIP)) AS DsDiscip,\n");
			queryAlocacaoes.append(" O.DURACAO_AULA AS DuracaoAula,\n");
			queryAlocacaoes.append(" MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,\n");
			queryAlocacaoes.append(" null AS DescPeriodo,\n");
			queryAlocacaoes.append(" CH.DIA_SEMANA AS DiaSemana,\n");
			queryAlocacaoes.append(" CH.HORA_INICIO AS HoraInicio,\n");
			queryAlocacaoes.append(" O.TOTAL_CELULAS AS TotalCelulas,\n");
			queryAlocacaoes.append(" NVL(TOCUP.COR,'FFFFFFF') AS CdCor,\n");
			queryAlocacaoes.append(" O.CD_TIPO_OCUPACAO AS CdTipoOcupacao,\n");
			queryAlocacaoes.append(" CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao,\n");
			queryAlocacaoes.append(" TOCUP.GERAR_SUMARIOS AS PodeGerarSumarios,\n");
			queryAlocacaoes.append(" do.descricao AS DescricaoAula\n");
			queryAlocacaoes.append(" FROM CSH.T_OCUPACOES O\n");
			queryAlocacaoes.append(" JOIN CSH.T_DETALHE_OCUPACAO DO\n");
			queryAlocacaoes.append(" ON O.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n");
			queryAlocacaoes.append(" AND O.DT_OCUPACAO = DO.DT_OCUPACAO\n");
			queryAlocacaoes.append(" AND O.NR_OCUPACAO = DO.NR_OCUPACAO\n");
			queryAlocacaoes.append(" LEFT OUTER JOIN CSE.T_TBDISCIP D\n");
			queryAlocacaoes.append(" ON D.CD_DISCIP = DO.CD_DISCIP\n");
			queryAlocacaoes.append(" AND D.CD_PUBLICO = 'S'\n");
			queryAlocacaoes.append(" JOIN CSH.T_CONFIGURACAO_HORARIO CH\n");
			queryAlocacaoes.append(" ON CH.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n");
			queryAlocacaoes.append(" #INSTITUICAO# \n");
			queryAlocacaoes.append(" AND CH.CD_LECTIVO = ? \n");
			queryAlocacaoes.append(" JOIN CSH.T_TBTIPOS_OCUPACAO TOCUP\n");
			queryAlocacaoes.append(" ON TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO\n");
			queryAlocacaoes.append(" WHERE O.DT_OCUPACAO BETWEEN TO_DATE(?, 'DD-MM-YYYY') AND\n");
			queryAlocacaoes.append(" TO_DATE(?, 'DD-MM-YYYY')\n");
			queryAlocacaoes.append(" AND DO.CD_PUBLICO = 'S'\n");
			queryAlocacaoes.append(" AND (ID_PERIODO IS NULL OR\n");
			queryAlocacaoes.append(" ID_PERIODO IN\n");
			queryAlocacaoes.append(" (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))\n");
			queryAlocacaoes.append(" AND (");
			if (config == null || "S".equals(config.getId().getMostrarAlocacoes())) {
				queryAlocacaoes.append(" DO.CD_DISCIP IS NULL OR ");
			}

			queryAlocacaoes.append(" (DO.CD_DISCIP IN ( SELECT CD_DISCIP ");
			queryAlocacaoes.append("                    FROM INSCRI");
			// Quotes are doubled so the school year cannot break out of the SQL literal
			queryAlocacaoes.append("                    WHERE CD_LECTIVO = '" + (anoLectivo == null ? null : anoLectivo.replace("'", "''")) + "'");
			queryAlocacaoes.append("                    AND CD_CURSO = " + codCurso);
			queryAlocacaoes.append("                    AND CD_ALUNO = " + codAluno);
			queryAlocacaoes.append("                    AND CD_STATUS <> 5 \n");
			queryAlocacaoes.append(" )))\n");

			queryAlocacaoes.append("AND TOCUP.Cd_Tipo = 'O' \n");
			queryAlocacaoes.append(" UNION \n");
		}

		queryAlocacaoes
				.append(" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  O.OBSERVACOES AS Observacoes,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  CH.DIA_SEMANA AS DiaSemana,  CH.HORA_INICIO  AS HoraInicio,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_OCUPACAO AS CdTipoOcupacao,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSH.T_TBTIPOS_OCUPACAO TOCUP, INSCRI I   "
						+ "WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO  AND CH.CAMPO_REFERENCIA "
						+ "= DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S'  #INSTITUICAO#  AND CH.CD_LECTIVO = ?  AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY')  AND I.CD_DISCIP = "
						+ "DA.CD_DISCIP  AND I.CD_LECTIVO = DA.CD_LECTIVO  AND I.CD_DURACAO = DA.CD_PERIODO  AND CD_CURSO = ?  AND CD_ALUNO = ?  AND CD_STATUS <> 5  AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM "
						+ "TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) AND DA.CD_TURMA IN (CD_TURMA_T,CD_TURMA_TP,CD_TURMA_P,CD_TURMA_L,CD_TURMA_E,CD_TURMA_O,CD_TURMA_C,CD_TURMA_S)  ORDER BY HoraInicio,DiaSemana ");

		String query = queryAlocacaoes.toString();

		// Fill the institution filter placeholder
		if (configBaseInstituicao != null && configBaseInstituicao) {
			if (codInstituicao != null) {
				query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
			} else {
				query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN (" + listaCodigosInstituicao(instituicoes) + ")) ");
			}
		} else {
			query = query.replace("#INSTITUICAO#", " AND CH.CD_INSTITUICAO = ? ");
		}
		return (ArrayList<DetalheAulaData>) processQueryHorario("A", codInstituicao, anoLectivo, dtInicial, dtFinal, query, codCurso.toString(), codAluno.toString(), null, idioma);
	}

	private static String listaCodigosInstituicao(String codigos) throws SQLException {
		if (codigos == null) {
			return null;
		}
		StringBuilder lista = new StringBuilder();
		for (String codigo : codigos.split(",")) {
			try {
				Integer valor = Integer.valueOf(codigo.trim());
				if (lista.length() > 0) {
					lista.append(",");
				}
				lista.append(valor);
			} catch (NumberFormatException e) {
				throw new SQLException("Invalid institution code: " + codigo);
			}
		}
		return lista.toString();
	}

}
