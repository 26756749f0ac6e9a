// Stand-in for the IDE host's oracle.ide.editor.EditorAddin: offers an editor class for the
// elements it gives a weight to (NaN for elements it does not edit).
package oracle.ide.editor;

import oracle.ide.Addin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin implements Addin
{
  public abstract Class getEditorClass();

  public abstract MenuSpec getMenuSpecification();

  public float getEditorWeight(Element element)
  {
    return Float.NaN;
  }

  public void initialize()
  {
    EditorManager.getEditorManager().register(this);
  }
}
