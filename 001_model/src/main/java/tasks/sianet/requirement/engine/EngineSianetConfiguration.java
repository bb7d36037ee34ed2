package tasks.sianet.requirement.engine;

import stubs.Settings;

/**
 * The enrolment documents' settings, engine.&lt;document&gt; in sigesnet.properties: the enrolment phases the document
 * belongs to, separated by commas, then after ";" its flags (EngineValues), e.g. engine.FICHA_CGD=1,2;P.
 */
public class EngineSianetConfiguration {

	/**
	 * One shared instance, created with the class; it keeps no state and every read goes to the
	 * settings.
	 */
	private static final EngineSianetConfiguration instance = new EngineSianetConfiguration();

	public static EngineSianetConfiguration getInstance() {
		return instance;
	}

	/** The setting of the document; null when it has none. */
	public String getProperty(String documento) {
		// e.g. FICHA_CGD reads engine.FICHA_CGD.
		return Settings.get("engine." + documento);
	}
}
