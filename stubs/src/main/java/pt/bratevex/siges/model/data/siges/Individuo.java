/* Stand-in for the SIGES library's entity of a person: the attributes the project reads. */
package pt.bratevex.siges.model.data.siges;

public class Individuo {

	private Long idIndividuo;

	private String nome;

	private String email;

	private String numberContribuinte;

	private String descMorada;

	public Long getIdIndividuo() {
		return idIndividuo;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getNumberContribuinte() {
		return numberContribuinte;
	}

	public String getDescMorada() {
		return descMorada;
	}
}
