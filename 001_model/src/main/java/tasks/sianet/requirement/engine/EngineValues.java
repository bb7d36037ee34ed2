package tasks.sianet.requirement.engine;

/**
 * The flags of an enrolment document's setting (after the ";" of engine.&lt;document&gt;): P printed.
 */
public enum EngineValues {
	/**
	 * Written in the setting as the bare letter, as in ";P".
	 */
	P
}
