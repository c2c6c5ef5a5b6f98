package jsqlite;

import java.sql.Connection;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

/**
 * Stand-in for the SpatiaLite Java binding (jsqlite), which is not served: a database handle that
 * hands on to sqlite-jdbc and loads Debian's SpatiaLite extension (mod_spatialite) on open.
 */
public class Database {

	private Connection connection;

	public void open(String filename, int mode) throws Exception {
		try {
			SQLiteConfig config = new SQLiteConfig();
			config.enableLoadExtension(true);
			// the driver itself, not DriverManager: Robolectric loads this class in its own class loader
			connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + filename, config.toProperties());
			try (java.sql.Statement statement = connection.createStatement()) {
				statement.execute("SELECT load_extension('mod_spatialite')");
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public Stmt prepare(String sql) throws Exception {
		if (connection == null) {
			throw new Exception("database not open");
		}
		try {
			return new Stmt(connection.prepareStatement(sql));
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public void close() throws Exception {
		try {
			if (connection != null) {
				connection.close();
			}
			connection = null;
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}
}
