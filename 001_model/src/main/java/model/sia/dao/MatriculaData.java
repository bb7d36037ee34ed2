package model.sia.dao;

import model.SigesNetData;

/**
 * A student's enrolment in a year (SIA): state and its description, phase, re-enrolment (S/N), the pre-history's
 * institution, the consent to the CGD bank (S/N); the student's, course's and year's names.
 */
public class MatriculaData extends SigesNetData {

	/**
	 * All values are text keyed by the select's aliases. A name from a left join is null when its
	 * row is missing.
	 */
	public String getCdLectivo() { return get("CdLectivo"); }

	public String getCdMatricula() { return get("CdMatricula"); }

	public String getCdCurso() { return get("CdCurso"); }

	public String getCdAluno() { return get("CdAluno"); }

	public String getCdEstado() { return get("CdEstado"); }

	public String getDsEstado() { return get("DsEstado"); }

	public String getCdFase() { return get("CdFase"); }

	/**
	 * Reinscricao and ConsenteCgd hold S or N.
	 */
	public String getReinscricao() { return get("Reinscricao"); }

	public String getCdInstituic() { return get("CdInstituic"); }

	public String getConsenteCgd() { return get("ConsenteCgd"); }

	public String getNmAluno() { return get("NmAluno"); }

	public String getNmCurso() { return get("NmCurso"); }

	public String getDsLectivo() { return get("DsLectivo"); }
}
