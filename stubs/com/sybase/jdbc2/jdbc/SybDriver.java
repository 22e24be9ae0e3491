/*
 * Stand-in for Sybase's jConnect JDBC driver, which no registry serves; no Sybase server can be
 * had here either. It accepts jdbc:sybase:Tds:host:port and hands the work on, through MySQL
 * Connector/J, to the MariaDB server listening at host:port (same user and password). It speaks
 * Sybase only where MariaDB differs for this project: master..sysdatabases is read from
 * information_schema.schemata and column type names are given in lower case.
 */
package com.sybase.jdbc2.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver {
	private static final String PREFIX = "jdbc:sybase:Tds:";
	private static final Class<?>[] WRAPPED = { Connection.class, CallableStatement.class,
			PreparedStatement.class, Statement.class, DatabaseMetaData.class, ResultSet.class };

	static {
		try {
			DriverManager.registerDriver(new SybDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String hostPort = url.substring(PREFIX.length());
		return (Connection) sybase(DriverManager.getConnection("jdbc:mysql://" + hostPort + "/", info), false);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	/* wraps a JDBC object so that what it hands out speaks Sybase too */
	private static Object sybase(Object target, boolean columnList) {
		Class<?> type = null;
		for (Class<?> t : WRAPPED)
			if (type == null && t.isInstance(target))
				type = t;
		return Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String
								&& m.getName().startsWith("execute"))
							args[0] = ((String) args[0]).replace("select name from master..sysdatabases",
									"select schema_name as name from information_schema.schemata");
						Object result;
						try {
							result = m.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (columnList && m.getName().equals("getString") && result != null
								&& ("TYPE_NAME".equals(args[0]) || Integer.valueOf(6).equals(args[0])))
							return ((String) result).toLowerCase();
						if (result instanceof Connection || result instanceof Statement
								|| result instanceof DatabaseMetaData || result instanceof ResultSet)
							return sybase(result, m.getName().equals("getColumns"));
						return result;
					}
				});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
