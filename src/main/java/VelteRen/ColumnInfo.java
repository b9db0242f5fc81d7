/*
 * A result column's name and java.sql.Types code, with helpers naming the type and its Java class.
 */
package VelteRen;

import java.sql.*;

public class ColumnInfo {
	public final String name;
	public final int sqlType;

	public ColumnInfo(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}

	public static String typeName(int sqlType) {
		return JDBCType.valueOf(sqlType).getName();
	}

	/**
	 * Only BOOLEAN and BIGINT get their own class; any other code, such as INTEGER, reports
	 * String.
	 */
	public static String className(int sqlType) {
		return sqlType == Types.BOOLEAN ? Boolean.class.getName() : sqlType == Types.BIGINT ? Long.class.getName() : String.class.getName();
	}
}
