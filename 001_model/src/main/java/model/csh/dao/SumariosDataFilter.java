/*
 * Carries the criteria of the class and summary lists as a plain mutable bean. Setters store
 * values as given, with no checks or copies, and getters return them unchanged. Object fields
 * start null, useDiasLanc starts false and orderByStyle starts at 0, so a new filter holds only
 * what a caller sets.
 */
package model.csh.dao;

import util.sql.OrderByClause;

/**
 * The filter of the class and summary lists: each field set narrows the list (null: no condition).
 */
public class SumariosDataFilter {

	private String anoLect;
	private Integer cdInstituic;
	private String periodo;
	/**
	 * The Integer and Long codes are boxed, so null marks them unset. Unboxing one that is still
	 * null throws NullPointerException.
	 */
	private Integer codFuncionario;
	private Long cdDiscip;
	private String cdTurma;
	/**
	 * Dates are held as text. Nothing here parses them or checks their order, so an end date
	 * before the start date is stored as given.
	 */
	private String initDate;
	private String endDate;
	private Integer cdEstado;
	private String texto;
	private Integer codCurso;
	private Long codAluno;
	private String dsDiscip;
	private String turmaUnica;
	private String cdCursoTurma;
	private String cdTipoOcup;
	/**
	 * Held as a Long here, while DetalheAulaHome takes the summary code as an Integer.
	 */
	private Long cdSumario;
	private Integer cdDepart;
	/**
	 * A primitive field, so it cannot be unset; it reads false until set.
	 */
	private boolean useDiasLanc;
	/**
	 * Defaults to 0 and is stored as given; this class attaches no meaning to its values.
	 */
	private int orderByStyle;
	/**
	 * Stored by reference, so later changes to the caller's clause show through this filter.
	 */
	private OrderByClause orderBy;

	public String getAnoLect() { return anoLect; }

	public void setAnoLect(String anoLect) { this.anoLect = anoLect; }

	public Integer getCdInstituic() { return cdInstituic; }

	public void setCdInstituic(Integer cdInstituic) { this.cdInstituic = cdInstituic; }

	public String getPeriodo() { return periodo; }

	public void setPeriodo(String periodo) { this.periodo = periodo; }

	public Integer getCodFuncionario() { return codFuncionario; }

	public void setCodFuncionario(Integer codFuncionario) { this.codFuncionario = codFuncionario; }

	public Long getCdDiscip() { return cdDiscip; }

	public void setCdDiscip(Long cdDiscip) { this.cdDiscip = cdDiscip; }

	public String getCdTurma() { return cdTurma; }

	public void setCdTurma(String cdTurma) { this.cdTurma = cdTurma; }

	public String getInitDate() { return initDate; }

	public void setInitDate(String initDate) { this.initDate = initDate; }

	public String getEndDate() { return endDate; }

	public void setEndDate(String endDate) { this.endDate = endDate; }

	public Integer getCdEstado() { return cdEstado; }

	public void setCdEstado(Integer cdEstado) { this.cdEstado = cdEstado; }

	public String getTexto() { return texto; }

	public void setTexto(String texto) { this.texto = texto; }

	public Integer getCodCurso() { return codCurso; }

	public void setCodCurso(Integer codCurso) { this.codCurso = codCurso; }

	public Long getCodAluno() { return codAluno; }

	public void setCodAluno(Long codAluno) { this.codAluno = codAluno; }

	public String getDsDiscip() { return dsDiscip; }

	public void setDsDiscip(String dsDiscip) { this.dsDiscip = dsDiscip; }

	public String getTurmaUnica() { return turmaUnica; }

	public void setTurmaUnica(String turmaUnica) { this.turmaUnica = turmaUnica; }

	public String getCdCursoTurma() { return cdCursoTurma; }

	public void setCdCursoTurma(String cdCursoTurma) { this.cdCursoTurma = cdCursoTurma; }

	public String getCdTipoOcup() { return cdTipoOcup; }

	public void setCdTipoOcup(String cdTipoOcup) { this.cdTipoOcup = cdTipoOcup; }

	public Long getCdSumario() { return cdSumario; }

	public void setCdSumario(Long cdSumario) { this.cdSumario = cdSumario; }

	public Integer getCdDepart() { return cdDepart; }

	public void setCdDepart(Integer cdDepart) { this.cdDepart = cdDepart; }

	public boolean isUseDiasLanc() { return useDiasLanc; }

	public void setUseDiasLanc(boolean useDiasLanc) { this.useDiasLanc = useDiasLanc; }

	public int getOrderByStyle() { return orderByStyle; }

	public void setOrderByStyle(int orderByStyle) { this.orderByStyle = orderByStyle; }

	public OrderByClause getOrderBy() { return orderBy; }

	public void setOrderBy(OrderByClause orderBy) { this.orderBy = orderBy; }
}
