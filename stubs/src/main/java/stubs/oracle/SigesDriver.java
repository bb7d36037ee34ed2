/*
 * Stand-in for the SIGES Oracle database: a JDBC driver over H2 in Oracle mode.
 * URLs are "jdbc:siges:<H2 database>", e.g. "jdbc:siges:./siges-db/siges". A new database gets the SIGES schema
 * (siges-schema.sql); every statement is rewritten by OracleSql for the Oracle-only forms H2 lacks.
 */
package stubs.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SigesDriver implements Driver {

	public static final String PREFIX = "jdbc:siges:";

	static {
		try {
			DriverManager.registerDriver(new SigesDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection conn = org.h2.Driver.load().connect("jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle", info);
		synchronized (SigesDriver.class) {
			try (Statement st = conn.createStatement();
					ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'CSE'")) {
				rs.next();
				if (rs.getInt(1) == 0) {
					st.execute("RUNSCRIPT FROM 'classpath:/siges-schema.sql'");
				}
			}
		}
		return wrap(conn, Connection.class);
	}

	/** Rewrites the SQL text handed to the connection or to one of its statements. */
	private static <T> T wrap(Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(SigesDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (method.getName().startsWith("prepare") || method.getName().startsWith("execute"))) {
				// Only text given to a prepare or execute method is rewritten. SQL passed any
				// other way, such as Statement.addBatch, reaches H2 unchanged, while Oracle would
				// take its own forms from there as well.
				args[0] = OracleSql.rewrite((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return method.getName().equals("createStatement") ? wrap(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
