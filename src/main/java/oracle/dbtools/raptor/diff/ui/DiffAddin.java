/*
 * Registers a diff editor with the IDE when the addin initializes. Files ending in .dif are mapped
 * to DiffEditorNode, and the editor manager gets a DiffEditor entry labelled "Diff View" for that
 * node class.
 */
package oracle.dbtools.raptor.diff.ui;

import javax.swing.ImageIcon;

import oracle.ide.Addin;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.ide.util.MenuSpec;

public class DiffAddin implements Addin
{

    /**
     * Editor addin that returns the editor class, menu spec and weight passed to its constructor;
     * the weight is the same for every element.
     */
    private class DiffEditorAddin extends EditorAddin
    {
        private Class _clazz;
        private MenuSpec _menuSpec;
        private float _weight;

        public DiffEditorAddin(Class clazz, MenuSpec menuSpec, float f)
        {
            super();
            _clazz = clazz;
            _menuSpec = menuSpec;
            _weight = f;
        }

        public Class getEditorClass()
        {
            return _clazz;
        }

        public MenuSpec getMenuSpecification()
        {
            return _menuSpec;
        }

        public float getEditorWeight(Element element)
        {
            return _weight;
        }
        
    }

    public DiffAddin()
    {
        super();
    }

    @Override
    public void initialize()
    {
        // The mapping and the registration both use DiffEditorNode, which is what ties .dif files
        // to this editor.
        Recognizer.mapExtensionToClass(".dif",DiffEditorNode.class);

        Class[] feature = {DiffEditorNode.class};

        // A weight of 0.1 is returned for every element, and the menu icon is an empty ImageIcon.
        EditorManager.getEditorManager().register(new DiffEditorAddin(DiffEditor.class, 
                                                                     new MenuSpec("Diff View", 
                                                                                  new ImageIcon()),
                                                                     0.1f), feature);
    }
}
