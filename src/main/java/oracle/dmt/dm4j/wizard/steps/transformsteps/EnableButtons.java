package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;

/**
 *  This interface contains methods to enable buttons associated with a
 *  spread table.
 */

public interface EnableButtons
{
  /**
   *  Method to disable/enable the buttons in the spread table.
   */
  public void enableButtons(boolean enableState);

  /**
   * Returns the spread table whose buttons enableButtons acts on.
   */
  public SpreadTable getSpreadTable();
}
