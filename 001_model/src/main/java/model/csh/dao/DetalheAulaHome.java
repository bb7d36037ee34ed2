/*
 * Declares, without implementing, the reads and writes of class occurrences that a concrete
 * subclass of SigesNetHome must supply. Lists come back as ArrayList<DetalheAulaData> and single
 * lookups as one DetalheAulaData. The SumariosDataFilter methods come in count and find pairs that
 * take the same filter, so one filter object can be built once and passed to both. The other
 * lookups take their keys as separate parameters, and the ones taking a ConfigCsh also declare
 * ConfigurationException.
 */
package model.csh.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.SigesNetHome;
import pt.bratevex.siges.model.data.csh.ConfigCsh;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The class occurrences (CSH.T_DETALHE_AULA) of the timetables and their summaries.
 */
public abstract class DetalheAulaHome extends SigesNetHome {

	/**
	 * Protected and static so that implementing subclasses can name the row type, DetalheAulaData,
	 * that their results hold.
	 */
	protected static final Class<DetalheAulaData> DATA_OBJECT_CLASS = DetalheAulaData.class;

	/**
	 * Each of the four count methods takes only a filter and has a find counterpart that takes the
	 * same filter. countDetalheAula pairs with findDetalheAula(SumariosDataFilter), and so on.
	 */
	public abstract int countDetalheAula(SumariosDataFilter sumFilter) throws SQLException;

	public abstract int countDetalheSumLancado(SumariosDataFilter sumFilter) throws SQLException;

	/**
	 * Returns long, while the first two counts return int, so callers must hold each result in a
	 * matching width.
	 */
	public abstract long countDetalheSumarioToPrint(SumariosDataFilter sumFilter) throws SQLException;

	public abstract long countDetalheSumariosValidacao(SumariosDataFilter sumFilter) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findByAluno(Integer codInstituicao, String anoLectivo, Integer codCurso, Long codAluno, String dtInicial, String dtFinal,
			String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException;

	public abstract ArrayList<DetalheAulaData> findByDocente(Integer codInstituicao, String anoLectivo, Integer codDocente, String dtInicial, String dtFinal, Boolean validarSumario,
			String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException;

	public abstract ArrayList<DetalheAulaData> findBySumario(Integer codSumario) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findByTurmaUnica(Integer codInstituicao, String anoLectivo, Integer codCurso, String turmaUnica, String dtInicial, String dtFinal,
			Boolean validarSumario, Long cdDocente, String idioma, Boolean configBaseInstituicao, String instituicoes, ConfigCsh config) throws SQLException, ConfigurationException;

	/**
	 * Returns one row, unlike findByDocente, which returns a list.
	 */
	public abstract DetalheAulaData findDatasOcupacao(Integer codInstituicao, String anoLectivo, Integer codDocente, Boolean configBaseInstituicao, String instituicoes) throws SQLException;

	/**
	 * Overloaded. This form keys by teacher, campoReferencia, day, unit and class. The next form
	 * adds nrDetalhe and nrOcupacao, and the third keys by campoReferencia, day and those two
	 * numbers, with no teacher.
	 */
	public abstract DetalheAulaData findDetalheAula(Integer codDocente, Integer campoReferencia, String dtOcupacao, Long cdDiscip, String turma) throws SQLException;

	public abstract DetalheAulaData findDetalheAula(Integer codDocente, Integer campoReferencia, String dtOcupacao, Long codDiciplina, String codTurma, Integer nrDetalhe,
			Integer nrOcupacao) throws SQLException;

	public abstract DetalheAulaData findDetalheAula(Integer campoReferencia, String dtOcupacao, Integer nrOcupacao, Integer nrDetalhe) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findDetalheAula(SumariosDataFilter sumFilter) throws SQLException;

	/**
	 * Takes the same keys as the seven-argument findDetalheAula, less nrDetalhe.
	 */
	public abstract DetalheAulaData findDetalheAulaWithExpiracao(Integer codDocente, Integer campoReferencia, String dtOcupacao, Long codDiciplina, String codTurma,
			Integer nrOcupacao) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findDetalheSumLancado(SumariosDataFilter sumFilter) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findDetalheSumarioToPrint(SumariosDataFilter sumFilter) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findDetalheSumariosValidacao(SumariosDataFilter sumFilter) throws SQLException;

	/**
	 * cdDocente is a Long here, while most methods in this class take the teacher as an Integer.
	 */
	public abstract ArrayList<DetalheAulaData> findDetalhesAula(String cdLectivo, Integer cdInstituicao, Integer horaInicio, String dtOcupacao, String cdDuracao, Long cdDocente,
			Integer nrOcupacao, Integer campoReferencia) throws SQLException;

	/**
	 * The two overloads differ in their last two parameters. This one ends with Integer codDocente
	 * and a primitive boolean, which cannot be null. The next ends with Integer codSumario and
	 * Integer codDocente.
	 */
	public abstract ArrayList<DetalheAulaData> findDisciplinaTurma(Integer campoRef, String dtOcupacao, Integer codDocente, boolean sumMustNotExist) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findDisciplinaTurma(Integer campoRef, String dtOcupacao, Integer codSumario, Integer codDocente) throws SQLException;

	public abstract ArrayList<DetalheAulaData> findTurmas(Integer cdDocente, String anoLect, String cdDuracao, Long cdDiscip, Integer cdInstituic) throws SQLException;

	/**
	 * Returns a primitive int, so no null result can be given back.
	 */
	public abstract int getNumeroAula(Integer codDocente, String anoLect, String periodo, String cdTurma, Long cdDiscip, String dtOcupacao, String hrInicio) throws SQLException;

	/**
	 * The writes: removeAssocSumario is keyed by summary alone, while update and
	 * updateDisciplinaTurma each take a whole DetalheAulaData.
	 */
	public abstract void removeAssocSumario(Integer codSumario) throws SQLException;

	public abstract void update(DetalheAulaData dAula) throws SQLException;

	public abstract void updateDisciplinaTurma(DetalheAulaData dAula) throws SQLException;
}
