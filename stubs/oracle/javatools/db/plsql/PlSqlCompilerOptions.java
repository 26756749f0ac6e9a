// Stand-in for the IDE host library type oracle.javatools.db.plsql.PlSqlCompilerOptions.
package oracle.javatools.db.plsql;

public class PlSqlCompilerOptions {
    private boolean m_debugInfo;

    public boolean isGeneratePlSqlDebugInfo() {
        return m_debugInfo;
    }

    public void setGeneratePlSqlDebugInfo(boolean debugInfo) {
        m_debugInfo = debugInfo;
    }
}
