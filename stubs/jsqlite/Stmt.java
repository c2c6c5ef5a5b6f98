package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the SpatiaLite Java binding (jsqlite), which is not served: a prepared statement
 * over sqlite-jdbc. Columns are numbered from 0, as in jsqlite.
 */
public class Stmt {

	private final PreparedStatement statement;
	private ResultSet rows;

	Stmt(PreparedStatement statement) {
		this.statement = statement;
	}

	/** Binds an int to the parameter at position (from 1, as in jsqlite). */
	public void bind(int position, int value) throws Exception {
		try {
			statement.setInt(position, value);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public boolean step() throws Exception {
		try {
			if (rows == null) {
				if (!statement.execute()) {
					return false;
				}
				rows = statement.getResultSet();
			}
			return rows.next();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public String column_string(int column) throws Exception {
		try {
			return rows.getString(column + 1);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public int column_int(int column) throws Exception {
		try {
			return rows.getInt(column + 1);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public void close() throws Exception {
		try {
			statement.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}
}
