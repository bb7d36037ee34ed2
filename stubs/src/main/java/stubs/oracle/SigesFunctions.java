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
}
