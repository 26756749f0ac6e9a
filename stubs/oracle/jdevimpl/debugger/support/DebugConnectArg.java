// Stand-in for the IDE host library type oracle.jdevimpl.debugger.support.DebugConnectArg: one argument
// of a debug connection.
package oracle.jdevimpl.debugger.support;

public class DebugConnectArg {
    private final String m_name;
    private String m_value;

    public DebugConnectArg(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }
}
