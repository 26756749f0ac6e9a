/*
 * Registers itself with the EditorManager as a dynamic editor provider offering StatusEditor, with
 * weight 0.5 for StatusNode elements and NaN for any other element.
 */
package oracle.dbtools.raptor.status;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 * EditorAddin to provide editors for sessions
 *
 */
public class StatusEditorAddin extends EditorAddin {

    public void initialize() {
       EditorManager.getEditorManager().registerDynamic(this);
    }

    public Class getEditorClass() {
        return StatusEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return new MenuSpec("Status Results", Integer.valueOf(-1), null); 
    }

    /**
     * NaN is returned for any element that is not a StatusNode.
     */
    public float getEditorWeight(Element element) {
       if (element instanceof StatusNode) {
           return .5f;
       }
       return Float.NaN;
    }
}
