package oracle.dbtools.raptor.controls.diff;

import oracle.dbtools.raptor.controls.DBObjectSelector;
import oracle.ide.help.HelpSystem;

/**
 * The Source tab of the schema diff: the objects of one connection, chosen in a check box tree.
 */
public class SourceSelector extends DBObjectSelector
{
  private static final long serialVersionUID = 1L;

  public SourceSelector()
  {
    // F1 over this panel opens the source selection help topic.
    HelpSystem.getHelpSystem().registerTopic(this, "f1_diffsrc_html");
  }
}
