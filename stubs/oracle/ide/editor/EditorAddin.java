// Stand-in for the IDE host's oracle.ide.editor.EditorAddin (plain stand-in written from its callers in this tree).
package oracle.ide.editor;

public class EditorAddin
{
}
