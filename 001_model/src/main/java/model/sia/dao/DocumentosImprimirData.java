package model.sia.dao;

import java.io.InputStream;

import model.SigesNetData;

/**
 * A document printed for an enrolment (SIA.T_DOCUMENTOS_IMPRIMIR): year, enrolment, id and the document (a PDF).
 */
public class DocumentosImprimirData extends SigesNetData {

	/**
	 * Kept outside the key-value row because it is a stream, not text. Reading consumes it, so a
	 * second reader starts where the first stopped.
	 */
	private InputStream documento;

	public String getCdLectivo() { return get("CdLectivo"); }

	public void setCdLectivo(String cdLectivo) { set("CdLectivo", cdLectivo); }

	/**
	 * Text, while the home's lookup takes the enrolment as a Long.
	 */
	public String getCdMatricula() { return get("CdMatricula"); }

	public void setCdMatricula(String cdMatricula) { set("CdMatricula", cdMatricula); }

	public String getId() { return get("Id"); }

	public void setId(String id) { set("Id", id); }

	public InputStream getDocumento() { return documento; }

	public void setDocumento(InputStream documento) { this.documento = documento; }
}
