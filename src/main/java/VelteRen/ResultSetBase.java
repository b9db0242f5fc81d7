/*
 * Exposes an in-memory ResultData as a forward-only, read-only JDBC cursor. A row index starts
 * before the first row and next moves it forward. Value, the override of ValueReader's hook,
 * checks the cursor state, returns the raw cell and sets wasNull. Label-based methods resolve the
 * label with findColumn and then call the index overload. Scrolling, cursor names and every update
 * or row-change method throw the exception built by SqlErrors.unsupported.
 */
package VelteRen;

import static VelteRen.SqlErrors.unsupported;

import java.io.*;
import java.math.BigDecimal;
import java.sql.*;

public class ResultSetBase extends ValueReader implements ResultSet {
	/**
	 * Held as passed in; rows are read in place and never changed here.
	 */
	protected final ResultData data;
	protected final ConnectionBase connection;
	/**
	 * Zero-based index into data.rows: it is -1 before the first row and rows.size() once past the
	 * end. getRow turns it into the one-based JDBC number.
	 */
	private int row = -1;

	public ResultSetBase(ResultData data, ConnectionBase connection) {
		this.data = data;
		this.connection = connection;
	}

	@Override
	Object value(int columnIndex) throws SQLException {
		// Order matters: a closed set reports closure even when the cursor is also off a row. The
		// cursor is off a row before the first next, and also after next has returned false, when
		// row equals rows.size().
		if (closed || row < 0 || row >= data.rows.size()) {
			throw SqlErrors.create(closed ? "The result set is closed." : "The cursor is not on a row.");
		}
		// Checked against the column count, not the row array length, so each row array must hold
		// at least as many cells as there are columns.
		if (columnIndex < 1 || columnIndex > data.columns.length) {
			throw SqlErrors.create("Column index out of range: " + columnIndex);
		}
		// JDBC columns are one-based: column 3 reads element 2 of the current row array.
		Object value = data.rows.get(row)[columnIndex - 1];
		// Set on every successful read, so wasNull describes only the latest value fetched; a
		// failed check above leaves it unchanged.
		wasNull = value == null;
		return value;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Linear, case-insensitive scan in column order, where the first of any duplicate names
		// wins. For columns id and name, the label NAME gives 2. An unknown label throws instead
		// of returning a sentinel.
		for (int i = 0; i < data.columns.length; i++) {
			if (data.columns[i].name.equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		throw SqlErrors.create("Column not found: " + columnLabel);
	}

	/**
	 * Builds fresh metadata through the connection's factory on each call, from the same column
	 * array and result-set info the rows use.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return connection.factory.createResultSetMetaData(connection, data.columns, data.info); }
	/**
	 * Index-based stream getters are unsupported, so the label forms below fail too, but only
	 * after findColumn has checked the label.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException { throw unsupported(); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throw unsupported(); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * Moves at most one past the last row and stays there, so extra calls keep returning false.
	 * With two rows, row goes from -1 to 0 (true), then 1 (true), then 2 (false), and stays at 2
	 * (false). It does not consult closed; value does.
	 */
	public boolean next() { row = Math.min(row + 1, data.rows.size()); return row < data.rows.size(); }
	/**
	 * Every other movement method throws, which keeps the cursor forward-only.
	 */
	public boolean previous() throws SQLException { throw unsupported(); }
	public boolean relative(int rows) throws SQLException { throw unsupported(); }
	public boolean absolute(int row) throws SQLException { throw unsupported(); }
	public boolean first() throws SQLException { throw unsupported(); }
	public boolean last() throws SQLException { throw unsupported(); }
	public void beforeFirst() throws SQLException { throw unsupported(); }
	public void afterLast() throws SQLException { throw unsupported(); }
	/**
	 * For an empty result these position tests report false, since there is no row to be before or
	 * after.
	 */
	public boolean isBeforeFirst() { return row < 0 && !data.rows.isEmpty(); }
	public boolean isAfterLast() { return row >= data.rows.size() && !data.rows.isEmpty(); }
	public boolean isFirst() { return row == 0 && !data.rows.isEmpty(); }
	/**
	 * With three rows this is true only after the third successful next, when row is 2.
	 */
	public boolean isLast() { return row == data.rows.size() - 1; }
	/**
	 * Before the first row and after the last both give 0; otherwise the result is the index plus
	 * one, so the first row is 1.
	 */
	public int getRow() { return row < data.rows.size() ? row + 1 : 0; }
	public Statement getStatement() { return null; }
	public String getCursorName() throws SQLException { throw unsupported(); }
	/**
	 * These fixed answers match the behaviour above: next only moves forward and every update
	 * method throws.
	 */
	public int getType() { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() { return CONCUR_READ_ONLY; }
	public int getHoldability() { return CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * No row ever changes through this cursor, so these stay false.
	 */
	public boolean rowUpdated() { return false; }
	public boolean rowInserted() { return false; }
	public boolean rowDeleted() { return false; }
	/**
	 * Row-level changes and the insert row are not supported.
	 */
	public void insertRow() throws SQLException { throw unsupported(); }
	public void updateRow() throws SQLException { throw unsupported(); }
	public void deleteRow() throws SQLException { throw unsupported(); }
	public void refreshRow() throws SQLException { throw unsupported(); }
	public void cancelRowUpdates() throws SQLException { throw unsupported(); }
	public void moveToInsertRow() throws SQLException { throw unsupported(); }
	public void moveToCurrentRow() throws SQLException { throw unsupported(); }
	/**
	 * Casts itself to the requested type; a type this class does not implement gives
	 * ClassCastException.
	 */
	public <T> T unwrap(Class<T> iface) { return iface.cast(this); }
	/**
	 * Label overloads resolve the column first, so an unknown label throws Column not found before
	 * any value is read.
	 */
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
	public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
	/**
	 * Update overloads throw without resolving the label, so even an unknown column reports
	 * unsupported rather than Column not found.
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException { throw unsupported(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw unsupported(); }
	/**
	 * Each stream update form is rejected whatever its length argument is: none, int or long.
	 */
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	/**
	 * Large-object updates fail the same way whether they are given a Blob, Clob or NClob object
	 * or a stream or reader to fill one.
	 */
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw unsupported(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw unsupported(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throw unsupported(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throw unsupported(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw unsupported(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	/**
	 * Scalar and date-time updates are rejected too, and the value passed is never inspected.
	 */
	public void updateDate(String columnLabel, Date x) throws SQLException { throw unsupported(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throw unsupported(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throw unsupported(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throw unsupported(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throw unsupported(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throw unsupported(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throw unsupported(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throw unsupported(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throw unsupported(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNString(String columnLabel, String x) throws SQLException { throw unsupported(); }
	public void updateNString(int columnIndex, String x) throws SQLException { throw unsupported(); }
	/**
	 * Setting a column to SQL NULL fails as well, since it is an update like the rest.
	 */
	public void updateNull(String columnLabel) throws SQLException { throw unsupported(); }
	public void updateNull(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * Both updateObject forms throw before scaleOrLength is used.
	 */
	public void updateObject(String columnLabel, Object x) throws SQLException { throw unsupported(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { throw unsupported(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw unsupported(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw unsupported(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw unsupported(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw unsupported(); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw unsupported(); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw unsupported(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throw unsupported(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throw unsupported(); }
	public void updateString(String columnLabel, String x) throws SQLException { throw unsupported(); }
	public void updateString(int columnIndex, String x) throws SQLException { throw unsupported(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throw unsupported(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throw unsupported(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw unsupported(); }
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw unsupported(); }
}
