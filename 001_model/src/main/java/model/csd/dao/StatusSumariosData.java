/*
 * A summary state with its description and CdPublica as text; inicializeAllBlank blanks only
 * properties already set, so unset ones stay null.
 */
package model.csd.dao;

import model.SigesNetData;

/**
 * A summary state (CSD.T_TBSTASUMARIOS).
 */
public class StatusSumariosData extends SigesNetData {

	public void setDsStatusSumario(String dsStatusSumario) { set("DsStatusSumario", dsStatusSumario); }

	public void setCdPublica(String cdPublica) { set("CdPublica", cdPublica); }

	public void inicializeAllBlank() { putBlankData(); }
}
