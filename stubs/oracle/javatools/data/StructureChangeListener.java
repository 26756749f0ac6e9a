// Stand-in for the IDE host library type oracle.javatools.data.StructureChangeListener.
package oracle.javatools.data;

import java.util.EventListener;

public abstract class StructureChangeListener implements EventListener {
    public abstract void structureValuesChanged(StructureChangeEvent event);
}
