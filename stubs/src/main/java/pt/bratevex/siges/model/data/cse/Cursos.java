/* Stand-in for the SIGES library's entity of a course: the attributes the project reads. */
package pt.bratevex.siges.model.data.cse;

public class Cursos {

	private Long codeCurso;

	private String nameCurso;

	public String getNameCurso() {
		return nameCurso;
	}
}
