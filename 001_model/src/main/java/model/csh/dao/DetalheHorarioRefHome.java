/*
 * Declares the reference timetable lookups that a concrete subclass of SigesNetHome must supply.
 * Each returns a list of DetalheHorarioRefData cells for one subject: a student, a unit, a set of
 * units and classes, a teacher or a single class. All take the institution, year and language,
 * along with configBaseInstituicao and instituicoes.
 */
package model.csh.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The reference timetables (CSH.T_DETALHE_HORARIO_REF): the classes of a week, by period.
 */
public abstract class DetalheHorarioRefHome extends SigesNetHome {

	/**
	 * Protected and static so that implementing subclasses can name the row type,
	 * DetalheHorarioRefData.
	 */
	protected static final Class<DetalheHorarioRefData> DATA_OBJECT_CLASS = DetalheHorarioRefData.class;

	public abstract ArrayList<DetalheHorarioRefData> findByAluno(Integer codInstituicao, String anoLectivo, Integer codCurso, Long codAluno, String periodoId, String idioma,
			Boolean configBaseInstituicao, String instituicoes) throws SQLException;

	public abstract ArrayList<DetalheHorarioRefData> findByDisciplina(Integer codInstituicao, String anoLectivo, Long codDiscip, Integer codCurso, String idPeriodo, String idioma,
			Boolean configBaseInstituicao, String instituicoes) throws SQLException;

	/**
	 * This is the only lookup that takes the period as an Integer; the others take it as a String.
	 */
	public abstract ArrayList<DetalheHorarioRefData> findByDisciplinasTurmas(Integer codInstituicao, String anoLectivo, String turmasDisciplinas, String semTurmasDiscip,
			Integer idPeriodo, String idioma, Boolean configBaseInstituicao, String instituicoes) throws SQLException;

	public abstract ArrayList<DetalheHorarioRefData> findByDocente(Integer codInstituicao, String anoLectivo, Integer codDocente, String idPeriodo, String idioma,
			Boolean configBaseInstituicao, String instituicoes) throws SQLException;

	/**
	 * This is the only method here that declares ConfigurationException as well as SQLException.
	 */
	public abstract ArrayList<DetalheHorarioRefData> findByTurmaUnica(Integer codInstituicao, String anoLectivo, Integer codCurso, String turmaUnica, String idPeriodo,
			String idioma, Boolean configBaseInstituicao, String instituicoes) throws SQLException, ConfigurationException;
}
