package com.bw.dbtable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Describes one Sybase or MySQL server and holds at most one open JDBC connection to it. Instances
 * come only from the static factories.
 */
public class DatabaseConnection {
	/**
	 * Guards connect: while true, another connect call only overwrites the stored user and
	 * password and keeps the existing connection. disconnect resets it.
	 */
	private boolean connected = false;
	/** sybase type code. */
	public final static int SYBASE = 0;
	/** MySQL type code. */
	public final static int MYSQL = 1;
	private final static String SYBASE_URL_PREFIX = "jdbc:sybase:Tds:";
	private final static String SYBASE_DRIVER = "com.sybase.jdbc2.jdbc.SybDriver";
	private final static int SYBASE_PORT = 4100;
	private final static String MYSQL_URL_PREFIX = "jdbc:mysql://";
	private final static String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	private static final int DEFAULT_PORT = 4100;
	private String displayName;
	private String host;
	private String user;
	private String password;
	private String url;
	private String driverClassName;
	private int port;
	private int dbType;
	private Connection connection = null;
	/**
	 * Creates the new instance.
	 */
	private DatabaseConnection(String displayName, String host, int port, int dbType) {
		this(displayName,host,port,dbType,null);
	}
	/**
	 * The URL is built from dbType. For any code other than SYBASE or MYSQL, url and
	 * driverClassName stay null. Example: createMySql(null, "h", 3306, "s") gives
	 * "jdbc:mysql://h:3306/s", and createSybase(null, "h") gives "jdbc:sybase:Tds:h:4100".
	 */
	private DatabaseConnection(String displayName, String host, int port, int dbType, String schemaName) {
		this.host = host;
		// A null display name falls back to host, which is what toString shows as the tree label.
		if( displayName == null) this.displayName = host;
		else this.displayName = displayName;
		this.port = port;
		this.dbType = dbType;
		if(dbType==SYBASE) {
			this.url = new StringBuffer().append(SYBASE_URL_PREFIX).append(host).append(":").append(port).toString();
			this.driverClassName = SYBASE_DRIVER;
		} else if(dbType == MYSQL) {
			this.url = new StringBuffer().append(MYSQL_URL_PREFIX)
					.append(host)
					.append(":")
					.append(port)
					.append("/").append(schemaName).toString();
			this.driverClassName = MYSQL_DRIVER;
		}
	}
	/**
	 * Connect.
	 *
	 * @param user the user name
	 * @param password the password
	 * @throws ClassNotFoundException the class not found exception
	 * @throws SQLException the sQL exception
	 */
	public void connect(String user, String password) throws ClassNotFoundException,SQLException {
		this.user = user;
		this.password = password;
		if(! connected) {
			// Loads the driver class first so it can register itself with DriverManager before the
			// lookup.
			Class.forName(this.driverClassName);
			this.connection = DriverManager.getConnection(this.url, user, password);
			this.connected = true;
		}
	}
	/**
	 * Creates a Sybase connection definition.
	 *
	 * @param displayName Display name.
	 * @param host the host
	 * @return the database connection
	 */
	public static DatabaseConnection createSybase(String displayName, String host) {
		return new DatabaseConnection(displayName, host, SYBASE_PORT, SYBASE);
	}
	/**
	 * Creates the sybase with specific port.
	 *
	 * @param displayName the display name
	 * @param host the host
	 * @param port the port
	 * @return the database connection
	 */
	public static DatabaseConnection createSybaseWithPort(String displayName, String host, int port) {
		return new DatabaseConnection(displayName, host, port, SYBASE);
	}
	/**
	 * Creates the my sql.
	 *
	 * @param displayName the display name
	 * @param host the host
	 * @param port the port
	 * @param schemaName the schema name
	 * @return the database connection
	 */
	public static DatabaseConnection createMySql(String displayName, String host, int port, String schemaName) {
		return new DatabaseConnection(displayName, host, port, MYSQL, schemaName);
	}
	/**
	 * Use database.
	 *
	 * @param database the database
	 * @return true, if successful
	 */
	public boolean useDatabase( String database ) throws SQLException {
		// Switches the current database of the shared connection. Later calls such as listTables
		// run against that database: JDBC's metadata follows the catalog. The name is appended
		// unquoted.
		connection.setCatalog(database);
		Statement stmt = connection.createStatement();
		return stmt.execute( new StringBuffer().append("use ").append(database).toString() );
	}
	/**
	 * Execute query.
	 *
	 * @param sql the sql
	 * @return the result set
	 * @throws SQLException the sQL exception
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		// The ResultSet is scroll-sensitive and updatable. Its Statement stays open after this
		// returns.
		Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		return stmt.executeQuery(sql);
	}
	/**
	 * Requires an earlier successful connect, since connection is null until then.
	 */
	public void disconnect() throws Exception {
		connection.close();
		connected = false;
	}
	/**
	 * Gets the columns.
	 *
	 * @param tableName the table name
	 * @return the columns
	 * @throws SQLException the sQL exception
	 */
	public ColumnInfo [] getColumns(String tableName) throws SQLException {
		// The table name is matched in any schema, and all of its columns are returned in the
		// order the driver gives. RowEditorDialog pairs row i with value i, so it relies on this
		// order.
		ResultSet rs = connection.getMetaData().getColumns(null, "%", tableName, "%");
		Vector v = new Vector();
		while(rs.next()) {
			String name = rs.getString("COLUMN_NAME");
			String typeName = rs.getString("TYPE_NAME");
			int columnSize = rs.getInt("COLUMN_SIZE");
			int decimalDigits = rs.getInt("DECIMAL_DIGITS");
			// Only columnNullable counts as nullable. columnNullableUnknown is treated as not
			// nullable.
			boolean nullable = rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
			ColumnInfo ci = new ColumnInfo(name,typeName,columnSize,decimalDigits,nullable);
			v.add(ci);
		}
		// No matching columns gives an empty array, not null.
		int size = v.size();
		ColumnInfo [] out = new ColumnInfo[size];
		for(int i=0;i<size;i++) out[i]=(ColumnInfo)v.get(i);
		return out;
	}
	/**
	 * Count the number of rows in the specified table.
	 */
	public int countRows(String tableName) throws SQLException {
		// Expects count(*) to return exactly one row. The table name is concatenated as given.
		ResultSet rs = executeQuery("select count(*) from " + tableName);
		rs.next();
		return rs.getInt(1);
	}
	/**
	 * Executes the specified sql, discarding any result.
	 *
	 * @param sql the sql
	 * @return true, if successful
	 * @throws SQLException the sQL exception
	 */
	public boolean execute(String sql) throws SQLException {
		Statement stmt = connection.createStatement();
		return stmt.execute(sql);
	}
	/**
	 * Executes the specified sql, its ? marks taking the values in order, discarding any result.
	 */
	public boolean execute(String sql, Vector values) throws SQLException {
		PreparedStatement stmt = connection.prepareStatement(sql);
		for(int i=0;i<values.size();i++) stmt.setObject(i+1, values.get(i));
		return stmt.execute();
	}
	/**
	 * Lists the databases.
	 *
	 * @return the string[]
	 * @throws SQLException the sQL exception
	 */
	public String [] listDatabases() throws SQLException {
		// Sybase lists databases from master..sysdatabases, MySQL as JDBC's catalogs. Every other
		// type returns null, so its tree node gets no children.
		if(dbType==SYBASE || dbType==MYSQL) {
			Vector v = new Vector();
			ResultSet rows = dbType==SYBASE ? executeQuery("select name from master..sysdatabases")
					: connection.getMetaData().getCatalogs();
			if(rows == null) return null;
			while(rows.next()) {
				v.add(rows.getString(1));
			}
			int size = v.size();
			// No databases gives null rather than an empty array. Callers check for null.
			if(size == 0) return null;
			String out[] = new String[size];
			for(int i=0;i<size;i++) out[i] = (String)v.get(i);
			return out;
		}
		return null;
	}
	/**
	 * Lists the tables.
	 *
	 * @return the string[]
	 * @throws SQLException the sQL exception
	 */
	public String [] listTables() throws SQLException {
		Vector v = new Vector();
		// Only objects of type TABLE are listed. Column 3 of getTables is TABLE_NAME. No tables
		// gives null.
		ResultSet rs = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"});
		while(rs.next()) {
			v.add(rs.getString(3));
		}
		int size = v.size();
		if(size==0) return null;
		String out[] = new String[size];
		for(int i=0;i<size;i++) out[i] = (String)v.get(i);
		return out;
	}
	/**
	 * The display name is the label of the connection node in the schema tree.
	 */
	public String toString() {
		return displayName;
	}
}
