/* Stand-in for the SIGES library's entity of a request: the attributes the project reads. */
package pt.bratevex.siges.model.data.documentos;

import java.util.Date;

import pt.bratevex.dif.model.dataset.Path;

public class Requerimento {

	private Long idRequerimento;

	private String perfil;

	private Long codePerfil;

	private TableRequerimento tableRequerimento;

	private Long idComprovativo;

	private String motivo;

	private String suspActInsc;

	private Date dateRequerimento;

	public Long getIdRequerimento() {
		return idRequerimento;
	}

	public String getPerfil() {
		return perfil;
	}

	public Long getCodePerfil() {
		return codePerfil;
	}

	public TableRequerimento getTableRequerimento() {
		return tableRequerimento;
	}

	public Long getIdComprovativo() {
		return idComprovativo;
	}

	public String getMotivo() {
		return motivo;
	}

	public String getSuspActInsc() {
		return suspActInsc;
	}

	public Date getDateRequerimento() {
		return dateRequerimento;
	}

	public static class Relations extends Path {

		public Relations(String path) {
			super(path);
		}

		public String IDREQUERIMENTO() {
			return path("idRequerimento");
		}
	}
}
