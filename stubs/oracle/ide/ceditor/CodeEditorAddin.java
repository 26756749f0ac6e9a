// Stand-in for the IDE host's oracle.ide.ceditor.CodeEditorAddin: the add-in of the host's code
// editor: it edits text nodes.
package oracle.ide.ceditor;

import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.model.TextNode;
import oracle.ide.util.MenuSpec;

public class CodeEditorAddin extends EditorAddin
{
  public Class getEditorClass()
  {
    return CodeEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec("Code Editor", null, null);
  }

  public float getEditorWeight(Element element)
  {
    return element instanceof TextNode ? 0.1f : Float.NaN;
  }
}
