package oracle.dmt.dm4j.browser.viewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;

/**
 * Panel shown by viewers while they are waiting for model
 * details to be loaded.
 */
public class LoadingStatusPanel extends GriddedPanel
{

  // CONSTRUCTORS

  /**
   * Construct a LoadingStatusPanel
   */
  public LoadingStatusPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // PRIVATE METHODS

  /**
   * Instantiate and lay out the components in the GUI.
   */
  private void jbInit()
          throws Exception
  {
    // Empty labels fill the grid around the loading text, keeping it in row 1 starting at column
    // 1, with a filler that takes up the rest of the space below.
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 0, 0, 4, 1, 
                       GridBagConstraints.HORIZONTAL);    
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 1, 0, 1, 1, 
                       GridBagConstraints.HORIZONTAL);
    addFilledComponent(new JLabel(
      DM4JResourceUtilities.getUIString("COMMON_LOADING")),
      TOPLABELITEMINSETS, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL);

    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 2, 0, 4, 3, 
                       GridBagConstraints.BOTH);    
    // A zero preferred size keeps this placeholder from making its container larger.
    setPreferredSize(new Dimension(0,0));
  }
}
