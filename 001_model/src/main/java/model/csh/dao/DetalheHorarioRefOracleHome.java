/*
 * Reads reference-timetable lesson rows from Oracle for a student, a discipline, a lecturer, a
 * caller-built list of (period, discipline, class) tuples, or a TURMA_UNICA value. Each row joins
 * the detail table with the discipline table, the reference lesson and the timetable
 * configuration, and results come back as DetalheHorarioRefData lists. Each finder copies an SQL
 * template, replaces its #...# tokens with fixed fragments or caller-supplied SQL text, and then
 * binds values by position in the exact order the remaining '?' marks appear. Rows are mapped by
 * the inherited curListRowsData, and each call opens and closes its own connection and statement.
 * The only shared state is the lazily created instance returned by getHome.
 */
package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;

import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 *  Home object for domain model class DetalheHorarioRef.
 */
public class DetalheHorarioRefOracleHome extends DetalheHorarioRefHome {
	
	/**
	 * Adds one trailing placeholder for the period, so any query that ends with it must bind the
	 * period value last, after every other parameter.
	 */
	private static final String AND_ID_PERIODO = " AND ID_PERIODO = ? ";


	/**
	 * Sorts by the start-hour and weekday aliases of the select list, so rows come out slot by
	 * slot across the week. It must stay after every WHERE fragment, which is why findByAluno
	 * appends it only after its optional period filter.
	 */
	private static final String ORDER_BY_HORA_DIA = " ORDER BY HoraInicio,DiaSemana ";


	private static final String Q_BASE_FINDER = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S' ";

	private static final String Q_CURSO_DISCIP = "AND (DA.CD_DISCIP, DA.CD_TURMA) IN ( SELECT T.CD_DISCIP , T.CD_TURMA FROM CSE.T_TURMA T  WHERE T.CD_LECTIVO = DA.CD_LECTIVO AND T.CD_DURACAO = DA.CD_PERIODO AND T.CD_DISCIP = DA.CD_DISCIP AND T.CD_TURMA = DA.CD_TURMA AND ((T.CD_CURSO = ? ) OR (T.CD_CURSO IS NULL)) ) ";

	/**
	 * Every template starts with the same select list, whose first four placeholders are bound in
	 * this order. First is the upper-cased language for DECODE, which keeps D.DS_DISCIP when the
	 * language is 'PT' and otherwise takes the largest dictionary translation, falling back to
	 * D.DS_DISCIP when none exists. Next come the language again as SIGLA, a one-letter code for
	 * DEVOLVE_FORMATO_CELULA_NET, and the language as the last DESCRICAO_CELULA argument. This
	 * student variant then expects the optional institution, year, course and student, and has no
	 * period filter or ordering of its own.
	 */
	private static final String Q_HORARIO_ALUNO = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'  #INSTITUICAO# AND CH.CD_LECTIVO = ? AND (DA.CD_DISCIP,'S') IN (  SELECT CD_DISCIP, DECODE(CD_TURMA_T,DA.CD_TURMA,'S', DECODE(CD_TURMA_P,DA.CD_TURMA,'S', DECODE(CD_TURMA_TP,DA.CD_TURMA,'S', DECODE(CD_TURMA_L,DA.CD_TURMA,'S',DECODE(I.CD_TURMA_E,DA.CD_TURMA,'S',DECODE(I.CD_TURMA_O,DA.CD_TURMA,'S',DECODE(I.CD_TURMA_C,DA.CD_TURMA,'S',DECODE(I.CD_TURMA_S,DA.CD_TURMA,'S','N'))))))))\n" +
    		"FROM CSE.T_INSCRI I WHERE I.CD_LECTIVO = DA.CD_LECTIVO AND I.CD_DURACAO = DA.CD_PERIODO AND CD_CURSO = ? AND CD_ALUNO = ? AND CD_STATUS <> 5 ) ";

	/**
	 * Discipline template: after the four select values and the optional institution it binds
	 * year, discipline and course, then the period from the appended AND_ID_PERIODO. A class
	 * qualifies when a CSE.T_TURMA row with the same year, period, discipline and class belongs to
	 * the given course or has no course at all.
	 */
	private static final String Q_HORARIO_DISCIP = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'  #INSTITUICAO# AND CH.CD_LECTIVO = ? AND DA.CD_DISCIP = ? AND (DA.CD_DISCIP, DA.CD_TURMA) IN ( SELECT T.CD_DISCIP , T.CD_TURMA FROM CSE.T_TURMA T  WHERE T.CD_LECTIVO = DA.CD_LECTIVO AND T.CD_DURACAO = DA.CD_PERIODO AND T.CD_DISCIP = DA.CD_DISCIP AND T.CD_TURMA = DA.CD_TURMA AND ((T.CD_CURSO = ? ) OR (T.CD_CURSO IS NULL)) ) "+
    		AND_ID_PERIODO+ORDER_BY_HORA_DIA;
	
	
	/**
	 * #LISTA_DISCIP_TURMAS# is replaced by literal SQL text, a comma-separated list of (period,
	 * discipline, class) tuples, not by bind variables. After the select values and optional
	 * institution, only year and O.ID_PERIODO are bound. Rows with equal hour and weekday come out
	 * longest lesson first.
	 */
	private static final String Q_HORARIO_DISCIP_TURMAS = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'  #INSTITUICAO# AND CH.CD_LECTIVO = ?  AND O.ID_PERIODO = ? AND (DA.CD_PERIODO,DA.CD_DISCIP, DA.CD_TURMA) IN (#LISTA_DISCIP_TURMAS#)  ORDER BY HoraInicio,DiaSemana , DURACAO_AULA DESC";

	
	/**
	 * Same as the list template plus a NOT IN list substituted into #LISTA_NOT_DISCIP_TURMAS#, so
	 * a tuple present in both lists is dropped. Its ordering stops at hour and weekday, without
	 * the duration key.
	 */
	private static final String Q_HORARIO_DISCIP_TURMAS_EXCLUD = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'   #INSTITUICAO# AND CH.CD_LECTIVO = ?  AND O.ID_PERIODO = ? AND ((DA.CD_PERIODO,DA.CD_DISCIP, DA.CD_TURMA) IN (#LISTA_DISCIP_TURMAS#) AND (DA.CD_PERIODO,DA.CD_DISCIP, DA.CD_TURMA) NOT IN (#LISTA_NOT_DISCIP_TURMAS#))  ORDER BY HoraInicio,DiaSemana ";

	
	/**
	 * Lecturer template: binds year and lecturer code after the shared values and optional
	 * institution, then the period, which is always expected because AND_ID_PERIODO is fixed into
	 * the text.
	 */
	private static final String Q_HORARIO_DOCENTE = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'  #INSTITUICAO# AND CH.CD_LECTIVO = ? AND DA.CD_DOCENTE = ?"+AND_ID_PERIODO+ORDER_BY_HORA_DIA;
	
	/**
	 * #BLOCO_VERIFICACAO_INSTITUICAO# sits before #INSTITUICAO#, so when the block carries its
	 * course placeholder, that value must be bound before the institution. Classes come from
	 * CSE.T_TURMAS_TURDIS rows matching the detail's year and period, the course and the
	 * TURMA_UNICA value.
	 */
	private static final String Q_HORARIO_TURMA_UNICA= " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S'  #BLOCO_VERIFICACAO_INSTITUICAO#  #INSTITUICAO# AND CH.CD_LECTIVO = ? AND (DA.CD_DISCIP,DA.CD_TURMA) IN ( SELECT TD.CD_DISCIP,TD.TURMA FROM CSE.T_TURMAS_TURDIS TD WHERE TD.CD_LECTIVO = DA.CD_LECTIVO AND TD.CD_CURSO = ? AND TD.TURMA_UNICA = ?    AND TD.Periodo = DA.CD_PERIODO ) "+AND_ID_PERIODO+ORDER_BY_HORA_DIA;

	private static final String Q_PERIODOS_DISCIP_TURMAS = " SELECT DA.CAMPO_REFERENCIA AS CampoReferencia,  DA.NR_AULA AS NrAula,  DA.NR_DETALHE AS NrDetalhe,  DA.CD_LECTIVO AS CdLectivo,  DA.CD_PERIODO AS CdPeriodo,  DA.CD_DISCIP AS CdDiscip,  DA.CD_TURMA AS CdTurma,  DA.CD_DOCENTE AS CdDocente,  CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT( DA.CD_DOCENTE ) AS NmDocente,  DA.CD_SALA AS CdSala,  DECODE(?,'PT',D.DS_DISCIP,NVL((SELECT MAX(D.TRADUCAO) FROM DICIONARIO D WHERE D.OWNER(+) = 'CSE' AND D.TABELA(+) = 'T_TBDISCIP' AND D.CAMPO(+) = 'DS_DISCIP' AND D.SIGLA(+) = ? AND D.VL_CHAVE1 = TO_CHAR(DA.CD_DISCIP)),D.DS_DISCIP )) AS DsDiscip,  O.DURACAO_AULA AS DuracaoAula,  CH.HORA_INICIO AS HoraInicio,  CH.DIA_SEMANA AS DiaSemana,  MANU_CSH.DEVOLVE_DS_TBSALA(CD_SALA) AS DescSala,  CALC.PERIODOS(CD_PERIODO) AS DescPeriodo,  O.TOTAL_CELULAS AS TotalCelulas,  D.CD_COR AS CdCor,  O.CD_TIPO_AULA AS CdTipoAula,  CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(O.CD_TIPO_AULA) AS DescTipoAula, CALC.DEVOLVE_TIPO_TURMA(DA.CD_TURMA)TipoTurma, CSH.P_MANU_CSH.DESCRICAO_CELULA(DA.CD_DISCIP,DA.CD_TURMA,DA.CD_PERIODO,DA.CD_DOCENTE,DA.CD_SALA,O.CD_TIPO_AULA,NULL,NULL,NULL,CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(?), NULL, NULL, DA.CD_LECTIVO,?) AS DescricaoAula, NVL(D.DS_ABREVIATURA , siges.p_strings.resumir_nome(D.DS_DISCIP,15,'')) AS AbrevDiscip FROM CSH.T_DETALHE_HORARIO_REF DA, CSE.T_TBDISCIP D, CSH.T_HORARIO_REFERENCIA O, CSH.T_CONFIGURACAO_HORARIO CH  WHERE D.CD_DISCIP = DA.CD_DISCIP  AND O.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND O.NR_AULA = DA.NR_AULA  AND CH.CAMPO_REFERENCIA = DA.CAMPO_REFERENCIA  AND D.CD_PUBLICO='S' AND CH.CD_INSTITUICAO = ? AND CH.CD_LECTIVO = ? AND (DA.CD_PERIODO,DA.CD_DISCIP, DA.CD_TURMA) IN (#LISTA_DISCIP_TURMAS#)  ORDER BY HoraInicio,DiaSemana , DURACAO_AULA DESC";
	
	/**
	 * Return the unique instance of a class.
	 */
	public static synchronized DetalheHorarioRefOracleHome getHome() {
		// Creates the instance on the first call and returns that same object afterwards. Because
		// the method itself is synchronized on the class, the null checks and the assignment all
		// run under the class lock.
		if (instance==null) {
			synchronized(DetalheHorarioRefOracleHome.class) {
			    if (instance==null) {
					synchronized(DetalheHorarioRefOracleHome.class) {
			    instance = new DetalheHorarioRefOracleHome();
					}
			    }
			}
		}
		return instance;
	}
	
	/**
	 * Set once by getHome and null until its first call.
	 */
	private static DetalheHorarioRefOracleHome instance = null;
	
	public DetalheHorarioRefOracleHome() {
		super();
	}
	
	/**
	 * Obtem os horários de um aluno.<br>
	 * As disciplinas têm obrigatoriamente de estar marcadas como públicas.<br>
	 * @param codInstituicao - Código da Intituição
	 * @param anoLectivo - Ano lectivo 
	 * @param codCurso -  Código do curso
	 * @param codAluno - Código do Aluno
	 * @param periodoId - Periodo do ano a que pertence para mostrar o horário 
	 * @param idioma Idioma em que irão surgir as descriçoes das disciplinas do horário.
	 * @return
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheHorarioRefData> findByAluno(Integer codInstituicao,String anoLectivo,Integer codCurso,Long codAluno, String periodoId, String idioma, Boolean configBaseInstituicao, String instituicoes) throws SQLException {
		// Starts as an empty list and is replaced only after the whole result set is mapped. On an
		// SQLException the exception propagates after finally closes resources, so a caller never
		// receives a partially filled list.
		ArrayList<DetalheHorarioRefData> result = new ArrayList<DetalheHorarioRefData>();
		Connection conn=null;
		PreparedStatement prepStat=null;
		try
		{
			// Each call takes its own connection from SigesNetDataUtil and releases it in finally;
			// nothing is kept between calls.
			conn = SigesNetDataUtil.getSigesConnection();
			 // The template keeps a detail row only if the student has a T_INSCRI row in the row's
			 // year and period, for this course, with CD_STATUS other than 5, whose class columns
			 // include the row's class. The nested DECODE yields 'S' at the first matching column
			 // and 'N' otherwise, and that value is matched with (CD_DISCIP,'S').
			 String query = Q_HORARIO_ALUNO;
			 // There are three institution modes. If configBaseInstituicao is true and a code is
			 // given, a bound equality is used. If it is true with no code, instituicoes is pasted
			 // into an IN list, so it must already be comma-separated SQL and adds no placeholder.
			 // Otherwise a bound equality is used when a code exists, or no filter at all. The
			 // binding below adds the institution exactly when codInstituicao is non-null, which
			 // fits all three modes.
			 if(configBaseInstituicao != null && configBaseInstituicao){
				 if(codInstituicao != null)
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
				 else
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN ("+instituicoes+")) ");
			 }else{
				 query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");	 
			 }
			 		 
			 // Unlike the other finders, the period filter is optional here. It is appended before
			 // ORDER BY so that clause stays last.
			 if(periodoId != null)
				 query+= AND_ID_PERIODO;
			 query += ORDER_BY_HORA_DIA;
			 
			 prepStat = conn.prepareStatement(query);
			
			// Bind order mirrors the final text: the four select values with "A" as the format
			// code, the optional institution, year, course, student, and the optional period.
			// idioma must be non-null because toUpperCase is called on it.
			int pos =1;
			prepStat.setString(pos++, idioma.toUpperCase());			
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, "A");
			prepStat.setString(pos++, idioma.toUpperCase());
			if(codInstituicao != null)
			prepStat.setInt(pos++,codInstituicao);
			prepStat.setString(pos++,anoLectivo);
			// setInt unboxes codCurso, so a null course throws NullPointerException before the
			// query runs. The student code is passed as the intValue of the Long.
			prepStat.setInt(pos++,codCurso);
			prepStat.setInt(pos++,codAluno.intValue());
			if(periodoId != null)
				prepStat.setString(pos++,periodoId);
			
			// Closing the statement in finally also closes this result set under JDBC rules, so it
			// has no close call of its own.
			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet,DATA_OBJECT_CLASS);
		}finally
		{
			// The statement is closed before the connection. Any Throwable from close is
			// swallowed, so a close failure never replaces the query's own exception or the
			// returned list.
			try { if (prepStat!=null) 	prepStat.close(); } catch (Throwable t) {}
			try { if (conn!=null) 		conn.close(); 		} catch (Throwable t) {}
		}
		return result;
	}
	
	
	/**
	 * Retorna os dados de horário de uma disciplina
	 * @param codInstituicao - código da Instituição
	 * @param anoLectivo - Ano Lectivo
	 * @param codDiscip - Código disciplina
	 * @param codCurso - Código do curso
	 * @param idPeriodo Identificador do período do ano.
	 * @param idioma Idioma de procura de pesquisa.
	 * @return
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheHorarioRefData> findByDisciplina(Integer codInstituicao,String anoLectivo,Long codDiscip,Integer codCurso,String idPeriodo, String idioma,Boolean configBaseInstituicao,String instituicoes)  throws SQLException{
		
		// Follows the same connect, fill, bind, map and close sequence as findByAluno.
		ArrayList<DetalheHorarioRefData> result = new ArrayList<DetalheHorarioRefData>();
		
		Connection conn=null;
		PreparedStatement prepStat=null;
		try{			
			conn = SigesNetDataUtil.getSigesConnection();
			String query = Q_HORARIO_DISCIP;
			
			// Same three institution modes as findByAluno; only the two bound modes add a
			// placeholder.
			if(configBaseInstituicao != null && configBaseInstituicao){
				 if(codInstituicao != null)
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ? ) ");
				 else
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN ("+instituicoes+")) ");
			 }else{
				 query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");	 
			 }
			
			prepStat = conn.prepareStatement(query);
						
			// Bind order: the four select values with "I" as the format code, the optional
			// institution, year, discipline, course, and the period required by the trailing
			// AND_ID_PERIODO.
			int pos = 1;
			prepStat.setString(pos++, idioma.toUpperCase());			
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, "I");
			prepStat.setString(pos++, idioma.toUpperCase());
			
			if(codInstituicao != null)
			prepStat.setInt(pos++, codInstituicao);
			prepStat.setString(pos++, anoLectivo);
			// codDiscip is narrowed with intValue and codCurso is unboxed, so either being null
			// throws NullPointerException.
			prepStat.setInt(pos++, codDiscip.intValue());
			prepStat.setInt(pos++, codCurso);
			prepStat.setString(pos++, idPeriodo);			
							
			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
		}finally{
			try { if (prepStat!=null) 	prepStat.close(); 	} 	catch (Throwable t) {}
			try { if (conn!=null) 		conn.close(); 		} 	catch 	(Throwable t) {}
		}								
		return result;
	}
	
	
	/**
	 * Retorna os dados de horário conforme turmas-disciplinas passadas para obtenção do horário.
	 * @param codInstituicao - Código da Instituição 
	 * @param anoLectivo - Ano Lectivo
	 * @param turmasDisciplinas - Tuplo com turmas-disciplinas a incluir no horário.
	 * @param semTurmasDiscip - Tuplo com turmas-disciplinas a excluir do horário.
	 * @param idPeriodo - Periodo do ano a que pertence a informação procurada.
	 * @param idioma Idioma para o qual os dados descritivos serão traduzidos.
	 * @return
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheHorarioRefData> findByDisciplinasTurmas(Integer codInstituicao,String anoLectivo,String turmasDisciplinas,String semTurmasDiscip,Integer  idPeriodo,String idioma,Boolean configBaseInstituicao,String instituicoes) throws SQLException{		
		// Picks one of two list templates by whether an exclusion list was passed at all (null or
		// not), fills the list tokens with caller SQL text, then the institution token, and binds
		// only the fixed values.
		ArrayList<DetalheHorarioRefData> result = new ArrayList<DetalheHorarioRefData>();
		Connection conn=null;
		PreparedStatement prepStat=null;
		// Sentinel tuple put in place of an empty or absent list, so the IN or NOT IN clause still
		// holds one three-part element and stays valid SQL.
		String INVALID_VALUE = "('',-1,'')";
		try{		
			conn = SigesNetDataUtil.getSigesConnection();
			String query =null;
			
			
			// Example: with semTurmasDiscip null and turmasDisciplinas "(1,100,'A')", the plain
			// template gets IN ((1,100,'A')). With semTurmasDiscip "" instead, the exclusion
			// template is used and the sentinel fills its NOT IN list.
			if(semTurmasDiscip == null){
				if(turmasDisciplinas != null && turmasDisciplinas.length()!= 0){
					query = Q_HORARIO_DISCIP_TURMAS;
					// replaceAll reads its second argument as a regex replacement string, so a '$'
					// or '\' inside the list is taken as a group reference or escape rather than
					// copied.
					query = query.replaceAll("#LISTA_DISCIP_TURMAS#", turmasDisciplinas);
				}else{
					query = Q_HORARIO_DISCIP_TURMAS;
					query = query.replaceAll("#LISTA_DISCIP_TURMAS#", INVALID_VALUE);
				}
			}else{
				if(turmasDisciplinas != null && turmasDisciplinas.length()!= 0){
					query = Q_HORARIO_DISCIP_TURMAS_EXCLUD;
					query = query.replaceAll("#LISTA_DISCIP_TURMAS#", turmasDisciplinas);					
				}else{
					query = Q_HORARIO_DISCIP_TURMAS_EXCLUD;
					query = query.replaceAll("#LISTA_DISCIP_TURMAS#", INVALID_VALUE);
					
				}
				// An empty exclusion list, unlike a null one, still selects the exclusion
				// template, with the sentinel standing in for the NOT IN list.
				if(semTurmasDiscip.length() == 0)
					query = query.replaceAll("#LISTA_NOT_DISCIP_TURMAS#", INVALID_VALUE);
				else
					query = query.replaceAll("#LISTA_NOT_DISCIP_TURMAS#", semTurmasDiscip);
			}
			
			// The institution token is filled after the list tokens; it uses the same three modes
			// as findByAluno.
			if(configBaseInstituicao != null && configBaseInstituicao){
				 if(codInstituicao != null)
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
				 else
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN ("+instituicoes+")) ");
			 }else{
				 query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");	 
			 }
			
			prepStat = conn.prepareStatement(query);			
			
			// Bind order: the four select values with "A" as the format code, the optional
			// institution, year, and O.ID_PERIODO. The lists add no placeholders, so any '?'
			// inside their text would shift this order.
			int pos = 1;
			prepStat.setString(pos++, idioma.toUpperCase());			
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, "A");
			prepStat.setString(pos++, idioma.toUpperCase());
			if(codInstituicao != null)
				prepStat.setInt(pos++, codInstituicao);
			prepStat.setString(pos++, anoLectivo);
			// idPeriodo is unboxed, so null throws NullPointerException.
			prepStat.setInt(   pos++, idPeriodo);
			
			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
		}finally{
			try { if (prepStat!=null) 	prepStat.close(); 	} 	catch (Throwable t) {}
			try { if (conn!=null) 		conn.close();		} 	catch 	(Throwable t) {}
		}
		return result;
	}

	
	/**
	 * Retorna os dados de horário de um docente
	 * @param codInstituicao - Código da Instituição 
	 * @param anoLectivo - Ano lectivo
	 * @param codDocente - Identificador do docente
	 * @param idPeriodo Identificador do período do ano.
	 * @param idioma Idioma de procura de pesquisa.
	 * @return
	 * @throws SQLException
	 */
	@Override
	public ArrayList<DetalheHorarioRefData> findByDocente(Integer codInstituicao,String anoLectivo,Integer codDocente,String idPeriodo, String idioma,Boolean configBaseInstituicao,String instituicoes) throws SQLException{
		// Lecturer lookup following the same connect, fill, bind, map and close sequence as
		// findByDisciplina.
		ArrayList<DetalheHorarioRefData> result = new ArrayList<DetalheHorarioRefData>();
		Connection conn=null;
		PreparedStatement prepStat=null;
		try{
		    conn = SigesNetDataUtil.getSigesConnection();
			String query = Q_HORARIO_DOCENTE;		
			
			// Same three institution modes as findByAluno.
			if(configBaseInstituicao != null && configBaseInstituicao){
				 if(codInstituicao != null)
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
				 else
					 query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN ("+instituicoes+")) ");
			 }else{
				 query = query.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");	 
			 }			
			prepStat = conn.prepareStatement(query);
						
			// Bind order: the select values with "D" as the format code, the optional institution,
			// year, lecturer, and period. codDocente is unboxed, so null throws
			// NullPointerException.
			int pos = 1;
			prepStat.setString(pos++, idioma.toUpperCase());			
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, "D");
			prepStat.setString(pos++, idioma.toUpperCase());
			if(codInstituicao != null)
			prepStat.setInt(pos++, codInstituicao);
			prepStat.setString(pos++, anoLectivo);
			prepStat.setInt(pos++, codDocente);			
			prepStat.setString(pos++, idPeriodo);
			
			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
		}finally{
			try { if (prepStat!=null) prepStat.close(); } 	catch (Throwable t) {}
			try { if (conn!=null) conn.close(); }			catch (Throwable t) {}
		}
		
		return result;
		
	}
	/**
	 * Finds rows for one TURMA_UNICA value of a course. Besides the institution token, it fills an
	 * extra course-institution block chosen by reading CSHHorariosConfiguration, and declares
	 * ConfigurationException along with SQLException.
	 */
	@Override
	 public ArrayList<DetalheHorarioRefData> findByTurmaUnica(Integer codInstituicao,String anoLectivo,Integer codCurso,String turmaUnica,String idPeriodo, String idioma,Boolean configBaseInstituicao,String instituicoes) throws SQLException, ConfigurationException{
		
		ArrayList<DetalheHorarioRefData> result = new ArrayList<DetalheHorarioRefData>();
		Connection conn=null;
		PreparedStatement prepStat=null;
		try{
			conn = SigesNetDataUtil.getSigesConnection();
			String sql = Q_HORARIO_TURMA_UNICA;
			
			// Same three institution modes as findByAluno.
			if(configBaseInstituicao != null && configBaseInstituicao){
				 if(codInstituicao != null)
					 sql = sql.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
				 else
					 sql = sql.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN ("+instituicoes+")) ");
			 }else{
				 sql = sql.replace("#INSTITUICAO#", codInstituicao != null ? " AND CH.CD_INSTITUICAO = ? " : "");	 
			 }
			 	
			// Without a configured institution, restrict to the institution of the course
			if(StringUtils.isEmpty(CSHHorariosConfiguration.getInstance().getInstituicao())){
				// The block keeps configuration rows whose institution equals the course's
				// CD_INSTITUIC, or any institution when that column is null, through NVL. It
				// applies only to a course with CD_PUBLICO 'S'; without such a course the subquery
				// is empty and no rows come back. It brings its own course placeholder.
				sql = sql.replace("#BLOCO_VERIFICACAO_INSTITUICAO#", " AND (CH.CD_INSTITUICAO) IN (" 
								+"    SELECT NVL(CUR.CD_INSTITUIC,CH.CD_INSTITUICAO) FROM CSE.T_CURSOS CUR WHERE CUR.CD_CURSO = ? AND CUR.CD_PUBLICO='S') ");
			}else{
				// With an institution configured, the token is removed and no extra placeholder
				// exists.
				sql = sql.replace("#BLOCO_VERIFICACAO_INSTITUICAO#", "");
			}
			
			   	    
			prepStat = conn.prepareStatement(sql);
			
			// Bind order: the four select values with "T" as the format code, the block's course
			// when present, the optional institution, year, course, the TURMA_UNICA value, and the
			// period.
			int pos = 1;
			prepStat.setString(pos++, idioma.toUpperCase());			
			prepStat.setString(pos++, idioma.toUpperCase());
			prepStat.setString(pos++, "T");
			prepStat.setString(pos++, idioma.toUpperCase());
			
			// Repeats the configuration test used when building the SQL; both must give the same
			// answer, or every later value lands one position off its placeholder.
			if(StringUtils.isEmpty(CSHHorariosConfiguration.getInstance().getInstituicao()) )
				prepStat.setInt(pos++, codCurso);
			if(codInstituicao != null)
			prepStat.setInt(pos++,codInstituicao);
			prepStat.setString(pos++,anoLectivo);
			// codCurso is bound a second time, here for TD.CD_CURSO; if it is null, the first
			// setInt that reaches it throws NullPointerException.
			prepStat.setInt(pos++,codCurso);
			prepStat.setString(pos++,turmaUnica);
			prepStat.setString(pos++,idPeriodo);
			
			// The result set closes with the statement in finally, as in the other finders.
			ResultSet resSet = prepStat.executeQuery();
			result = curListRowsData(resSet, DATA_OBJECT_CLASS);
		}finally{
			try { if (prepStat!=null) prepStat.close(); } 	catch (Throwable t) {}
			try { if (conn!=null) conn.close(); }			catch (Throwable t) {}
		}
		
		return result;
		
	}
}
