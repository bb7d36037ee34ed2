package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import model.SigesNetDataUtil;
import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

import util.dateutils.DateConverter;

public class DetalheAulaOracleHome extends DetalheAulaHome {

	/**
	 * Select string que será adicionada à clause where.
	 */
	private static final String WHERE_DS_DISCIP =	
			" and (" + dbUtil.ignoreAcentsQuery("d.ds_discip") + ")";
	
	/**
	 * <p>
	 * Method used to obtain the list of of Aula's details from Sumarios' details that have not been associated with any Sumario
	 * </p>
	 * 
	 * @param sumFilter - filtro da pesquisa
	 * @param countOnly - se apenas devolve o número de registos
	 * @return A ArrayList containing the result of the search
	 * 
	 * @throws java.sql.SQLException
	 */
	 private ArrayList getDetalheAula(SumariosDataFilter sumFilter, boolean countOnly)
	 throws SQLException {

		 ArrayList res = null;
		 Connection conn = null;
		 PreparedStatement prepStat=null;
		 try {
			 conn = SigesNetDataUtil.getSigesConnection();


			 StringBuffer query = new StringBuffer();
			 
			 if (countOnly)
				 query.append("SELECT COUNT(*) FROM (");		 
			 
			 query.append(" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, "+
							  " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, "+
							  " DA.NR_OCUPACAO AS NrOcupacao, "+
							  " DA.NR_DETALHE AS NrDetalhe, "+
							  " DA.CD_LECTIVO AS CdLectivo, "+
							  " DA.CD_PERIODO AS CdPeriodo, "+
							  " DA.CD_DISCIP AS CdDiscip, "+
							  " DA.CD_TURMA AS CdTurma, "+
							  " DA.CD_DOCENTE AS CdDocente, "+
							  " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, "+
							  " DA.CD_SALA AS CdSala, "+
							  " DA.CD_SUMARIO AS CdSumario, "+
							  " D.DS_DISCIP AS DsDiscip, "+
							  " O.DURACAO_AULA AS DuracaoAula, "+
							  " CH.HORA_INICIO AS HoraInicio, "+
							  " CH.DURACAO_CELULA DuracaoCelula, "+
							  " CH.DIA_SEMANA AS DiaSemana "+
						" FROM CSH.T_DETALHE_AULA DA, "+
							  " CSH.T_OCUPACOES O, "+
							  " CSH.T_CONFIGURACAO_HORARIO CH, "+
							  " CSD.T_CONFIG_CSD CONF, "+
							  " CSE.T_TBDISCIP D, "+
							  " CSH.T_TBTIPOS_OCUPACAO TPO "+

						" WHERE CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
						" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
						" AND O.DT_OCUPACAO = DA.DT_OCUPACAO "+
						" AND O.NR_OCUPACAO = DA.NR_OCUPACAO "+
						" AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "+
						" AND DA.CD_SUMARIO IS NULL "+
						" AND DA.CD_LECTIVO = ? "+
						" AND DA.CD_DOCENTE IS NOT NULL "+
						" AND D.CD_DISCIP = DA.CD_DISCIP "+
						" AND D.CD_PUBLICO='S' "+
						" AND TPO.GERAR_SUMARIOS='S' ");


			 if (sumFilter.getCodFuncionario() != null)
				 query.append(" and da.cd_docente = ? ");

		
			 if (sumFilter.isUseDiasLanc()) {
				 query.append(" and (da.dt_ocupacao <= trunc(sysdate)) /* Considerar sumarios passados */\n\n" +
					 			
					 		  "          /* Para sumarios no proprio dia. Se não estiverem minutos para disponibilizar sumario antes da aula definidos, irá disponibilizar o sumario só\n" +
					 		  "             após a aula terminar.\n"+
					 		  "             No caso de estar configurado minutos antes do inicio da aula para disponibilizar o sumario, então irá disponibilizar sumarios cujo o inicio da aula menos os minutos\n"+
					 		  "             já estejam dentro da data e hora actual */\n"+
					 		  "          and decode(da.dt_ocupacao,  trunc(sysdate), " +
					 		  "                      (TO_NUMBER(TO_CHAR(sysdate, 'HH24')) *60 ) + TO_NUMBER( TO_CHAR(sysdate, 'MI')), " +
					 		  "                      1) >= "+
					 		  "                      decode(da.dt_ocupacao,  trunc(sysdate), "+
					 		  "                      DECODE(conf.mins_disp_sumario_antes_aula,null, \n" +
					 		  "                      /* Se o parâmetro 'Periodo tempo para lançamento após inicio aula' estiver activo mostra desde o inicio da aula," +
					 		  	                    " caso contrario mantem o comportamento anterior de só mostrar depois da aula terminar */ \n" +
					 		  						"          decode(conf.dias_lancamento_sum_ini, null, (o.duracao_aula) + ch.hora_inicio, ch.hora_inicio), " +
					 		  						" DECODE(conf.tipo_disp_sumario , 'A' , ch.hora_inicio - conf.mins_disp_sumario_antes_aula , ch.hora_inicio + conf.mins_disp_sumario_antes_aula))," +
					 		  						"0 )\n\n"+
					 		  "           /* Se não existe limite de dias para lançamento após a aula, disponibiliza todos os sumarios que ja decorreram */\n"+
					 		  "           AND (conf.dias_lancamento_sum is null   OR\n "+
					           " "+
					 		  "           /* Se o parametro conf.mins_disp_sumario_antes_aula estiver definido, mostra sumarios que tenham o inicio da aula - os minutos definidos, caso contrario, sumarios de aulas que ja decorreram*/\n"+
					 		  "           (TO_CHAR(sysdate,  'YYYYMMDDHH24MI') >= decode(conf.mins_disp_sumario_antes_aula, null, TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) + "+
					 		  "           (O.DURACAO_AULA / 60 / 24),  'YYYYMMDDHH24MI' ) , TO_CHAR(da.dt_ocupacao + (( DECODE (conf.tipo_disp_sumario , 'A', CH.HORA_INICIO - conf.mins_disp_sumario_antes_aula, CH.HORA_INICIO + conf.mins_disp_sumario_antes_aula )) / 60 / 24), 'YYYYMMDDHH24MI'))\n"+

					 		  "           /* A data actual não pode ser superior a limite de dias apos a aula ter decorrido */\n"+
					 		  "           AND TO_CHAR(sysdate,  'YYYYMMDDHH24MI') <= TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) + "+
					 		  "           (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0) ,'YYYYMMDDHH24MI' )\n "+
					 		  "           )\n"+
					 		  "           )"+
					
					//Limita o lançamento ao período definido após o início da aula, se estiver configurado
							  "             AND (DIAS_LANCAMENTO_SUM_INI IS NULL OR\n" +	 
							  "             \n" +	  
							 "             (TO_CHAR(sysdate, 'YYYYMMDDHH24MI') < =\n" +
							 "            TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +\n" +
							 "            nvl(conf.dias_lancamento_sum_ini / 60 / 24, 0),\n" +
							 "            'YYYYMMDDHH24MI')\n" +
							 "\n" +
							 "        ))");
	
			 }


			 if (sumFilter.getPeriodo() != null)
				 query.append(" and da.cd_periodo = ? ");

			 if (sumFilter.getCdDiscip() != null)
				 query.append(" and da.cd_discip = ? ");

			 if (sumFilter.getCdTurma() != null)
				 query.append(" and da.cd_turma = ? ");

			 if (sumFilter.getInitDate() != null && sumFilter.getEndDate() != null)
				 query.append(" and trunc(da.dt_ocupacao, 'DD') between to_date(?, 'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ");
			 
			 if (sumFilter.getCdInstituic() != null)
				 query.append(" and ch.CD_INSTITUICAO = ? ");
			 
			 if (sumFilter.getDsDiscip()!=null && !sumFilter.getDsDiscip().equals(""))
				 query.append(WHERE_DS_DISCIP);

			 
	        if (sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null)
	          query.append(" and (da.cd_discip, da.cd_turma) in ( select td.cd_discip, td.turma from cse.t_turmas_turdis td " +
	          					" where td.cd_lectivo = ? and td.cd_curso = ? " +
	          					" and td.turma_unica = ? ) ");
	    	
	        if (sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup()!=null)
	        	query.append(" and O.CD_TIPO_OCUPACAO = ? ");

			 query.append(getOrderBy(sumFilter.getOrderByStyle()));  
			 
			 String querystr = query.toString();
			 if (countOnly)
				 querystr += ")";
			 else
				 if (sumFilter.getOrderBy() != null)
					 querystr = sumFilter.getOrderBy().prepareQuery(query.toString());
			 
			 
			 prepStat=conn.prepareStatement(querystr);
			 
			 int i = 1;
			 prepStat.setString(i++, sumFilter.getAnoLect());
			 if (sumFilter.getCodFuncionario() != null)
				 prepStat.setInt(i++, sumFilter.getCodFuncionario().intValue());

			 if (sumFilter.getPeriodo() != null)
				 prepStat.setString(i++, sumFilter.getPeriodo());

			 if (sumFilter.getCdDiscip() != null)
				 prepStat.setLong(i++, sumFilter.getCdDiscip().longValue());

			 if (sumFilter.getCdTurma() != null)
				 prepStat.setString(i++, sumFilter.getCdTurma());

			 if (sumFilter.getInitDate() != null && sumFilter.getEndDate() != null) {
				 prepStat.setString(i++, sumFilter.getInitDate());
				 prepStat.setString(i++, sumFilter.getEndDate());
			 }
			 
			 if (sumFilter.getCdInstituic() != null)
				 prepStat.setInt(i++, sumFilter.getCdInstituic().intValue());
			 
			 if (sumFilter.getDsDiscip()!=null && !sumFilter.getDsDiscip().equals(""))
				 prepStat.setString(i++, sumFilter.getDsDiscip());
			 
	         if (sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
	            prepStat.setString(i++, sumFilter.getAnoLect());
	            prepStat.setString(i++, sumFilter.getCdCursoTurma());
	            prepStat.setString(i++, sumFilter.getTurmaUnica());
	         }
	         
		     if (sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup()!=null)
		    	 prepStat.setString(i++, sumFilter.getCdTipoOcup());
		     
			 ResultSet resSet = prepStat.executeQuery();
			 res = new ArrayList();

			 if (countOnly) {
				 if (resSet.next())
				     res.add(new Integer(resSet.getInt(1)));

			 } else {
			   if (resSet.next()) {
				 while (!resSet.isAfterLast()) {
					ConfiguracaoHorarioData confData  = new ConfiguracaoHorarioData();
					confData.setDiaSemana(resSet.getString("DiaSemana"));
					confData.setDuracaoCelula(resSet.getString("DuracaoCelula"));
					confData.setHoraInicio(resSet.getString("HoraInicio"));
					
                    DetalheAulaData dAulaData = (DetalheAulaData) curRowData(resSet, DATA_OBJECT_CLASS);
                    dAulaData.setConfHorarioData(confData);
                    res.add(dAulaData);
                    resSet.next();
                 }
			   }
			 }
		 } finally {
			 try { 
				 if (prepStat!=null) prepStat.close(); 
			 } catch (Throwable t) { 
				 /*ignore*/ 
			 }
			 try { 
				 if (conn!=null) conn.close(); 
			 } catch (Throwable t) { 
				 /*ignore*/ 
			 }
		 }
		 return res;
	}
		 

	
	/**
	 * <p>
	 * Method used to obtain the número da aula, ou seja, o número de aulas do docente na disciplina e turma
	 * até à data e hora de início indicadas.
	 *     
	 * @param _codDocente 
	 * @param _anoLect 
	 * @param _periodo
     * @param _cdTurma
     * @param _cdDiscip
     * @param _dtOcupacao
     * @param _hrInicio
     * 
	 * @return o número da aula
	 * @throws java.sql.SQLException
	 */
	@Override
	public int getNumeroAula(Integer _codDocente, String _anoLect, String _periodo,
			String _cdTurma, Long _cdDiscip, String _dtOcupacao, String _hrInicio) 
			throws SQLException{

		int res = -1;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			StringBuffer query = new StringBuffer();
			query.append(" select count(*) " +
					" from ( " +
					" select ch.campo_referencia " +
					" from csh.t_detalhe_aula da, csh.t_configuracao_horario ch " +
					" where da.cd_lectivo = ? " +
					" and da.cd_periodo = ? " +
					"   and da.cd_turma = ? " +
					"   and da.cd_discip = ? " +
					"  and da.cd_docente = ? " +
					" and  ch.campo_referencia = da.campo_referencia " +
					" and ( trunc(da.dt_ocupacao, 'DD') < to_date(?, 'dd-MM-yyyy') " +
					"  or  (trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
					" and to_date(csh.p_manu_csh.min_to_hora(ch.hora_inicio), 'HH24:MI') <= to_date(?, 'HH24:MI'))) "+
					" group by ch.campo_referencia, da.dt_ocupacao, da.cd_sumario ) ");

			prepStat = conn.prepareStatement(query.toString());

			prepStat.setString(1, _anoLect);
			prepStat.setString(2, _periodo);
			prepStat.setString(3, _cdTurma);
			prepStat.setLong(4, _cdDiscip.longValue());
			prepStat.setInt(5, _codDocente.intValue());
			prepStat.setString(6, _dtOcupacao);
			
			
			prepStat.setString(7, _dtOcupacao);
			prepStat.setString(8, _hrInicio);			


			ResultSet resSet = prepStat.executeQuery();

			if (!resSet.next())
				throw new SQLException("No foi possvel calcular o nmero de aulas.");
			else
				res = resSet.getInt(1);
			
		} finally {
			try { 
				if (prepStat!=null) prepStat.close(); 
			} catch (Throwable t) { 
				/*ignore*/ 
			}
			try { 
				if (conn!=null) conn.close(); 
			} catch (Throwable t) { 
				/*ignore*/ 
			}
		}

		return res;
	}
	

	
	
	/**
	 * <p>
	 * Method used to get the orderby clause from the LoV
	 * 
	 * @param orderByStyle - the style selected in the LoV
	 * @return the orderByClause to use in query
	 */  
	private String getOrderBy(int orderByStyle) {
		
		String orderBy;
		
		switch(orderByStyle) {
		   
		   case 1 :
			   orderBy = " order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ";
		   break;
		   
		   case 2 :
			   orderBy = " order by da.cd_discip, da.dt_ocupacao, ch.hora_inicio, da.cd_turma ";
		   break;	   
		   
		   case 3 :
			   orderBy = " order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ";
		   break;
		   
		   default :
			   orderBy = "";
		   break;		   
		}
		
		return orderBy;
	}

	
	/**
	 * <p>
	 * Method used execute the query and create the DetalheAulas for Horario Config. 
	 * 
	 * @param formatoCelula
	 * @param codInstituicao
	 * @param anoLectivo
	 * @param dtInicial
	 * @param dtFinal
	 * @param query
	 * @param param1 - diaSemana para entidade alunos     || codDocente para filtros aula e dico e discip
	 *                                                    || codEntidade_calend para filtro alocacoes
	 * @param param2 - horaInicio para entidade alunos    || cdPeriodo para filtros aula e dico e discip
	 * @param cdDocente
	 * @param idioma
	 * 
	 * @return ArrayList<DetalheAulaData> a lista dos DetalheAulas
	 * @throws java.sql.SQLException
 	 * @throws ConfigurationException 
 	 */ 	
 	private ArrayList<DetalheAulaData> processQueryHorario(String  formatoCelula, Integer codInstituicao, String anoLectivo, String dtInicial, String dtFinal,
 			            String query, String param1, String param2, Long cdDocente, String idioma)
                         throws SQLException, ConfigurationException{
 		
 		
 		ArrayList<DetalheAulaData> result = new ArrayList();
 		Connection conn = null;
 		PreparedStatement prepStat = null;
 		
 		try {
 			
 			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(query);
			
			int pos = 1;
			
			
			/*
			 * Quando as alocações são mostradas, os seus parâmetros vêm antes dos do horario
			 */
			if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()){
				prepStat.setString(pos++, idioma.toUpperCase());
				prepStat.setString(pos++, idioma.toUpperCase());
				prepStat.setString(pos++, idioma.toUpperCase());
			    if (codInstituicao != null)
			      prepStat.setInt(pos++, codInstituicao.intValue());
			    prepStat.setString(pos++, anoLectivo);
			    prepStat.setString(pos++, dtInicial);
			    prepStat.setString(pos++, dtFinal);
			}
		
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, formatoCelula);
			prepStat.setString(pos++, idioma.toUpperCase());
		
			
			if (codInstituicao != null)
			  prepStat.setInt(pos++, codInstituicao.intValue());
			prepStat.setString(pos++, anoLectivo);
			prepStat.setString(pos++, dtInicial);
			prepStat.setString(pos++, dtFinal);
			
			if (param1 != null)
			   prepStat.setString(pos++, param1);
			
			if (param2 != null)
			   prepStat.setString(pos++, param2);
			
			if (cdDocente != null)
			  	   prepStat.setLong(pos++, cdDocente);

			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
		
 		} finally {
 			
 			try { 
				 if (prepStat!=null) prepStat.close(); 
			} catch (Throwable t) { 
			     /*ignore*/ 
		    }
			try { 
				 if (conn!=null) conn.close(); 
			} catch (Throwable t) { 
				 /*ignore*/ 
			}
 		}
 		return result;
 	}

	/**
   * Removes association between a sumario and a list of detalhe aulas.
   */
   @Override
   public void removeAssocSumario(Integer codSumario) throws SQLException{
   	Connection conn = null;
   	PreparedStatement prepStat = null;
   	
   	try {
   		conn = SigesNetDataUtil.getSigesConnection();
   		prepStat = conn.prepareStatement(" update csh.t_detalhe_aula set cd_sumario = null " +
   										   " where cd_sumario = ? "); 
         
   		prepStat.setInt(1 , codSumario.intValue());
      
   		prepStat.executeUpdate();
   	}finally {
 			
 			try { 
				 if (prepStat!=null) prepStat.close(); 
			} catch (Throwable t) { 
			     /*ignore*/ 
		    }
			try { 
				 if (conn!=null) conn.close(); 
			} catch (Throwable t) { 
				 /*ignore*/ 
			}
 		}
   }

   
   /**
    * Updates the cd_sumario
    */   
   @Override
   public void update(DetalheAulaData dAula) throws SQLException{
	   update(dAula, false);
   }

   /**
    * Updates the cd_sumario
    */   
   private void update(DetalheAulaData dAula, boolean discipTurma) throws SQLException {
   	Connection conn = null;
   	PreparedStatement prepStat = null;

   	try {
   		conn = SigesNetDataUtil.getSigesConnection();

   		StringBuffer query = new StringBuffer();
   		query.append("update csh.t_detalhe_aula da set da.cd_sumario=? " +
   						 " where da.campo_referencia=? " +
   						 " and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-mm-yyyy') " +
   						 " and da.nr_ocupacao = ? " +
   						 " and da.nr_detalhe = ? ");
   		if (discipTurma)
   			query.append(" and da.cd_discip = ? " +
   						 " and da.cd_turma = ? ");
   		prepStat=conn.prepareStatement(query.toString());

   		int cdSumario = 0;
   		try {
   			cdSumario = Integer.parseInt(dAula.getCdSumario(),10);
   		} catch (NumberFormatException nfe) {
   			throw new SQLException("cdSumario invalid. Reason : " + nfe.toString());
   		}
   		int campoRef = 0;
   		try {
   			campoRef = Integer.parseInt(dAula.getCampoReferencia(),10);
   		} catch (NumberFormatException nfe) {
   			throw new SQLException("numero_referencia invalid. Reason : " + nfe.toString());
   		}
   		int nrOcupacao = 0;
   		try {
   			nrOcupacao = Integer.parseInt(dAula.getNrOcupacao(),10);
   		} catch (NumberFormatException nfe) {
   			throw new SQLException("nr_referencia invalid. Reason : " + nfe.toString());
   		}
   		int nrDetalhe = 0;
   		try {
   			nrDetalhe = Integer.parseInt(dAula.getNrDetalhe(),10);
   		} catch (NumberFormatException nfe) {
   			throw new SQLException("nr_detalhe invalid. Reason : " + nfe.toString());
   		}
   		Timestamp dtOcupacao;
   		try {
   			dtOcupacao = DateConverter.stringToTimestamp(dAula.getDtOcupacao(), "dd-MM-yyyy");
   		} catch (ParseException pe) {
   			throw new SQLException("dt_ocupacao invalid. Reason : " + pe.toString());
   		}
   		int cdDiscip = 0;
   		if (discipTurma) {
   			try {
   				cdDiscip = Integer.parseInt(dAula.getCdDiscip(),10);
   			} catch (NumberFormatException nfe) {
   				throw new SQLException("cdDiscip invalid. Reason : " + nfe.toString());
   			}
   		}
   		int pos = 1;
   		prepStat.setInt(pos++, cdSumario);
   		prepStat.setInt(pos++, campoRef);
   		prepStat.setString(pos++, DateConverter.timestampToString(dtOcupacao, "dd-MM-yyyy"));
   		prepStat.setInt(pos++, nrOcupacao);
   		prepStat.setInt(pos++, nrDetalhe);
   		if (discipTurma) {
   			prepStat.setInt(pos++, cdDiscip);
   			prepStat.setString(pos++, dAula.getCdTurma());
   		}

   		prepStat.executeUpdate();
   	} finally {
   		try { 
   			if (prepStat!=null) prepStat.close(); 
   		} catch (Throwable t) { 
   			/*ignore*/ 
   		}
   		try { 
   			if (conn!=null) conn.close(); 
   		} catch (Throwable t) { 
   			/*ignore*/ 
   		}
   	}
   }


   /**
    * Updates the cd_sumario
    */   
   @Override
   public void updateDisciplinaTurma(DetalheAulaData dAula) throws SQLException {
	   update(dAula, true);
   }
}
