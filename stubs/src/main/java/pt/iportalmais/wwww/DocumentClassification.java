/* Stand-in for the iPortalDoc web service's classification of a document (and the error of the call that stored it). */
package pt.iportalmais.wwww;

public class DocumentClassification {

	int iddoc, iddocumenttype, update_doc_with_file, idworkflow;

	String title, code, createdon, summary, description, directory, filename;

	NameValueDescription[] auxiliaryfields = {};

	Error error;

	public void setIddoc(int iddoc) {
		this.iddoc = iddoc;
	}

	public void setIddocumenttype(int iddocumenttype) {
		this.iddocumenttype = iddocumenttype;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreatedon(String createdon) {
		this.createdon = createdon;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUpdate_doc_with_file(int update_doc_with_file) {
		this.update_doc_with_file = update_doc_with_file;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAuxiliaryfields(NameValueDescription[] auxiliaryfields) {
		this.auxiliaryfields = auxiliaryfields;
	}

	public void setIdworkflow(int idworkflow) {
		this.idworkflow = idworkflow;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Error getError() {
		return error;
	}
}
