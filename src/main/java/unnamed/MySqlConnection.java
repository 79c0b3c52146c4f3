/*
 * Internal contract for a Connector/J connection that joins the JDBC-facing Connection and the
 * driver's ConnectionProperties with members typed on driver internals: statements, raw packet
 * buffers, result-set internals, charset converters and server metadata. The interface itself
 * declares no fields and no default methods, so an implementing class must supply every member
 * listed here. Members marked @Override repeat declarations already present in a supertype.
 * Checked SQLException appears only on the members that declare it, so callers of the others need
 * no handler for it.
 */
package unnamed;

import com.mysql.jdbc.Buffer;
import com.mysql.jdbc.CachedResultSetMetaData;
import com.mysql.jdbc.Connection;
import com.mysql.jdbc.ConnectionProperties;
import com.mysql.jdbc.ExceptionInterceptor;
import com.mysql.jdbc.Field;
import com.mysql.jdbc.MysqlIO;
import com.mysql.jdbc.ResultSetInternalMethods;
import com.mysql.jdbc.ServerPreparedStatement;
import com.mysql.jdbc.SingleByteCharsetConverter;
import com.mysql.jdbc.StatementImpl;
import com.mysql.jdbc.log.Log;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import com.mysql.jdbc.MySQLConnection;

public interface MySqlConnection extends Connection, ConnectionProperties {

    void dumpTestcaseQuery(String query);

    Connection duplicate() throws SQLException;

    /**
     * Shorter overload without the isBatch flag. Both forms take the calling StatementImpl, a raw
     * Buffer packet, result-set type and concurrency, a streaming flag, a catalog and optional
     * cached Field metadata, and both return ResultSetInternalMethods.
     */
    ResultSetInternalMethods execSQL(StatementImpl callingStatement, String sql,
                            int maxRowsToRetrieve, Buffer packet,
                            int resultSetType, int resultSetConcurrency,
                            boolean streamResults, String catalog,
                            Field[] cachedMetadata) throws SQLException;

    /**
     * Same parameters as the overload above, plus a trailing isBatch flag.
     */
    ResultSetInternalMethods execSQL(StatementImpl callingStatement, String sql,
                            int maxRowsToRetrieve, Buffer packet,
                            int resultSetType, int resultSetConcurrency,
                            boolean streamResults, String catalog,
                            Field[] cachedMetadata,
                            boolean isBatch) throws SQLException;

    /**
     * Takes both a SQL string and the query Buffer, together with an end position within that
     * packet.
     */
    String extractSqlFromPacket(String possibleSqlQuery,
                                Buffer queryPacket, int endOfQueryPacketPosition) throws SQLException;

    StringBuffer generateConnectionCommentBlock(StringBuffer buf);

    @Override
    int getActiveStatementCount();

    @Override
    int getAutoIncrementIncrement();

    CachedResultSetMetaData getCachedMetaData(String sql);

    Calendar getCalendarInstanceForSessionOrNew();

    Timer getCancelTimer();

    String getCharacterSetMetadata();

    /**
     * Lookup by Java encoding name that may fail with SQLException.
     */
    SingleByteCharsetConverter getCharsetConverter(String javaEncodingName) throws SQLException;

    String getCharsetNameForIndex(int charsetIndex) throws SQLException;

    String getConnectionAttributes() throws SQLException;

    TimeZone getDefaultTimeZone();

    String getErrorMessageEncoding();

    @Override
    ExceptionInterceptor getExceptionInterceptor();

    @Override
    String getHost();

    MysqlIO getIO() throws SQLException;

    long getId();

    @Override
    long getIdleFor();

    @Override
    Log getLog() throws SQLException;


    int getMaxBytesPerChar(String javaCharsetName) throws SQLException;

    /**
     * The collation index is a boxed Integer, so null is accepted by the type; the other overload
     * takes only the Java charset name.
     */
    int getMaxBytesPerChar(Integer collationIndex,
                           String javaCharsetName) throws SQLException;

    /**
     * Returns java.sql.Statement, the name imported in this file, not the driver's Statement type.
     */
    Statement getMetadataSafeStatement() throws SQLException;

    @Override
    Properties getProperties();

    boolean getRequiresEscapingEncoder();

    @Override
    String getServerCharacterEncoding();

    int getServerMajorVersion();

    int getServerMinorVersion();

    @Override
    TimeZone getServerTimezoneTZ();

    String getServerVariable(String variableName);

    String getServerVersion();

    @Override
    String getStatementComment();

    String getURL();

    String getUser();

    Calendar getUtcCalendar();

    void incrementNumberOfPreparedExecutes();

    void incrementNumberOfPrepares();

    void incrementNumberOfResultSetsCreated();

    void initializeResultsMetadataFromCache(String sql,
                                            CachedResultSetMetaData cachedMetaData, ResultSetInternalMethods resultSet) throws SQLException;


    @Override
    boolean isAbonormallyLongQuery(long millisOrNanos);

    boolean isClientTzUTC();

    boolean isCursorFetchEnabled() throws SQLException;


    boolean isReadInfoMsgEnabled();

    @Override
    boolean isReadOnly() throws SQLException;

    /**
     * Overload with an extra flag; the no-argument isReadOnly above is inherited from a supertype.
     */
    boolean isReadOnly(boolean useSessionStatus) throws SQLException;

    boolean isRunningOnJDK13();

    boolean isServerTzUTC();


    @Override
    boolean lowerCaseTableNames();

    /**
     * Four inputs: whether the close was called explicitly, whether to roll back, whether to skip
     * local teardown, and the Throwable given as reason.
     */
    void realClose(boolean calledExplicitly,
                   boolean issueRollback, boolean skipLocalTeardown,
                   Throwable reason)
            throws SQLException;

    void recachePreparedStatement(ServerPreparedStatement pstmt) throws SQLException;

    void registerQueryExecutionTime(long queryTimeMs);

    /**
     * Fully qualified because java.sql.Statement is imported, so the short name would refer to the
     * JDBC type; unregisterStatement follows the same rule.
     */
    void registerStatement(com.mysql.jdbc.Statement stmt);

    void reportNumberOfTablesAccessed(int numTablesAccessed);

    boolean serverSupportsConvertFn() throws SQLException;


    /**
     * MySQLConnection here is the imported com.mysql.jdbc type, not this interface; the two names
     * differ only in letter case.
     */
    @Override
    void setProxy(MySQLConnection proxy);


    void setReadInfoMsgEnabled(boolean flag);

    @Override
    void shutdownServer() throws SQLException;

    boolean storesLowerCaseTableName();

    /**
     * Paired with transactionCompleted below; both may throw SQLException.
     */
    void transactionBegun() throws SQLException;

    void transactionCompleted() throws SQLException;

    void unregisterStatement(com.mysql.jdbc.Statement stmt);

    boolean useAnsiQuotedIdentifiers();

}
