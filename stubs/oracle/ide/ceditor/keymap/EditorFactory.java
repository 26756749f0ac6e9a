// Stand-in for the IDE host's oracle.ide.ceditor.keymap.EditorFactory: makes the host's editor panes.
package oracle.ide.ceditor.keymap;

import oracle.javatools.editor.BasicEditorPane;

public class EditorFactory
{
  public static BasicEditorPane createIdeEditorPane()
  {
    return new BasicEditorPane();
  }
}
