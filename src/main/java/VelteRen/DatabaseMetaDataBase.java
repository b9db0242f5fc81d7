/*
 * Answers JDBC metadata by querying the connection's own system tables and procedure scripts, then
 * wrapping the rows as result sets whose columns are all declared VARCHAR. Tables, columns and
 * indexes come from sys_tables, sys_tablecolumns and sys_indexes through the connection core, and
 * procedures and their parameters come from loading each .RSB script. Every catalog and schema is
 * reported as XML. Most other members return fixed answers or empty result sets with no columns.
 */
package VelteRen;

import java.sql.*;
import java.util.*;

public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
	protected final ConnectionBase connection;

	public DatabaseMetaDataBase(ConnectionBase connection) {
		this.connection = connection;
	}

	/**
	 * Goes through the core's execute with no named values and maxRows 0, so only trialRowsLimit
	 * can cap the rows.
	 */
	private List<Object[]> query(String sql, Object... params) throws SQLException {
		return connection.core.execute(new SqlStatement(sql), params, null, 0).rows;
	}

	private static boolean matches(String pattern, Object value) {
		// A null pattern matches everything; otherwise the LIKE pattern becomes a regex through
		// SqlStatement.likePattern, and String.matches requires the whole value to match.
		return pattern == null || String.valueOf(value).matches(SqlStatement.likePattern(pattern));
	}

	private ResultSet result(String columns, List<Object[]> rows) throws SQLException {
		// An empty column list yields a result with no columns, which the empty answers below rely
		// on.
		String[] names = columns.isEmpty() ? new String[0] : columns.split(" ");
		ResultData data = new ResultData(new ColumnInfo[names.length]);
		for (int i = 0; i < names.length; i++) {
			// Every column is declared VARCHAR whatever its values hold, such as the integers in
			// DATA_TYPE.
			data.columns[i] = new ColumnInfo(names[i], Types.VARCHAR);
		}
		// The row list passed in is used directly as the result's rows.
		data.rows = rows;
		return connection.factory.createResultSet(data, connection);
	}

	private List<Object[]> tables(String tableNamePattern) throws SQLException {
		List<Object[]> tables = query("SELECT TableName FROM sys_tables");
		// The pattern is applied in memory after every table has been fetched, not in the query.
		tables.removeIf(table -> !matches(tableNamePattern, table[0]));
		return tables;
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// catalog and schemaPattern are not used, since only the single XML catalog and schema
		// exist.
		List<Object[]> rows = new ArrayList<>();
		// Only a null types array, or one that contains "TABLE", lists tables; otherwise the loop
		// runs over the still-empty rows list and returns nothing.
		for (Object[] table : types == null || Arrays.asList(types).contains("TABLE") ? tables(tableNamePattern) : rows) {
			rows.add(new Object[]{"XML", "XML", table[0], "TABLE", "", null, null, null, null, null});
		}
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME SELF_REFERENCING_COL_NAME REF_GENERATION", rows);
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (Object[] table : tables(tableNamePattern)) {
			// One query for each matching table, with the table name as the bound parameter.
			List<Object[]> columns = query("SELECT ColumnName, Description FROM sys_tablecolumns WHERE TableName = ?", table[0]);
			for (Object[] column : columns) {
				if (matches(columnNamePattern, column[0])) {
					// Every column is a nullable VARCHAR of size 2000; ORDINAL_POSITION is the
					// column's place among all of the table's columns, so a third column reports 3
					// even when the pattern skips the first two.
					rows.add(new Object[]{"XML", "XML", table[0], column[0], Types.VARCHAR, "VARCHAR", 2000, null, null, 10, columnNullable, column[1], null, null, null, 2000, columns.indexOf(column) + 1, "YES", null, null, null, null, "NO", "NO"});
				}
			}
		}
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS NUM_PREC_RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE IS_AUTOINCREMENT IS_GENERATEDCOLUMN", rows);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (Object[] index : query("SELECT TableName, ColumnName, IndexName FROM sys_indexes WHERE TableName = ?", table)) {
			// KEY_SEQ counts the rows added so far, so keys are numbered 1, 2, … in query order.
			rows.add(new Object[]{"XML", "XML", index[0], index[1], rows.size() + 1, index[2]});
		}
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ PK_NAME", rows);
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (Object[] index : query("SELECT TableName, IndexName, ColumnName, SortOrder FROM sys_indexes WHERE TableName = ?", table)) {
			// Every index is reported unique, with type tableIndexOther, whatever unique and
			// approximate say; the (int) cast makes the short constant box as Integer instead of
			// Short.
			rows.add(new Object[]{"XML", "XML", index[0], false, null, index[1], (int)tableIndexOther, rows.size() + 1, index[2], index[3], 0, 0, null});
		}
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE INDEX_QUALIFIER INDEX_NAME TYPE ORDINAL_POSITION COLUMN_NAME ASC_OR_DESC CARDINALITY PAGES FILTER_CONDITION", rows);
	}

	private List<ScriptRunner> procedures(String procedureNamePattern) throws SQLException {
		List<ScriptRunner> procedures = new ArrayList<>();
		// Scripts ending in .RSB are taken as procedures, and each is loaded into its own runner
		// to read its title and parameters.
		for (String name : XmlScriptTables.getXmlTables().getScriptNames()) {
			if (name.endsWith(".RSB")) {
				ScriptRunner procedure = new ScriptRunner(connection.core);
				procedure.load(SqlStatement.script(name));
				procedures.add(procedure);
			}
		}
		// Filtering by title happens only after every procedure script has been loaded.
		procedures.removeIf(procedure -> !matches(procedureNamePattern, procedure.title));
		return procedures;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (ScriptRunner procedure : procedures(procedureNamePattern)) {
			// The title serves as both the procedure name and the specific name.
			rows.add(new Object[]{"XML", "XML", procedure.title, null, null, null, "", (int)procedureReturnsResult, procedure.title});
		}
		return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS PROCEDURE_TYPE SPECIFIC_NAME", rows);
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (ScriptRunner procedure : procedures(procedureNamePattern)) {
			for (ParameterInfo parameter : procedure.parameters) {
				if (matches(columnNamePattern, parameter.name)) {
					// Any mode other than parameterModeIn, including in-out, is reported as
					// procedureColumnOut.
					int type = parameter.mode == ParameterMetaData.parameterModeIn ? procedureColumnIn : procedureColumnOut;
					// The declared SQL type code and its JDBC name are reported with a fixed
					// precision and length of 2000; the position counts all parameters, filtered
					// or not.
					rows.add(new Object[]{"XML", "XML", procedure.title, parameter.name, type, parameter.sqlType, ColumnInfo.typeName(parameter.sqlType), 2000, 2000, null, 10, (int)procedureNullable, "", null, null, null, 2000, procedure.parameters.indexOf(parameter) + 1, "YES", procedure.title});
				}
			}
		}
		return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE TYPE_NAME PRECISION LENGTH SCALE RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SPECIFIC_NAME", rows);
	}

	/**
	 * There is one fixed catalog and one schema, both named XML.
	 */
	public ResultSet getCatalogs() throws SQLException { return result("TABLE_CAT", Collections.singletonList(new Object[]{"XML"})); }
	public ResultSet getSchemas() throws SQLException { return result("TABLE_SCHEM TABLE_CATALOG", Collections.singletonList(new Object[]{"XML", "XML"})); }
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return getSchemas(); }
	public ResultSet getTableTypes() throws SQLException { return result("TABLE_TYPE", Collections.singletonList(new Object[]{"TABLE"})); }
	/**
	 * Class.cast throws ClassCastException for an interface this object doesn't implement.
	 */
	public <T> T unwrap(Class<T> iface) { return iface.cast(this); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
	public Connection getConnection() { return connection; }
	/**
	 * These calls answer with an empty result that has no columns at all.
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getClientInfoProperties() throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getTypeInfo() throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { return result("", new ArrayList<>()); }
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return result("", new ArrayList<>()); }
	public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public String getCatalogSeparator() { return "."; }
	public String getCatalogTerm() { return "catalog"; }
	public String getDriverName() { return ""; }
	public String getExtraNameCharacters() { return ""; }
	/**
	 * Identifiers are quoted with double quotes.
	 */
	public String getIdentifierQuoteString() { return "\""; }
	public String getNumericFunctions() { return ""; }
	public String getProcedureTerm() { return "procedure"; }
	public String getSQLKeywords() { return ""; }
	public String getSchemaTerm() { return "schema"; }
	/**
	 * Empty: no escape character is offered for patterns in metadata calls.
	 */
	public String getSearchStringEscape() { return ""; }
	public String getStringFunctions() { return ""; }
	public String getSystemFunctions() { return ""; }
	public String getTimeDateFunctions() { return ""; }
	/**
	 * Reports the connection's URI property, which may be null.
	 */
	public String getURL() { return connection.core.getProperty("URI"); }
	public String getUserName() { return connection.core.getProperty("User"); }
	public boolean allProceduresAreCallable() { return true; }
	public boolean allTablesAreSelectable() { return true; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public boolean dataDefinitionCausesTransactionCommit() { return false; }
	public boolean dataDefinitionIgnoredInTransactions() { return false; }
	public boolean deletesAreDetected(int type) { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() { return false; }
	public boolean generatedKeyAlwaysReturned() { return false; }
	public boolean insertsAreDetected(int type) { return false; }
	public boolean isCatalogAtStart() { return false; }
	public boolean isReadOnly() { return true; }
	public boolean locatorsUpdateCopy() { return false; }
	public boolean nullPlusNonNullIsNull() { return true; }
	public boolean nullsAreSortedAtEnd() { return false; }
	public boolean nullsAreSortedAtStart() { return false; }
	public boolean nullsAreSortedHigh() { return false; }
	public boolean nullsAreSortedLow() { return false; }
	public boolean othersDeletesAreVisible(int type) { return false; }
	public boolean othersInsertsAreVisible(int type) { return false; }
	public boolean othersUpdatesAreVisible(int type) { return false; }
	public boolean ownDeletesAreVisible(int type) { return false; }
	public boolean ownInsertsAreVisible(int type) { return false; }
	public boolean ownUpdatesAreVisible(int type) { return false; }
	public boolean storesLowerCaseIdentifiers() { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() { return false; }
	/**
	 * Identifiers keep their case as written, quoted or not.
	 */
	public boolean storesMixedCaseIdentifiers() { return true; }
	public boolean storesMixedCaseQuotedIdentifiers() { return true; }
	public boolean storesUpperCaseIdentifiers() { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() { return false; }
	/**
	 * Not even ANSI-92 entry level is claimed; only the minimum grammar is.
	 */
	public boolean supportsANSI92EntryLevelSQL() { return false; }
	public boolean supportsANSI92FullSQL() { return false; }
	public boolean supportsANSI92IntermediateSQL() { return false; }
	public boolean supportsAlterTableWithAddColumn() { return false; }
	public boolean supportsAlterTableWithDropColumn() { return false; }
	public boolean supportsBatchUpdates() { return false; }
	public boolean supportsCatalogsInDataManipulation() { return false; }
	public boolean supportsCatalogsInIndexDefinitions() { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
	public boolean supportsCatalogsInProcedureCalls() { return false; }
	public boolean supportsCatalogsInTableDefinitions() { return false; }
	public boolean supportsColumnAliasing() { return true; }
	public boolean supportsConvert() { return false; }
	public boolean supportsConvert(int fromType, int toType) { return false; }
	public boolean supportsCoreSQLGrammar() { return false; }
	public boolean supportsCorrelatedSubqueries() { return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
	public boolean supportsDataManipulationTransactionsOnly() { return false; }
	public boolean supportsDifferentTableCorrelationNames() { return false; }
	public boolean supportsExpressionsInOrderBy() { return false; }
	public boolean supportsExtendedSQLGrammar() { return false; }
	public boolean supportsFullOuterJoins() { return false; }
	public boolean supportsGetGeneratedKeys() { return false; }
	public boolean supportsGroupBy() { return false; }
	public boolean supportsGroupByBeyondSelect() { return false; }
	public boolean supportsGroupByUnrelated() { return false; }
	public boolean supportsIntegrityEnhancementFacility() { return false; }
	public boolean supportsLikeEscapeClause() { return false; }
	public boolean supportsLimitedOuterJoins() { return false; }
	public boolean supportsMinimumSQLGrammar() { return true; }
	public boolean supportsMixedCaseIdentifiers() { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
	public boolean supportsMultipleOpenResults() { return false; }
	public boolean supportsMultipleResultSets() { return false; }
	public boolean supportsMultipleTransactions() { return false; }
	public boolean supportsNamedParameters() { return false; }
	public boolean supportsNonNullableColumns() { return false; }
	public boolean supportsOpenCursorsAcrossCommit() { return false; }
	public boolean supportsOpenCursorsAcrossRollback() { return false; }
	public boolean supportsOpenStatementsAcrossCommit() { return false; }
	public boolean supportsOpenStatementsAcrossRollback() { return false; }
	public boolean supportsOrderByUnrelated() { return false; }
	public boolean supportsOuterJoins() { return false; }
	public boolean supportsPositionedDelete() { return false; }
	public boolean supportsPositionedUpdate() { return false; }
	/**
	 * Only read-only concurrency is claimed, for any result set type.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) { return concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int holdability) { return false; }
	/**
	 * Every type except scroll-sensitive is claimed, so forward-only and scroll-insensitive both
	 * pass.
	 */
	public boolean supportsResultSetType(int type) { return type != ResultSet.TYPE_SCROLL_SENSITIVE; }
	public boolean supportsSavepoints() { return false; }
	public boolean supportsSchemasInDataManipulation() { return false; }
	public boolean supportsSchemasInIndexDefinitions() { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
	public boolean supportsSchemasInProcedureCalls() { return false; }
	public boolean supportsSchemasInTableDefinitions() { return false; }
	public boolean supportsSelectForUpdate() { return false; }
	public boolean supportsStatementPooling() { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
	/**
	 * Stored procedures are the .RSB scripts listed by getProcedures.
	 */
	public boolean supportsStoredProcedures() { return true; }
	public boolean supportsSubqueriesInComparisons() { return false; }
	public boolean supportsSubqueriesInExists() { return false; }
	public boolean supportsSubqueriesInIns() { return false; }
	public boolean supportsSubqueriesInQuantifieds() { return false; }
	public boolean supportsTableCorrelationNames() { return false; }
	/**
	 * Only TRANSACTION_NONE is accepted, matching the default isolation and the lack of
	 * transactions.
	 */
	public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
	public boolean supportsTransactions() { return false; }
	public boolean supportsUnion() { return false; }
	public boolean supportsUnionAll() { return false; }
	public boolean updatesAreDetected(int type) { return false; }
	public boolean usesLocalFilePerTable() { return false; }
	public boolean usesLocalFiles() { return false; }
	/**
	 * The database version numbers are the driver's, from getDriverMajorVersion and
	 * getDriverMinorVersion, which this abstract class does not define.
	 */
	public int getDatabaseMajorVersion() { return getDriverMajorVersion(); }
	public int getDatabaseMinorVersion() { return getDriverMinorVersion(); }
	public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
	public int getJDBCMajorVersion() { return 4; }
	public int getJDBCMinorVersion() { return 2; }
	/**
	 * Under JDBC, zero for these limits means there is no limit or it is unknown.
	 */
	public int getMaxBinaryLiteralLength() { return 0; }
	public int getMaxCatalogNameLength() { return 0; }
	public int getMaxCharLiteralLength() { return 0; }
	public int getMaxColumnNameLength() { return 0; }
	public int getMaxColumnsInGroupBy() { return 0; }
	public int getMaxColumnsInIndex() { return 0; }
	public int getMaxColumnsInOrderBy() { return 0; }
	public int getMaxColumnsInSelect() { return 0; }
	public int getMaxColumnsInTable() { return 0; }
	public int getMaxConnections() { return 0; }
	public int getMaxCursorNameLength() { return 0; }
	public int getMaxIndexLength() { return 0; }
	public int getMaxProcedureNameLength() { return 0; }
	public int getMaxRowSize() { return 0; }
	public int getMaxSchemaNameLength() { return 0; }
	public int getMaxStatementLength() { return 0; }
	public int getMaxStatements() { return 0; }
	public int getMaxTableNameLength() { return 0; }
	public int getMaxTablesInSelect() { return 0; }
	public int getMaxUserNameLength() { return 0; }
	/**
	 * The holdability reported is CLOSE_CURSORS_AT_COMMIT, even though
	 * supportsResultSetHoldability answers false for every value.
	 */
	public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * SQLSTATE codes are declared to follow the SQL standard's convention.
	 */
	public int getSQLStateType() { return sqlStateSQL; }
}
