// Stand-in for the IDE host's oracle.ide.ceditor.find.FindableEditor: an editor with a text pane
// that find (and the add-ins' refactorings) work on.
package oracle.ide.ceditor.find;

import oracle.javatools.editor.BasicEditorPane;

public interface FindableEditor
{
  BasicEditorPane getFocusedEditorPane();
}
