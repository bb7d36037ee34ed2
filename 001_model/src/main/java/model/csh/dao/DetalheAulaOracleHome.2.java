package model.csh.dao;

public class DetalheAulaOracleHome extends DetalheAulaHome {

        private static final String Q_FIND_LIST_SUMARIOS_LANCADOS = " select da.campo_referencia as CampoReferencia, "
                                                + " sa.numero_alunos AS NumeroAlunos, "
                                                +"CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  " 
						+" to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "
						  + " da.nr_ocupacao as NrOcupacao, "
					       + " da.nr_detalhe as NrDetalhe, "
					       + " da.cd_lectivo as CdLectivo, "
					       + " da.cd_periodo as CdPeriodo, "
					       + " da.cd_discip as CdDiscip, "
					       + " da.cd_turma as CdTurma, "
                 			       + " da.cd_docente as CdDocente, "
                       			       + " da.cd_sala as CdSala, "
                 			       + " da.cd_sumario as CdSumario, "
                 			       + " d.ds_discip as DsDiscip, "
				       + " to_char(sa.data_limite_lanc, 'dd-MM-yyyy') as DtLimiteLanc, "
						+ " sa.hora_inicial as HoraInicial, "
						+ " sa.hora_final as HoraFinal,"
	       			       + " sa.cd_estado as CdEstado, "
                 			       + " sa.titulo as Titulo,"
                 			       + " st.ds_sta_sum as DsStatusSumario, "
                 			       + " st.cd_publica as CdPublica, " 
                 			       + " ch.dia_semana as DiaSemana, "
						+ " sa.nr_presencas as NrPresencas "
					       + " from csh.t_detalhe_aula da, csh.t_configuracao_horario ch, csd.t_sumarios_aulas sa, csd.t_tbstasumarios st, cse.t_tbdiscip d,CSH.T_OCUPACOES O, CSH.T_TBTIPOS_OCUPACAO TPO "
						+ " where ch.campo_referencia = da.campo_referencia "
				        	+ " and da.cd_sumario = sa.cd_sumario "
				        	+ " and sa.cd_estado = st.cd_sta_sum "
  						+ " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
  						+ " AND O.DT_OCUPACAO = DA.DT_OCUPACAO "
  						+ " AND O.NR_OCUPACAO = DA.NR_OCUPACAO "
                                                + " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "
						+ " and da.cd_lectivo = ? "
						+ " and ch.cd_instituicao = ? "
				       + " and d.cd_discip = da.cd_discip "
                                          + " AND TPO.GERAR_SUMARIOS='S' ";

        private static final String Q_FIND_LIST_SUMARIOS_POR_LANCAR = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  "
                                                + " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, "
                                                + " DA.NR_OCUPACAO AS NrOcupacao, "
                                                + " DA.NR_DETALHE AS NrDetalhe, "
                                                + " DA.CD_LECTIVO AS CdLectivo, "
                                                + " DA.CD_PERIODO AS CdPeriodo, "
                                                + " DA.CD_DISCIP AS CdDiscip, "
                                                + " DA.CD_TURMA AS CdTurma, "
                                                + " DA.CD_DOCENTE AS CdDocente, "
                                                + " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, "
                                               + " DA.CD_SALA AS CdSala, "
                                                + " DA.CD_SUMARIO AS CdSumario, "
                                                + " D.DS_DISCIP AS DsDiscip, "
                                                + " O.DURACAO_AULA AS DuracaoAula, "
                                                + " CH.HORA_INICIO AS HoraInicio, "
                                                + " CH.DURACAO_CELULA DuracaoCelula, "
                                                + " CH.DIA_SEMANA AS DiaSemana "
                                                + " FROM CSH.T_DETALHE_AULA DA, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF, CSE.T_TBDISCIP D, CSH.T_TBTIPOS_OCUPACAO TPO "
                                                + " WHERE CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
                                                + " AND O.DT_OCUPACAO = DA.DT_OCUPACAO "
                                                + " AND O.NR_OCUPACAO = DA.NR_OCUPACAO "
                                                + " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "
                                                + " AND DA.CD_SUMARIO IS NULL "
                                                + " AND DA.CD_LECTIVO = ? "
                                                + " AND DA.CD_DOCENTE IS NOT NULL "
                                                + " AND D.CD_DISCIP = DA.CD_DISCIP "
                                                + " AND D.CD_PUBLICO='S' "
                                                + " AND TPO.GERAR_SUMARIOS='S' ";

        private static final String Q_FIND_LIST_SUMARIOS_TO_PRINT = " select da.campo_referencia as CampoReferencia,  " 
                                            + " to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "                                         
                                              + " da.nr_ocupacao as NrOcupacao, "
                                               + " da.nr_detalhe as NrDetalhe, "
                                               + " da.cd_lectivo as CdLectivo, "
                                               + " da.cd_periodo as CdPeriodo, "
                                               + " da.cd_discip as CdDiscip, "
                                               + " da.cd_turma as CdTurma, "
                                                 + " da.cd_docente as CdDocente, "
                                               + " CSD.P_MANU_CSD.DEVOLVE_NM_docente(DA.CD_DOCENTE) as NmDocente, "
                                               + " da.cd_sala as CdSala, "                                            
                                               + " da.cd_sumario as CdSumario, "
                                               + " d.ds_discip as DsDiscip, "
                                               + " to_char(sa.data_limite_lanc, 'dd-MM-yyyy') as DtLimiteLanc, "
                                                 + " sa.hora_inicial as HoraInicial, "
                                                 + " sa.hora_final as HoraFinal,"
                                               + " sa.cd_estado as CdEstado, "
                                               + " sa.titulo as Titulo,"
                                               + " st.ds_sta_sum as DsStatusSumario, "
                                               + " st.cd_publica as CdPublica, "
                                               + " sa.nr_presencas as NrPresencas, " 
                                               + " sa.numero_alunos as NumeroAlunos, " 
                                               + " sa.cd_tipo_aula as CdTipoAula, " 
                                               + " sa.numero_aula as NumeroAula, " 
                                               + " sa.titulo as Titulo, " 
                                               + " sa.descricao as Descricao, " 
                                               + " sa.identificador as Identificador, " 
                                               + " sa.keyword as Keyword, " 
                                               + " sa.bibliografia as Bibliografia, " 
                                               + " sa.link_aula as LinkAula, " 
                                               + " sa.CD_FUNC_EXT_DT_LIM as CdFuncExtendDataLim, " 
                                               + " sa.OBS_EXT_DT_LIM as ObservacoesExtendDataLim, " 
                    			       + " ch.dia_semana as DiaSemana, "
						+ " sa.nr_presencas as NrPresencas, "
            			+ " manu_csh.DEVOLVE_TIPO_AULA(sa.cd_tipo_aula) as DsTipoAula "
						+ " from csh.t_detalhe_aula da, csh.t_configuracao_horario ch, csd.t_sumarios_aulas sa, csd.t_tbstasumarios st, cse.t_tbdiscip d,CSH.T_OCUPACOES O, CSH.T_TBTIPOS_OCUPACAO TPO "
						+ " where ch.campo_referencia = da.campo_referencia "
				        	+ " and da.cd_sumario = sa.cd_sumario "
				        	+ " and sa.cd_estado = st.cd_sta_sum "
  						+ " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
  						+ " AND O.DT_OCUPACAO = DA.DT_OCUPACAO "
  						+ " AND O.NR_OCUPACAO = DA.NR_OCUPACAO "
                                                + " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "
				        	+ " and d.cd_discip = da.cd_discip "
                                               + " and TPO.GERAR_SUMARIOS='S' ";

	private static final String Q_FROM_TB_TBTIPOS_OCUPACAO = " FROM CSH.T_DETALHE_AULA DA,"
                                                    + " CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP "
                                                    + "  WHERE D.CD_DISCIP = DA.CD_DISCIP "  
                                                    + " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
                                                    + " AND O.DT_OCUPACAO = DA.DT_OCUPACAO "
                                                    + " AND O.NR_OCUPACAO = DA.NR_OCUPACAO "
                                                    + " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "
                                                    + " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S'"
                                                    + " AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) ";
	
        private static final String Q_HORARIO = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " 
           + " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, " 
           + " DA.NR_OCUPACAO AS NrOcupacao, " 
           + " O.OBSERVACOES AS Observacoes, " 
           + " DA.NR_DETALHE AS NrDetalhe, " 
           + " DA.CD_LECTIVO AS CdLectivo, " 
           + " DA.CD_PERIODO AS CdPeriodo, " 
           + " DA.CD_DISCIP AS CdDiscip, " 
           + " DA.CD_TURMA AS CdTurma, " 
           + " DA.CD_DOCENTE AS CdDocente, " 
           + " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " 
           + " DA.CD_SALA AS CdSala, " 
           + " DA.CD_SUMARIO AS CdSumario, " 
           + " DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip, "
                                                + " O.DURACAO_AULA AS DuracaoAula, " 
           + " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, "
           + " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, "
          + " CH.DIA_SEMANA AS DiaSemana, " 
           + " CH.HORA_INICIO  AS HoraInicio, " 
           + " O.TOTAL_CELULAS AS TotalCelulas, " 
           + " D.CD_COR AS CdCor, " 
           + " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " 
           + " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, "
           + "TOCUP.GERAR_SUMARIOS "
           + " AS PodeGerarSumarios, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL," 
                                +"CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula" 
        + " FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP " 
        + "  WHERE D.CD_DISCIP = DA.CD_DISCIP " 
           + " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " 
           + " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " 
           + " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " 
           + " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " 
           + " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S'"
           + " AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) "
            + " #INSTITUICAO# "
           + " AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') ";
 
  private static final String Q_HORARIO_ALOCACOES = "SELECT distinct DO.CAMPO_REFERENCIA AS CampoReferencia,\n" +
" TO_CHAR(DO.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,\n" +
" DO.NR_OCUPACAO AS NrOcupacao,\n" +
" O.OBSERVACOES AS Observacoes,\n" +
" 1 AS NrDetalhe,\n" +
" CH.CD_LECTIVO AS CdLectivo,\n" +
" null AS CdPeriodo,\n" +
" DO.CD_DISCIP AS CdDiscip,\n" +
" NULL AS CdTurma,\n" +
" /*DO.CD_RESPONSAVEL*/ null AS CdDocente,\n" +
" null AS NmDocente,\n" +
" DO.CD_SALA AS CdSala,\n" +
" null AS CdSumario,\n" +
" do.descricao || ' ' || DECODE(?,\n" +
" ?,\n" +
" D.DS_DISCIP,\n" +
" NVL((SELECT MAX(D.TRADUCAO) \n" +
" FROM DICIONARIO D\n" +
" WHERE D.OWNER(+) = 'CSE'\n" +
" AND D.TABELA(+) = 'T_TBDISCIP'\n" +
" AND D.CAMPO(+) = 'DS_DISCIP'\n" +
" AND D.SIGLA(+) = ?\n" +
" AND D.VL_CHAVE1 = TO_CHAR(Do.CD_DISCIP)),\n" +
" D.DS_DISCIP)) AS DsDiscip,\n" +
" O.DURACAO_AULA AS DuracaoAula,\n" +
" MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,\n" +
" null AS DescPeriodo,\n" +
" CH.DIA_SEMANA AS DiaSemana,\n" +
" CH.HORA_INICIO AS HoraInicio,\n" +
" O.TOTAL_CELULAS AS TotalCelulas,\n" +
" NVL(TOCUP.COR,'FFFFFFF') AS CdCor,\n" +
" O.CD_TIPO_OCUPACAO AS CdTipoOcupacao,\n" +
" CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao,\n" +
" TOCUP.GERAR_SUMARIOS AS PodeGerarSumarios,\n" +
" do.descricao AS DescricaoAula\n" +
" FROM CSH.T_OCUPACOES O\n" +
" JOIN CSH.T_DETALHE_OCUPACAO DO\n" +
" ON O.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n" +
" AND O.DT_OCUPACAO = DO.DT_OCUPACAO\n" +
" AND O.NR_OCUPACAO = DO.NR_OCUPACAO\n" +
" LEFT OUTER JOIN CSE.T_TBDISCIP D\n" +
" ON D.CD_DISCIP = DO.CD_DISCIP\n" +
" AND D.CD_PUBLICO = 'S'\n" +
" JOIN CSH.T_CONFIGURACAO_HORARIO CH\n" +
" ON CH.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n" +
" #INSTITUICAO# \n" +
" AND CH.CD_LECTIVO = ? \n" +
" JOIN CSH.T_TBTIPOS_OCUPACAO TOCUP\n" +
" ON TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO\n" +
" WHERE O.DT_OCUPACAO BETWEEN TO_DATE(?, 'DD-MM-YYYY') AND\n" +
" TO_DATE(?, 'DD-MM-YYYY')\n"+
" AND DO.CD_PUBLICO = 'S'\n" +
" AND (ID_PERIODO IS NULL OR\n" +
" ID_PERIODO IN\n" +
" (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))\n" ;

private static final String Q_HORARIO_ALUNO = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " 
           + " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, " 
           + " DA.NR_OCUPACAO AS NrOcupacao, " 
           + " O.OBSERVACOES AS Observacoes, " 
           + " DA.NR_DETALHE AS NrDetalhe, " 
           + " DA.CD_LECTIVO AS CdLectivo, " 
           + " DA.CD_PERIODO AS CdPeriodo, " 
           + " DA.CD_DISCIP AS CdDiscip, " 
           + " DA.CD_TURMA AS CdTurma, " 
           + " DA.CD_DOCENTE AS CdDocente, " 
           + " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " 
           + " DA.CD_SALA AS CdSala, " 
           + " DA.CD_SUMARIO AS CdSumario, " 
           + " DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip, " 
           + " O.DURACAO_AULA AS DuracaoAula, " 
           + " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, " 
           + " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, " 
          + " CH.DIA_SEMANA AS DiaSemana, " 
           + " CH.HORA_INICIO  AS HoraInicio, " 
           + " O.TOTAL_CELULAS AS TotalCelulas, " 
           + " D.CD_COR AS CdCor, " 
           + " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " 
           + " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, "
           + "TOCUP.GERAR_SUMARIOS "
           + " AS PodeGerarSumarios, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL," 
                                +"CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula" 
        + " FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSH.T_TBTIPOS_OCUPACAO TOCUP, INSCRI I " 
        + "  WHERE D.CD_DISCIP = DA.CD_DISCIP " 
           + " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " 
           + " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " 
           + " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " 
           + " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " 
           + " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' " 
           + " #INSTITUICAO# "  
           + " AND CH.CD_LECTIVO = ? "
           + " AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') "
           + " AND I.CD_DISCIP = DA.CD_DISCIP  AND I.CD_LECTIVO = DA.CD_LECTIVO  AND I.CD_DURACAO = DA.CD_PERIODO  AND CD_CURSO = ? "
           + " AND CD_ALUNO = ? "
           + " AND CD_STATUS <> 5 "
           + " AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) "
           + "AND DA.CD_TURMA IN (CD_TURMA_T,CD_TURMA_TP,CD_TURMA_P,CD_TURMA_L,CD_TURMA_E,CD_TURMA_O,CD_TURMA_C,CD_TURMA_S) "
           +" ORDER BY HoraInicio,DiaSemana ";

}
