// Stand-in for the IDE host's oracle.ide.db.controls.ListButtons: the add/remove/up/down buttons
// beside a list, which a helper drives.
package oracle.ide.db.controls;

public class ListButtons
{
  /** The helper base: subclasses do the adding and removing and say what is allowed. */
  public static class HelperAdapter
  {
  }
}
