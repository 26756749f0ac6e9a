/*
 * Copies the formatter's tab settings into the editor: the configured space count becomes both the
 * indent and the tab width, and real tabs are used only when the tab type is TAB. Any structure
 * change runs this, and setEditorTab is static so it can also be called directly.
 */
package oracle.dbtools.raptor.config;

import oracle.dbtools.proformatter.ConfigProFormat;
import oracle.dbtools.raptor.utils.TabType;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.editor.EditorProperties;

/**
 * Handle Structure changes to Raptor properties
 *
 */
public class ConfigFormatChangeListener extends StructureChangeListener {
    public void structureValuesChanged(StructureChangeEvent event) {
        ConfigFormatChangeListener.setEditorTab();
    }

    public static void setEditorTab() {
        EditorProperties props = EditorProperties.getProperties();
        ConfigProFormat pref = ConfigProFormat.getInstance();
        TabType type = pref.getTabType();
        int size = pref.getNumSpaces();
        props.putIntegerProperty("indent-size", size);
        props.putIntegerProperty("tab-size", size);
        props.putBooleanProperty("use-tabs", type == TabType.TAB);
    }
}
