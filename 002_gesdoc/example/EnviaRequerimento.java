import java.io.FileReader;
import java.nio.charset.StandardCharsets;

import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.gesdoc.GesdocISRules;
import pt.bratevex.siges.model.SIGESDirectory;
import pt.bratevex.siges.model.data.documentos.Requerimento;

/**
 * The host's part of sending a request to document management: fills the SIGES directory from a file of rows, gets
 * the rule group and calls its flow action with the request of the given key.
 * java -cp CLASSPATH 002_gesdoc/example/EnviaRequerimento.java 002_gesdoc/example/requerimento.txt req1
 */
public class EnviaRequerimento {

	public static void main(String[] args) throws Exception {
		// args[0] is the rows file, read as UTF-8. args[1] is the key of a Requerimento among
		// those rows; an entry of another type fails the cast.
		SIGESDirectory siges = SIGESDirectory.read(new FileReader(args[0], StandardCharsets.UTF_8));
		FlowActionResult<Boolean> result = GesdocISRules.getInstance(siges).enviaRequerimentoGesdocIS((Requerimento) siges.get(args[1]));
		// A failed sending shows up here as the result FAILED with its exception.
		System.out.println(result.getResult() + " value=" + result.getValue() + " exception=" + result.getException());
	}
}
