package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetDataUtil;

import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.siges.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

public class DetalheAulaOracleHome extends DetalheAulaHome {

    @Override
    public ArrayList<DetalheAulaData> findByTurmaUnica(Integer codInstituicao, String anoLectivo,
                                                       Integer codCurso, String turmaUnica, String dtInicial, String dtFinal, Boolean validarSumario, Long cdDocente, String idioma, Boolean configBaseInstituicao,
                                                       String instituicoes, ConfigCsh config) throws SQLException,
            ConfigurationException {

        StringBuffer queryAlocacaoes = new StringBuffer();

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
            if (config == null || "S".equals(config.getId().getMostrarAlocacoes())) {
                queryAlocacaoes.append(" DO.CD_DISCIP IS NULL OR ");
            }

            // single quotes are doubled so the values stay inside their SQL literals
            queryAlocacaoes.append(" (DO.CD_DISCIP IN ( SELECT CD_DISCIP ");
            queryAlocacaoes.append("                   FROM CSE.T_TURMAS_TURDIS TD ");
            queryAlocacaoes.append("                   WHERE TD.CD_LECTIVO = '"+ (anoLectivo == null ? null : anoLectivo.replace("'", "''")) +"'");
            queryAlocacaoes.append("                   AND TD.CD_CURSO =  "+ codCurso);
            queryAlocacaoes.append("                   AND TD.TURMA_UNICA = '"+ (turmaUnica == null ? null : turmaUnica.replace("'", "''")) +"'");
            queryAlocacaoes.append(" )))\n");
            queryAlocacaoes.append("AND TOCUP.Cd_Tipo = 'O' \n");
            queryAlocacaoes.append(" UNION \n");
        }

        String query = queryAlocacaoes.toString();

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

        if (configBaseInstituicao != null && configBaseInstituicao) {
            if (codInstituicao != null) {
                query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO = ?) ");
            } else {
                query = query.replace("#INSTITUICAO#", " AND (CH.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
            }
        } else {
            query = query.replace("#INSTITUICAO#", " AND CH.CD_INSTITUICAO = ? ");
        }

        query += " ORDER BY HoraInicio,DiaSemana ";

        return processQueryHorario("T", codInstituicao, anoLectivo, dtInicial, dtFinal, query, codCurso.toString(), turmaUnica, cdDocente, idioma);
    }

    @Override
    public DetalheAulaData findDatasOcupacao(Integer codInstituicao, String anoLectivo, Integer codDocente,
                                             Boolean configBaseInstituicao, String instituicoes) throws SQLException {

        DetalheAulaData result = null;
        Connection conn = null;
        PreparedStatement prepStat = null;
        String query = null;

        try {
            conn = SigesNetDataUtil.getSigesConnection();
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

            if (configBaseInstituicao != null && configBaseInstituicao) {
                if (codInstituicao != null) {
                    query = query.replace("#INSTITUICAO#", " AND (C.CD_INSTITUICAO = ?) ");
                } else {
                    query = query.replace("#INSTITUICAO#", " AND (C.CD_INSTITUICAO IN (" + listaInstituicoes(instituicoes) + ")) ");
                }
            } else {
                query = query.replace("#INSTITUICAO#", " AND C.CD_INSTITUICAO = ? ");
            }

            if (codDocente != null) {
                query += "AND D.CD_DOCENTE = ? ";
            }

            prepStat = conn.prepareStatement(query);

            int pos = 1;

            if (codInstituicao != null) {
                prepStat.setInt(pos++, codInstituicao);
            }

            prepStat.setString(pos++, anoLectivo);

            if (codDocente != null) {
                prepStat.setInt(pos++, codDocente);
            }

            ResultSet resSet = prepStat.executeQuery();
            if (resSet.next()) {
                result = (DetalheAulaData) curRowData(resSet, DATA_OBJECT_CLASS);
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

    private static String listaInstituicoes(String instituicoes) throws SQLException {
        if (instituicoes == null) {
            return null;
        }
        StringBuilder lista = new StringBuilder();
        for (String codigo : instituicoes.split(",")) {
            String valor = codigo.trim();
            if (valor.isEmpty()) {
                continue;
            }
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
}
