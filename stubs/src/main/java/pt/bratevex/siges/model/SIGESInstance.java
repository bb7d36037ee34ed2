/*
 * Stand-in for the SIGES library's instance: Hibernate 5.6 on the database the settings name (siges.db.*), through
 * the stand-in driver with the H2 dialect. getSession() gives the session bound to the current thread.
 */
package pt.bratevex.siges.model;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.H2Dialect;

import stubs.Settings;
import stubs.oracle.SigesDriver;

public class SIGESInstance implements ISIGESInstance {

	private SessionFactory sessionFactory;

	@Override
	public synchronized Session getSession() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().setProperty(AvailableSettings.DRIVER, SigesDriver.class.getName())
					.setProperty(AvailableSettings.URL, Settings.get("siges.db.url"))
					.setProperty(AvailableSettings.USER, Settings.get("siges.db.user"))
					.setProperty(AvailableSettings.PASS, Settings.get("siges.db.password"))
					.setProperty(AvailableSettings.DIALECT, H2Dialect.class.getName())
					.setProperty(AvailableSettings.CURRENT_SESSION_CONTEXT_CLASS, "thread").buildSessionFactory();
		}
		return sessionFactory.getCurrentSession();
	}
}
