package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;
import model.csd.dao.SumariosAulasData;

/**
 * Implementação Oracle dos métodos para a operação
 * de pesquisa de detalhe de aulas e complementares.
 */
public class DetalheAulaOracleHome extends DetalheAulaHome {
	
	/**
	 * Encontra detalhes dos sumários para validação; um estado de -1
	 * procura as aulas ainda sem sumário.
	 * 
	 * @param sumFilter Filtro da pesquisa.
	 * @param countOnly Caso se pretenda apenas contar a procura.
	 * @return Lista de detalhes das aulas ou, se countOnly, o total encontrado.
	 * @throws SQLException
	 */
	private ArrayList findDetalheSumariosValidacao(SumariosDataFilter sumFilter, boolean countOnly)
			throws SQLException {
		
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
			
			conn = SigesNetDataUtil.getSigesConnection();
				
			StringBuffer baseQuery = new StringBuffer();
			if( countOnly ) {
				baseQuery.append("SELECT COUNT(*) FROM (");
			}
			
			boolean sumariosPendentes = 
				sumFilter.getCdEstado() != null && sumFilter.getCdEstado().intValue() == -1;
			
			if( sumariosPendentes ) {
				baseQuery.append("select da.nr_ocupacao as NrOcupacao, " +
						" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " +
						" da.nr_detalhe as NrDetalhe, da.campo_referencia as CampoReferencia, da.cd_docente as CdDocente, " +
						"to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, da.cd_discip As CdDiscip, da.cd_turma as CdTurma, " +
						"da.cd_lectivo as CdLectivo, da.cd_periodo as CdPeriodo, o.duracao_aula as DuracaoAula, " +
						"ch.hora_inicio HoraInicio, ch.duracao_celula DuracaoCelula, ch.dia_semana DiaSemana, d.ds_discip as DsDiscip " + 
						" from csh.t_detalhe_aula da, cse.t_tbdiscip d,  csh.t_configuracao_horario ch, csh.t_ocupacoes o, CSH.T_TBTIPOS_OCUPACAO TPO " +
						" where  da.cd_lectivo = ? " +
						" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
						" AND O.DT_OCUPACAO = DA.DT_OCUPACAO "+
						" AND O.NR_OCUPACAO = DA.NR_OCUPACAO "+
						" AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "+
						" and da.cd_sumario is null "+
						" and da.cd_discip = d.cd_discip " +
						" and ch.cd_instituicao = ? "+
						" and da.cd_docente is not null " +
						" and da.campo_referencia = ch.campo_referencia " +
						" AND TPO.GERAR_SUMARIOS='S' ");
			} else {
				baseQuery.append(" select da.nr_ocupacao as NrOcupacao, " +
						" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " +
						" da.nr_detalhe as NrDetalhe, da.cd_docente as CdDocente, " +
						"ch.hora_inicio HoraInicio, ch.duracao_celula DuracaoCelula, ch.dia_semana DiaSemana, " +
						"o.duracao_aula as DuracaoAula, da.campo_referencia as CampoReferencia, " +
						"to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, da.cd_discip As CdDiscip, " +
						"da.cd_turma as CdTurma, da.cd_sumario CdSumario, sa.cd_estado CdEstado, d.ds_discip as DsDiscip, " +
						"ss.ds_sta_sum as DsEstado " + 
						" from csh.t_detalhe_aula da, cse.t_tbdiscip d, " +
						"csh.t_configuracao_horario ch, csh.t_ocupacoes o, csd.t_sumarios_aulas sa, csd.t_tbstasumarios ss, CSH.T_TBTIPOS_OCUPACAO TPO " +
						" where  da.cd_discip = d.cd_discip " +
						" and da.campo_referencia = ch.campo_referencia "+
						" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
						" AND O.DT_OCUPACAO = DA.DT_OCUPACAO "+
						" AND O.NR_OCUPACAO = DA.NR_OCUPACAO "+
						" AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "+
						" and da.cd_lectivo = ? " +
						" and d.cd_discip = da.cd_discip " +
						" and ch.cd_instituicao = ? "+
						" and ch.campo_referencia = da.campo_referencia " +
						" and da.cd_sumario = sa.cd_sumario " +
						" and sa.cd_estado = ss.cd_sta_sum " +
						" and sa.cd_estado = ss.cd_sta_sum " +
						" AND TPO.GERAR_SUMARIOS='S' ");
			}
			
			if( sumFilter.getPeriodo() != null ) {
				baseQuery.append(" and da.cd_periodo = ? ");
			}
			if( sumFilter.getCdDepart() != null ) {
				baseQuery.append(" and d.cd_depart = ? ");
			}
			if( sumFilter.getCodFuncionario() != null ) {
				baseQuery.append(" and da.cd_docente = ? ");
			}
			if( sumFilter.getCdDiscip() != null ) {
				baseQuery.append(" and da.cd_discip = ? ");
			}
			if( sumFilter.getCdTurma() != null ) {
				baseQuery.append(" and da.cd_turma = ? ");
			}
			if( sumFilter.getInitDate() != null && sumFilter.getEndDate() != null ) {
				baseQuery.append(" and trunc(da.dt_ocupacao, 'DD') " +
						"between to_date(?, 'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ");
			} else if( sumFilter.getInitDate() != null ) {
				baseQuery.append(" and da.dt_ocupacao >= to_date(?, 'dd-mm-yyyy') ");
			} else if( sumFilter.getEndDate() != null ) {
				baseQuery.append(" and da.dt_ocupacao <= to_date(?, 'dd-mm-yyyy') ");
			}
			
			if( sumFilter.getTexto() != null && !sumariosPendentes ) {
				baseQuery.append(WHERE_TEXTO);
			}
			if( sumFilter.getCdEstado() != null && !sumariosPendentes ) {
				baseQuery.append(" and sa.cd_estado = ? ");
			}
			if( sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
				baseQuery.append(" and (da.cd_discip, da.cd_turma) in " +
						"( select td.cd_discip, td.turma from cse.t_turmas_turdis td " +
						" where td.cd_lectivo = ? and td.cd_curso = ? " +
						" and td.turma_unica = ? ) ");
			}
			if( sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
				baseQuery.append(" and O.CD_TIPO_OCUPACAO = ? ");
			}
			
			baseQuery.append(" order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ");
		
			String query = baseQuery.toString();
			
			if( countOnly ) {
				query += ")";
			} else if( sumFilter.getOrderBy() != null ) {
				query = sumFilter.getOrderBy().prepareQuery(query);
			}
	
			prepStat = conn.prepareStatement(query);
			
			int i = 1;
			
			// Ano lectivo sempre
			prepStat.setString(i++, sumFilter.getAnoLect());
			
			prepStat.setInt(i++, sumFilter.getCdInstituic());
			
			if( sumFilter.getPeriodo() != null ) {
				prepStat.setString(i++, sumFilter.getPeriodo());
			}
			if( sumFilter.getCdDepart() != null ) {
				prepStat.setInt(i++, sumFilter.getCdDepart());
			}
			if( sumFilter.getCodFuncionario() != null ) {
				prepStat.setInt(i++, sumFilter.getCodFuncionario());
			}
			if( sumFilter.getCdDiscip() != null ) {
				prepStat.setLong(i++, sumFilter.getCdDiscip());
			}
			if( sumFilter.getCdTurma() != null ) {
				prepStat.setString(i++, sumFilter.getCdTurma());
			}
			if( sumFilter.getInitDate() != null && sumFilter.getEndDate() != null ) {
				prepStat.setString(i++, sumFilter.getInitDate());
				prepStat.setString(i++, sumFilter.getEndDate());
			} else if( sumFilter.getInitDate() != null ) {
				prepStat.setString(i++, sumFilter.getInitDate());
			} else if( sumFilter.getEndDate() != null ) {
				prepStat.setString(i++, sumFilter.getEndDate());
			}
			if( sumFilter.getTexto() != null && !sumariosPendentes ) {
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
			}
			if( sumFilter.getCdEstado() != null && !sumariosPendentes ) {
				prepStat.setInt(i++, sumFilter.getCdEstado());
			}
			if( sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
				prepStat.setString(i++, sumFilter.getAnoLect());
				prepStat.setString(i++, sumFilter.getCdCursoTurma());
				prepStat.setString(i++, sumFilter.getTurmaUnica());
			}
			if( sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
				prepStat.setString(i++, sumFilter.getCdTipoOcup());
			}
			
			/*
			* Lança a consulta à base de dados
			*/
			ResultSet resSet = prepStat.executeQuery();
			
			res = new ArrayList();
			
			/*
			 * Percorre todas as linhas
			 */
			if (resSet.next()) {
				if (countOnly) {
					res.add(new Long(resSet.getLong(1)));
	
				} else {
					while (!resSet.isAfterLast()) {
						DetalheAulaData daData = (DetalheAulaData) curRowData(resSet, DATA_OBJECT_CLASS);
						ConfiguracaoHorarioData chData = new ConfiguracaoHorarioData();
						chData.setHoraInicio(resSet.getString("HoraInicio"));
						chData.setDuracaoCelula(resSet.getString("DuracaoCelula"));
						chData.setDiaSemana(resSet.getString("DiaSemana"));

						SumariosAulasData saData = new SumariosAulasData();
						
						// As colunas de estado só existem na consulta de sumários já criados
						try {
							saData.setCdEstado(resSet.getString("CdEstado"));
						} catch(SQLException sql) {
														
						}
						
						try {
							saData.setDsEstado(resSet.getString("DsEstado"));
						} catch(SQLException sql) {
														
						}
						
						daData.setSumAulasData(saData);
						
						daData.setConfHorarioData(chData);
						
						res.add(daData);
	
						resSet.next();
					}
				}
			}

		} finally {
			try {
				if (prepStat != null) prepStat.close();
			} catch (Throwable t) {		
			}
			
			try {
				if (conn != null) conn.close();
			} catch (Throwable t) {
			}
		}
		
		return res;
	}
	
	@Override
	public ArrayList<DetalheAulaData> findDetalhesAula(String cdLectivo,
			Integer cdInstituicao, Integer horaInicio, String dtOcupacao, String cdDuracao, 
			Long cdDocente, Integer nrOcupacao, Integer campoReferencia) throws SQLException {
		
		ArrayList<DetalheAulaData> result = new ArrayList<DetalheAulaData>();
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
					
			conn = SigesNetDataUtil.getSigesConnection();
			
			prepStat = conn.prepareStatement(
					"select D.CAMPO_REFERENCIA AS CampoReferencia ," +
					"\n       D.NR_OCUPACAO      AS NrOcupacao ," +
					"\n       D.NR_DETALHE       AS NrDetalhe, " + 
					" D.CD_DISCIP AS CdDiscip, " + 
					" D.CD_TURMA AS CdTurma \n" +
					"from   configuracao_horario c, ocupacoes o, detalhe_aula d\n" +
					"where  o.campo_referencia = c.campo_referencia\n" +
					"and    o.campo_referencia = d.campo_referencia\n" +
					"and    o.dt_ocupacao      = d.dt_ocupacao\n" +
					"and    o.nr_ocupacao      = d.nr_ocupacao\n" +
					"and    c.cd_lectivo       = ?\n" +
					"and    c.cd_instituicao   = ?\n" +
					"and    c.hora_inicio      = ?\n" +
					"and    d.dt_ocupacao      = to_date(?, 'dd-mm-yyyy')\n" +
					"and    d.cd_lectivo       = ?\n" +
					"and    d.cd_periodo       = ?\n" +
					"and    d.cd_docente       = ? and o.campo_referencia = ? and o.nr_ocupacao = ? ");
			
			int pos = 1;
			
			prepStat.setString(pos++, cdLectivo);
			prepStat.setInt(pos++, cdInstituicao);
			prepStat.setInt(pos++, horaInicio);
			prepStat.setString(pos++, dtOcupacao);
			prepStat.setString(pos++, cdLectivo);
			prepStat.setString(pos++, cdDuracao);
			prepStat.setLong(pos++, cdDocente);
			prepStat.setInt(pos++, campoReferencia);
			prepStat.setInt(pos++, nrOcupacao);
			

			ResultSet resSet = prepStat.executeQuery();
			
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
			
		} finally {
			try {
				if (prepStat != null) prepStat.close();
			} catch (Throwable t) {		
			}
			
			try {
				if (conn != null) conn.close();
			} catch (Throwable t) {
			}
		}
		
		return result;
	}
	
	/**
	 * Obter registos do detalhe da aula para a disciplina e turma de um
	 * docente.
	 * 
	 * @param campoRef
	 * @param dtOcupacao
	 * @param codDocente
	 * @param sumMustNotExist Caso se pretendam apenas registos sem sumário.
	 * @return Lista de detalhes da aula.
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheAulaData> findDisciplinaTurma(Integer campoRef, String dtOcupacao, Integer codDocente, boolean sumMustNotExist)
			throws SQLException {

		ArrayList<DetalheAulaData> res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;

		try {

			conn = SigesNetDataUtil.getSigesConnection();

			StringBuffer query = new StringBuffer();

			query.append("select  da.campo_referencia AS CampoReferencia, "
					+ "  da.cd_discip as CdDiscip, "
					+ " to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "
					+ " da.cd_turma as CdTurma, " + " da.cd_sumario as CdSumario, "
					+ " da.cd_periodo as CdPeriodo, " + " da.cd_lectivo as CdLectivo, "
					+ " da.nr_ocupacao as NrOcupacao, " + " da.nr_detalhe as NrDetalhe, "
					+ " da.cd_lectivo as CdLectivo, " + " d.ds_discip as DsDiscip, "
					+ " da.cd_sala as CdSala, " + " d.cd_instituic as CdInstituicao " +
					" from csh.t_detalhe_aula da, cse.t_tbdiscip d " +
					" where da.campo_referencia = ? " +
					" and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
					" and da.cd_docente = ? " +
					" and d.cd_discip = da.cd_discip " +
					" AND d.cd_publico='S'  ");

			if (sumMustNotExist) {
				query.append(" and da.cd_sumario is null ");
			}

			prepStat = conn.prepareStatement(query.toString());

			prepStat.setInt(1, campoRef);
			prepStat.setString(2, dtOcupacao);
			prepStat.setInt(3, codDocente);
			
			ResultSet resSet = prepStat.executeQuery();

			res = curListRowsData(resSet, DATA_OBJECT_CLASS);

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
	 * Obter registos do detalhe da aula para a disciplina 
	 * e turma de um docente, num sumário.
	 * 
	 * @param campoRef
	 * @param dtOcupacao
	 * @param codSumario
	 * @param codDocente
	 * @return Lista de detalhes da aula do sumário ou ainda sem sumário.
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheAulaData> findDisciplinaTurma(Integer campoRef, String dtOcupacao, Integer codSumario, Integer codDocente)
			throws SQLException {

		ArrayList<DetalheAulaData> res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;

		try {

			conn = SigesNetDataUtil.getSigesConnection();

			prepStat = conn.prepareStatement("select  da.campo_referencia AS CampoReferencia, "
					+ "  da.cd_discip as CdDiscip, "
					+ " to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "
					+ " da.cd_turma as CdTurma, " + " da.cd_sumario as CdSumario, "
					+ " da.cd_periodo as CdPeriodo, " + " da.cd_lectivo as CdLectivo, "
					+ " da.nr_ocupacao as NrOcupacao, " + " da.nr_detalhe as NrDetalhe, "
					+ " da.cd_lectivo as CdLectivo, " + " d.ds_discip as DsDiscip, "
					+ " da.cd_sala as CdSala, " + " d.cd_instituic as CdInstituicao " +
					" from csh.t_detalhe_aula da, cse.t_tbdiscip d " +
					" where da.campo_referencia = ? " +
					" and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
					" and da.cd_docente = ? " +
					" and d.cd_discip = da.cd_discip " +
					" AND d.cd_publico='S'  " + 
					" and (da.cd_sumario =? or da.cd_sumario is null) ");

			prepStat.setInt(1, campoRef);
			prepStat.setString(2, dtOcupacao);
			prepStat.setInt(3, codDocente);
			prepStat.setInt(4, codSumario);

			ResultSet resSet = prepStat.executeQuery();

			res = curListRowsData(resSet, DATA_OBJECT_CLASS);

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
	
	@Override
	public ArrayList<DetalheAulaData> findTurmas(Integer cdDocente, String anoLect, 
			String cdDuracao, Long cdDiscip, Integer cdInstituic) throws SQLException {
				
		ArrayList<DetalheAulaData> res = new ArrayList<DetalheAulaData>();
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
			
			conn = SigesNetDataUtil.getSigesConnection();
		
			StringBuffer query = new StringBuffer();
		query
				.append("select distinct da.cd_turma CdTurma "
						+ " from CSH.T_DETALHE_AULA DA,CSH.T_CONFIGURACAO_HORARIO CH "
						+ "  where CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
						+ " AND CH.CD_LECTIVO = ? ");

		
		if( cdDuracao != null ) {
			query.append(" and da.cd_periodo = ? ");
		}
		
		if( cdInstituic != null ) {
			query.append(" and ch.CD_INSTITUICAO = ? ");
		}
		
		if( cdDocente != null ) {
			query.append(" and da.cd_docente = ? ");
		}
		
		if( cdDiscip != null ) {
			query.append(" and da.cd_discip = ? ");
		}

		prepStat = conn.prepareStatement(query.toString() + " ORDER BY CdTurma");
		
		int i = 1;
		
		// Ano lectivo sempre
		prepStat.setString(i++, anoLect);
		
	
		if( cdDuracao != null ) {
			prepStat.setString(i++, cdDuracao);
		}	
		if( cdInstituic != null ) {
			prepStat.setInt(i++, cdInstituic);
		}		
		if( cdDocente != null ) {
			prepStat.setInt(i++, cdDocente);
		}
		if( cdDiscip != null ) {
			prepStat.setLong(i++, cdDiscip);
		}
		
			ResultSet resSet = prepStat.executeQuery();

			if (resSet.next()) {

				while (!resSet.isAfterLast()) {
					DetalheAulaData dAulaData = new DetalheAulaData();
			
					dAulaData .setCdTurma(resSet.getString("CdTurma"));
				
					res.add(dAulaData );

					resSet.next();
				}
			}
			
		} finally {
			try {
				if (prepStat != null) prepStat.close();
			} catch (Throwable t) {		
			}
			
			try {
				if (conn != null) conn.close();
			} catch (Throwable t) {
			}
		}
		
		return res;
	}
	
}
