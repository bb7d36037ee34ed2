/*
 * An institution row, read through its code and description keys.
 */
package model.siges.dao;

import model.SigesNetData;

/**
 * An institution (SIGES.T_TBINSTITUIC).
 */
public class InstituicaoData extends SigesNetData {

	public String getCdInstituic() { return get("CdInstituic"); }

	public String getDsInstituic() { return get("DsInstituic"); }
}
