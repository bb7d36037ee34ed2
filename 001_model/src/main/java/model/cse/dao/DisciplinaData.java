package model.cse.dao;

import model.SigesNetData;

public class DisciplinaData extends SigesNetData {

	public String getCdDiscip() { return get("CdDiscip"); }

	public String getCdInstituic() { return get("CdInstituic"); }

	public String getCdDiscipForm() { return get("CdDiscipForm"); }
}
