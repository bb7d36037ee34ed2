package model.cse.dao;

import model.SigesNetData;

public class CursoData extends SigesNetData {

	public String getNmCurso() { return get("NmCurso"); }

	public String getCdTabPre() { return get("CdTabPre"); }
}
