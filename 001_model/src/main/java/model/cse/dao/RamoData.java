/*
 * A branch of a plan: its code, name and home page, as text.
 */
package model.cse.dao;

import model.SigesNetData;

public class RamoData extends SigesNetData {

	public String getCdRamo() { return get("CdRamo"); }

	public String getNmRamo() { return get("NmRamo"); }

	public String getHomepage() { return get("Homepage"); }
}
