package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;
import model.csd.dao.StatusSumariosData;
import model.csd.dao.SumariosAulasData;

public class DetalheAulaOracleHome extends DetalheAulaHome {
	
	private static final String WHERE_DS_DISCIP = " and (" + dbUtil.ignoreAcentsQuery("d.ds_discip") + ")";
	
	/**
	 * Consulta usada por findDetalheAulaWithExpiracao.
	 */
	private static String QUERY_DETALHE_AULA_DIAS_EXPIRACAO;
	
	/**
	 * Devolve o detalhe de uma aula a partir de um codigo de docente,campo referência,data de ocupação,codigo da disciplina e turma.
	 * Esta invocação do método é igual à versão com sete argumentos com a unica diferença de que o numero de detalhe e 
	 * o numero de ocupação (que compoem a PK) são nulos, isto significa que não estamos à procura de um detalhe de uma aula em especifico
	 * pois para tal era preciso preencher o numero de detalhe e o numero de ocupação.
	 *
	 * @param codDocente Codigo Docente.
	 * @param campoReferencia Campo de Referencia.
	 * @param dtOcupacao Data da Ocupação à procura.
	 * @param cdDiscip Codigo da Disciplina.
	 * @param turma Turma.
	 * @return null ou DetalheAulaData.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	*/
	@Override
	public DetalheAulaData findDetalheAula(Integer codDocente,Integer campoReferencia,String dtOcupacao,Long cdDiscip, String turma) throws SQLException {
		return findDetalheAula(codDocente, campoReferencia, dtOcupacao, cdDiscip, turma,null,null);
	}
	
	/**
	 * Devolve o data object DetalheAulaData correspondente a uma aula.
	 * Se uma aula não existir o método devolve null.
	 *
	 * @param codDocente Certo código de docente
	 * @param campoReferencia Um certo campo de referência
	 * @param dtOcupacao Data da ocupação (dd-MM-yyyy)
	 * @param codDiciplina Certo código de uma disciplina
	 * @param codTurma Certo código da turma
	 * @param nrDetalhe Número de detalhe (filtra só se também houver número de ocupação)
	 * @param nrOcupacao Número de ocupação (filtra só se também houver número de detalhe)
	 * @return DetalheAulaData Data object da aula à procura.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public DetalheAulaData findDetalheAula(Integer codDocente,Integer campoReferencia,String dtOcupacao,Long codDiciplina, String codTurma,Integer nrDetalhe,Integer nrOcupacao) throws SQLException {
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			if(nrDetalhe != null && nrOcupacao != null) {
				prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' "
											+ " and da.cd_docente = ? "+ " and da.campo_referencia = ? "+ 
											" and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.cd_discip = ? "+ " and da.cd_turma = ? "+ " and da.nr_detalhe = ? "+ " and da.nr_ocupacao = ?");
			} else {
				prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' "
											+ " and da.cd_docente = ? "+ " and da.campo_referencia = ? "+ 
											" and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.cd_discip = ? "+ " and da.cd_turma = ? ");
			}
			int i = 1;
			prepStat.setInt(i++, codDocente);
			prepStat.setInt(i++, campoReferencia);
			prepStat.setString(i++, dtOcupacao);
			prepStat.setLong(i++, codDiciplina);
			prepStat.setString(i++, codTurma);
			if(nrDetalhe != null && nrOcupacao != null) {
				prepStat.setInt(i++, nrDetalhe);
				prepStat.setInt(i++, nrOcupacao);
			}
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = (DetalheAulaData)this.curRowData(resSet, DATA_OBJECT_CLASS);
			}
		} finally {
			try {
				if (prepStat != null)
					prepStat.close();
			} catch (Throwable t) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable t) {
			}
		}
		return res;
	}
	/**
	 * Devolve o data object DetalheAulaData correspondente a uma aula.
	 * Se uma aula não existir o método devolve null.
	 *
	 * @param campoReferencia Um certo campo de referência
	 * @param dtOcupacao Data da ocupação (dd-MM-yyyy)
	 * @param nrOcupacao Número de ocupação
	 * @param nrDetalhe Número de detalhe
	 * @return DetalheAulaData Data object da aula à procura.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public DetalheAulaData findDetalheAula(Integer campoReferencia,String dtOcupacao,Integer nrOcupacao,Integer nrDetalhe) throws SQLException {
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' " + 
					" and da.campo_referencia = ? "+ " and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.nr_ocupacao = ? " + " and da.nr_detalhe = ? ");
			prepStat.setInt(1, campoReferencia);
			prepStat.setString(2, dtOcupacao);
			prepStat.setInt(3, nrOcupacao);
			prepStat.setInt(4, nrDetalhe);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = (DetalheAulaData)this.curRowData(resSet, DATA_OBJECT_CLASS);
			}
		} finally {
			try {
				if (prepStat != null)
					prepStat.close();
			} catch (Throwable t) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable t) {
			}
		}
		return res;
	}
	/**
	 * Devolve os detalhes de aula que satisfazem o filtro.
	 *
	 * @param sumFilter Filtro da pesquisa.
	 * @return Lista de DetalheAulaData.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public ArrayList<DetalheAulaData> findDetalheAula(SumariosDataFilter sumFilter) throws SQLException {
		return getDetalheAula(sumFilter, false);		
	}
	

	/**
	 * Devolve o data object DetalheAulaData obtido pela consulta de expiração.
	 *
	 * @param codDocente Certo código de docente
	 * @param campoReferencia Um certo campo de referência
	 * @param dtOcupacao Data da ocupação
	 * @param codDiciplina Certo código de uma disciplina
	 * @param codTurma Certo código da turma
	 * @param nrOcupacao Número de ocupação
	 * @return DetalheAulaData Data object da aula à procura.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public DetalheAulaData findDetalheAulaWithExpiracao(Integer codDocente,Integer campoReferencia,String dtOcupacao,Long codDiciplina, String codTurma, Integer nrOcupacao) throws SQLException {
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(QUERY_DETALHE_AULA_DIAS_EXPIRACAO);
			int i = 1;
			prepStat.setInt(i++, codDocente);
			prepStat.setInt(i++, campoReferencia);
			prepStat.setString(i++, dtOcupacao);
			prepStat.setLong(i++, codDiciplina);
			prepStat.setString(i++, codTurma);
			prepStat.setInt(i++, nrOcupacao);
			
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = (DetalheAulaData)this.curRowData(resSet, DATA_OBJECT_CLASS);
			}
		} finally {
			try {
				if (prepStat != null)
					prepStat.close();
			} catch (Throwable t) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable t) {
			}
		}
		return res;
	}
	
	/**
	 * Devolve os detalhes de aula com sumário associado que satisfazem o filtro.
	 *
	 * @param sumFilter Filtro da pesquisa.
	 * @return Lista de DetalheAulaData.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public ArrayList<DetalheAulaData> findDetalheSumLancado(SumariosDataFilter sumFilter) throws SQLException {
		return findDetalheSumLancado(sumFilter, false);
	}
	
	// Com countOnly a lista devolvida contém apenas o número de registos.
	private ArrayList findDetalheSumLancado(SumariosDataFilter sumFilter,boolean countOnly) throws SQLException {
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			StringBuffer query = new StringBuffer();
			if(countOnly) {
				query.append("SELECT COUNT(*) FROM (");
			}
			query.append(" select da.campo_referencia as CampoReferencia, "+
					" sa.numero_alunos AS NumeroAlunos, "+
					" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  " +
					" to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "+ 
					" da.nr_ocupacao as NrOcupacao, "+ 
					" da.nr_detalhe as NrDetalhe, "+
					" da.cd_lectivo as CdLectivo, "+
					" da.cd_periodo as CdPeriodo, "+
					" da.cd_discip as CdDiscip, "+ 
					" da.cd_turma as CdTurma, "+
					" da.cd_docente as CdDocente, "+
					" da.cd_sala as CdSala, "+  
					" da.cd_sumario as CdSumario, "+
					" d.ds_discip as DsDiscip, "+
					" to_char(sa.data_limite_lanc, 'dd-MM-yyyy') as DtLimiteLanc, "+
					" sa.hora_inicial as HoraInicial, "+
					" sa.hora_final as HoraFinal, "+
					"sa.cd_estado as CdEstado, "+
					" sa.titulo as Titulo, "+
					"st.ds_sta_sum as DsStatusSumario, "+
					" st.cd_publica as CdPublica, "+
					" ch.dia_semana as DiaSemana, "+
					" sa.nr_presencas as NrPresencas "+
					" from csh.t_detalhe_aula da, " +
					"csh.t_configuracao_horario ch, "+
					"csd.t_sumarios_aulas sa, "+
					"csd.t_tbstasumarios st, "+
					"cse.t_tbdiscip d," +
					"CSH.T_OCUPACOES O, " +
					"CSH.T_TBTIPOS_OCUPACAO TPO "+
					" where ch.campo_referencia = da.campo_referencia "+
					" and da.cd_sumario = sa.cd_sumario "+
					" and sa.cd_estado = st.cd_sta_sum " +
					" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
					" AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
					" AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
					" AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "+
					" and da.cd_lectivo = ? "+
					" and ch.cd_instituicao = ? "+
					" and d.cd_discip = da.cd_discip " +
					" AND TPO.GERAR_SUMARIOS='S' ");
					if(sumFilter.getPeriodo() != null) {
						query.append(" and da.cd_periodo = ? ");
					}
					if(sumFilter.getCodFuncionario() != null) {
						query.append(" and da.cd_docente = ? ");
					}
					if(sumFilter.getCdDiscip() != null) {
						query.append(" and da.cd_discip = ? ");
					}
					if(sumFilter.getCdTurma() != null) {
						query.append(" and da.cd_turma = ? ");
					}
					if(sumFilter.getInitDate() != null && sumFilter.getEndDate() != null) {
						query.append(" and trunc(da.dt_ocupacao, 'DD') between to_date(?, 'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ");
					}
					if(sumFilter.getCdEstado() != null) {
						query.append(" and sa.cd_estado = ? ");
					}
					if(sumFilter.getTexto() != null) {
						query.append(WHERE_TEXTO);
					}
					if(sumFilter.getCodCurso() != null && sumFilter.getCodAluno() != null) {
						query.append(" AND (DA.CD_DISCIP, 'S') IN ( SELECT CD_DISCIP, " +
								" DECODE(CD_TURMA_T,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_TP,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_P,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_L,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_E,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_O,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_C,DA.CD_TURMA,'S',\n" +
								"DECODE(CD_TURMA_S,DA.CD_TURMA,'S','N')))))))) " +
								"FROM CSE.T_INSCRI " +
								"WHERE CD_LECTIVO = DA.CD_LECTIVO AND CD_DURACAO = DA.CD_PERIODO AND CD_CURSO = ? AND CD_ALUNO = ? )");
					}
					if(sumFilter.getDsDiscip() != null && !sumFilter.getDsDiscip().equals("")) {
						query.append(WHERE_DS_DISCIP);
					}
					if(sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
						query.append(" and (da.cd_discip, da.cd_turma) in ( select td.cd_discip, td.turma from cse.t_turmas_turdis td "+ 
							     	  " where td.cd_lectivo = ? and td.cd_curso = ? "+ 
							     	  " and td.turma_unica = ? ) ");
					}
					if(sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
						query.append(" and O.CD_TIPO_OCUPACAO = ? ");
					}
				    query.append(getOrderBy(sumFilter.getOrderByStyle()));
			String queryStr = query.toString();
			if(countOnly) {
				queryStr = queryStr + ")";
			} else if(sumFilter.getOrderBy() != null) {
				queryStr = sumFilter.getOrderBy().prepareQuery(query.toString());
			}
			prepStat = conn.prepareStatement(queryStr);
			int i = 1;
			prepStat.setString(i++, sumFilter.getAnoLect());
			prepStat.setInt(i++, sumFilter.getCdInstituic());
			if(sumFilter.getPeriodo() != null) {
				prepStat.setString(i++, sumFilter.getPeriodo());
			}
			if(sumFilter.getCodFuncionario() != null) {
				prepStat.setInt(i++, sumFilter.getCodFuncionario());
			}
			if(sumFilter.getCdDiscip() != null) {
				prepStat.setLong(i++, sumFilter.getCdDiscip());
			}
			if(sumFilter.getCdTurma() != null) {
				prepStat.setString(i++, sumFilter.getCdTurma());
			}
			if(sumFilter.getInitDate() != null && sumFilter.getEndDate() != null) {
				prepStat.setString(i++, sumFilter.getInitDate());
				prepStat.setString(i++, sumFilter.getEndDate());
			}
			if(sumFilter.getCdEstado() != null) {
				prepStat.setInt(i++, sumFilter.getCdEstado());
			}
			if(sumFilter.getTexto() != null) {
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
			}
			if(sumFilter.getCodCurso() != null && sumFilter.getCodAluno() != null) {
				prepStat.setInt(i++, sumFilter.getCodCurso());
				prepStat.setLong(i++, sumFilter.getCodAluno());
			}
			if(sumFilter.getDsDiscip() != null && !sumFilter.getDsDiscip().equals("")) {
				prepStat.setString(i++, sumFilter.getDsDiscip());
			}
			if(sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
				prepStat.setString(i++, sumFilter.getAnoLect());
				prepStat.setString(i++, sumFilter.getCdCursoTurma());
				prepStat.setString(i++, sumFilter.getTurmaUnica());
			}
			if(sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
				prepStat.setString(i++, sumFilter.getCdTipoOcup());
			}
			ResultSet resSet = prepStat.executeQuery();
			res = new ArrayList();
			if (resSet.next()) {
				if (countOnly) {
					res.add(new Integer(resSet.getInt(1)));
				} else {
					while(!resSet.isAfterLast()) {
						ConfiguracaoHorarioData confData = new ConfiguracaoHorarioData();
						SumariosAulasData sumData = new SumariosAulasData();
						StatusSumariosData staData = new StatusSumariosData();
						confData.setDiaSemana(resSet.getString("DiaSemana"));
						sumData.setHoraInicial(resSet.getString("HoraInicial"));
						sumData.setHoraFinal(resSet.getString("HoraFinal"));
						sumData.setCdEstado(resSet.getString("CdEstado"));
						sumData.setDtLimiteLanc(resSet.getString("DtLimiteLanc"));
						sumData.setTitulo(resSet.getString("Titulo"));
						sumData.setNrPresencas(resSet.getString("NrPresencas"));
						sumData.setNumeroAlunos(resSet.getString("NumeroAlunos"));
						staData.setDsStatusSumario(resSet.getString("DsStatusSumario"));
						staData.setCdPublica(resSet.getString("CdPublica"));
						DetalheAulaData dAulaData = (DetalheAulaData)this.curRowData(resSet, DATA_OBJECT_CLASS);
						dAulaData.setConfHorarioData(confData);
						dAulaData.setSumAulasData(sumData);
						dAulaData.setStatuSumData(staData);
						res.add(dAulaData);
						resSet.next();
					}
				}
			}
		} finally {
			try {
				if (prepStat != null)
					prepStat.close();
			} catch (Throwable t) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable t) {
			}
		}
		return res;		
	}
	
	/**
	 * Devolve os detalhes de aula para impressão de sumários que satisfazem o filtro.
	 *
	 * @param sumFilter Filtro da pesquisa.
	 * @return Lista de DetalheAulaData.
	 * @exception SQLException lançado em caso de erro de acesso à base de dados.
	 */
	@Override
	public ArrayList<DetalheAulaData> findDetalheSumarioToPrint(SumariosDataFilter sumFilter) throws SQLException {
		return findDetalheSumarioToPrint(sumFilter, false);		
	}
	

}
