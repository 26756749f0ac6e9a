package oracle.dbtools.raptor.scriptrunner;

import java.util.ArrayList;
import java.util.List;

/**
 * One command of a script as ScriptParser found it: the text to run (after substitution), the
 * original text, its statement class and id from SQLStatementTypes, whether it is runnable, its
 * results type, the script lines it spans and any binds added by a listener.
 */
public class SQLCommand {
    private String m_sql;
    private String m_sqlOrig;
    private String m_stmtClass;
    private String m_stmtId;
    private String m_runnable;
    private String m_resultsType;
    private int m_lines;
    private final List<Object> m_binds = new ArrayList<Object>();
    /** first and last script line (0-based) of the command */
    public int startLine;
    public int endLine;

    public SQLCommand(String sql) {
        m_sql = sql;
        m_sqlOrig = sql;
    }

    public String getSql() {
        return m_sql;
    }

    public void setSql(String sql) {
        m_sql = sql;
    }

    public String getSQLOrig() {
        return m_sqlOrig;
    }

    public void setSQLOrig(String sqlOrig) {
        m_sqlOrig = sqlOrig;
    }

    public String getStmtClass() {
        return m_stmtClass;
    }

    public void setStmtClass(String stmtClass) {
        m_stmtClass = stmtClass;
    }

    public String getStmtId() {
        return m_stmtId;
    }

    public void setStmtId(String stmtId) {
        m_stmtId = stmtId;
    }

    public String getRunnable() {
        return m_runnable;
    }

    public void setRunnable(String runnable) {
        m_runnable = runnable;
    }

    public String getResultsType() {
        return m_resultsType;
    }

    public void setResultsType(String resultsType) {
        m_resultsType = resultsType;
    }

    public int getLines() {
        return m_lines;
    }

    public void setLines(int lines) {
        m_lines = lines;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public List<Object> getBinds() {
        return m_binds;
    }

    public void addBind(Object value) {
        m_binds.add(value);
    }

    @Override
    public String toString() {
        return m_sqlOrig;
    }
}
