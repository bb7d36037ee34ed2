/* Stand-in for the SIGES library's key of a student: course and student codes. */
package pt.bratevex.siges.model.data.cse;

public class AlunosId {

	private Long codeCurso;

	private Long codeAluno;

	public Long getCodeCurso() {
		return codeCurso;
	}

	public Long getCodeAluno() {
		return codeAluno;
	}
}
