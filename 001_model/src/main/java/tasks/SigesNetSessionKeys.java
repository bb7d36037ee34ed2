/*
 * Names the slots that the tasks use to keep values in the user's session between requests. Each
 * constant's text is the same as its name, and no two keys share a text. A new key must also be
 * distinct, or two features would overwrite each other's value.
 */
package tasks;

/**
 * The keys of the values the tasks keep in the user's session (DIFSession).
 */
public class SigesNetSessionKeys {

	/**
	 * These four keys keep the chosen unit, course, plan and branch.
	 */
	public static final String CD_DISCIP_CTX_DISCIP = "CD_DISCIP_CTX_DISCIP";
	public static final String CD_CURSO_CTX_DISCIP = "CD_CURSO_CTX_DISCIP";
	public static final String CD_PLANO_CTX_DISCIP = "CD_PLANO_CTX_DISCIP";
	public static final String CD_RAMO_CTX_DISCIP = "CD_RAMO_CTX_DISCIP";
	public static final String ORDENACAO_PAUTAS = "ORDENACAO_PAUTAS";
	public static final String SIA_SESSION_ISS_FINALIZE_PROCESS = "SIA_SESSION_ISS_FINALIZE_PROCESS";
	/**
	 * Holds the SessionMatricula that MatriculasBaseLogic loads and then reuses.
	 */
	public static final String SIA_SESSION_MATRICULA = "SIA_SESSION_MATRICULA";
	public static final String SIA_PERIODO_INSCRICAO_ATIVO = "SIA_PERIODO_INSCRICAO_ATIVO";
	public static final String SIA_PERIODO_INSCRICAO_TURMAS_ATIVO = "SIA_PERIODO_INSCRICAO_TURMAS_ATIVO";
	public static final String ALUNO = "ALUNO";
	/**
	 * Holds the student's current account once a member of staff has named it, for the requests
	 * that follow.
	 */
	public static final String CONTA_CORRENTE_ALUNO = "CONTA_CORRENTE_ALUNO";
	public static final String ANOS_LECTIVOS_ALUNO = "ANOS_LECTIVOS_ALUNO";
	public static final String SIA_SESSION_ISS_PROCESS = "SIA_SESSION_ISS_PROCESS";
	public static final String SIA_FICHA_CGD = "SIA_FICHA_CGD";
	public static final String SIA_CD_ALUNO = "SIA_CD_ALUNO";
	public static final String SIA_CD_CURSO = "SIA_CD_CURSO";
	public static final String SIA_CD_MATRICULA = "SIA_CD_MATRICULA";
	public static final String SIA_CD_LECTIVO = "SIA_CD_LECTIVO";
	public static final String SIA_DISCIPLINAS_OPCAO = "SIA_DISCIPLINAS_OPCAO";
	public static final String SESSION_TURMAS = "SESSION_TURMAS";
	public static final String SESSION_TURMAS_INSCRITAS = "SESSION_TURMAS_INSCRITAS";
	public static final String SIA_SESSION_ESCOLHA_TURMAS = "SIA_SESSION_ESCOLHA_TURMAS";
	public static final String CD_INSTITUICAO = "CD_INSTITUICAO";
	public static final String SMD_INSTITUICOES = "SMD_INSTITUICOES";
}
