package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;
import model.csd.dao.StatusSumariosData;
import model.csd.dao.SumariosAulasData;
import util.dateutils.TimeConverter;

public class DetalheAulaOracleHome extends DetalheAulaHome {
  private static final String WHERE_DS_DISCIP = 
      " and (" + DetalheAulaOracleHome.dbUtil.ignoreAcentsQuery("d.ds_discip") + ")"; 

	private ArrayList findDetalheSumarioToPrint(SumariosDataFilter sumFilter, boolean countOnly) 
	  throws SQLException {
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			StringBuffer query = new StringBuffer();
			
			if (countOnly)
				query.append("SELECT COUNT(*) FROM (");
			
			query.append(
			" select da.campo_referencia as CampoReferencia,  ");
            query.append(" to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, ");
            query.append(" da.nr_ocupacao as NrOcupacao, ");
            query.append(" da.nr_detalhe as NrDetalhe, ");
            query.append(" da.cd_lectivo as CdLectivo, ");
            query.append(" da.cd_periodo as CdPeriodo, ");
            query.append(" da.cd_discip as CdDiscip, ");
            query.append(" da.cd_turma as CdTurma, ");
            query.append(" da.cd_docente as CdDocente, ");
            query.append(" CSD.P_MANU_CSD.DEVOLVE_NM_docente(DA.CD_DOCENTE) as NmDocente, ");
            query.append(" da.cd_sala as CdSala, ");
            query.append(" da.cd_sumario as CdSumario, ");
            query.append(" d.ds_discip as DsDiscip, ");
            query.append(" to_char(sa.data_limite_lanc, 'dd-MM-yyyy') as DtLimiteLanc, ");
            query.append(" sa.hora_inicial as HoraInicial, ");
            query.append(" sa.hora_final as HoraFinal, sa.cd_estado as CdEstado, ");
            query.append(" sa.titulo as Titulo, st.ds_sta_sum as DsStatusSumario, ");
            query.append(" st.cd_publica as CdPublica, ");
            query.append(" sa.nr_presencas as NrPresencas, ");
            query.append(" sa.numero_alunos as NumeroAlunos, ");
            query.append(" sa.cd_tipo_aula as CdTipoAula, ");
            query.append(" sa.numero_aula as NumeroAula, ");
            query.append(" sa.titulo as Titulo, ");
            query.append(" sa.descricao as Descricao, ");
            query.append(" sa.identificador as Identificador, ");
            query.append(" sa.keyword as Keyword, ");
            query.append(" sa.bibliografia as Bibliografia, ");
            query.append(" sa.link_aula as LinkAula, ");
            query.append(" sa.CD_FUNC_EXT_DT_LIM as CdFuncExtendDataLim, ");
            query.append(" sa.OBS_EXT_DT_LIM as ObservacoesExtendDataLim, ");
            query.append(" ch.dia_semana as DiaSemana, ");
            query.append(" sa.nr_presencas as NrPresencas, ");
            query.append(" manu_csh.DEVOLVE_TIPO_AULA(sa.cd_tipo_aula) as DsTipoAula ");
            query.append(" from csh.t_detalhe_aula da, csh.t_configuracao_horario ch, ");
            query.append(" csd.t_sumarios_aulas sa, csd.t_tbstasumarios st, ");
            query.append(" cse.t_tbdiscip d, "); 
            query.append(" CSH.T_OCUPACOES O,"); 
            
            query.append(" CSH.T_TBTIPOS_OCUPACAO TPO ");
            query.append(" where ch.campo_referencia = da.campo_referencia ");
            query.append(" and da.cd_sumario = sa.cd_sumario ");
            query.append(" and sa.cd_estado = st.cd_sta_sum");
            query.append(" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA ");
            query.append(" AND O.DT_OCUPACAO = DA.DT_OCUPACAO ");
            query.append(" AND O.NR_OCUPACAO = DA.NR_OCUPACAO ");
            query.append(" AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO ");

            query.append(" and d.cd_discip = da.cd_discip ");
            
            // only occupation types that generate summaries
            query.append(" and TPO.GERAR_SUMARIOS='S' ");
			
			if (sumFilter.getAnoLect() != null)
				query.append(" and da.cd_lectivo = ? ");
			
			if (sumFilter.getCdInstituic() != null)
				query.append(" and ch.cd_instituicao = ? ");
			
			if (sumFilter.getPeriodo() != null)
				query.append(" and da.cd_periodo = ? ");
			
			if (sumFilter.getCodFuncionario() != null)
				query.append(" and da.cd_docente = ? ");
			
			if (sumFilter.getCdDiscip() != null)
				query.append(" and da.cd_discip = ? ");
						
			if (sumFilter.getCdTurma() != null)
				query.append(" and da.cd_turma = ? ");
			
			
			if (sumFilter.getInitDate() != null && sumFilter.getEndDate() != null) {
				query.append(" and trunc(da.dt_ocupacao, 'DD') between to_date(?, " + 
						"'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ");
			}

			if (sumFilter.getCdEstado() != null)
				query.append(" and sa.cd_estado = ? ");
			
			if (sumFilter.getTexto() != null && !"".equals(sumFilter.getTexto())) {
				query.append(WHERE_TEXTO);
			}
			
			
			// restrict to the classes the student is enrolled in
			if (sumFilter.getCodCurso() != null && sumFilter.getCodAluno() != null)  {
				query.append(
				" AND (DA.CD_DISCIP, 'S') IN (" +
				" SELECT CD_DISCIP, " +
				" DECODE(CD_TURMA_T,DA.CD_TURMA,'S',\n" +
				"DECODE(CD_TURMA_TP,DA.CD_TURMA,'S',\n" + 
				"DECODE(CD_TURMA_P,DA.CD_TURMA,'S',\n" + 
				"DECODE(CD_TURMA_L,DA.CD_TURMA,'S',\n" + 
				"DECODE(CD_TURMA_E,DA.CD_TURMA,'S',\n" +
				"DECODE(CD_TURMA_O,DA.CD_TURMA,'S',\n" +
				"DECODE(CD_TURMA_C,DA.CD_TURMA,'S',\n" +
				"DECODE(CD_TURMA_S,DA.CD_TURMA,'S','N')))))))) " +
                "FROM CSE.T_INSCRI " + 
                " WHERE CD_LECTIVO = DA.CD_LECTIVO AND CD_DURACAO = DA.CD_PERIODO AND CD_CURSO = ? AND CD_ALUNO = ? " +
			    " )");
			}
			
			if (sumFilter.getDsDiscip() != null && !sumFilter.getDsDiscip().equals("")) {
				query.append(WHERE_DS_DISCIP);
		    }
			
			if (sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
				query.append(" and (da.cd_discip, da.cd_turma) in ( select td.cd_discip, td.turma " +
				" from cse.t_turmas_turdis td " +
				" where td.cd_lectivo = ? and td.cd_curso = ? " +
				" and td.turma_unica = ? ) ");
			}
			
			if (sumFilter.getCdTipoOcup() != null  && sumFilter.getCdTipoOcup() != null) {
				query.append(" and O.CD_TIPO_OCUPACAO = ? ");
			}
			
			if (sumFilter.getCdSumario() != null ) {
				query.append(" and sa.CD_sumario= ? ");
			}
			
			query.append(getOrderBy(sumFilter.getOrderByStyle()));
			
			String queryStr = query.toString();
			if (countOnly)
				queryStr = queryStr + ")";
			else if (sumFilter.getOrderBy() != null)
				queryStr = sumFilter.getOrderBy().prepareQuery(query.toString());
			
			prepStat = conn.prepareStatement(queryStr + 
					" order by da.dt_ocupacao asc, sa.hora_inicial asc");
			
			int i = 1;
			if (sumFilter.getAnoLect() != null) 
				prepStat.setString(i++, sumFilter.getAnoLect());
			
			if (sumFilter.getCdInstituic() != null)
				prepStat.setInt(i++, sumFilter.getCdInstituic().intValue());
			
			if (sumFilter.getPeriodo() != null)  
				
				prepStat.setString(i++, sumFilter.getPeriodo());
			
			if (sumFilter.getCodFuncionario() != null)
				prepStat.setInt(i++, sumFilter.getCodFuncionario().intValue());
			
			if (sumFilter.getCdDiscip() != null)
				prepStat.setLong(i++, sumFilter.getCdDiscip().longValue());
			
			if (sumFilter.getCdTurma() != null)
				prepStat.setString(i++, sumFilter.getCdTurma());
			
			if (sumFilter.getInitDate() != null && sumFilter.getEndDate() != null) {
				prepStat.setString(i++, sumFilter.getInitDate());
				prepStat.setString(i++, sumFilter.getEndDate());
			}

			if (sumFilter.getCdEstado() != null)
				prepStat.setInt(i++, sumFilter.getCdEstado().intValue());
			
			if (sumFilter.getTexto() != null && !"".equals(sumFilter.getTexto())) {
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
				prepStat.setString(i++, sumFilter.getTexto());
			}
			
			if (sumFilter.getCodCurso() != null && sumFilter.getCodAluno() != null) {
			    prepStat.setInt(i++, sumFilter.getCodCurso().intValue());
				prepStat.setLong(i++, sumFilter.getCodAluno().longValue());
			}
			
			if (sumFilter.getDsDiscip() != null && !sumFilter.getDsDiscip().equals("")) {
				prepStat.setString(i++, sumFilter.getDsDiscip());
		    }
			
			if (sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
				prepStat.setString(i++,sumFilter.getAnoLect());
				prepStat.setString(i++,sumFilter.getCdCursoTurma());
				prepStat.setString(i++,sumFilter.getTurmaUnica());
			}
			
			if (sumFilter.getCdTipoOcup() != null  && sumFilter.getCdTipoOcup() != null) {
				prepStat.setString(i++, sumFilter.getCdTipoOcup());
			}
				
			if (sumFilter.getCdSumario() != null ) {
				prepStat.setLong(i++, sumFilter.getCdSumario().longValue());
			}
			
			ResultSet resSet = prepStat.executeQuery();
			res = new ArrayList();

			if (resSet.next()) {
				if (countOnly) {
					res.add(new Integer(resSet.getInt(1)));
				} else {
					while (!resSet.isAfterLast()) {
						
						// get data to configuration horario
						ConfiguracaoHorarioData confData = new ConfiguracaoHorarioData();
						// get data to sumarios aulas
						SumariosAulasData sumData = new SumariosAulasData();
						// get data to status sumarios aulas
						StatusSumariosData staData = new StatusSumariosData();
						
						confData.setDiaSemana(resSet.getString("DiaSemana"));
						sumData.setHoraInicial(TimeConverter.minutesToHoursString(
						        resSet.getString("HoraInicial")));
						sumData.setHoraFinal(TimeConverter.minutesToHoursString(
						        resSet.getString("HoraFinal")));
						
				        sumData.setCdEstado(resSet.getString("CdEstado"));
				        sumData.setDtLimiteLanc(resSet.getString("DtLimiteLanc"));
				        sumData.setTitulo(resSet.getString("Titulo"));				        
				        
                        sumData.setNrPresencas(resSet.getString("NrPresencas"));
				        
				        sumData.setBibliografia(resSet.getString("Bibliografia"));
				        sumData.setLinkAula(resSet.getString("LinkAula"));
				        sumData.setIdentificador(resSet.getString("Identificador"));
				        sumData.setCdSumario(resSet.getString("CdSumario"));
				        sumData.setDescricao(resSet.getString("Descricao"));
				        sumData.setNumeroAlunos(resSet.getString("NumeroAlunos"));
				        sumData.setCdTipoAula(resSet.getString("CdTipoAula"));
				        sumData.setNumeroAula(resSet.getString("NumeroAula"));
				        sumData.setKeyword(resSet.getString("Keyword"));
				        
				        
				        sumData.setCdFuncExtendDataLim(resSet.getString("CdFuncExtendDataLim"));
				        sumData.setObservacoesExtendDataLim(
				                resSet.getString("ObservacoesExtendDataLim"));
				        sumData.setDsTipoAula(resSet.getString("DsTipoAula"));
				        
				        sumData.setNmDocente(resSet.getString("NmDocente"));
				        
				        staData.setDsStatusSumario(resSet.getString("DsStatusSumario"));
				        staData.setCdPublica(resSet.getString("CdPublica"));
				        
				        DetalheAulaData dAulaData = (DetalheAulaData)
				                curRowData(resSet, DATA_OBJECT_CLASS);

				        staData.inicializeAllBlank();
		                sumData.inicializeAllBlank();
		                confData.inicializeAllBlank();
		                dAulaData.setConfHorarioData(confData);
				        dAulaData.setSumAulasData(sumData);
				        dAulaData.setStatuSumData(staData);
				        dAulaData.putBlankData();
				        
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
	
	@Override
	public ArrayList<DetalheAulaData> findDetalheSumariosValidacao
			(SumariosDataFilter sumFilter) throws SQLException  {
		return findDetalheSumariosValidacao(sumFilter, false);
	}

}
