/*
 * Reads, inserts and updates printed enrolment documents with plain JDBC, on a connection from
 * SigesNetDataUtil. Try-with-resources closes the connection, statement and result set. Insert and
 * update share one binder, write, because both statements put the document first and then the
 * year, enrolment and id in the same order.
 */
package model.sia.dao;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.SigesNetDataUtil;
import model.SigesNetHome;

/**
 * The documents printed for the enrolments; the document (a BLOB) is read and written as a stream.
 */
public class DocumentosImprimirOracleHome extends SigesNetHome {

	private static final String Q_FIND_BY_ID =
		" select DOCUMENTO from SIA.T_DOCUMENTOS_IMPRIMIR where CD_LECTIVO = ? and CD_MATRICULA = ? and ID = ? ";

	private static final String Q_INSERT =
		" insert into SIA.T_DOCUMENTOS_IMPRIMIR (DOCUMENTO, CD_LECTIVO, CD_MATRICULA, ID) values (?, ?, ?, ?) ";

	private static final String Q_UPDATE =
		" update SIA.T_DOCUMENTOS_IMPRIMIR set DOCUMENTO = ? where CD_LECTIVO = ? and CD_MATRICULA = ? and ID = ? ";

	private static final DocumentosImprimirOracleHome instance = new DocumentosImprimirOracleHome();

	public static DocumentosImprimirOracleHome getHome() {
		return instance;
	}

	/** The document of that id of the enrolment; null when there is none. */
	public DocumentosImprimirData findById(String cdLectivo, Long cdMatricula, String id) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); PreparedStatement prepStat = conn.prepareStatement(Q_FIND_BY_ID)) {
			prepStat.setString(1, cdLectivo);
			// setLong unboxes cdMatricula, so it must not be null.
			prepStat.setLong(2, cdMatricula);
			prepStat.setString(3, id);
			try (ResultSet resSet = prepStat.executeQuery()) {
				// Only the first row is read.
				if (!resSet.next()) {
					return null;
				}
				DocumentosImprimirData documento = new DocumentosImprimirData();
				// The key fields come from the arguments, because the query selects only the
				// document.
				documento.setCdLectivo(cdLectivo);
				documento.setCdMatricula(cdMatricula.toString());
				documento.setId(id);
				byte[] conteudo = resSet.getBytes(1);
				// A row whose DOCUMENTO is null gives a data object with a null stream, not a null
				// result. The bytes are loaded fully into memory before the connection closes.
				documento.setDocumento(conteudo == null ? null : new ByteArrayInputStream(conteudo));
				return documento;
			}
		}
	}

	public void insert(DocumentosImprimirData documento) throws SQLException {
		write(Q_INSERT, documento);
	}

	public void update(DocumentosImprimirData documento) throws SQLException {
		write(Q_UPDATE, documento);
	}

	/** Runs the statement with the document, then the year, enrolment and id. */
	private void write(String query, DocumentosImprimirData documento) throws SQLException {
		try (Connection conn = SigesNetDataUtil.getSigesConnection(); PreparedStatement prepStat = conn.prepareStatement(query)) {
			// The stream goes to the driver without a length and is read when the statement runs.
			// A stream already read to its end sends no bytes.
			prepStat.setBinaryStream(1, documento.getDocumento());
			prepStat.setString(2, documento.getCdLectivo());
			prepStat.setString(3, documento.getCdMatricula());
			prepStat.setString(4, documento.getId());
			// The row count is not checked, so an update that matches no row changes nothing and
			// raises no error.
			prepStat.executeUpdate();
		}
	}
}
