/*
 * A course as CursoOracleHome reads it: name, institution code, home page and CdTabPre, each as
 * text.
 */
package model.cse.dao;

import model.SigesNetData;

public class CursoData extends SigesNetData {

	public String getNmCurso() { return get("NmCurso"); }

	public String getCdInstituic() { return get("CdInstituic"); }

	public String getHomePage() { return get("HomePage"); }

	public String getCdTabPre() { return get("CdTabPre"); }
}
