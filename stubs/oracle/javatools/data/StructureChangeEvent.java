// Stand-in for the IDE host library type oracle.javatools.data.StructureChangeEvent.
package oracle.javatools.data;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class StructureChangeEvent extends EventObject {
    private final List<ChangeInfo> m_changes;

    public StructureChangeEvent(HashStructure source, List<ChangeInfo> changes) {
        super(source);
        m_changes = Collections.unmodifiableList(changes);
    }

    public List<ChangeInfo> getChangeDetails() {
        return m_changes;
    }
}
