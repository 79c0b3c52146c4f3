package unnamed;

import com.mysql.jdbc.j;
import com.mysql.jdbc.k;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Connection operations beyond plain JDBC: statement execution, charset lookup, server variables
 * and statement and transaction bookkeeping.
 */
public interface MySqlConnection extends BaseConnection, ConnectionSettings {

    void dumpTestcaseQuery(String query);

    BaseConnection duplicate() throws SQLException;

    /**
     * Executes sql on this connection. The overload below adds isBatch; all other parameters are
     * the same.
     */
    MySqlResultSet execSQL(k callingStatement, String sql,
                            int maxRowsToRetrieve, PacketBuffer packet,
                            int resultSetType, int resultSetConcurrency,
                            boolean streamResults, String catalog,
                            FieldMetadata[] cachedMetadata) throws SQLException;

    MySqlResultSet execSQL(k callingStatement, String sql,
                            int maxRowsToRetrieve, PacketBuffer packet,
                            int resultSetType, int resultSetConcurrency,
                            boolean streamResults, String catalog,
                            FieldMetadata[] cachedMetadata,
                            boolean isBatch) throws SQLException;

    String extractSqlFromPacket(String possibleSqlQuery,
                                PacketBuffer queryPacket, int endOfQueryPacketPosition) throws SQLException;

    StringBuffer generateConnectionCommentBlock(StringBuffer buf);

    @Override
    int getActiveStatementCount();

    @Override
    int getAutoIncrementIncrement();

    CachedMetaData getCachedMetaData(String sql);

    Calendar getCalendarInstanceForSessionOrNew();

    Timer getCancelTimer();

    String getCharacterSetMetadata();

    CharsetConverter getCharsetConverter(String javaEncodingName) throws SQLException;

    String getCharsetNameForIndex(int charsetIndex) throws SQLException;

    String getConnectionAttributes() throws SQLException;

    TimeZone getDefaultTimeZone();

    String getErrorMessageEncoding();

    @Override
    ExceptionInterceptor getExceptionInterceptor();

    @Override
    String getHost();

    MysqlIo getIO() throws SQLException;

    long getId();

    @Override
    long getIdleFor();

    @Override
    SqlLog getLog() throws SQLException;


    int getMaxBytesPerChar(String javaCharsetName) throws SQLException;

    /**
     * This variant also takes a collation index; the overload above takes only the Java charset
     * name.
     */
    int getMaxBytesPerChar(Integer collationIndex,
                           String javaCharsetName) throws SQLException;

    Statement getMetadataSafeStatement() throws SQLException;

    @Override
    Properties getProperties();

    boolean getRequiresEscapingEncoder();

    @Override
    String getServerCharacterEncoding();

    /**
     * These give the major and minor parts of the server version; getServerVersion returns the
     * full string.
     */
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

    /**
     * These three only increment counters; they take no arguments and return nothing.
     */
    void incrementNumberOfPreparedExecutes();

    void incrementNumberOfPrepares();

    void incrementNumberOfResultSetsCreated();

    void initializeResultsMetadataFromCache(String sql,
                                            CachedMetaData cachedMetaData, MySqlResultSet resultSet) throws SQLException;


    @Override
    boolean isAbonormallyLongQuery(long millisOrNanos);

    boolean isClientTzUTC();

    boolean isCursorFetchEnabled() throws SQLException;


    boolean isReadInfoMsgEnabled();

    @Override
    boolean isReadOnly() throws SQLException;

    boolean isReadOnly(boolean useSessionStatus) throws SQLException;

    boolean isRunningOnJDK13();

    boolean isServerTzUTC();


    @Override
    boolean lowerCaseTableNames();

    /**
     * Besides the three flags choosing the close steps, reason takes the Throwable that caused the
     * close, if any.
     */
    void realClose(boolean calledExplicitly,
                   boolean issueRollback, boolean skipLocalTeardown,
                   Throwable reason)
            throws SQLException;

    void recachePreparedStatement(j pstmt) throws SQLException;

    void registerQueryExecutionTime(long queryTimeMs);

    /**
     * This is the counterpart of unregisterStatement; register and unregister each statement once.
     */
    void registerStatement(StatementHandle stmt);

    void reportNumberOfTablesAccessed(int numTablesAccessed);

    boolean serverSupportsConvertFn() throws SQLException;


    @Override
    void setProxy(MySqlConnection proxy);


    void setReadInfoMsgEnabled(boolean flag);

    @Override
    void shutdownServer() throws SQLException;

    boolean storesLowerCaseTableName();

    /**
     * transactionBegun and transactionCompleted bracket a transaction and are called in that
     * order.
     */
    void transactionBegun() throws SQLException;

    void transactionCompleted() throws SQLException;

    void unregisterStatement(StatementHandle stmt);

    boolean useAnsiQuotedIdentifiers();

}
