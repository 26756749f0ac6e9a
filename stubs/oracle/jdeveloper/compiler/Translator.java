// Stand-in for the IDE host library type oracle.jdeveloper.compiler.Translator: a compiler step for
// files of some types.
package oracle.jdeveloper.compiler;

import java.util.ArrayList;

import oracle.ide.model.Project;

public interface Translator {
    String getName();
    ArrayList getInputTypes();
    void setLog(Log log);
    int translate(Project project, boolean force, ArrayList storages, ArrayList results);
}
