// Stand-in for the IDE host's oracle.ide.controls.tree.JTreeCellData (plain stand-in written from its callers in this tree).
package oracle.ide.controls.tree;

public class JTreeCellData
{
}
