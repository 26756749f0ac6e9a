// Stand-in for the IDE host library type oracle.jdeveloper.runner.RunConfigurations: the run
// configurations of each project and the active one.
package oracle.jdeveloper.runner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;

public class RunConfigurations {
    private static final Map<Project, RunConfigurations> s_instances = new WeakHashMap<Project, RunConfigurations>();
    private final List<RunConfiguration> m_configurations = new ArrayList<RunConfiguration>();
    private RunConfiguration m_active;

    public static synchronized RunConfigurations getInstance(Project project) {
        return s_instances.computeIfAbsent(project, p -> new RunConfigurations());
    }

    /** Replaces the configurations; the first becomes active unless keepActive and the active one stays. */
    public synchronized void setRunConfigurations(RunConfiguration[] configurations, boolean keepActive) {
        m_configurations.clear();
        for (RunConfiguration c : configurations) {
            m_configurations.add(c);
        }
        if (!keepActive || !m_configurations.contains(m_active)) {
            m_active = m_configurations.isEmpty() ? null : m_configurations.get(0);
        }
    }

    public static void setActiveRunConfiguration(Project project, RunConfiguration configuration) {
        RunConfigurations rc = getInstance(project);
        synchronized (rc) {
            if (!rc.m_configurations.contains(configuration)) {
                rc.m_configurations.add(configuration);
            }
            rc.m_active = configuration;
        }
    }

    public static RunConfiguration getActiveRunConfiguration(Project project) {
        return getInstance(project).m_active;
    }

    public static String getActiveName(Project project) {
        RunConfiguration a = getActiveRunConfiguration(project);
        return a == null ? null : a.getName();
    }

    public static RunConfiguration getRunConfigurationByName(Project project, String name) {
        RunConfigurations rc = getInstance(project);
        synchronized (rc) {
            for (RunConfiguration c : rc.m_configurations) {
                if (name != null && name.equals(c.getName())) {
                    return c;
                }
            }
        }
        return null;
    }
}
