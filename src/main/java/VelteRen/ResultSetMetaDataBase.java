/*
 * Answers JDBC result metadata from a fixed ColumnInfo array and one ResultSetInfo whose table,
 * schema and catalog apply to every column. Column-dependent answers go through column(), which
 * checks the 1-based index first. Type names and class names come from each column's sqlType
 * through ColumnInfo. Most flags are constants, such as read-only, nullable and case-sensitive.
 */
package VelteRen;

import java.sql.*;

public class ResultSetMetaDataBase implements ResultSetMetaData {
	protected final ConnectionBase connection;
	protected final ColumnInfo[] columns;
	protected final ResultSetInfo info;

	public ResultSetMetaDataBase(ConnectionBase connection, ColumnInfo[] columns, ResultSetInfo info) {
		this.connection = connection;
		this.columns = columns;
		this.info = info;
	}

	/**
	 * With three columns, 3 returns columns[2], while 0 or 4 throw.
	 */
	private ColumnInfo column(int column) throws SQLException {
		if (column < 1 || column > columns.length) {
			throw SqlErrors.create("Column index out of range: " + column);
		}
		return columns[column - 1];
	}

	public int getColumnCount() { return columns.length; }
	public String getColumnLabel(int column) throws SQLException { return column(column).name; }
	public String getColumnName(int column) throws SQLException { return column(column).name; }
	public int getColumnType(int column) throws SQLException { return column(column).sqlType; }
	public String getColumnTypeName(int column) throws SQLException { return ColumnInfo.typeName(column(column).sqlType); }
	public String getColumnClassName(int column) throws SQLException { return ColumnInfo.className(column(column).sqlType); }
	/**
	 * column() runs only to reject a bad index; every column reports the same table, schema and
	 * catalog.
	 */
	public String getTableName(int column) throws SQLException { column(column); return info.table; }
	public String getSchemaName(int column) throws SQLException { column(column); return info.schema; }
	public String getCatalogName(int column) throws SQLException { column(column); return info.catalog; }
	/**
	 * VARCHAR reports 2000 and every other type 20; getPrecision returns the same number.
	 */
	public int getColumnDisplaySize(int column) throws SQLException { return column(column).sqlType == Types.VARCHAR ? 2000 : 20; }
	public int getPrecision(int column) throws SQLException { return getColumnDisplaySize(column); }
	/**
	 * These constant answers skip the index check, so any index gets them.
	 */
	public int getScale(int column) { return 0; }
	public int isNullable(int column) { return columnNullable; }
	public boolean isAutoIncrement(int column) { return false; }
	public boolean isCaseSensitive(int column) { return true; }
	public boolean isSearchable(int column) { return true; }
	public boolean isCurrency(int column) { return false; }
	/**
	 * Only BIGINT columns count as signed.
	 */
	public boolean isSigned(int column) throws SQLException { return column(column).sqlType == Types.BIGINT; }
	public boolean isReadOnly(int column) { return true; }
	public boolean isWritable(int column) { return false; }
	public boolean isDefinitelyWritable(int column) { return false; }
	public <T> T unwrap(Class<T> iface) { return iface.cast(this); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
