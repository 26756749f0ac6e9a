/*
 * Registers DiffEditor as an editor under a menu entry named Diff Editor with an empty icon,
 * giving it weight 1.0 for every element.
 */
package oracle.dbtools.raptor.diff.ui;

import javax.swing.ImageIcon;

import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

class DiffEditorAddin extends EditorAddin
{
  public DiffEditorAddin()
  {
  }

  public Class getEditorClass()
  {
    return DiffEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec("Diff Editor", new ImageIcon());
  }

  public float getEditorWeight(Element element)
  {
    return 1.0f;
  }

}
