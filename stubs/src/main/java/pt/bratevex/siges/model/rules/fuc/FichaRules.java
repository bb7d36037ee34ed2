/*
 * Stand-in for the SIGES library's rules of course-unit sheets (FUC): whether a published sheet exists, read from
 * FUC.T_FICHA on the database the settings name.
 */
package pt.bratevex.siges.model.rules.fuc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import pt.bratevex.siges.model.ISIGESInstance;
import stubs.Settings;

public class FichaRules {

	public static FichaRules getInstance(ISIGESInstance instance, String profile) {
		return new FichaRules();
	}

	/** Whether a published sheet exists for the unit, institution and year and, when given, course, plan and branch. */
	public boolean isFUCPublicada(Long cdDiscip, Long cdInstituic, String cdLectivo, Long curso, Long plano, Long ramo) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM FUC.T_FICHA WHERE PUBLICADA = 'S' AND CD_DISCIP = ? AND CD_INSTITUIC = ? AND CD_LECTIVO = ?");
		ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(cdDiscip, cdInstituic, cdLectivo));
		String[] columns = { "CD_CURSO", "CD_PLANO", "CD_RAMO" };
		Long[] values = { curso, plano, ramo };
		for (int i = 0; i < columns.length; i++) {
			if (values[i] != null) {
				sql.append(" AND ").append(columns[i]).append(" = ?");
				args.add(values[i]);
			}
		}
		try (Connection conn = DriverManager.getConnection(Settings.get("siges.db.url"), Settings.get("siges.db.user"), Settings.get("siges.db.password"));
				PreparedStatement st = conn.prepareStatement(sql.toString())) {
			for (int i = 0; i < args.size(); i++) {
				st.setObject(i + 1, args.get(i));
			}
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return rs.getInt(1) > 0;
			}
		}
	}
}
