// Stand-in for the IDE host library type oracle.jdeveloper.runner.RunConfiguration: named run settings
// of a project.
package oracle.jdeveloper.runner;

import oracle.javatools.data.HashStructure;

public class RunConfiguration {
    private final HashStructure m_props = HashStructure.newInstance();

    public HashStructure getProperties() {
        return m_props;
    }

    public String getName() {
        return m_props.getString("name");
    }

    public void setName(String name) {
        m_props.putString("name", name);
    }

    public void setRemoteDebuggingProfiling(boolean remote) {
        m_props.putBoolean("remoteDebuggingProfiling", remote);
    }

    public void setRunActiveFile(boolean active) {
        m_props.putBoolean("runActiveFile", active);
    }

    public void setConnectionName(String name) {
        m_props.putString("connectionName", name);
    }
}
