// Stand-in for the IDE host library type oracle.jdeveloper.builder.AbstractBuilderModel: what a builder
// (a "New ..." gallery item) is about to create, filled from the context.
package oracle.jdeveloper.builder;

import oracle.ide.Context;
import oracle.ide.model.Project;

public abstract class AbstractBuilderModel {
    private Project m_project;

    protected AbstractBuilderModel(Context context) {
    }

    public Project getProject() {
        return m_project;
    }

    public void setProject(Project project) {
        m_project = project;
    }
}
