/*
 * Single-method check on a Connector/J connection that may throw SQLException.
 */
package unnamed;

import com.mysql.jdbc.ConnectionImpl;

import java.sql.SQLException;

public interface ConnectionCheck {

    boolean check( ConnectionImpl conn ) throws SQLException;
}
