/*
 * Stand-in for the SIGES library's rules of course-unit sheets (FUC): whether a published sheet exists, read from
 * FUC.T_FICHA on the database the settings name.
 */
package pt.bratevex.siges.model.rules.fuc;

import java.util.ArrayList;
import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.siges.model.ISIGESInstance;
import stubs.SigesTables;

public class FichaRules {

	public static FichaRules getInstance(ISIGESInstance instance, String profile) {
		return new FichaRules();
	}

	/** Whether a published sheet exists for the unit, institution and year and, when given, course, plan and branch. */
	public boolean isFUCPublicada(Long cdDiscip, Long cdInstituic, String cdLectivo, Long curso, Long plano, Long ramo) throws DataSetException {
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
		return Integer.parseInt(SigesTables.rows(sql.toString(), args.toArray()).get(0)[0]) > 0;
	}
}
