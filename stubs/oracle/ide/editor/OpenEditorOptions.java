// Stand-in for the IDE host's oracle.ide.editor.OpenEditorOptions (plain stand-in written from its callers in this tree).
package oracle.ide.editor;

public class OpenEditorOptions
{
}
