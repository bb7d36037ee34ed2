/*
 * Holds a room's code and name, each read as text by key.
 */
package model.csh.dao;

import model.SigesNetData;

/**
 * A room (CSH.T_TBSALAS).
 */
public class SalaData extends SigesNetData {

	public String getCdSala() { return get("CdSala"); }

	public String getDsSala() { return get("DsSala"); }
}
