// Stand-in for the IDE host library type oracle.javatools.editor.EditDescriptor: names a group of edits
// (the undo label).
package oracle.javatools.editor;

public class EditDescriptor {
    private final String m_label;

    public EditDescriptor(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }
}
