package VelteRen;

public class PreparedStatementInfo {
	public final String sql;

	public PreparedStatementInfo(String sql) {
		this.sql = sql;
	}
}
