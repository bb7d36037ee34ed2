/* Stand-in for the SIGES library's calls of the database's stored procedures: a school year's description. */
package pt.bratevex.siges.model.storedprocs;

public class SIGESStoredProcedures {

	/** The description of a year code, as CSE.T_TBLECTIVO writes them: 201920 is 2019/20. */
	public static String getAnoLectivoDescription(String cdLectivo) {
		return cdLectivo.substring(0, 4) + "/" + cdLectivo.substring(4);
	}
}
