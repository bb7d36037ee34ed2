/*
 * Stand-in for the SIGES library's directory, filled from a text instead of the database. One entity a line:
 *   package.Entity key attribute=value | attribute.attribute=value | attribute=@key
 * (package under pt.bratevex.siges.model.data; dates yyyy-MM-dd; @key is the entity of an earlier line; a path
 * makes the entity on its way). Each entity goes to the dataset of its type; get(key) gives it back.
 */
package pt.bratevex.siges.model;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSet;

public class SIGESDirectory implements ISIGESDirectory {

	private final CSEService cse = new CSEService();

	private final DocumentosService documentos = new DocumentosService();

	private final Map<String, Object> entidades = new HashMap<>();

	public static SIGESDirectory read(Reader in) throws Exception {
		SIGESDirectory directory = new SIGESDirectory();
		for (String linha : new BufferedReader(in).lines().map(String::trim).toList()) {
			if (linha.isEmpty() || linha.startsWith("#"))
				continue;
			String[] partes = linha.split("\\s+", 3);
			Object entidade = Class.forName("pt.bratevex.siges.model.data." + partes[0]).getConstructor().newInstance();
			for (String atributo : partes.length > 2 ? partes[2].split("\\s*\\|\\s*") : new String[0])
				directory.set(entidade, atributo.substring(0, atributo.indexOf('=')).trim(), atributo.substring(atributo.indexOf('=') + 1).trim());
			directory.entidades.put(partes[1], entidade);
			for (DataSet<?> dataSet : List.of(directory.cse.getAlunosDataSet(), directory.cse.getCursosDataSet(), directory.documentos.getRequerimentoObsDataSet(),
					directory.documentos.getHistAltSitReqDataSet(), directory.documentos.getRequerimentoDocsDataSet()))
				dataSet.add(entidade);
		}
		return directory;
	}

	private void set(Object entidade, String caminho, String valor) throws Exception {
		String[] nomes = caminho.split("\\.");
		for (int i = 0; i < nomes.length; i++) {
			Field campo = entidade.getClass().getDeclaredField(nomes[i]);
			campo.setAccessible(true);
			if (i == nomes.length - 1)
				campo.set(entidade, valor.startsWith("@") ? entidades.get(valor.substring(1)) : campo.getType() == Long.class ? Long.valueOf(valor)
						: campo.getType() == Date.class ? new SimpleDateFormat("yyyy-MM-dd").parse(valor) : valor);
			else if (campo.get(entidade) == null)
				campo.set(entidade, campo.getType().getConstructor().newInstance());
			entidade = campo.get(entidade);
		}
	}

	public Object get(String key) {
		return entidades.get(key);
	}

	public CSEService getCSE() {
		return cse;
	}

	public DocumentosService getDocumentos() {
		return documentos;
	}
}
