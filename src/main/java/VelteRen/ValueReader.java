package VelteRen;

import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

import javax.sql.rowset.BaseRowSet;

import static VelteRen.SqlErrors.unsupported;

// Shared by statements and result sets: BaseRowSet's properties and ? setters, and the typed getters
// of a row, which for a procedure call read its outputs.
public abstract class ValueReader extends BaseRowSet {
	/**
	 * wasNull holds the null state of the last value() read; closed turns true on close().
	 */
	protected boolean wasNull, closed;

	// Also sets wasNull.
	abstract Object value(int columnIndex) throws SQLException;

	/**
	 * Maps a label to the index that every label overload passes to its index form.
	 */
	public abstract int findColumn(String columnLabel) throws SQLException;

	// Zero for null, as primitive getters return.
	private BigDecimal number(int columnIndex) throws SQLException {
		Object value = value(columnIndex);
		try {
			// null gives 0 and a Boolean gives 1 or 0; anything else uses its trimmed text. For
			// example, 42 gives 42, ' 3.5 ' gives 3.5, and abc raises Not a number: abc.
			return value == null ? BigDecimal.ZERO : value instanceof Boolean ? ((Boolean)value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw SqlErrors.create("Not a number: " + value);
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		Object value = value(columnIndex);
		// A Boolean passes through. Any other value is true only when its trimmed text is true, in
		// any case, or 1, so yes, 1.0 and null all give false.
		return value instanceof Boolean ? (Boolean)value : value != null && value.toString().trim().matches("(?i)true|1");
	}

	/**
	 * Returns the stored object as value() gives it, without conversion.
	 */
	public Object getObject(int columnIndex) throws SQLException { return value(columnIndex); }
	/**
	 * String.class converts through getString, so a number comes back as its text. Any other type
	 * casts the raw value and throws ClassCastException when it is not of that type.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { return type.cast(type == String.class ? getString(columnIndex) : getObject(columnIndex)); }
	public URL getURL(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * Any non-null value becomes its toString() text.
	 */
	public String getString(int columnIndex) throws SQLException { Object value = value(columnIndex); return value == null ? null : value.toString(); }
	public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
	/**
	 * wasNull is read after number(), which has just set it through value(), so SQL NULL gives
	 * null instead of 0.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException { BigDecimal value = number(columnIndex); return wasNull ? null : value; }
	/**
	 * Rounds half up: 2.345 at scale 2 gives 2.35.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { BigDecimal value = getBigDecimal(columnIndex); return wasNull ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP); }
	/**
	 * The primitive getters narrow the BigDecimal: 2.9 gives int 2, and 3000000000 overflows to
	 * int -1294967296.
	 */
	public byte getByte(int columnIndex) throws SQLException { return number(columnIndex).byteValue(); }
	public short getShort(int columnIndex) throws SQLException { return number(columnIndex).shortValue(); }
	public int getInt(int columnIndex) throws SQLException { return number(columnIndex).intValue(); }
	public long getLong(int columnIndex) throws SQLException { return number(columnIndex).longValue(); }
	public float getFloat(int columnIndex) throws SQLException { return number(columnIndex).floatValue(); }
	public double getDouble(int columnIndex) throws SQLException { return number(columnIndex).doubleValue(); }
	/**
	 * Unsupported types throw SQLFeatureNotSupportedException without reading a value, as getURL
	 * does.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException { throw unsupported(); }
	public Date getDate(int columnIndex) throws SQLException { throw unsupported(); }
	public Time getTime(int columnIndex) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int columnIndex) throws SQLException { throw unsupported(); }
	public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * The type map is ignored.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { return getObject(columnIndex); }
	public Ref getRef(int columnIndex) throws SQLException { throw unsupported(); }
	public Blob getBlob(int columnIndex) throws SQLException { throw unsupported(); }
	public Clob getClob(int columnIndex) throws SQLException { throw unsupported(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw unsupported(); }
	public Array getArray(int columnIndex) throws SQLException { throw unsupported(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw unsupported(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * Reports the null state left by the most recent value() read, whichever getter made it.
	 */
	public boolean wasNull() { return wasNull; }
	/**
	 * Every label overload looks up the index with findColumn and delegates, so conversion, null
	 * handling and unsupported types match the index form.
	 */
	public Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	public Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
	public Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
	public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
	public NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
	public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel), map); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
	public Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
	public RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
	public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
	public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return getObject(findColumn(columnLabel), type); }
	public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
	public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
	public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	/**
	 * Only sets the flag; nothing else is released here.
	 */
	public void close() throws SQLException { closed = true; }
	public boolean isClosed() { return closed; }
	/**
	 * No warnings are ever kept, so this is always null and clearing does nothing.
	 */
	public SQLWarning getWarnings() { return null; }
	public void clearWarnings() { }
	/**
	 * True when this object is an instance of iface.
	 */
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
