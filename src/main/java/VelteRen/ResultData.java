/*
 * Holds a buffered result: column descriptions, rows as Object arrays in column order, and
 * result-set info.
 */
package VelteRen;

import java.util.*;

public class ResultData {
	public ColumnInfo[] columns;
	public List<Object[]> rows = new ArrayList<>();
	public ResultSetInfo info = new ResultSetInfo("", "XML", "XML");

	public ResultData(ColumnInfo[] columns) {
		this.columns = columns;
	}
}
