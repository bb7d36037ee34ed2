/*
 * Reads and updates class-detail rows of csh.t_detalhe_aula in Oracle. It joins them with
 * occupations, timetable cells, subjects, occupation types and lesson summaries to serve timetable
 * and summary screens. Most finders build SQL text by appending optional clauses, then bind values
 * by position in that same order, so a new clause needs its bind added at the matching point.
 * Timetable finders may put allocation rows ahead of a UNION, fill the #INSTITUICAO# marker, and
 * hand off to processQueryHorario for binding. Summary finders take a countOnly flag that wraps
 * the query in SELECT COUNT(*) and return a one-element list.
 */
package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import model.SigesNetDataUtil;
import model.csd.dao.StatusSumariosData;
import model.csd.dao.SumariosAulasData;

import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

import util.dateutils.DateConverter;
import util.dateutils.TimeConverter;
import util.sql.OracleUtilDBFunctions;
import util.sql.UtilDBFunctions;

/**
 * Oracle implementation of {@link DetalheAulaHome}.
 * ------------------------------------------------------------------------------------------------------------------------
 * @see model.csh.dao.DetalheAulaHome 
 * ------------------------------------------------------------------------------------------------------------------------
 * Permite as funcionalidades da persistencia de instâncias da classe DetalheAulaHome para a BD
 * ------------------------------------------------------------------------------------------------------------------------
 */
public class DetalheAulaOracleHome extends DetalheAulaHome {

	/** The Constant Q_FIND_DETALHE_AULA. */
	private static final String Q_FIND_DETALHE_AULA = DetalheAulaOracleHome.Q_BASE_FINDER + " and da.cd_docente = ? "
			+ " and da.campo_referencia = ? "
			+ " and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "
			+ " and da.cd_discip = ? "
			+ " and da.cd_turma = ? ";

	/**
	 * Lists the public-subject detail rows a teacher has in one timetable cell on one day. trunc
	 * on dt_ocupacao drops any time part, so the dd-MM-yyyy string matches the whole day. Binds
	 * are reference, date and teacher, in that order. CdInstituicao comes from the subject table
	 * rather than the timetable configuration. findDisciplinaTurma builds the same text inline.
	 */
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

	/**
	 * Distinct class codes with detail rows in timetable cells of one school year; the join to CH
	 * is what ties the year filter to the cell. findTurmas starts from the same text and appends
	 * period, institution, teacher and subject filters.
	 */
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


        /**
         * Detail rows already linked to a summary, since the join da.cd_sumario = sa.cd_sumario
         * drops unlinked rows, with the state description from csd.t_tbstasumarios. Only
         * occupation types flagged GERAR_SUMARIOS='S' qualify. The first two binds are year and
         * institution. findDetalheSumLancado builds this text inline and appends further filters
         * after it.
         */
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

        /**
         * Detail rows still without a summary but with a teacher, in public subjects and
         * summary-generating occupation types, with the cell's start, duration and weekday. CONF
         * is listed so launch-window conditions can refer to its columns. getDetalheAula builds
         * the same base inline; its only bind is the school year.
         */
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

        /**
         * Print variant of the launched-summary query. It adds every descriptive summary column,
         * the deadline-extension fields and the lesson-type description. It takes the teacher name
         * from CSD.P_MANU_CSD.DEVOLVE_NM_docente instead of the CSP function. It has no
         * placeholders of its own; findDetalheSumarioToPrint appends each filter together with its
         * bind.
         */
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

	/**
	 * FROM/WHERE fragment that joins occupation types as TOCUP and keeps public subjects. It keeps
	 * cells whose ID_PERIODO is null or names a public timetable period, so cells without a period
	 * still qualify.
	 */
	private static final String Q_FROM_TB_TBTIPOS_OCUPACAO = " FROM CSH.T_DETALHE_AULA DA,"
                                                    + " CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP "
                                                    + "  WHERE D.CD_DISCIP = DA.CD_DISCIP "  
                                                    + " AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "
                                                    + " AND O.DT_OCUPACAO = DA.DT_OCUPACAO "
                                                    + " AND O.NR_OCUPACAO = DA.NR_OCUPACAO "
                                                    + " AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO "
                                                    + " AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S'"
                                                    + " AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) ";
	
        /**
         * Timetable query for class rows between two dd-MM-yyyy dates. Placeholders run: language
         * for DECODE, language as dictionary SIGLA, cell format, language as last DESCRICAO_CELULA
         * argument, the optional institution that replaces #INSTITUICAO#, year, start date, end
         * date. With language 'PT' the subject's own description is used. Otherwise the highest
         * matching DICIONARIO translation is used, falling back to the subject description when
         * none exists. processQueryHorario binds in exactly this order.
         */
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
 
  /**
   * Allocation rows from T_DETALHE_OCUPACAO, shaped to line up column by column with the class-row
   * timetable queries so the two can be combined with UNION. NrDetalhe is the constant 1; period,
   * class, teacher and summary are null. The subject join is outer, so allocations with no subject
   * still appear. Its first DECODE compares two bound values, which processQueryHorario fills with
   * the language and 'PT'.
   */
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

/**
 * Student timetable: class rows whose subject, year and period match an INSCRI enrolment for the
 * bound course and student, leaving out enrolments with CD_STATUS 5. The row's class code must
 * equal one of the enrolment's eight class columns. After the dates the binds are course, then
 * student. findByAluno builds the same text inline.
 */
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


    // -------------------------------------------------------------------------
    private static UtilDBFunctions dbUtil = OracleUtilDBFunctions.getInstance();

    // queries dos sumarios
    // ------------------------------------------------------------------------------
    private static final String UPDATE_CD_SUMARIO = "update csh.t_detalhe_aula da set da.cd_sumario=? " +
            " where da.campo_referencia=? " +
            " and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-mm-yyyy') " +
            " and da.nr_ocupacao = ? " +
            " and da.nr_detalhe = ? ";


    /**
     * Unlinks every detail row from one summary. removeAssocSumario runs the same statement, and
     * zero matching rows is not an error.
     */
    private static final String U_REMOVE_ASSOC_SUMARIO = " update csh.t_detalhe_aula set cd_sumario = null" +
            "   where cd_sumario = ? ";

    /**
     * Detail rows of one occupation, narrowed by year, institution, cell start, date, period and
     * teacher. The year is bound twice, once for the cell and once for the detail row. dt_ocupacao
     * is compared without trunc. findDetalhesAula runs the same text.
     */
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

    /**
     * Keeps only (subject, class) pairs listed in t_turmas_turdis for a year, course and
     * single-class code, with three binds in that order. The summary finders append the same text
     * inline and bind year, course-class code and group code.
     */
    private static final String WHERE_TURMA_UNICA = " and (da.cd_discip, da.cd_turma) in (" +
            " select td.cd_discip, td.turma from cse.t_turmas_turdis td " +
            " where td.cd_lectivo = ? and td.cd_curso = ? " +
            " and td.turma_unica = ? ) ";

    /**
     * Institution filter on the timetable-cell alias ch, so the query it is appended to must
     * declare that alias.
     */
    private static final String WHERE_CD_INSTITUIC = " and ch.cd_instituicao = ? ";

    /**
     * Same condition as WHERE_CD_INSTITUIC; unquoted Oracle identifiers are case-insensitive, so
     * the column case makes no difference.
     */
    private static final String WHERE_CD_INST = " and ch.CD_INSTITUICAO = ? ";

    /**
     * Single-class timetable. It correlates t_turmas_turdis on the row's own year, class and
     * period, so a subject counts only when that exact class and period belong to the group. After
     * the dates the binds are course, then group code. findByTurmaUnica builds this text inline,
     * adding the launch window and teacher filter when summaries are validated.
     */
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


    /**
     * Teacher condition on alias D. It fits queries where D is T_DETALHE_AULA, as in the
     * occupation-dates query, not those where D is the subject table.
     */
    private static final String Q_WHERE_CD_DOCENTE = "AND D.CD_DOCENTE = ? ";

    /**
     * Teacher timetable: the class-row query ending with DA.CD_DOCENTE = ?, which
     * processQueryHorario fills last from its cdDocente argument. findByDocente builds this text
     * inline.
     */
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

    /**
     * Inclusive day range. Both ends are bound as dd-mm-yyyy strings, start first, and the column
     * is truncated so any time on the end day still matches.
     */
    private static final String WHERE_DT_AULA = " and trunc(da.dt_ocupacao, 'DD') between to_date(?, 'dd-mm-yyyy') and to_date(?, 'dd-mm-yyyy') ";


    /**
     * WHERE que filtra os detalhes aula pelo tipo de ocupacao
     */
    private static final String WHERE_CD_TIPO_OCUP = " and O.CD_TIPO_OCUPACAO = ? ";


    /**
     * Lower bound alone, for when only a start date is given; the column is compared untruncated
     * against midnight of that day.
     */
    private static final String WHERE_DT_INI = " and da.dt_ocupacao >= to_date(?, 'dd-mm-yyyy') ";

    /**
     * Upper bound alone, compared against midnight of the given day without truncating the column.
     */
    private static final String WHERE_DT_FIN = " and da.dt_ocupacao <= to_date(?, 'dd-mm-yyyy') ";

    /**
     * Rows linked to the given summary or not linked to any, as used by the four-argument
     * findDisciplinaTurma.
     */
    private static final String WHERE_SUMARIO = " and (da.cd_sumario =? or da.cd_sumario is null) ";

    /**
     * State filter on alias sa, so only queries that join csd.t_sumarios_aulas can take it.
     */
    private static final String WHERE_ESTADO = " and sa.cd_estado = ? ";

    private static final String WHERE_CD_LECTIVO = " and da.cd_lectivo = ? ";

    /**
     * Period filter; periods are bound as strings throughout this class.
     */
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


    /**
     * Select string que será adicionada à clause where.
     */
    private static final String WHERE_DS_DISCIP = " and (" + 
    												dbUtil.ignoreAcentsQuery("d.ds_discip") + ")";
    /**
     * Free-text condition that matches the search text against title, identifier, link,
     * bibliography, keyword or description through dbUtil.ignoreAcentsQuery. It is built at class
     * initialisation from the static dbUtil, so dbUtil must be declared earlier in the class, as
     * it is. Every caller binds the same text six times right after appending it.
     */
    private static final String WHERE_TEXTO = " and ( (" + 
    										dbUtil.ignoreAcentsQuery("sa.titulo") + ") " +
   											" or (" + dbUtil.ignoreAcentsQuery("sa.identificador") + ")" +
   											"   or (" + dbUtil.ignoreAcentsQuery("sa.link_aula") + ")" +
   											"   or (" + dbUtil.ignoreAcentsQuery("sa.bibliografia") + ")" +
   											"\t or (" + dbUtil.ignoreAcentsQuery("sa.keyword") + ") " +
   											"\t or (" + dbUtil.ignoreAcentsQuery("sa.descricao") + ") )";
    
    /**
     * Department filter on the subject alias d; findDetalheSumariosValidacao writes the same
     * clause inline and binds it as an int.
     */
    private static final String WHERE_VALIDACAO_DEPARTAMENTO = " and d.cd_depart = ? ";

	
    /**
     * Subject filter; subject codes are bound with setLong in the finders of this class.
     */
    private static final String WHERE_CD_DISCIP = " and da.cd_discip = ? ";
    /**
     * Filter on one summary through alias sa; the print finder binds the code as a long.
     */
    private static final String WHERE_CD_SUMARIO = " and sa.CD_sumario= ? ";
    /**
     * Limits to detail rows not yet linked to a summary.
     */
    private static final String WHERE_CD_SUMARIO_IS_NULL = " and da.cd_sumario is null ";

    
    /**
     * The single shared instance, created in the static block and returned by getHome. The class
     * keeps no per-call state in fields, so callers can share it.
     */
    private static DetalheAulaOracleHome instance = null;

    /**
     * Query para pesquisar a data de expiracao do lancamento do sumario de uma aula
     * Consulta usada por findDetalheAulaWithExpiracao.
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
        // Created when the class is initialised, so getHome never returns null.
        instance = new DetalheAulaOracleHome();
    }

    // -------------------------------------------------------------------------
    /**
     * Devolve uma instancia da classe
     */
    // ------------------------------------------------------------------------------
    public synchronized static DetalheAulaOracleHome getHome() {
        // Returns the same object on every call; the synchronized modifier only serialises this
        // read.
        return instance;
    }


    /**
     * Devolve o numero de detalhes aula que satisfazem o filtro.
     *
     * @throws SQLException
     */
    @Override
    public int countDetalheAula(SumariosDataFilter sumFilter) throws SQLException {
        // Runs getDetalheAula in count mode, which wraps the same filtered query in SELECT
        // COUNT(*) and returns a list holding one Integer.
        ArrayList list = getDetalheAula(sumFilter, true);
        // Guards against an empty list; the count query itself yields one row, so normally the
        // cast below runs.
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
        // Same pattern over findDetalheSumLancado, whose count mode also stores an Integer.
        ArrayList list = findDetalheSumLancado(sumFilter, true);
        if (list != null && list.size() > 0) {
            return (((Integer) list.get(0)).intValue());
        }
        return (0);
    }


	@Override
	public long countDetalheSumarioToPrint(SumariosDataFilter sumFilter) throws SQLException {
		// Counts print rows. The count list from findDetalheSumarioToPrint holds an Integer, which
		// is unboxed and widened to long on return.
		ArrayList list = findDetalheSumarioToPrint(sumFilter, true);

		if (list != null && list.size() > 0) {
			return (Integer) list.get(0);
		} else {
			return 0;
		}
	}

	@Override
	public long countDetalheSumariosValidacao(SumariosDataFilter sumFilter) throws SQLException {
		// Counts validation rows. Here the private finder stores a Long, so the cast must be to
		// Long; a cast to Integer would throw ClassCastException.
		ArrayList list = findDetalheSumariosValidacao(sumFilter, true);

		if (list != null && list.size() > 0) {
			return (Long) list.get(0);
		} else {
			return 0;
		}
	}

	/**
	 * Student timetable between two dates. The text is composed in up to three steps: an optional
	 * allocation SELECT followed by UNION, then the enrolment-based class SELECT with its ORDER
	 * BY, then the institution marker filled in both parts. processQueryHorario binds with cell
	 * format 'A', the course as param1 and the student as param2.
	 */
	@Override
	public ArrayList<DetalheAulaData> findByAluno(Integer codInstituicao, String anoLectivo, Integer codCurso, Long codAluno, String dtInicial, String dtFinal,
			String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException {
		// Holds the whole statement; despite the name it also receives the class-row part when
		// allocations are off.
		StringBuffer queryAlocacaoes = new StringBuffer();

		// Allocations are put first only when the horarios configuration enables them.
		// processQueryHorario reads the same flag to decide whether to bind the allocation values
		// first. Both reads must agree, or every placeholder shifts.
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
			// With no CSH config, or one whose MostrarAlocacoes is 'S', allocations without a
			// subject are kept as well. Otherwise only allocations in subjects the student is
			// enrolled in pass. config.getId() must be non-null whenever config is given.
			if (config == null || "S".equals(config.getId().getMostrarAlocacoes())) {
				queryAlocacaoes.append(" DO.CD_DISCIP IS NULL OR ");
			}

			// The allocation's subject must appear in the student's INSCRI rows for that year and
			// course.
			queryAlocacaoes.append(" (DO.CD_DISCIP IN ( SELECT CD_DISCIP ");
			queryAlocacaoes.append("                    FROM INSCRI");
			// Quotes are doubled so the school year cannot break out of the SQL literal
			queryAlocacaoes.append("                    WHERE CD_LECTIVO = '" + (anoLectivo == null ? null : anoLectivo.replace("'", "''")) + "'");
			// Course and student are written into the text as numbers rather than bound. So the
			// allocation part keeps only the placeholders processQueryHorario fills: language,
			// 'PT', language, optional institution, year and two dates.
			queryAlocacaoes.append("                    AND CD_CURSO = " + codCurso);
			queryAlocacaoes.append("                    AND CD_ALUNO = " + codAluno);
			// Enrolments with status 5 are left out, the same rule the class part applies.
			queryAlocacaoes.append("                    AND CD_STATUS <> 5 \n");
			queryAlocacaoes.append(" )))\n");

			// Only occupation types whose Cd_Tipo is 'O' are offered as allocations.
			queryAlocacaoes.append("AND TOCUP.Cd_Tipo = 'O' \n");
			// UNION needs both parts to return the same number of compatible columns, and it
			// removes duplicate rows. The trailing ORDER BY of the class part then sorts the
			// combined result by the shared aliases.
			queryAlocacaoes.append(" UNION \n");
		}

		// Class part; its placeholder order is language, language, cell format, language, optional
		// institution, year, start date, end date, course, student. The INSCRI join keeps subjects
		// the student is enrolled in for the row's year and period. The IN list matches the row's
		// class against the enrolment's eight class-type columns.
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
				query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
			}
		} else {
			// Outside base-institution mode the marker becomes a single-code filter when a code is
			// given and disappears otherwise, matching the conditional institution bind in
			// processQueryHorario.
			query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");
		}
		// Course and student are bound as strings after the dates; cdDocente is null, so no
		// teacher value is bound.
		return processQueryHorario("A", codInstituicao, anoLectivo, dtInicial, dtFinal, query, codCurso.toString(), codAluno.toString(), null, idioma);
	}

	/**
	 * Teacher timetable. It optionally puts first the allocations in subjects the teacher has in
	 * DOC_TURMA, fills the institution marker and may append the summary launch window to the
	 * class part. It then orders by start minute and weekday. processQueryHorario binds with cell
	 * format 'D' and the teacher code last.
	 */
	@Override
	public ArrayList<DetalheAulaData> findByDocente(Integer codInstituicao, String anoLectivo, Integer codDocente, String dtInicial, String dtFinal, Boolean validarSumario, String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException {
		StringBuffer queryAlocacaoes = new StringBuffer();
		// Must agree with the flag processQueryHorario reads when binding, or the allocation
		// values land in the wrong positions.
		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			queryAlocacaoes.append("SELECT distinct DO.CAMPO_REFERENCIA AS CampoReferencia,\n" +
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
				" TO_DATE(?, 'DD-MM-YYYY')\n" +
				" AND DO.CD_PUBLICO = 'S'\n" +
				" AND (ID_PERIODO IS NULL OR\n" +
				" ID_PERIODO IN\n" +
				" (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))\n");

			// Unlike the student and single-class variants, this branch keeps allocations without
			// a subject unconditionally. Those in subjects linked to the teacher in DOC_TURMA for
			// the year are kept as well.
			queryAlocacaoes.append(" AND (");
			queryAlocacaoes.append(" DO.CD_DISCIP IS NULL OR ");
			queryAlocacaoes.append(" (DO.CD_DISCIP IN ( SELECT CD_DISCIP ");
			queryAlocacaoes.append("                    FROM DOC_TURMA");
			queryAlocacaoes.append("                    WHERE CD_LECTIVO = '" + (anoLectivo == null ? null : anoLectivo.replace("'", "''")) + "'");
			// The teacher code is inlined as a number, leaving the allocation placeholders as
			// processQueryHorario expects them.
			queryAlocacaoes.append("                    AND CD_DOCENTE = " + codDocente);
			queryAlocacaoes.append(" )))\n");
			queryAlocacaoes.append("AND TOCUP.Cd_Tipo = 'O' \n");
			// Sem mostrar alocações de outros, filtra pelo responsável
			if (config != null && "N".equals(config.getId().getMostrarAlocacoes())) {
				// Only an explicit 'N' restricts allocations to those the teacher is responsible
				// for; a null config leaves them unrestricted.
				queryAlocacaoes.append("AND do.cd_responsavel = " + codDocente + " \n");
			}
			queryAlocacaoes.append(" UNION \n");
		}

		// Class part ending in DA.CD_DOCENTE = ?. CONF appears in its FROM list, which lets the
		// launch window appended below refer to conf columns.
		queryAlocacaoes.append(" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  O.OBSERVACOES AS Observacoes,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  CH.DIA_SEMANA AS DiaSemana,  CH.HORA_INICIO  AS HoraInicio,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_OCUPACAO AS CdTipoOcupacao,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP   WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))  #INSTITUICAO#  AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') AND DA.CD_DOCENTE = ? ");

		String query = queryAlocacaoes.toString();

		if (configBaseInstituicao != null && configBaseInstituicao) {
			if (codInstituicao != null) {
				query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
			} else {
				query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
			}
		} else {
			query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");
		}

		// When summaries are validated, the launch window is added; it follows the last SELECT, so
		// it binds only the class part. Rows after today are dropped. On the class's own day, the
		// current minute of day must reach the opening point. That point is start plus duration
		// when neither mins_disp_sumario_antes_aula nor dias_lancamento_sum_ini is set, the start
		// when only the latter is set, or start minus (type 'A') or plus the configured minutes.
		// Example: start 600, duration 90, nothing configured: open from 11:30. Past days compare
		// 1 >= 0 and pass.
		if (validarSumario) {
			query += " and (da.dt_ocupacao <= trunc(sysdate)) /* Considerar sumarios passados */\n"
					+ "\n"
					+ "          /* Para sumarios no proprio dia. Se não estiverem minutos para disponibilizar sumario antes da aula definidos, irá disponibilizar o sumario só após a aula terminar.\n"
					+ "             No caso de estar configurado minutos antes do inicio da aula para disponibilizar o sumario, então irá disponibilizar sumarios cujo o inicio da aula menos os minutos\n"
					+ "             já estejam dentro da data e hora actual */\n" + "          and decode(da.dt_ocupacao,  trunc(sysdate),  (TO_NUMBER(TO_CHAR(sysdate, 'HH24')) *60 ) + TO_NUMBER( TO_CHAR(sysdate, 'MI')),  1) >=  decode(da.dt_ocupacao,\n"
					+ "          trunc(sysdate),  DECODE(conf.mins_disp_sumario_antes_aula,null, \n"
					+ "          /* Se o parâmetro 'Periodo tempo para lançamento após inicio aula' estiver activo mostra desde o inicio da aula, caso contrario mantem o comportamento anterior de só mostrar depois da aula terminar */ \n"
					+ "          decode(conf.dias_lancamento_sum_ini, null, (o.duracao_aula) + ch.hora_inicio, ch.hora_inicio), DECODE(conf.tipo_disp_sumario , 'A' , ch.hora_inicio - conf.mins_disp_sumario_antes_aula , ch.hora_inicio + conf.mins_disp_sumario_antes_aula)),0 )\n"
					+ "\n"
					+ "           /* Se não existe limite de dias para lançamento após a aula, disponibiliza todos os sumarios que ja decorreram */\n"
					+ "           AND (conf.dias_lancamento_sum is null   OR\n"
					+ "           /* Se o parametro conf.mins_disp_sumario_antes_aula estiver definido, mostra sumarios que tenham o inicio da aula - os minutos definidos, caso contrario, sumarios de aulas que ja decorreram*/\n"
					+ "           (TO_CHAR(sysdate,  'YYYYMMDDHH24MI') >= decode(conf.mins_disp_sumario_antes_aula, null, TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24),  'YYYYMMDDHH24MI' ) , "
					+ "TO_CHAR(da.dt_ocupacao + (( DECODE (conf.tipo_disp_sumario , 'A', CH.HORA_INICIO - conf.mins_disp_sumario_antes_aula, CH.HORA_INICIO + conf.mins_disp_sumario_antes_aula )) / 60 / 24), 'YYYYMMDDHH24MI'))\n"
					+ "           /* A data actual não pode ser superior a limite de dias apos a aula ter decorrido */\n"
					+ "           AND TO_CHAR(sysdate,  'YYYYMMDDHH24MI') <= TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0) ,'YYYYMMDDHH24MI' )\n"
					+ "           )\n" + "           )"
					+ "             AND (DIAS_LANCAMENTO_SUM_INI IS NULL OR\n"
					+ "           \n"
					+ "           (TO_CHAR(sysdate, 'YYYYMMDDHH24MI') < =\n"
					+ "          TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +\n"
					+ "          nvl(conf.dias_lancamento_sum_ini / 60 / 24, 0),\n"
					+ "          'YYYYMMDDHH24MI')\n"
					+ "\n"
					+ "      ))";
			// The window text has no placeholders, so adding it does not shift the binds; the
			// ORDER BY is appended in both branches and sorts the whole union.
			query += " ORDER BY HoraInicio,DiaSemana ";
		} else
			query += " ORDER BY HoraInicio,DiaSemana ";
		// param1 and param2 are null and skipped, so the teacher code is the last value bound,
		// matching DA.CD_DOCENTE = ?.
		return processQueryHorario("D", codInstituicao, anoLectivo, dtInicial, dtFinal, query.toString(), null, null, codDocente.longValue(), idioma);

	}

	/**
	 * All detail rows linked to one summary, with subject, duration, start, lesson number and
	 * institution; the CD_PUBLICO filter leaves out rows of non-public subjects.
	 */
	@Override
	public ArrayList<DetalheAulaData> findBySumario(Integer codSumario) throws SQLException {
		Connection conn = null;
		PreparedStatement prepStat = null;
		ArrayList<DetalheAulaData> res = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement(" SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,"
					+ "  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,"
					+ "  DA.NR_OCUPACAO AS NrOcupacao,"
					+ "  DA.NR_DETALHE AS NrDetalhe,"
					+ "  DA.CD_LECTIVO AS CdLectivo,"
					+ "  DA.CD_PERIODO AS CdPeriodo,"
					+ "  DA.CD_DISCIP AS CdDiscip,"
					+ "  DA.CD_TURMA AS CdTurma,"
					+ "  DA.CD_DOCENTE AS CdDocente,"
					+ "  DA.CD_SALA AS CdSala,"
					+ "  DA.CD_SUMARIO AS CdSumario,"
					+ "  D.DS_DISCIP AS DsDiscip,"
					+ "  O.DURACAO_AULA AS DuracaoAula , "
					+ "CH.HORA_INICIO  AS HoraInicio,"
					+ "  O.NR_AULA AS NrAula,"
					+ "  O.TOTAL_CELULAS AS TotalCelulas,"
					+ "  CH.CD_INSTITUICAO AS CdInstituicao"
					+ "  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF"
					+ "  WHERE D.CD_DISCIP = DA.CD_DISCIP"
					+ "  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA"
					+ "  AND O.DT_OCUPACAO = DA.DT_OCUPACAO"
					+ "  AND O.NR_OCUPACAO = DA.NR_OCUPACAO"
					+ "  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S'   and da.cd_sumario = ? ");
			// codSumario is unboxed here, so it must not be null.
			prepStat.setInt(1, codSumario);
			ResultSet resSet = prepStat.executeQuery();
			// curListRowsData maps the rows of the result into DATA_OBJECT_CLASS instances.
			res = curListRowsData(resSet, DATA_OBJECT_CLASS);
		} finally {
			try {
				// Close failures are swallowed, so the connection is still closed and any
				// exception from the query itself is the one that propagates.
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
     * Timetable of a single-class group. With validarSumario the class part also carries the
     * launch window and a teacher filter; without it, every teacher's rows in the group are
     * returned. Cell format 'T' is used, and the course and group code are bound after the dates.
     */
    @Override
    public ArrayList<DetalheAulaData> findByTurmaUnica(Integer codInstituicao, String anoLectivo,
                                                       Integer codCurso, String turmaUnica, String dtInicial, String dtFinal, Boolean validarSumario, Long cdDocente, String idioma, Boolean configBaseInstituicao,
                                                       String instituicoes, ConfigCsh config) throws SQLException,
            ConfigurationException {

        StringBuffer queryAlocacaoes = new StringBuffer();

        // Same allocation flag that processQueryHorario reads, so both decide alike whether
        // allocation values are bound first.
        if(CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
            queryAlocacaoes
                    .append(
                            "SELECT distinct DO.CAMPO_REFERENCIA AS CampoReferencia,\n " +
                                    "TO_CHAR(DO.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,\n " +
                                    "DO.NR_OCUPACAO AS NrOcupacao,\n " +
                                    "O.OBSERVACOES AS Observacoes,\n " +
                                    "1 AS NrDetalhe,\n " +
                                    "CH.CD_LECTIVO AS CdLectivo,\n " +
                                    "null AS CdPeriodo,\n " +
                                    "DO.CD_DISCIP AS CdDiscip,\n " +
                                    "NULL AS CdTurma,\n " +
                                    "/*DO.CD_RESPONSAVEL*/ null AS CdDocente,\n " +
                                    "null AS NmDocente,\n " +
                                    "DO.CD_SALA AS CdSala,\n " +
                                    "null AS CdSumario,\n " +
                                    "do.descricao || ' ' || DECODE(?,\n " +
                                    "?,\n " +
                                    "D.DS_DISCIP,\n " +
                                    "NVL((SELECT MAX(D.TRADUCAO) \n " +
                                    "FROM DICIONARIO D\n " +
                                    "WHERE D.OWNER(+) = 'CSE'\n " +
                                    "AND D.TABELA(+) = 'T_TBDISCIP'\n "+
                                    "AND D.CAMPO(+) = 'DS_DISCIP'\n " +
                                    "AND D.SIGLA(+) = ?\n " +
                                    "AND D.VL_CHAVE1 = TO_CHAR(Do.CD_DISCIP)),\n " +
                                    "D.DS_DISCIP)) AS DsDiscip,\n " +
                                    "O.DURACAO_AULA AS DuracaoAula,\n " +
                                    "MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,\n " +
                                    "null AS DescPeriodo,\n " +
                                    "CH.DIA_SEMANA AS DiaSemana,\n " +
                                    "CH.HORA_INICIO AS HoraInicio,\n " +
                                    "O.TOTAL_CELULAS AS TotalCelulas,\n " +
                                    "NVL(TOCUP.COR,'FFFFFFF') AS CdCor,\n " +
                                    "O.CD_TIPO_OCUPACAO AS CdTipoOcupacao,\n " +
                                    "CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao,\n " +
                                    "TOCUP.GERAR_SUMARIOS AS PodeGerarSumarios,\n " +
                                    "do.descricao AS DescricaoAula\n " +
                                    "FROM CSH.T_OCUPACOES O\n " +
                                    "JOIN CSH.T_DETALHE_OCUPACAO DO\n " +
                                    "ON O.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n " +
                                    "AND O.DT_OCUPACAO = DO.DT_OCUPACAO\n " +
                                    "AND O.NR_OCUPACAO = DO.NR_OCUPACAO\n " +
                                    "LEFT OUTER JOIN CSE.T_TBDISCIP D\n " +
                                    "ON D.CD_DISCIP = DO.CD_DISCIP\n " +
                                    "AND D.CD_PUBLICO = 'S'\n " +
                                    "JOIN CSH.T_CONFIGURACAO_HORARIO CH\n " +
                                    "ON CH.CAMPO_REFERENCIA = DO.CAMPO_REFERENCIA\n" +
                                    " #INSTITUICAO# \n " +
                                    "AND CH.CD_LECTIVO = ? \n " +
                                    "JOIN CSH.T_TBTIPOS_OCUPACAO TOCUP\n " +
                                    "ON TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO\n " +
                                    "WHERE O.DT_OCUPACAO BETWEEN TO_DATE(?, 'DD-MM-YYYY') AND\n " +
                                    "TO_DATE(?, 'DD-MM-YYYY')\n " +
                                    "AND DO.CD_PUBLICO = 'S'\n " +
                                    "AND (ID_PERIODO IS NULL OR\n " +
                                    "ID_PERIODO IN\n " +
                                    "(SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))\n");

            queryAlocacaoes.append(" AND (");
            // Same rule as for students: subject-less allocations only when there is no config or
            // MostrarAlocacoes is 'S'.
            if (config == null || "S".equals(config.getId().getMostrarAlocacoes())) {
                queryAlocacaoes.append(" DO.CD_DISCIP IS NULL OR ");
            }

            // single quotes are doubled so the values stay inside their SQL literals
            queryAlocacaoes.append(" (DO.CD_DISCIP IN ( SELECT CD_DISCIP ");
            // Allocations pass when their subject is in T_TURMAS_TURDIS for the year, course and
            // group code. The course is inlined and the text values have quotes doubled, so no
            // placeholders are added.
            queryAlocacaoes.append("                   FROM CSE.T_TURMAS_TURDIS TD ");
            queryAlocacaoes.append("                   WHERE TD.CD_LECTIVO = '"+ (anoLectivo == null ? null : anoLectivo.replace("'", "''")) +"'");
            queryAlocacaoes.append("                   AND TD.CD_CURSO =  "+ codCurso);
            queryAlocacaoes.append("                   AND TD.TURMA_UNICA = '"+ (turmaUnica == null ? null : turmaUnica.replace("'", "''")) +"'");
            queryAlocacaoes.append(" )))\n");
            queryAlocacaoes.append("AND TOCUP.Cd_Tipo = 'O' \n");
            queryAlocacaoes.append(" UNION \n");
        }

        // From here the class part is appended by plain String concatenation, in one of two forms.
        String query = queryAlocacaoes.toString();

        // This form ends with the launch window and da.cd_docente = ?. That is why cdDocente
        // reaches processQueryHorario only when validarSumario is true.
        if (validarSumario) {
            query += " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " +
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
                    " WHERE D.OWNER(+) = 'CSE'" +
                    " AND D.TABELA(+) = 'T_TBDISCIP'" +
                    " AND D.CAMPO(+) = 'DS_DISCIP'" +
                    " AND D.SIGLA(+) = ?" +
                    " AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip, " +
                    " O.DURACAO_AULA AS DuracaoAula, " +
                    " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, " +
                    " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, " +
                    " CH.DIA_SEMANA AS DiaSemana, " +
                    " CH.HORA_INICIO  AS HoraInicio, " +
                    " O.TOTAL_CELULAS AS TotalCelulas, " +
                    " D.CD_COR AS CdCor, " +
                    " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " +
                    " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, "+
                    "TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios, "+
                    "CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula "+
                    "FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP   "+
                    "WHERE D.CD_DISCIP = DA.CD_DISCIP  "+
                    "AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  "+
                    "AND O.DT_OCUPACAO = DA.DT_OCUPACAO  "+
                    "AND O.NR_OCUPACAO = DA.NR_OCUPACAO  "+
                    "AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO  "+
                    "AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
                    "AND D.CD_PUBLICO='S' "+
                    "AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))  "+
                    "#INSTITUICAO#  "+
                    "AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') " +
                    "AND (DA.CD_DISCIP) IN ( SELECT TD.CD_DISCIP FROM CSE.T_TURMAS_TURDIS TD " +
                    "WHERE TD.CD_LECTIVO = DA.CD_LECTIVO " +
                    "AND TD.CD_CURSO = ?  " +
                    "AND TD.TURMA = DA.CD_TURMA " +
                    "AND TD.TURMA_UNICA = ?   " +
                    " AND TD.Periodo = DA.CD_PERIODO  ) " +
                    "and (da.dt_ocupacao <= trunc(sysdate)) /* Considerar sumarios passados */\n"+
                    "\n" +
                    "          /* Para sumarios no proprio dia. Se n\u00e3o estiverem minutos para disponibilizar sumario antes da aula definidos, ir\u00e1 disponibilizar o sumario s\u00f3 ap\u00f3s a aula terminar.\n"+
                    "             No caso de estar configurado minutos antes do inicio da aula para disponibilizar o sumario, ent\u00e3o ir\u00e1 disponibilizar sumarios cujo o inicio da aula menos os minutos\n"+
                    "             j\u00e1 estejam dentro da data e hora actual */\n"+
                    "          and decode(da.dt_ocupacao,  trunc(sysdate),  (TO_NUMBER(TO_CHAR(sysdate, 'HH24')) *60 ) + TO_NUMBER( TO_CHAR(sysdate, 'MI')),  1) ";

            // Continues the comparison begun above. With dias_lancamento_sum set, now must also
            // lie between the opening time (class end, or start adjusted by the configured
            // minutes) and class end plus value/24 days; for example 48 adds 2 days. With
            // DIAS_LANCAMENTO_SUM_INI set, now may not pass start plus that value in minutes
            // (value/60/24 days), so 30 closes launching 30 minutes after the start.
            query += ">=  decode(da.dt_ocupacao,\n"+
                    "          trunc(sysdate),  DECODE(conf.mins_disp_sumario_antes_aula,null, \n"+
                    "          /* Se o par\u00e2metro 'Periodo tempo para lan\u00e7amento ap\u00f3s inicio aula' estiver activo mostra desde o inicio da aula, caso contrario mantem o comportamento anterior de s\u00f3 mostrar depois da aula terminar */ \n"+
                    "          decode(conf.dias_lancamento_sum_ini, null, (o.duracao_aula) + ch.hora_inicio, ch.hora_inicio), DECODE(conf.tipo_disp_sumario , 'A' , ch.hora_inicio - conf.mins_disp_sumario_antes_aula , ch.hora_inicio + conf.mins_disp_sumario_antes_aula)),0 )\n"+
                    "\n" +
                    "           /* Se n\u00e3o existe limite de dias para lan\u00e7amento ap\u00f3s a aula, disponibiliza todos os sumarios que ja decorreram */\n"+
                    "           AND (conf.dias_lancamento_sum is null   OR\n"+
                    "           /* Se o parametro conf.mins_disp_sumario_antes_aula estiver definido, mostra sumarios que tenham o inicio da aula - os minutos definidos, caso contrario, sumarios de aulas que ja decorreram*/\n"+
                    "           (TO_CHAR(sysdate,  'YYYYMMDDHH24MI') >= decode(conf.mins_disp_sumario_antes_aula, null, TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24),  'YYYYMMDDHH24MI' ) , TO_CHAR(da.dt_ocupacao + (( DECODE (conf.tipo_disp_sumario , 'A', CH.HORA_INICIO - conf.mins_disp_sumario_antes_aula, CH.HORA_INICIO + conf.mins_disp_sumario_antes_aula )) / 60 / 24), 'YYYYMMDDHH24MI'))\n"+
                    "           /* A data actual n\u00e3o pode ser superior a limite de dias apos a aula ter decorrido */\n"+
                    "           AND TO_CHAR(sysdate,  'YYYYMMDDHH24MI') <= TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +  (O.DURACAO_AULA / 60 / 24) + nvl(conf.dias_lancamento_sum / 24, 0) ,'YYYYMMDDHH24MI' )\n"+
                    "           )\n"+
                    "           )"+
                    "             AND (DIAS_LANCAMENTO_SUM_INI IS NULL OR\n" +
                    "           \n" +
                    "           (TO_CHAR(sysdate, 'YYYYMMDDHH24MI') < =\n" +
                    "          TO_CHAR(da.dt_ocupacao + (CH.HORA_INICIO / 60 / 24) +\n" +
                    "          nvl(conf.dias_lancamento_sum_ini / 60 / 24, 0),\n" +
                    "          'YYYYMMDDHH24MI')\n" +
                    "\n" +
                    "      )) and da.cd_docente = ? ";
        } else {
            // Without validation the class part has neither teacher filter nor launch window.
            query += " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia, " +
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
                    " WHERE D.OWNER(+) = 'CSE'" +
                    " AND D.TABELA(+) = 'T_TBDISCIP'" +
                    " AND D.CAMPO(+) = 'DS_DISCIP'" +
                    " AND D.SIGLA(+) = ?" +
                    " AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip, " +
                    " O.DURACAO_AULA AS DuracaoAula, " +
                    " MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala, " +
                    " CALC.PERIODOS(CD_PERIODO) AS DescPeriodo, " +
                    " CH.DIA_SEMANA AS DiaSemana, " +
                    " CH.HORA_INICIO  AS HoraInicio, " +
                    " O.TOTAL_CELULAS AS TotalCelulas, " +
                    " D.CD_COR AS CdCor, " +
                    " O.CD_TIPO_OCUPACAO AS CdTipoOcupacao, " +
                    " CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_OCUPACAO) AS DescTipoOcupacao, "+
                    "TOCUP.GERAR_SUMARIOS  AS PodeGerarSumarios, "+
                    "CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_OCUPACAO,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL,DA.CD_LECTIVO,?) AS DescricaoAula "+
                    "FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF,CSH.T_TBTIPOS_OCUPACAO TOCUP   "+
                    "WHERE D.CD_DISCIP = DA.CD_DISCIP  "+
                    "AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  "+
                    "AND O.DT_OCUPACAO = DA.DT_OCUPACAO  "+
                    "AND O.NR_OCUPACAO = DA.NR_OCUPACAO  "+
                    "AND TOCUP.CD_TIPO_OCUP = O.CD_TIPO_OCUPACAO  "+
                    "AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA "+
                    "AND D.CD_PUBLICO='S' "+
                    "AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S'))  "+
                    "#INSTITUICAO#  "+
                    "AND CH.CD_LECTIVO = ? AND O.DT_OCUPACAO BETWEEN TO_DATE(?,'DD-MM-YYYY') AND TO_DATE(?,'DD-MM-YYYY') " +
                    "AND (DA.CD_DISCIP) IN ( SELECT TD.CD_DISCIP FROM CSE.T_TURMAS_TURDIS TD " +
                    "WHERE TD.CD_LECTIVO = DA.CD_LECTIVO " +
                    "AND TD.CD_CURSO = ?  " +
                    "AND TD.TURMA = DA.CD_TURMA " +
                    "AND TD.TURMA_UNICA = ?   " +
                    " AND TD.Periodo = DA.CD_PERIODO  )";
        }

        // Fills the institution marker in both parts the same three ways as the student and
        // teacher finders.
        if (configBaseInstituicao != null && configBaseInstituicao) {
            if (codInstituicao != null) {
                query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
            } else {
                query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
            }
        } else {
            query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");
        }

        // The ordering is appended last, after the marker has been replaced, so it closes the
        // whole statement.
        query += " ORDER BY HoraInicio,DiaSemana ";

        // cdDocente is passed only with validarSumario, matching the trailing teacher placeholder;
        // codCurso is turned into a string for binding.
        return processQueryHorario("T", codInstituicao, anoLectivo, dtInicial, dtFinal, query, codCurso.toString(), turmaUnica, validarSumario ? cdDocente : null, idioma);
    }

    /**
     * Earliest and latest occupation dates in a school year, optionally for one institution or an
     * institution list and for one teacher, returned in DtOcupacaoMin and DtOcupacaoMax.
     */
    @Override
    public DetalheAulaData findDatasOcupacao(Integer codInstituicao, String anoLectivo, Integer codDocente,
                                             Boolean configBaseInstituicao, String instituicoes) throws SQLException {

        DetalheAulaData result = null;
        Connection conn = null;
        PreparedStatement prepStat = null;
        String query = null;

        try {
            conn = SigesNetDataUtil.getSigesConnection();
            // An aggregate without GROUP BY returns one row even when nothing matches, so the
            // result is then a data object with null dates rather than null.
            query = "SELECT " +
                    " TO_CHAR(MAX(D.DT_OCUPACAO), 'DD-MM-YYYY') AS DtOcupacaoMax, " +
                    "TO_CHAR(MIN(D.DT_OCUPACAO), 'DD-MM-YYYY') AS DtOcupacaoMin " +
                    "FROM CSH.T_DETALHE_AULA D, CSH.T_CONFIGURACAO_HORARIO C, CSH.T_OCUPACOES O " +
                    "WHERE O.CAMPO_REFERENCIA = D.CAMPO_REFERENCIA " +
                    "AND O.DT_OCUPACAO = D.DT_OCUPACAO " +
                    "AND O.NR_OCUPACAO = D.NR_OCUPACAO " +
                    "AND D.CAMPO_REFERENCIA = C.CAMPO_REFERENCIA " +
                    "AND (ID_PERIODO IS NULL OR ID_PERIODO IN (SELECT ID FROM CSH.T_TBPERIODO_HORARIO WHERE CD_PUBLICO = 'S')) " +
                    " #INSTITUICAO# "+
                    "AND C.CD_LECTIVO = ? ";

            // Same three institution cases as the timetable finders, here on alias C.
            if (configBaseInstituicao != null && configBaseInstituicao) {
                if (codInstituicao != null) {
                    query = query.replace("#INSTITUICAO#", " AND (C.CD_INSTITUICAO = ?) ");
                } else {
                    query = query.replace("#INSTITUICAO#", " AND (C.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
                }
            } else {
                query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND C.CD_INSTITUICAO = ? " : "");
            }

            // The teacher filter is appended after the year, so the bind sequence is institution,
            // year, teacher.
            if (codDocente != null) {
                query += "AND D.CD_DOCENTE = ? ";
            }

            prepStat = conn.prepareStatement(query);

            int pos = 1;

            // Bound only with a code, the same condition under which the marker received a
            // placeholder; in list mode no institution value is bound.
            if (codInstituicao != null) {
                prepStat.setInt(pos++, codInstituicao);
            }

            prepStat.setString(pos++, anoLectivo);

            if (codDocente != null) {
                prepStat.setInt(pos++, codDocente);
            }

            ResultSet resSet = prepStat.executeQuery();
            if (resSet.next()) {
                result = curRowData(resSet, DATA_OBJECT_CLASS);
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
        return result;
    }

    /**
     * Turns a comma-separated list of institution codes into the body of an SQL IN list. Each part
     * is trimmed, blank parts are skipped, and each remaining part is parsed as a long and written
     * back, so only parsed numbers reach the SQL text. Example: ' 12, ,7 ' becomes '12,7'; a part
     * such as '1a' raises SQLException.
     */
    private static String listaInstituicoes(String instituicoes) throws SQLException {
        if (instituicoes == null) {
            // A null list yields null, which the callers write as IN (null).
            return null;
        }
        StringBuilder lista = new StringBuilder();
        for (String codigo : instituicoes.split(",")) {
            String valor = codigo.trim();
            if (valor.isEmpty()) {
                continue;
            }
            // Separator before every kept value except the first.
            if (lista.length() > 0) {
                lista.append(",");
            }
            try {
                lista.append(Long.parseLong(valor));
            } catch (NumberFormatException e) {
                throw new SQLException("Invalid institution code: " + valor);
            }
        }
        return lista.toString();
    }
	
	
	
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
		// Delegates with null detail and occupation numbers, so the seven-argument form uses its
		// five-key query and returns the first match.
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
		// Looks up one detail row by teacher, cell, day, subject and class. When both numbers are
		// given, it narrows to the primary-key row.
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			// Both numbers are needed for the narrower query; with only one of them the five-key
			// query runs and that number is ignored.
			if(nrDetalhe != null && nrOcupacao != null) {
				prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' "
											+ " and da.cd_docente = ? "+ " and da.campo_referencia = ? "+ 
											" and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.cd_discip = ? "+ " and da.cd_turma = ? "+ " and da.nr_detalhe = ? "+ " and da.nr_ocupacao = ?");
			} else {
				prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' "
											+ " and da.cd_docente = ? "+ " and da.campo_referencia = ? "+ 
											" and  trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.cd_discip = ? "+ " and da.cd_turma = ? ");
			}
			// Binds follow the WHERE order: teacher, cell, date, subject, class, then detail and
			// occupation number when present.
			int i = 1;
			prepStat.setInt(i++, codDocente);
			prepStat.setInt(i++, campoReferencia);
			prepStat.setString(i++, dtOcupacao);
			prepStat.setLong(i++, codDiciplina);
			prepStat.setString(i++, codTurma);
			// Same condition as the query choice, so the number of binds matches the placeholders.
			if(nrDetalhe != null && nrOcupacao != null) {
				prepStat.setInt(i++, nrDetalhe);
				prepStat.setInt(i++, nrOcupacao);
			}
			ResultSet resSet = prepStat.executeQuery();
			// Only the first row is read; with no ORDER BY, the database decides which of several
			// matches comes first.
			if (resSet.next()) {
				res = this.curRowData(resSet, DATA_OBJECT_CLASS);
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
		// Primary-key lookup by cell reference, day, occupation number and detail number,
		// returning null when no row matches.
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			prepStat = conn.prepareStatement( " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  TO_CHAR(DA.DT_OCUPACAO, 'DD-MM-YYYY') AS DtOcupacao,  DA.NR_OCUPACAO AS NrOcupacao,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  DA.CD_SALA AS CdSala,  DA.CD_SUMARIO AS CdSumario,  D.DS_DISCIP AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula , CH.HORA_INICIO  AS HoraInicio,  O.NR_AULA AS NrAula,  O.TOTAL_CELULAS AS TotalCelulas,  CH.CD_INSTITUICAO AS CdInstituicao  FROM CSH.T_DETALHE_AULA DA, CSE.T_TBDISCIP D, CSH.T_OCUPACOES O, CSH.T_CONFIGURACAO_HORARIO CH, CSD.T_CONFIG_CSD CONF  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.DT_OCUPACAO = DA.DT_OCUPACAO  AND O.NR_OCUPACAO = DA.NR_OCUPACAO  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA AND D.CD_PUBLICO='S' " + 
					" and da.campo_referencia = ? "+ " and trunc(da.dt_ocupacao, 'DD') = to_date(?, 'dd-MM-yyyy') "+ " and da.nr_ocupacao = ? " + " and da.nr_detalhe = ? ");
			// Bound in WHERE order: reference, date, occupation, detail.
			prepStat.setInt(1, campoReferencia);
			prepStat.setString(2, dtOcupacao);
			prepStat.setInt(3, nrOcupacao);
			prepStat.setInt(4, nrDetalhe);
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = this.curRowData(resSet, DATA_OBJECT_CLASS);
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
		// Non-count mode of getDetalheAula: the detail rows still without a summary that satisfy
		// the filter.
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
		// Reads one detail row with its launch deadline and days left, using
		// QUERY_DETALHE_AULA_DIAS_EXPIRACAO.
		DetalheAulaData res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			// DataExpiracao truncates day + start/1440 + duration/1440 + dias_lancamento_sum/24
			// days to a date, and DiasParaExpirar subtracts today's date. Example: start 600,
			// duration 90, setting 48 gives class end plus 2 days, so a class held today shows 2
			// days left. Without the setting, nvl adds 0 and the deadline is the class day. The
			// date filter compares TO_CHAR(..., 'DD-MM-YYYY'), so the string must match that
			// zero-padded format exactly.
			prepStat = conn.prepareStatement(QUERY_DETALHE_AULA_DIAS_EXPIRACAO);
			int i = 1;
			prepStat.setInt(i++, codDocente);
			prepStat.setInt(i++, campoReferencia);
			prepStat.setString(i++, dtOcupacao);
			prepStat.setLong(i++, codDiciplina);
			prepStat.setString(i++, codTurma);
			// Six binds: teacher, reference, date, subject, class, occupation number.
			prepStat.setInt(i++, nrOcupacao);
			
			ResultSet resSet = prepStat.executeQuery();
			if (resSet.next()) {
				res = this.curRowData(resSet, DATA_OBJECT_CLASS);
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
		// Builds the launched-summary query from fixed year and institution filters, optional
		// filters appended in a fixed order, and then the ordering. Binds are issued in the same
		// order further down.
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			StringBuffer query = new StringBuffer();
			// Count mode opens a subquery here and closes it after the ordering.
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
					// Each optional clause below has a matching bind later, guarded by the same
					// condition.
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
					// Only null text is skipped here; an empty string is still appended and bound
					// six times.
					if(sumFilter.getTexto() != null) {
						query.append(WHERE_TEXTO);
					}
					// Student filter: the nested DECODE returns 'S' when the row's class equals
					// any of the enrolment's eight class columns. So the pair (subject, 'S') is
					// found only for classes the student attends. Course and student are both
					// required.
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
					// Subject-description search, skipped for null or empty text and bound once.
					if(sumFilter.getDsDiscip() != null && !sumFilter.getDsDiscip().equals("")) {
						query.append(WHERE_DS_DISCIP);
					}
					// The single-class filter needs both the group code and its course.
					if(sumFilter.getTurmaUnica() != null && sumFilter.getCdCursoTurma() != null) {
						query.append(" and (da.cd_discip, da.cd_turma) in ( select td.cd_discip, td.turma from cse.t_turmas_turdis td "+ 
							     	  " where td.cd_lectivo = ? and td.cd_curso = ? "+ 
							     	  " and td.turma_unica = ? ) ");
					}
					if(sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
						query.append(" and O.CD_TIPO_OCUPACAO = ? ");
					}
				    // Style 0 or any unknown style adds no ORDER BY.
				    query.append(getOrderBy(sumFilter.getOrderByStyle()));
			String queryStr = query.toString();
			// In count mode the subquery is closed. Otherwise, when the filter has an OrderBy
			// object, its prepareQuery supplies the final text.
			if(countOnly) {
				queryStr = queryStr + ")";
			} else if(sumFilter.getOrderBy() != null) {
				queryStr = sumFilter.getOrderBy().prepareQuery(query.toString());
			}
			prepStat = conn.prepareStatement(queryStr);
			int i = 1;
			// Year and institution are bound unconditionally, and the institution is unboxed, so
			// the filter must carry one.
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
			// Six binds for the six columns WHERE_TEXTO searches.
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
				// The single-class subquery takes the year again, then the course and the group
				// code.
				prepStat.setString(i++, sumFilter.getAnoLect());
				prepStat.setString(i++, sumFilter.getCdCursoTurma());
				prepStat.setString(i++, sumFilter.getTurmaUnica());
			}
			if(sumFilter.getCdTipoOcup() != null && sumFilter.getCdTipoOcup() != null) {
				prepStat.setString(i++, sumFilter.getCdTipoOcup());
			}
			ResultSet resSet = prepStat.executeQuery();
			// Created only after the query runs, so it is empty rather than null when no row comes
			// back.
			res = new ArrayList();
			// next() positions on the first row, then the loop reads and advances until
			// isAfterLast; an empty result skips the loop.
			if (resSet.next()) {
				if (countOnly) {
					res.add(new Integer(resSet.getInt(1)));
				} else {
					while(!resSet.isAfterLast()) {
						// Weekday, summary fields and status fields go into separate data objects
						// attached to the row that curRowData builds.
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
						DetalheAulaData dAulaData = this.curRowData(resSet, DATA_OBJECT_CLASS);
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
	


	/**
	 * Like findDetalheSumLancado but for printing. Every filter, year and institution included, is
	 * optional, empty text is skipped, a summary code can be given, and a default order applies.
	 */
	private ArrayList findDetalheSumarioToPrint(SumariosDataFilter sumFilter, boolean countOnly) 
	  throws SQLException {
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
			conn = SigesNetDataUtil.getSigesConnection();
			StringBuffer query = new StringBuffer();
			
			// Count mode opens a subquery that is closed after the ordering.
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
			
			// Year and institution come first when present; the binds below check the same
			// conditions in the same order.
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
			
			// Empty text is ignored here, unlike in the launched-summary finder.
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
			
			// Filter on one summary, bound as a long after all other values.
			if (sumFilter.getCdSumario() != null ) {
				query.append(" and sa.CD_sumario= ? ");
			}
			
			query.append(getOrderBy(sumFilter.getOrderByStyle()));
			// When the style yields no ordering, rows are sorted by occupation date and then by
			// the summary's start hour.
			if (getOrderBy(sumFilter.getOrderByStyle()).length() == 0)
				query.append(" order by da.dt_ocupacao asc, sa.hora_inicial asc");
			
			String queryStr = query.toString();
			// Count mode closes the subquery; otherwise the filter's OrderBy object may rewrite
			// the text.
			if (countOnly)
				queryStr = queryStr + ")";
			else if (sumFilter.getOrderBy() != null)
				queryStr = sumFilter.getOrderBy().prepareQuery(query.toString());
			
			prepStat = conn.prepareStatement(queryStr);
			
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
					// Count mode stores an Integer, which countDetalheSumarioToPrint unboxes.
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
						// Start and end hours pass through TimeConverter.minutesToHoursString
						// before storage, whereas findDetalheSumLancado stores the raw column
						// values.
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
				        
				        // The teacher name is kept on the summary data for printing.
				        sumData.setNmDocente(resSet.getString("NmDocente"));
				        
				        staData.setDsStatusSumario(resSet.getString("DsStatusSumario"));
				        staData.setCdPublica(resSet.getString("CdPublica"));
				        
				        DetalheAulaData dAulaData = curRowData(resSet, DATA_OBJECT_CLASS);

				        // Blank initialisation runs after every value is set and before the
				        // objects are attached to the row.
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

	/*
	 * Implementação Oracle dos métodos para a operação
	 * de pesquisa de detalhe de aulas e complementares.
	 */
	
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
		
		// Validation list: picks one of two base queries by state, appends optional filters, then
		// a fixed order.
		ArrayList res = null;
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
			
			conn = SigesNetDataUtil.getSigesConnection();
				
			StringBuffer baseQuery = new StringBuffer();
			if( countOnly ) {
				baseQuery.append("SELECT COUNT(*) FROM (");
			}
			
			// A state of -1 means pending, that is, rows without a summary. Example: cdEstado -1
			// uses the first base query and skips the text and state filters, because that query
			// does not join the summary table. cdEstado 2 uses the second query and adds
			// sa.cd_estado = 2.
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
				// Existing summaries: joins the summary and its status to add CdSumario, CdEstado
				// and DsEstado.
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
			
			// Append order, repeated by the binds below: period, department, teacher, subject,
			// class, dates, text, state, single class, occupation type.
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
			// With both dates the filter is an inclusive truncated range with two binds; with only
			// one date it is an untruncated >= or <= with one bind.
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
			
			// A fixed ordering replaces getOrderBy here; only the filter's OrderBy object can
			// change it.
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
			
			// The institution is unboxed, so the filter must carry one.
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
					// Count mode stores a Long, and countDetalheSumariosValidacao casts
					// accordingly.
					res.add(new Long(resSet.getLong(1)));
	
				} else {
					while (!resSet.isAfterLast()) {
						DetalheAulaData daData = curRowData(resSet, DATA_OBJECT_CLASS);
						ConfiguracaoHorarioData chData = new ConfiguracaoHorarioData();
						chData.setHoraInicio(resSet.getString("HoraInicio"));
						chData.setDuracaoCelula(resSet.getString("DuracaoCelula"));
						chData.setDiaSemana(resSet.getString("DiaSemana"));

						SumariosAulasData saData = new SumariosAulasData();
						
						// As colunas de estado só existem na consulta de sumários já criados
						try {
							// In pending mode these labels are absent and getString throws; the
							// catch leaves the state unset and the row is still added.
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
	
	/**
	 * Detail rows of one occupation at a given start minute, date, period and teacher, with year
	 * and institution taken from the timetable cell.
	 */
	@Override
	public ArrayList<DetalheAulaData> findDetalhesAula(String cdLectivo,
			Integer cdInstituicao, Integer horaInicio, String dtOcupacao, String cdDuracao, 
			Long cdDocente, Integer nrOcupacao, Integer campoReferencia) throws SQLException {
		
		ArrayList<DetalheAulaData> result = new ArrayList<DetalheAulaData>();
		Connection conn = null;
		PreparedStatement prepStat = null;
		
		try {
					
			conn = SigesNetDataUtil.getSigesConnection();
			
			// Tables are named without the csh prefix used elsewhere, and dt_ocupacao is compared
			// to the bound day without trunc.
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
			
			// The year is bound twice, for the cell's cd_lectivo and the detail's.
			prepStat.setString(pos++, cdLectivo);
			prepStat.setInt(pos++, cdInstituicao);
			// horaInicio must equal the cell's stored start, which the window arithmetic treats as
			// minutes from midnight.
			prepStat.setInt(pos++, horaInicio);
			prepStat.setString(pos++, dtOcupacao);
			prepStat.setString(pos++, cdLectivo);
			prepStat.setString(pos++, cdDuracao);
			prepStat.setLong(pos++, cdDocente);
			// The reference is bound before the occupation number to follow the WHERE order,
			// though the parameters are declared the other way round.
			prepStat.setInt(pos++, campoReferencia);
			prepStat.setInt(pos++, nrOcupacao);
			

			ResultSet resSet = prepStat.executeQuery();
			
			// Replaces the empty list created above with the mapped rows.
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

			// Optionally narrows to rows not yet linked to a summary.
			if (sumMustNotExist) {
				query.append(" and da.cd_sumario is null ");
			}

			prepStat = conn.prepareStatement(query.toString());

			// Bound in WHERE order: cell, day, teacher.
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

			// Rows linked to this summary or still free, so the summary's own rows stay selectable
			// alongside unassigned ones.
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

			// The summary code fills the last placeholder, even though it is declared before the
			// teacher.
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
				
		// Starts as an empty list, so callers get an empty list rather than null when nothing
		// matches.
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

		
		// Optional filters are appended in the order the binds below repeat.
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

		// ORDER BY uses the CdTurma alias, which is allowed because it names a column of the
		// DISTINCT select list.
		prepStat = conn.prepareStatement(query.toString() + " ORDER BY CdTurma");
		
		// The year is bound even when null, and cd_lectivo = NULL is never true, so a null year
		// returns no rows.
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
					// Only CdTurma is filled, on a new object rather than through curRowData.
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

		 // Pending-summary list: rows without a summary, with a teacher, in public subjects and
		 // summary-generating types, optionally restricted to the launch window.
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


			 // The teacher filter sits right after the year, so its bind is second.
			 if (sumFilter.getCodFuncionario() != null)
				 query.append(" and da.cd_docente = ? ");

		
			 // Launch window: drops rows after today. On today's date the current minute of day
			 // must reach the opening point; past days pass that test as 1 >= 0. With
			 // dias_lancamento_sum set, now must also lie between opening and class end plus
			 // value/24 days. With DIAS_LANCAMENTO_SUM_INI set, now may not pass start plus value
			 // minutes. The text binds nothing, so isUseDiasLanc does not shift later positions.
			 // Example: start 600, duration 90, sum 24: open from 11:30 today until 11:30 next
			 // day.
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
			 
			 // The institution comes after the dates here, not second as in the other summary
			 // finders, and its bind takes the same position.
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

			 // The count query returns one row, stored as an Integer.
			 if (countOnly) {
				 if (resSet.next())
				     res.add(new Integer(resSet.getInt(1)));

			 } else {
			   if (resSet.next()) {
				 while (!resSet.isAfterLast()) {
					// Weekday, cell duration and start go into a ConfiguracaoHorarioData attached
					// to each row.
					ConfiguracaoHorarioData confData  = new ConfiguracaoHorarioData();
					confData.setDiaSemana(resSet.getString("DiaSemana"));
					confData.setDuracaoCelula(resSet.getString("DuracaoCelula"));
					confData.setHoraInicio(resSet.getString("HoraInicio"));
					
                    DetalheAulaData dAulaData = curRowData(resSet, DATA_OBJECT_CLASS);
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
			// Counts the teacher's classes in one subject, class and period up to a given day and
			// start time. Inner rows are grouped by cell, date and summary, so several detail rows
			// of the same class count once. Earlier days count fully; on the given day, only cells
			// whose start, converted by min_to_hora to HH24:MI, is at or before the given time
			// count. Example: two earlier classes plus a 10:00 cell, asked at 10:00 on that day,
			// gives 3.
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
			// The date is bound twice, once for the earlier-day test and once for the same-day
			// test.
			prepStat.setString(6, _dtOcupacao);
			
			
			prepStat.setString(7, _dtOcupacao);
			// Start time as an 'HH24:MI' string, compared with the cell's converted start.
			prepStat.setString(8, _hrInicio);			


			ResultSet resSet = prepStat.executeQuery();

			// COUNT(*) over the subquery returns one row, with 0 when nothing matches, so the
			// value is read here.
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
		
		// Maps the list-of-values style to an ORDER BY. Styles 1 and 3 give date, start, subject,
		// class, and style 2 puts the subject first. Any other style gives an empty string, which
		// the print finder replaces with its own default.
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
 		
 		
 		// Binds the values shared by the timetable finders and maps the rows. Allocation values
 		// come first when the flag is on, then the class-part values, then param1, param2 and
 		// cdDocente where non-null. Example for a student with institution 3 and allocations on:
 		// positions 1-3 are language, 'PT', language; 4 institution; 5-7 year and dates; 8-11
 		// language, language, 'A', language; 12 institution; 13-15 year and dates; 16 course; 17
 		// student.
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
				// idioma is upper-cased, so it must not be null; the allocation DECODE compares it
				// with the bound 'PT'.
				prepStat.setString(pos++, idioma.toUpperCase());
				prepStat.setString(pos++, "PT");
				prepStat.setString(pos++, idioma.toUpperCase());
			    // The institution is bound only when a code exists, the same rule the finders used
			    // when filling #INSTITUICAO#.
			    if (codInstituicao != null)
			      prepStat.setInt(pos++, codInstituicao.intValue());
			    prepStat.setString(pos++, anoLectivo);
			    prepStat.setString(pos++, dtInicial);
			    prepStat.setString(pos++, dtFinal);
			}
		
			// Class part, in order: DECODE language, dictionary language, cell format, and the
			// language as DESCRICAO_CELULA's last argument.
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, formatoCelula);
			prepStat.setString(pos++, idioma.toUpperCase());
		
			
			if (codInstituicao != null)
			  prepStat.setInt(pos++, codInstituicao.intValue());
			prepStat.setString(pos++, anoLectivo);
			prepStat.setString(pos++, dtInicial);
			prepStat.setString(pos++, dtFinal);
			
			// param1 and param2 are bound as strings when present. The student finder passes
			// course and student; the single-class finder passes course and group code.
			if (param1 != null)
			   prepStat.setString(pos++, param1);
			
			if (param2 != null)
			   prepStat.setString(pos++, param2);
			
			// Teacher code bound last as a long, for the trailing teacher placeholder of the
			// teacher and validated single-class queries.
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
   	// Sets cd_sumario to null on every detail row linked to the summary; the code is unboxed, so
   	// it must be non-null.
   	Connection conn = null;
   	PreparedStatement prepStat = null;
   	
   	try {
   		conn = SigesNetDataUtil.getSigesConnection();
   		prepStat = conn.prepareStatement(" update csh.t_detalhe_aula set cd_sumario = null " +
   										   " where cd_sumario = ? "); 
         
   		prepStat.setInt(1 , codSumario.intValue());
      
   		// Having no linked rows is not an error; the update count is discarded.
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
	   // Updates by primary key only, without the subject and class conditions.
	   update(dAula, false);
   }

   /**
    * Updates the cd_sumario
    */   
   private void update(DetalheAulaData dAula, boolean discipTurma) throws SQLException {
   	// Sets cd_sumario on one detail row chosen by reference, day, occupation number and detail
   	// number, optionally also requiring subject and class.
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
   		// With discipTurma the update also requires a matching subject and class, so a key
   		// pointing at a different subject or class changes nothing.
   		if (discipTurma)
   			query.append(" and da.cd_discip = ? " +
   						 " and da.cd_turma = ? ");
   		prepStat=conn.prepareStatement(query.toString());

   		// Each key is parsed in base 10 before binding. Integer.parseInt throws
   		// NumberFormatException for null or non-numeric text, which is rethrown as SQLException
   		// naming the field, so no statement runs with a bad key.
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
   			// The day is parsed with dd-MM-yyyy and formatted back with the same pattern for
   			// binding, so text that does not parse stops the update before any SQL runs.
   			dtOcupacao = DateConverter.stringToTimestamp(dAula.getDtOcupacao(), "dd-MM-yyyy");
   		} catch (ParseException pe) {
   			throw new SQLException("dt_ocupacao invalid. Reason : " + pe.toString());
   		}
   		int cdDiscip = 0;
   		// The subject is parsed only when it will be bound.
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

   		// The affected row count is not checked; a key that matches nothing simply updates
   		// nothing.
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
	   // Same update as update(dAula), plus the subject and class conditions.
	   update(dAula, true);
   }
}
