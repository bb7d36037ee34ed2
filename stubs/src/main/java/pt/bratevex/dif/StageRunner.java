/*
 * Stand-in for the DIF host (the start): creates the task a stage names and a context built from the arguments, runs
 * what the host runs (init, validator, run; inicialize, validate, execute and the information header for an
 * information page, a tasks.csenet.InformacoesLogic), then prints what the task wrote back.
 *
 *   java -cp <classpath> pt.bratevex.dif.StageRunner <task class> [argument ...]
 *
 * Arguments: name=value (a request attribute), session:KEY=value (a session value; Integer:5, Long:5 or String:x,
 * String when untyped), group:14 (a group of the user), user:name=value (a detail of the user, e.g. user:cd_docente=501),
 * message:NAME=text (a stage message), lang:EN (the language; PT when not given), stage:1/3/1/118/1 (provider,
 * application, media, service and stage), ajax:method (runs that @AjaxMethod instead of init, validator and run) and
 * again:MS (then, MS milliseconds later, the same request again on the same session, as a page that refreshes).
 */
package pt.bratevex.dif;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import annotations.AjaxMethod;
import tasks.DIFBusinessLogic;
import tasks.DIFSession;
import tasks.TaskContext;

public final class StageRunner {

	private StageRunner() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: StageRunner <task class> [name=value | session:KEY=Integer:5 | group:14 | user:name=value"
					+ " | message:NAME=text | lang:EN | stage:1/3/1/118/1 | ajax:method] ...");
			return;
		}
		DIFSession session = new DIFSession();
		run(args, new TaskContext(session), true);
		for (String arg : args) {
			if (arg.startsWith("again:")) {
				Thread.sleep(Long.parseLong(arg.substring(6)));
				System.out.println("again:");
				run(args, new TaskContext(session), false);
			}
		}
	}

	/** One request: builds the context from the arguments (the session values only on the first), runs the task and prints. */
	private static void run(String[] args, TaskContext context, boolean first) throws Exception {
		String ajax = null;
		for (int i = 1; i < args.length; i++) {
			String kind = args[i].matches("^(session|group|user|message|lang|stage|ajax|again):.*") ? args[i].substring(0, args[i].indexOf(':')) : "";
			String arg = args[i].substring(kind.isEmpty() ? 0 : kind.length() + 1);
			String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			String value = arg.substring(name.length() + (arg.contains("=") ? 1 : 0));
			switch (kind) {
			case "session":
				if (first) {
					context.getDIFSession().putValue(name, typed(value));
				}
				break;
			case "again":
				break;
			case "group":
				context.getDIFUser().addGroup(Short.valueOf(arg));
				break;
			case "user":
				context.getDIFUser().setUserDetail(name, value);
				break;
			case "message":
				context.getStageMessages().put(name, value);
				break;
			case "lang":
				context.getDIFRequest().setLanguage(arg);
				break;
			case "stage":
				context.getStage().setIdentity(arg);
				break;
			case "ajax":
				ajax = arg;
				break;
			default:
				context.getDIFRequest().setAttribute(name, value);
			}
		}
		Object page = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		Class<?> informacoes = informacoesLogic(page.getClass());
		DIFBusinessLogic task = informacoes == null ? (DIFBusinessLogic) page : null;
		if (task != null) {
			task.setContext(context);
		}
		try {
			if (informacoes != null) {
				informacoes(page, informacoes, context);
			} else if (ajax != null) {
				ajax(task, ajax, context.getHTTPRequest(), context.getXMLDocument());
			} else {
				boolean ok = task.init();
				System.out.println("init: " + ok);
				if (ok) {
					task.validator();
					System.out.println("validator: passed");
					System.out.println("run: " + task.run());
				}
			}
		} catch (Exception e) {
			System.out.println("exception: " + e);
			e.printStackTrace(System.out);
		}
		print(context);
	}

	private static Object typed(String value) {
		if (value.startsWith("Integer:")) {
			return Integer.valueOf(value.substring(8));
		}
		if (value.startsWith("Long:")) {
			return Long.valueOf(value.substring(5));
		}
		return value.startsWith("String:") ? value.substring(7) : value;
	}

	/** The interface tasks.csenet.InformacoesLogic when the task's class implements it (the host's code, not seen here), or null. */
	private static Class<?> informacoesLogic(Class<?> type) {
		for (; type != null; type = type.getSuperclass()) {
			for (Class<?> logic : type.getInterfaces()) {
				if (logic.getName().equals("tasks.csenet.InformacoesLogic")) {
					return logic;
				}
			}
		}
		return null;
	}

	/** Runs an information page as the host does: inicialize, validate and execute (when inicialize gave true), then prints its header. */
	private static void informacoes(Object page, Class<?> logic, TaskContext context) throws Exception {
		try {
			boolean ok = (Boolean) logic.getMethod("inicialize", TaskContext.class).invoke(page, context);
			System.out.println("inicialize: " + ok);
			if (ok) {
				logic.getMethod("validate", TaskContext.class).invoke(page, context);
				System.out.println("validate: passed");
				System.out.println("execute: " + logic.getMethod("execute", TaskContext.class).invoke(page, context));
			}
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
		System.out.println("information header: " + logic.getMethod("getInformationHeader").invoke(page));
	}

	private static void ajax(DIFBusinessLogic task, String name, HttpServletRequest request, Document dom) throws Exception {
		for (Method method : task.getClass().getMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(AjaxMethod.class)) {
				try {
					method.invoke(task, request, dom);
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
				System.out.println("ajax " + name + ": done");
				return;
			}
		}
		throw new NoSuchMethodException("@AjaxMethod " + name + " in " + task.getClass().getName());
	}

	private static void print(TaskContext context) throws Exception {
		System.out.println("responses:");
		for (Map.Entry<String, Object> response : context.getResponses().entrySet()) {
			System.out.println("  " + response.getKey() + " = " + response.getValue());
		}
		System.out.println("alerts: " + context.getAlerts());
		System.out.println("redirection: " + context.getDIFRequest().getRedirection());
		System.out.println("trace:");
		for (String line : context.getDIFTrace().getLines()) {
			System.out.println("  " + line);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter xml = new StringWriter();
		transformer.transform(new DOMSource(context.getXMLDocument()), new StreamResult(xml));
		System.out.println("XML document:");
		System.out.println(xml.toString().trim());
	}
}
