/*
 * Stand-in for the SIGES Oracle database: the PL/SQL package functions and Oracle built-ins that the project's SQL
 * calls and H2 lacks, registered by siges-schema.sql. Each computes its answer from the tables.
 */
package stubs.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SigesFunctions {

	private SigesFunctions() {
	}

	/** The first column of the first row the query gives for the arguments; null when there is none. */
	private static String lookup(Connection conn, String query, String... args) throws SQLException {
		try (PreparedStatement st = conn.prepareStatement(query)) {
			for (int i = 0; i < args.length; i++) {
				st.setString(i + 1, args[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** TO_NUMBER(text). */
	public static BigDecimal toNumber(String value) {
		// The decimal point here is always '.'. Oracle's TO_NUMBER without a format reads the
		// decimal character named by the session's NLS settings.
		return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
	}

	/** MANU_CXA.DEVOLVE_DS_EMOLUME(cd_emolume): the fee's description. */
	public static String devolveDsEmolume(Connection conn, String cdEmolume) throws SQLException {
		return lookup(conn, "SELECT DS_EMOLUME FROM CXA.T_TBEMOLUME WHERE CD_EMOLUME = ?", cdEmolume);
	}

	/** CSE.P_MANU_CSE.DEVOLVE_DS_AVALIA_AVA(cd_gru_ava, cd_avalia): the evaluation season's description. */
	public static String devolveDsAvaliaAva(Connection conn, String cdGruAva, String cdAvalia) throws SQLException {
		return lookup(conn, "SELECT DS_AVALIA FROM CSE.T_TBEPOAVA WHERE CD_GRU_AVA = ? AND CD_AVALIA = ?", cdGruAva, cdAvalia);
	}

	/** CSP.P_MANU_CSP.DEVOLVE_NM_FUNC_INT(cd_funcionario), CSD.P_MANU_CSD.DEVOLVE_NM_DOCENTE(cd_docente): the employee's name. */
	public static String devolveNmFuncionario(Connection conn, String cdFuncionario) throws SQLException {
		return lookup(conn, "SELECT NM_FUNCIONARIO FROM CSP.T_FUNCIONARIOS WHERE CD_FUNCIONARIO = ?", cdFuncionario);
	}

	/** CSH.P_MANU_CSH.DEVOLVE_DS_TBTIPOS_OCUPACAO(cd_tipo), MANU_CSH.DEVOLVE_TIPO_AULA(cd_tipo): the occupation type's description. */
	public static String devolveDsTbtiposOcupacao(Connection conn, String cdTipo) throws SQLException {
		return lookup(conn, "SELECT DS_TIPO_OCUP FROM CSH.T_TBTIPOS_OCUPACAO WHERE CD_TIPO_OCUP = ?", cdTipo);
	}

	/** MANU_CSH.DEVOLVE_DS_TBSALA(cd_sala): the room's description. */
	public static String devolveDsTbsala(Connection conn, String cdSala) throws SQLException {
		return lookup(conn, "SELECT DS_SALA FROM CSH.T_TBSALAS WHERE CD_SALA = ?", cdSala);
	}

	/** CALC.PERIODOS(cd_duracao): the period's description. */
	public static String periodos(Connection conn, String cdDuracao) throws SQLException {
		return lookup(conn, "SELECT DS_DURACAO FROM CSE.T_TBDURACAO WHERE CD_DURACAO = ?", cdDuracao);
	}

	/** CSH.P_MANU_CSH.MIN_TO_HORA(minutos): minutes since midnight as HH24:MI. */
	public static String minToHora(Integer minutos) {
		return minutos == null ? null : String.format("%02d:%02d", minutos / 60, minutos % 60);
	}

	/** CSH.P_MANU_CSH.DEVOLVE_FORMATO_CELULA_NET(vista): the cell format of a timetable view (A, D, T, I). */
	public static String devolveFormatoCelulaNet(Connection conn, String vista) throws SQLException {
		return lookup(conn, "SELECT FORMATO FROM CSH.T_FORMATO_CELULA_NET WHERE CD_FORMATO = ?", vista);
	}

	/**
	 * CSH.P_MANU_CSH.DESCRICAO_CELULA(discip, turma, periodo, docente, sala, tipo, -, -, -, formato, -, -, lectivo, idioma): the cell's
	 * text, the fields the format names (DISCIPLINA in the language, TIPO, TURMA, PERIODO, DOCENTE, SALA) that have a value, joined by "||".
	 */
	public static String descricaoCelula(Connection conn, String cdDiscip, String cdTurma, String cdPeriodo, String cdDocente, String cdSala,
			String cdTipo, String p7, String p8, String p9, String formato, String p11, String p12, String cdLectivo, String idioma)
			throws SQLException {
		if (formato == null) {
			return null;
		}
		StringBuilder res = new StringBuilder();
		for (String campo : formato.split("\\|\\|")) {
			String valor = switch (campo.trim()) {
			case "DISCIPLINA" -> lookup(conn, "SELECT NVL((SELECT MAX(TRADUCAO) FROM DICIONARIO WHERE OWNER = 'CSE' AND TABELA = 'T_TBDISCIP'"
					+ " AND CAMPO = 'DS_DISCIP' AND SIGLA = ? AND VL_CHAVE1 = ?), DS_DISCIP) FROM CSE.T_TBDISCIP WHERE CD_DISCIP = ?", idioma,
					cdDiscip, cdDiscip);
			case "TIPO" -> devolveDsTbtiposOcupacao(conn, cdTipo);
			case "TURMA" -> cdTurma;
			case "PERIODO" -> periodos(conn, cdPeriodo);
			case "DOCENTE" -> devolveNmFuncionario(conn, cdDocente);
			case "SALA" -> devolveDsTbsala(conn, cdSala);
			default -> null;
			};
			if (valor != null && !valor.isEmpty()) {
				res.append(res.length() == 0 ? "" : "||").append(valor);
			}
		}
		return res.toString();
	}

	/** CALC.DEVOLVE_TIPO_TURMA(cd_turma): the class type, the letters its code starts with (TP1: TP). */
	public static String devolveTipoTurma(String cdTurma) {
		return cdTurma == null ? null : cdTurma.replaceFirst("^([A-Za-z]*).*$", "$1");
	}

	/** SIGES.P_STRINGS.RESUMIR_NOME(nome, tamanho, -): the name cut to at most that many characters. */
	public static String resumirNome(String nome, Integer tamanho, String separador) {
		return nome == null || nome.length() <= tamanho ? nome : nome.substring(0, tamanho).trim();
	}
}
