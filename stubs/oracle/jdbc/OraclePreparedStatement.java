/*
 * Stand-in for the maker's JDBC driver: its prepared statement interface, with binds by name
 * (":name" in the SQL text) and batches sent every N rows.
 */
package oracle.jdbc;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement {

    short FORM_CHAR = 1;
    short FORM_NCHAR = 2;

    void setExecuteBatch(int rows) throws SQLException;

    int sendBatch() throws SQLException;

    void setFormOfUse(int index, short form);

    void setBinaryDouble(int index, double value) throws SQLException;

    void setBinaryFloat(int index, float value) throws SQLException;

    void setNullAtName(String name, int sqlType) throws SQLException;

    void setStringAtName(String name, String value) throws SQLException;

    void setBigDecimalAtName(String name, BigDecimal value) throws SQLException;

    void setCLOBAtName(String name, oracle.sql.CLOB value) throws SQLException;

    void setObjectAtName(String name, Object value) throws SQLException;
}
