/*
 * One grade sheet line: course, student code and name (CdAlunoForm), grade (CdNrAvalia), and its
 * date as YYYY-MM-DD text.
 */
package model.cse.dao;

import model.SigesNetData;

public class PautaData extends SigesNetData {

	public String getCdCurso() { return get("CdCurso"); }

	public String getCdAluno() { return get("CdAluno"); }

	public String getCdAlunoForm() { return get("CdAlunoForm"); }

	public String getCdNrAvalia() { return get("CdNrAvalia"); }

	public String getCdDtAvalia() { return get("CdDtAvalia"); }
}
