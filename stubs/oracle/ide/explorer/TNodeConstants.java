// Stand-in for the IDE host's oracle.ide.explorer.TNodeConstants: flags of a tree node.
package oracle.ide.explorer;

public interface TNodeConstants
{
  /** The node's children were loaded (it was expanded). */
  int IS_OPENED = 1;
}
