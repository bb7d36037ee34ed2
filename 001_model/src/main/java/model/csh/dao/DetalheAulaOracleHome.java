package model.csh.dao;

/**
 * Oracle implementation of {@link DetalheAulaHome}.
 */
public class DetalheAulaOracleHome extends DetalheAulaHome {

	/** The Constant Q_FIND_DETALHE_AULA. */
	private static final String Q_FIND_DETALHE_AULA = DetalheAulaOracleHome.Q_BASE_FINDER + " and da.cd_docente = ? "
			+ " and da.campo_referencia = ? "
			+ " and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "
			+ " and da.cd_discip = ? "
			+ " and da.cd_turma = ? ";

	private static final String Q_FIND_DISCIPLINA_TURMA = "select  da.campo_referencia AS CampoReferencia,  "+
	" da.cd_discip as CdDiscip, "+
	" to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, "+
	" da.cd_turma as CdTurma, "+
	" da.cd_sumario as CdSumario, "+
	" da.cd_periodo as CdPeriodo, "+
	" da.cd_lectivo as CdLectivo, "+
	" da.nr_ocupacao as NrOcupacao, "+
	" da.nr_detalhe as NrDetalhe, "+
	" da.cd_lectivo as CdLectivo, "+
	" d.ds_discip as DsDiscip, "+
	" da.cd_sala as CdSala, "+
	" d.cd_instituic as CdInstituicao "+
	" from csh.t_detalhe_aula da, cse.t_tbdiscip d "+
	" where da.campo_referencia = ? " +
	" and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+
    " and da.cd_docente = ? "+
    " and d.cd_discip = da.cd_discip "+
    " AND d.cd_publico='S'  ";

	/** The Q_find detalhe validacao pendente. */
	private static final String Q_FIND_DETALHE_VALIDACAO_PENDENTE_INIT =
		"select da.nr_ocupacao as NrOcupacao, "+
		" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, "+
		" da.nr_detalhe as NrDetalhe, da.campo_referencia as CampoReferencia, da.cd_docente as CdDocente, to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao, da.cd_discip As CdDiscip,"+
		" da.cd_turma as CdTurma, da.cd_lectivo as CdLectivo, da.cd_periodo as CdPeriodo, o.duracao_aula as DuracaoAula, ch.hora_inicio HoraInicio," +
		" ch.duracao_celula DuracaoCelula, ch.dia_semana DiaSemana, d.ds_discip as DsDiscip "+
		" from csh.t_detalhe_aula da, cse.t_tbdiscip d,  csh.t_configuracao_horario ch, csh.t_ocupacoes o, CSH.T_TBTIPOS_OCUPACAO TPO " +
		" where  da.cd_lectivo = ? " +
	    " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
	    " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
	    " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
	    " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " +
		" and da.cd_sumario is null "+
		" and da.cd_discip = d.cd_discip "+
		" and ch.cd_instituicao = ? "+
		" and da.cd_docente is not null "+
		" and da.campo_referencia = ch.campo_referencia " +
		" AND TPO.GERAR_SUMARIOS='S' ";

	/** The Q_find detalhe validacao nao pendente. */
	private static final String Q_FIND_DETALHE_VALIDACAO_NAO_PENDENTE =
		" select da.nr_ocupacao as NrOcupacao, "+
		" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, "+
		" da.nr_detalhe as NrDetalhe, da.cd_docente as CdDocente, ch.hora_inicio HoraInicio, ch.duracao_celula DuracaoCelula, ch.dia_semana DiaSemana, o.duracao_aula as DuracaoAula, da.campo_referencia as CampoReferencia, to_char(da.dt_ocupacao, 'dd-MM-yyyy') as DtOcupacao,"+
		" da.cd_discip As CdDiscip, da.cd_turma as CdTurma, da.cd_sumario CdSumario, sa.cd_estado CdEstado, d.ds_discip as DsDiscip, ss.ds_sta_sum as DsEstado "+
		" from csh.t_detalhe_aula da, cse.t_tbdiscip d, csh.t_configuracao_horario ch, csh.t_ocupacoes o, csd.t_sumarios_aulas sa, csd.t_tbstasumarios ss, CSH.T_TBTIPOS_OCUPACAO TPO " +
	    " where " +
	    " da.cd_discip = d.cd_discip " +
	    " and da.campo_referencia = ch.campo_referencia " +
	    " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
	    " AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
	    " AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
	    " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO " +
		" and da.cd_lectivo = ? "+
		" and d.cd_discip = da.cd_discip "+
		" and ch.cd_instituicao = ? "+
		" and ch.campo_referencia = da.campo_referencia "+
		" and da.cd_sumario = sa.cd_sumario "+
		" and sa.cd_estado = ss.cd_sta_sum "+
		" and sa.cd_estado = ss.cd_sta_sum "+
		" AND TPO.GERAR_SUMARIOS='S' ";

	private static final String Q_FIND_DOCENTE_TURMA = "select distinct da.cd_turma CdTurma " +
													   " from CSH.T_DETALHE_AULA DA,CSH.T_CONFIGURACAO_HORARIO CH  "+
													   " where CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND CH.CD_LECTIVO = ? ";

	/** The number of classes given up to a date and start time. */
	private static final String COUNT_NUM_AULAS =
		" select count(*) " +
		" from ( " +
		" select ch.campo_referencia " +
		" from csh.t_detalhe_aula da, csh.t_configuracao_horario ch " +
		" where da.cd_lectivo = ? " +
		" and da.cd_periodo = ? " +
		"   and da.cd_turma = ? " +
		"   and da.cd_discip = ?  " +
		" and da.cd_docente = ? " +
		" and  ch.campo_referencia = da.campo_referencia " +
		" and ( trunc(da.dt_ocupacao, 'DD') < to_date(?, 'dd-MM-yyyy')  " +
		" or  (trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
		" and to_date(csh.p_manu_csh.min_to_hora(ch.hora_inicio), 'HH24:MI') <= to_date(?, 'HH24:MI'))" +
		") " +
		" group by ch.campo_referencia, da.dt_ocupacao, da.cd_sumario" +
		" ) ";

	/** The join with the occupation types table (alias TPO). */
	private static final String BASE_CD_TBTIPO_OCUP_JOIN = " AND TPO.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO ";

	/** The join between occupations and class details. */
	private static final String BASE_CD_TIPO_OCUP_JOIN = " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
			" AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
			" AND O.NR_OCUPACAO = DA.NR_OCUPACAO ";

	/** The join with the occupation types table (alias TOCUP). */
	private static final String BASE_TBTIPOS_OCUPACAO_JOIN = " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO ";

	/** The base from. */
	private static final String BASE_FROM = " FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF " +
											" WHERE D.CD_DISCIP = DA.CD_DISCIP " +
											" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
											" AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
											" AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
											" AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA" +
											" AND D.CD_PUBLICO='S' ";

	/** The base finder. */
	private static final String Q_BASE_FINDER =
		" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, "+
		" TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, "+
		" DA.NR_OCUPACAO AS NrOcupacao, "+
		" DA.NR_DETALHE AS NrDetalhe, "+
		" DA.CD_LECTIVO AS CdLectivo, "+
		" DA.CD_PERIODO AS CdPeriodo, "+
		" DA.CD_DISCIP AS CdDiscip, "+
		" DA.CD_TURMA AS CdTurma, "+
		" DA.CD_DOCENTE AS CdDocente, "+
		" DA.CD_SALA AS CdSala, "+
		" DA.CD_SUMARIO AS CdSumario, "+
		" D.DS_DISCIP AS DsDiscip, "+
		" O.DURACAO_AULA AS DuracaoAula ,"+
		" CH.HORA_INICIO  AS HoraInicio, "+
		" O.NR_AULA AS NrAula, "+
		" O.TOTAL_CELULAS AS TotalCelulas, "+
		" CH.CD_INSTITUICAO AS CdInstituicao " +
		" FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF " +
		" WHERE D.CD_DISCIP = DA.CD_DISCIP " +
		" AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA " +
		" AND O.DT_OCUPACAO = DA.DT_OCUPACAO " +
		" AND O.NR_OCUPACAO = DA.NR_OCUPACAO " +
		" AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA" +
		" AND D.CD_PUBLICO='S' ";

	/** The class details with a given summary. */
	private static final String Q_DETALHE_AULA_COM_SUMARIO = Q_BASE_FINDER +
		"  and da.cd_sumario = ? ";


	/** The occupation dates. */
	private static final String Q_DATAS_OCUPACAO =
		"SELECT " +
		" TO_CHAR(MAX(D.DT_OCUPACAO), 'DD-MM-YYYY') AS DtOcupacaoMax," +
		" TO_CHAR(MIN(D.DT_OCUPACAO), 'DD-MM-YYYY') AS DtOcupacaoMin" +
		" FROM CSH.T_DETALHE_AULA D, CSH.T_CONFIGURACAO_HORARIO C, CSH.T_OCUPACOES O" + " WHERE O.CAMPO_REFERENCIA = D.CAMPO_REFERENCIA"+
		" AND O.DT_OCUPACAO = D.DT_OCUPACAO"+
		" AND O.NR_OCUPACAO = D.NR_OCUPACAO"+
		" AND D.CAMPO_REFERENCIA = C.CAMPO_REFERENCIA AND (ID_PERIODO IS NULL" +
		" OR ID_PERIODO IN (SELECT ID FROM CSH.T_TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) " +
		" #INSTITUICAO#" +
		" AND C.CD_LECTIVO = ? ";

	/** The horario fields. */
	private static final String HORARIO_FIELDS =
		" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, "+
		" TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao, "+
		" DA.NR_OCUPACAO AS NrOcupacao, "+
		" O.OBSERVACOES AS Observacoes, "+
		" DA.NR_DETALHE AS NrDetalhe, "+
		" DA.CD_LECTIVO AS CdLectivo, "+
		" DA.CD_PERIODO AS CdPeriodo, "+
		" DA.CD_DISCIP AS CdDiscip, "+
		" DA.CD_TURMA AS CdTurma, "+
		" DA.CD_DOCENTE AS CdDocente, "+
		" CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente, " +
		" DA.CD_SALA AS CdSala, "+
		" DA.CD_SUMARIO AS CdSumario, "+
		" DECODE(?,'PT',D.DS_DISCIP," +
		"NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip, "+
		" O.DURACAO_AULA AS DuracaoAula, "+
		" MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, "+
		" CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, "+
		" CH.DIA_SEMANA AS DiaSemana, "+
		" CH.HORA_INICIO  AS HoraInicio, "+
		" O.TOTAL_CELULAS AS TotalCelulas, "+
		" D.CD_COR AS CdCor, "+
		" O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, "+
		" CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao,"+
		" TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios," +
		" CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula";


	/** The order by normal. */
	private static final String ORDER_BY_NORMAL = " order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ";

	/** The order by mensal. */
	private static final String ORDER_BY_MENSAL = " order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ";

	/** The order by disciplina. */
	private static final String ORDER_BY_DISCIPLINA = " order by da.cd_discip, da.dt_ocupacao, ch.hora_inicio, da.cd_turma ";

	/** The order by start time and week day. */
	private static final String ORDER_BY_HORA_DIA = " ORDER BY HoraInicio,DiaSemana ";

	/** The order by validacao. */
	private static final String ORDER_BY_VALIDACAO = " order by da.dt_ocupacao, ch.hora_inicio, da.cd_discip, da.cd_turma ";

	/** The Q_count detalhe. */
	private static final String Q_COUNT = "SELECT COUNT(*) FROM (";

	/** The class detail by primary key. */
	private static final String Q_FIND_DETALHE_AULA_BY_PK =
		Q_BASE_FINDER +
		" and da.campo_referencia = ? " +
		" and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
		" and da.nr_ocupacao = ? "+
		" and da.nr_detalhe = ? ";

	/** The class detail by detail, teacher and subject. */
	private static final String Q_FIND_DETALHE_AULA_BY_DETALHE =
		Q_BASE_FINDER +
		" and da.cd_docente = ? " +
		" and da.campo_referencia = ? " +
		" and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') " +
		" and da.cd_discip = ? "+
		" and da.cd_turma = ? "+
		" and da.nr_detalhe = ? " +
		" and da.nr_ocupacao = ?";

}
