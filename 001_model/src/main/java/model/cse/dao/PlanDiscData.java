/*
 * A unit's entry in a course plan: course code and name (DsCurso), duration and type descriptions,
 * the unit's own home page, option group and structure.
 */
package model.cse.dao;

import model.SigesNetData;

public class PlanDiscData extends SigesNetData {

	public String getCdCurso() { return get("CdCurso"); }

	public String getDsCurso() { return get("DsCurso"); }

	public String getDsDuracao() { return get("DsDuracao"); }

	public String getDsTipDis() { return get("DsTipDis"); }

	public String getHomePage() { return get("HomePage"); }

	public String getCdGrupo() { return get("CdGrupo"); }

	public String getEstruturaDisciplina() { return get("EstruturaDisciplina"); }
}
