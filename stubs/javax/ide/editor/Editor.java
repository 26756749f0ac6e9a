// Stand-in for the IDE host's javax.ide.editor.Editor (plain stand-in written from its callers in this tree).
package javax.ide.editor;

public class Editor
{
}
