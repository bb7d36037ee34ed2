/* Stand-in for the SIGES library's instance: its Hibernate session on the SIGES database. */
package pt.bratevex.siges.model;

import org.hibernate.Session;

public interface ISIGESInstance {

	Session getSession();
}
