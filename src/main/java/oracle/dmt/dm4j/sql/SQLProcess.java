/*
 * Runs each PL/SQL string in order as a callable statement on the given connection. Success and
 * failure both end by marking the progress bar done. Afterward the last statement and the
 * connection are closed. cancel() reaches the running call through the shared m_statement field.
 */
package oracle.dmt.dm4j.sql;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.jdbc.OracleCallableStatement;

/**
 * Runs the plsql command.  Allows user to cancel it if it takes too long
 *
 */
public class SQLProcess extends LongRunningProcess implements Cancelable {
    private boolean m_canceled = false;
    private Connection m_dbConn = null;
    private StringBuffer[] m_plsqls = null;
    /**
     * Refers to the statement now executing, so cancel() can stop it.
     */
    private OracleCallableStatement m_statement = null;

    public SQLProcess(Connection dbConn, String plsql) {
        m_dbConn = dbConn;
        m_plsqls = new StringBuffer[1];
        m_plsqls[0] = new StringBuffer(plsql);
    }

    public SQLProcess(Connection dbConn, StringBuffer[] plsqls) {
        m_dbConn = dbConn;
        m_plsqls = plsqls;
    }

    public void run() {
        try {
          if (m_plsqls != null) {
            for (int i = 0; i < m_plsqls.length; i++) {
                String cmd = m_plsqls[i].toString();
                m_statement = 
                              (OracleCallableStatement)m_dbConn.prepareCall(cmd);
                m_statement.execute();
                m_statement.close();
              }
          }
            getProgressBar().setDoneStatus();

        } catch (Exception e) {
            // The first failure skips the remaining commands, and the exception is stored rather
            // than thrown.
            setException(e);
            getProgressBar().setDoneStatus();
        } finally {
          try {
              if (m_statement != null)
                  m_statement.close();
              // The connection is closed when run ends, so a connection passed in cannot be reused
              // afterward.
              if (m_dbConn != null)
                  m_dbConn.close();
          } catch (Exception f) {
            f.printStackTrace();
          }
        }
    }

    public boolean isCancelled() {
        return m_canceled;
    }

    public void cancel() {
        if (m_statement != null)
        {
            try {
                m_statement.cancel();
            } catch (Exception i) {
            }
        }

        // Set even when no statement is running or its cancel fails.
        m_canceled = true;
    }
}
