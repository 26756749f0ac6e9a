// Stand-in for the IDE host library type oracle.javatools.editor.plugins.EditorPlugin: an add-on of an
// editor pane; it hears the pane's property changes while installed.
package oracle.javatools.editor.plugins;

import java.beans.PropertyChangeListener;

import oracle.javatools.editor.BasicEditorPane;

public interface EditorPlugin extends PropertyChangeListener {
    void install(BasicEditorPane editor);
    void deinstall(BasicEditorPane editor);
}
