/*
 * Stand-in for the DIF framework's task context: what the host hands a task for one request (request, session,
 * user, stage, stage messages) and what the task writes back (responses, XML document, alerts, trace).
 */
package tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class TaskContext {

	private final Stage stage = new Stage();
	private final DIFRequest request = new DIFRequest(stage);
	private final DIFSession session;
	private final DIFUser user = new DIFUser();
	private final DIFTrace trace = new DIFTrace();
	private final CaseInsensitiveHashMap<String> stageMessages = new CaseInsensitiveHashMap<String>();
	private final LinkedHashMap<String, Object> responses = new LinkedHashMap<String, Object>();
	private final ArrayList<String> alerts = new ArrayList<String>();
	private Document document;

	public TaskContext(DIFSession session) {
		this.session = session;
	}

	public LinkedHashMap<String, Object> getResponses() {
		return responses;
	}

	public ArrayList<String> getAlerts() {
		return alerts;
	}

	public void putResponse(String name, Object value) {
		responses.put(name, value);
	}

	public void putAlert(String alert) {
		alerts.add(alert);
	}

	public DIFTrace getDIFTrace() {
		return trace;
	}

	public DIFSession getDIFSession() {
		return session;
	}

	public DIFRequest getDIFRequest() {
		return request;
	}

	public DIFUser getDIFUser() {
		return user;
	}

	public Stage getStage() {
		return stage;
	}

	public CaseInsensitiveHashMap<String> getStageMessages() {
		return stageMessages;
	}

	public HttpServletRequest getHTTPRequest() {
		return request.getHTTPRequest();
	}

	/** The request's XML document, with its root element. */
	public Document getXMLDocument() {
		if (document == null) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new IllegalStateException(e);
			}
			document.appendChild(document.createElement("Data"));
		}
		return document;
	}

	/** The stage the request is for: provider, application, media, service and stage number. */
	public static class Stage {

		private Integer providerId;
		private Integer applicationId;
		private Integer mediaId;
		private String serviceId;
		private Short stage;

		/** From "provider/application/media/service/stage", e.g. "1/3/1/118/1". */
		public void setIdentity(String identity) {
			String[] ids = identity.split("/");
			providerId = Integer.valueOf(ids[0]);
			applicationId = Integer.valueOf(ids[1]);
			mediaId = Integer.valueOf(ids[2]);
			serviceId = ids[3];
			stage = Short.valueOf(ids[4]);
		}

		public Integer getProviderId() {
			return providerId;
		}

		public Integer getApplicationId() {
			return applicationId;
		}

		public Integer getMediaId() {
			return mediaId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public Short getStage() {
			return stage;
		}
	}
}
