/*
 * A department row, read through its homepage value.
 */
package model.siges.dao;

import model.SigesNetData;

public class DepartamentoData extends SigesNetData {

	public String getHomepage() { return get("Homepage"); }
}
