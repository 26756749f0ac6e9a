// Stand-in for the IDE host's oracle.ide.controls.tree.TreeCellCheckedListener.
package oracle.ide.controls.tree;

public interface TreeCellCheckedListener
{
  void cellChecked(TreeCellCheckedEvent event);

  void cellUnchecked(TreeCellCheckedEvent event);
}
