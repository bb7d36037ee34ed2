/*
 * A course plan: its code, name and home page (property Homepage), as text.
 */
package model.cse.dao;

import model.SigesNetData;

public class PlanoData extends SigesNetData {

	public String getCdPlano() { return get("CdPlano"); }

	public String getNmPlano() { return get("NmPlano"); }

	public String getHomepage() { return get("Homepage"); }
}
