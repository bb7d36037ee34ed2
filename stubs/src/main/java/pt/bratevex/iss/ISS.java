/*
 * Stand-in for the ISS (background-process service): each service, by name, runs the processes delegated to it on
 * background threads and keeps their requests by id until a finished one is fetched; it estimates a run's time
 * from its earlier runs.
 */
package pt.bratevex.iss;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ISS {

	private static final Map<String, ISS> SERVICES = new ConcurrentHashMap<String, ISS>();

	private final Map<String, ServiceRequest> requests = new ConcurrentHashMap<String, ServiceRequest>();
	private final AtomicLong runs = new AtomicLong();
	private final AtomicLong runsTime = new AtomicLong();

	public static ISS getInstance(String name) {
		return SERVICES.computeIfAbsent(name, n -> new ISS());
	}

	public boolean existsRequest(String id) {
		return requests.containsKey(id);
	}

	/** The request of that id (null when there is none); a finished one is handed over and forgotten. */
	public ServiceRequest fetchResults(String id) {
		ServiceRequest request = requests.get(id);
		if (request != null && request.getState() == ProcessState.FINISHED) {
			requests.remove(id);
		}
		return request;
	}

	/** Queues the process under the id and runs it on a thread of its own. */
	public ServiceRequest delegate(ISSProcess process, String id) {
		ServiceRequest request = new ServiceRequest();
		requests.put(id, request);
		new Thread(() -> {
			try {
				request.run(process);
			} finally {
				runsTime.addAndGet(request.elapsed());
				runs.incrementAndGet();
			}
		}, "ISS " + id).start();
		return request;
	}

	/** Milliseconds the request of that id still needs: the mean of the earlier runs less its time so far (0 at least). */
	public Long getEstimatedTimeOfExecution(String id) {
		ServiceRequest request = requests.get(id);
		long mean = runs.get() == 0 ? 0 : runsTime.get() / runs.get();
		return Math.max(0, mean - (request == null ? 0 : request.elapsed()));
	}
}
