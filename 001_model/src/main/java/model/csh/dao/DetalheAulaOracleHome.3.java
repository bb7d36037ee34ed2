package model.csh.dao;
import java.sql.SQLException;
import java.util.ArrayList;
import util.sql.OracleUtilDBFunctions;
import util.sql.UtilDBFunctions;

/**
 * ------------------------------------------------------------------------------------------------------------------------
 * @see model.csh.dao.DetalheAulaHome 
 * ------------------------------------------------------------------------------------------------------------------------
 * Permite as funcionalidades da persistencia de instâncias da classe DetalheAulaHome para a BD
 * ------------------------------------------------------------------------------------------------------------------------
 */
public class DetalheAulaOracleHome extends DetalheAulaHome {

    // -------------------------------------------------------------------------
    private static UtilDBFunctions dbUtil = OracleUtilDBFunctions.getInstance();

    // queries dos sumarios
    // ------------------------------------------------------------------------------
    private static final String UPDATE_CD_SUMARIO = "update csh.t_detalhe_aula da set da.cd_sumario=? " +
            " where da.campo_referencia=? " +
            " and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-mm-yyyy') " +
            " and da.nr_ocupacao = ? " +
            " and da.nr_detalhe = ? ";


    private static final String U_REMOVE_ASSOC_SUMARIO = " update csh.t_detalhe_aula set cd_sumario = null" +
            "   where cd_sumario = ? ";

    private static final String QUERY_DETALHES_AULA = "select D.CAMPO_REFERENCIA AS CampoReferencia ,\n" +
            "       D.NR_OCUPACAO      AS NrOcupacao ,\n" +
            "       D.NR_DETALHE       AS NrDetalhe,  D.CD_DISCIP AS CdDiscip,  D.CD_TURMA AS CdTurma \n" +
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
            "and    d.cd_docente       = ? and o.campo_referencia = ? and o.nr_ocupacao = ? ";

    // query para mapear o horário docente
    // ------------------------------------------------------------------------------
    private static final String Q_ORDER_BY_CD_TURMA = " ORDER BY CdTurma";

    private static final String WHERE_TURMA_UNICA = " and (da.cd_discip, da.cd_turma) in (" +
            " select td.cd_discip, td.turma from cse.t_turmas_turdis td " +
            " where td.cd_lectivo = ? and td.cd_curso = ? " +
            " and td.turma_unica = ? ) ";

    private static final String WHERE_CD_INSTITUIC = " and ch.cd_instituicao = ? ";

    private static final String WHERE_CD_INST = " and ch.CD_INSTITUICAO = ? ";

    private static final String Q_HORARIO_TURMA_UNICA = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " +
            " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, " +
            " DA.NR_OCUPACAO AS NrOcupacao, " +
            " O.OBSERVACOES AS Observacoes, " +
            " DA.NR_DETALHE AS NrDetalhe, " +
            " DA.CD_LECTIVO AS CdLectivo, " +
            " DA.CD_PERIODO AS CdPeriodo, " +
            " DA.CD_DISCIP AS CdDiscip, " +
            " DA.CD_TURMA AS CdTurma, " +
            " DA.CD_DOCENTE AS CdDocente, " +
            " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " +
            " DA.CD_SALA AS CdSala, " +
            " DA.CD_SUMARIO AS CdSumario, " +
            " DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D" +
            " WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP'" +
            " AND D.SIGLA(+) = ?" +
            " AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP))," +
            "D.DS_DISCIP " +
            ")) AS DsDiscip, " +
            " O.DURACAO_AULA AS DuracaoAula, " +
            " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, " +
            " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, " +
            " CH.DIA_SEMANA AS DiaSemana, " +
            " CH.HORA_INICIO  AS HoraInicio, " +
            " O.TOTAL_CELULAS AS TotalCelulas, " +
            " D.CD_COR AS CdCor, " +
            " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " +
            " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao," +
            " TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios," +
            " CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula" +
            " FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF," +
            "CSH.T_TBTIPOS_OCUPACAO TOCUP" +
            "   WHERE D.CD_DISCIP = DA.CD_DISCIP " +
            " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
            " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
            " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
            " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " +
            " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) " +
            " #INSTITUICAO# " +
            " AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY')" +
            " AND (DA.CD_DISCIP) IN ( SELECT TD.CD_DISCIP FROM CSE.T_TURMAS_TURDIS TD WHERE TD.CD_LECTIVO = DA.CD_LECTIVO AND TD.CD_CURSO = ? " +
            " AND TD.TURMA = DA.CD_TURMA AND TD.TURMA_UNICA = ?   " +
            " AND TD.Periodo = DA.CD_PERIODO  )";


    private static final String Q_WHERE_CD_DOCENTE = "AND D.CD_DOCENTE = ? ";

    private static final String Q_HORARIO_DOCENTE = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " +
            " TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, " +
            " DA.NR_OCUPACAO AS NrOcupacao, " +
            " O.OBSERVACOES AS Observacoes, " +
            " DA.NR_DETALHE AS NrDetalhe, " +
            " DA.CD_LECTIVO AS CdLectivo, " +
            " DA.CD_PERIODO AS CdPeriodo, " +
            " DA.CD_DISCIP AS CdDiscip, " +
            " DA.CD_TURMA AS CdTurma, " +
            " DA.CD_DOCENTE AS CdDocente, " +
            " CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " +
            " DA.CD_SALA AS CdSala, " +
            " DA.CD_SUMARIO AS CdSumario, " +
            " DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D" +
            " WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP'" +
            " AND D.SIGLA(+) = ?" +
            " AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP))," +
            "D.DS_DISCIP " +
            ")) AS DsDiscip, " +
            " O.DURACAO_AULA AS DuracaoAula, " +
            " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, " +
            " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, " +
            " CH.DIA_SEMANA AS DiaSemana, " +
            " CH.HORA_INICIO  AS HoraInicio, " +
            " O.TOTAL_CELULAS AS TotalCelulas, " +
            " D.CD_COR AS CdCor, " +
            " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " +
            " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios," +
            " CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula" +
            " FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP " +
            "  WHERE D.CD_DISCIP = DA.CD_DISCIP " +
            " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
            " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
            " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
            " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " +
            " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) " +
            " #INSTITUICAO# " +
            " AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') AND DA.CD_DOCENTE = ? ";


    /**
     * Query para devolver as turmas que o docente leccionou,
     * numa determinada disciplina, periodo, escola e/ou instituicao, em que
     * que o aluno tivesse aula
     */
    private static final String WHERE_ALUNO = " AND (DA.CD_DISCIP, 'S') IN (" +
            " SELECT CD_DISCIP, " +
            " DECODE(CD_TURMA_T,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_TP,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_P,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_L,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_E,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_O,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_C,DA.CD_TURMA,'S',\n" +
            "DECODE(CD_TURMA_S,DA.CD_TURMA,'S','N')))))))) FROM CSE.T_INSCRI " +
            "WHERE CD_LECTIVO = DA.CD_LECTIVO AND CD_DURACAO = DA.CD_PERIODO AND CD_CURSO = ?" +
            " AND CD_ALUNO = ? " +
            ")";

    /**
     * WHERE que filtra os detalhes aula pelo docente
     */
    private static final String WHERE_DOCENTE = " and da.cd_docente = ? ";

    private static final String WHERE_DT_AULA = " and trunc(da.dt_ocupacao, 'DD') between to_date(?, 'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ";


    /**
     * WHERE que filtra os detalhes aula pelo tipo de ocupacao
     */
    private static final String WHERE_CD_TIPO_OCUP = " and O.CD_TIPO_OCUPACAO = ? ";


    private static final String WHERE_DT_INI = " and da.dt_ocupacao >= to_date(?, 'dd-mm-yyyy') ";

    private static final String WHERE_DT_FIN = " and da.dt_ocupacao <= to_date(?, 'dd-mm-yyyy') ";

    private static final String WHERE_SUMARIO = " and (da.cd_sumario =? or da.cd_sumario is null) ";

    private static final String WHERE_ESTADO = " and sa.cd_estado = ? ";

    private static final String WHERE_CD_LECTIVO = " and da.cd_lectivo = ? ";

    private static final String WHERE_PERIODO = " and da.cd_periodo = ? ";

    private static final String WHERE_CD_TURMA = " and da.cd_turma = ? ";

    // restrcoes & constraints
    private static final String WHERE_DIASLANCAMENTO = 
    			" and (da.dt_ocupacao <= trunc(sysdate)) /* Considerar sumarios passados */\n" +
    			"\n" +
    			"          /* Para sumarios no proprio dia. Se n\u00e3o estiverem minutos para disponibilizar sumario antes da aula definidos, ir\u00e1 disponibilizar o sumario s\u00f3 ap\u00f3s a aula terminar.\n" +
    			"             No caso de estar configurado minutos antes do inicio da aula para disponibilizar o sumario, ent\u00e3o ir\u00e1 disponibilizar sumarios cujo o inicio da aula menos os minutos\n" +
    			"             j\u00e1 estejam dentro da data e hora actual */\n" +
    			"          and decode(da.dt_ocupacao,  trunc(sysdate),  (TO_NUMBER(TO_CHAR(sysdate, 'HH24')) *60 ) + TO_NUMBER( TO_CHAR(sysdate, 'MI')),  1) >=  decode(da.dt_ocupacao,\n" +
    			"          trunc(sysdate),  DECODE(conf.mins_disp_sumario_antes_aula,null, \n" +
    			"          /* Se o par\u00e2metro 'Periodo tempo para lan\u00e7amento ap\u00f3s inicio aula' estiver activo mostra desde o inicio da aula, caso contrario mantem o comportamento anterior de s\u00f3 mostrar depois da aula terminar */ \n" +
    			"          decode(conf.dias_lancamento_sum_ini, null, (o.duracao_aula) + ch.hora_inicio, ch.hora_inicio), DECODE(conf.tipo_disp_sumario , 'A' , ch.hora_inicio - conf.mins_disp_sumario_antes_aula , ch.hora_inicio + conf.mins_disp_sumario_antes_aula)),0 )\n" +
    			"\n" +
    			"           /* Se n\u00e3o existe limite de dias para lan\u00e7amento ap\u00f3s a aula, disponibiliza todos os sumarios que ja decorreram */\n" +
    			"           AND (conf.dias_lancamento_sum is null   OR\n" +
    			"           /* Se o parametro conf.mins_disp_sumario_antes_aula estiver definido, mostra sumarios que tenham o inicio da aula - os minutos definidos, caso contrario, sumarios de aulas que ja decorreram*/\n" +
    			"           (TO_CHAR(sysdate,  'YYYYMMDDHH24MI') >= decode(conf.mins_disp_sumario_antes_aula, null, TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24),  'YYYYMMDDHH24MI' ) , TO_CHAR(da.dt_ocupacao + (( DECODE (conf.tipo_disp_sumario , 'A', CH.HORA_INICIO - conf.mins_disp_sumario_antes_aula, CH.HORA_INICIO + conf.mins_disp_sumario_antes_aula )) / 60 / 24), 'YYYYMMDDHH24MI'))\n" +
    			"           /* A data actual n\u00e3o pode ser superior a limite de dias apos a aula ter decorrido */\n" +
    			"           AND TO_CHAR(sysdate,  'YYYYMMDDHH24MI') <= TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0) ,'YYYYMMDDHH24MI' )\n" +
    			"           )\n" +
    			"           )" +
    			" " +
    			"            AND (DIAS_LANCAMENTO_SUM_INI IS NULL OR\n" +
    			"           \n" +
    			"           (TO_CHAR(sysdate, 'YYYYMMDDHH24MI') < =\n" +
    			"          TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +\n" +
    			"          nvl(conf.dias_lancamento_sum_ini / 60 / 24, 0),\n" +
    			"          'YYYYMMDDHH24MI')\n" +
    			"\n" +
    			"      )" +
    			")";


    private static final String WHERE_DS_DISCIP = " and (" + 
    												dbUtil.ignoreAcentsQuery("d.ds_discip") + ")";
    private static final String WHERE_TEXTO = " and ( (" + 
    										dbUtil.ignoreAcentsQuery("sa.titulo") + ") " +
   											" or (" + dbUtil.ignoreAcentsQuery("sa.identificador") + ")" +
   											"   or (" + dbUtil.ignoreAcentsQuery("sa.link_aula") + ")" +
   											"   or (" + dbUtil.ignoreAcentsQuery("sa.bibliografia") + ")" +
   											"\t or (" + dbUtil.ignoreAcentsQuery("sa.keyword") + ") " +
   											"\t or (" + dbUtil.ignoreAcentsQuery("sa.descricao") + ") )";
    
    private static final String WHERE_VALIDACAO_DEPARTAMENTO = " and d.cd_depart = ? ";

	
    private static final String WHERE_CD_DISCIP = " and da.cd_discip = ? ";
    private static final String WHERE_CD_SUMARIO = " and sa.CD_sumario= ? ";
    private static final String WHERE_CD_SUMARIO_IS_NULL = " and da.cd_sumario is null ";

    
    private static DetalheAulaOracleHome instance = null;

    /**
     * Query para pesquisar a data de expiracao do lancamento do sumario de uma aula
     */
    private static String QUERY_DETALHE_AULA_DIAS_EXPIRACAO 
    				= " SELECT TO_CHAR(da.dt_ocupacao, 'DD-MM-YYYY') AS DtOcupacao, " +
                                    " DA.CD_SUMARIO AS CdSumario, " +
                                    " csh.p_manu_csh.min_to_hora(ch.hora_inicio)  HoraInicio, " +
                                    " TRUNC((da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) + (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0))) AS DataExpiracao, " +
                                    " TRUNC((da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) + (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0))) - trunc(sysdate) AS DiasParaExpirar, " +
                                    " D.DS_DISCIP AS DsDiscip, " +
                                    " D.CD_DISCIP AS CdDiscip" +
                                    " FROM CSH.T_DETALHE_AULA         DA , " +
                    				" CSH.T_OCUPACOES            O, " + 
                                    " CSH.T_CONFIGURACAO_HORARIO CH, " + 
                                    " CSD.T_CONFIG_CSD           CONF, " + 
                                    " CSE.T_TBDISCIP             D, " +
                                    " CSH.T_TBTIPOS_OCUPACAO     TPO " +
                                    " WHERE CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
                                    " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
                                    " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
                                    " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
                                    " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " +
                                    " AND DA.CD_DOCENTE IS NOT NULL " +
                                    " AND D.CD_DISCIP = DA.CD_DISCIP " +
                                    " AND D.CD_PUBLICO = 'S' " +
                                    " AND TPO.GERAR_SUMARIOS = 'S' " +

                                    " AND da.cd_docente = ? " +
                                    " AND da.campo_referencia = ? " +
                                    " AND TO_CHAR(da.dt_ocupacao, 'DD-MM-YYYY') = ? " +
                                    " AND da.cd_discip = ? " +
                                    " and da.cd_turma = ? and o.nr_ocupacao = ?  " ;

    static {
        instance = new DetalheAulaOracleHome();
    }

    // -------------------------------------------------------------------------
    /**
     * Devolve uma instancia da classe
     */
    // ------------------------------------------------------------------------------
    public synchronized static DetalheAulaOracleHome getHome() {
        return instance;
    }


    /**
     * Devolve o numero de detalhes aula que satisfazem o filtro.
     *
     * @throws SQLException
     */
    @Override
    public int countDetalheAula(SumariosDataFilter sumFilter) throws SQLException {
        ArrayList list = getDetalheAula(sumFilter, true);
        if (list != null && list.size() > 0) {
            return (((Integer) list.get(0)).intValue());
        }
        return (0);
    }

    /**
     * Devolve o numero de detalhes aula com sumario lancado que satisfazem o filtro.
     *
     * @throws SQLException
     */
    @Override
    public int countDetalheSumLancado(SumariosDataFilter sumFilter) throws SQLException {
        ArrayList list = findDetalheSumLancado(sumFilter, true);
        if (list != null && list.size() > 0) {
            return (((Integer) list.get(0)).intValue());
        }
        return (0);
    }

}
