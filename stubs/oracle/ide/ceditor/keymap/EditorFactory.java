// Stand-in for the IDE host's oracle.ide.ceditor.keymap.EditorFactory (plain stand-in written from its callers in this tree).
package oracle.ide.ceditor.keymap;

public class EditorFactory
{
}
