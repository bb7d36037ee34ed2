/* Stand-in for the SIGES library's data service of students' requests: its datasets. */
package pt.bratevex.siges.model;

import pt.bratevex.dif.model.dataset.DataSet;
import pt.bratevex.siges.model.data.documentos.HistAltSitReq;
import pt.bratevex.siges.model.data.documentos.RequerimentoDocs;
import pt.bratevex.siges.model.data.documentos.RequerimentoObs;

public class DocumentosService {

	private final DataSet<RequerimentoObs> requerimentoObs = new DataSet<>(RequerimentoObs.class, "requerimento.idRequerimento");

	private final DataSet<HistAltSitReq> histAltSitReq = new DataSet<>(HistAltSitReq.class, "requerimento.idRequerimento");

	private final DataSet<RequerimentoDocs> requerimentoDocs = new DataSet<>(RequerimentoDocs.class, "requerimento.idRequerimento");

	public DataSet<RequerimentoObs> getRequerimentoObsDataSet() {
		return requerimentoObs;
	}

	public DataSet<HistAltSitReq> getHistAltSitReqDataSet() {
		return histAltSitReq;
	}

	public DataSet<RequerimentoDocs> getRequerimentoDocsDataSet() {
		return requerimentoDocs;
	}
}
