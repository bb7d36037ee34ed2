/*
 * Stand-in for the iPortalDoc web service and its SOAP client: the URL ("file:FOLDER") names a folder on this
 * machine that plays the server. userAuthentication checks FOLDER/accounts.properties (user=password) and opens a
 * session (a line of FOLDER/sessions); setDocument refuses an unknown session, a document without file name or
 * one already stored (an Error), and otherwise stores the decoded document as FOLDER/<directory>/<file name>
 * and its classification beside it, <file name>.properties.
 */
package pt.iportalmais.wwww;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

public class IPortalDocWSPortTypeProxy implements IPortalDocWSPortType {

	private final Path pasta;

	public IPortalDocWSPortTypeProxy(String endpoint) {
		pasta = Path.of(endpoint.replaceFirst("^file:", ""));
	}

	public Key userAuthentication(String user, String password) throws RemoteException {
		Properties contas = new Properties();
		try (Reader in = Files.newBufferedReader(pasta.resolve("accounts.properties"))) {
			contas.load(in);
			if (password == null || !password.equals(contas.getProperty(user)))
				return new Key(false, null);
			String sessao = UUID.randomUUID().toString();
			Files.writeString(pasta.resolve("sessions"), sessao + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return new Key(true, sessao);
		} catch (IOException e) {
			throw new RemoteException("No iPortalDoc at " + pasta, e);
		}
	}

	public DocumentClassification setDocument(DocumentClassification doc, String content, String sessionid) throws RemoteException {
		try {
			Path ficheiro = pasta.resolve(String.valueOf(doc.directory)).resolve(doc.filename == null ? "" : doc.filename);
			if (!Files.exists(pasta.resolve("sessions")) || !Files.readAllLines(pasta.resolve("sessions")).contains(sessionid))
				doc.error = new Error(1, "Sessão desconhecida");
			else if (doc.filename == null || doc.filename.isBlank())
				doc.error = new Error(2, "Documento sem nome de ficheiro");
			else if (Files.exists(ficheiro))
				doc.error = new Error(3, "Documento já guardado: " + doc.directory + "/" + doc.filename);
			else {
				Files.createDirectories(ficheiro.getParent());
				Files.write(ficheiro, Base64.getDecoder().decode(content));
				StringBuilder c = new StringBuilder();
				c.append("iddoc=" + doc.iddoc + "\niddocumenttype=" + doc.iddocumenttype + "\ntitle=" + doc.title + "\ncode=" + doc.code
						+ "\ncreatedon=" + doc.createdon + "\nsummary=" + doc.summary + "\nupdate_doc_with_file=" + doc.update_doc_with_file
						+ "\ndescription=" + doc.description + "\nidworkflow=" + doc.idworkflow + "\ndirectory=" + doc.directory + "\nfilename=" + doc.filename + "\n");
				for (NameValueDescription campo : doc.auxiliaryfields)
					c.append("aux." + campo.key + "=" + campo.label + ": " + campo.value + "\n");
				Files.writeString(ficheiro.resolveSibling(doc.filename + ".properties"), c, StandardCharsets.UTF_8);
			}
			return doc;
		} catch (IOException e) {
			throw new RemoteException("iPortalDoc at " + pasta, e);
		}
	}
}
