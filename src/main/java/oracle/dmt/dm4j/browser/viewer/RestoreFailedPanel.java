/*
 * Shows a status label with the not-restored error text above an empty instructions label. One
 * GridBagConstraints object is reused for both labels. jbInit lays them out first, then
 * runTimePanelLoad sets the status text; an exception in either step is only printed.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dmt.dm4j.DM4JResourceUtilities;

/**
 * Panel shown when an object could not be restored.
 */
public class RestoreFailedPanel extends JPanel
{
  // INSTANCE DATA MEMBERS
  GridBagLayout gridBagLayout = new GridBagLayout();
  JScrollPane scrollPanel = new JScrollPane();
  JLabel lblStatus = new JLabel();
  JLabel lblInstructions = new JLabel("");


  // CONSTRUCTORS

  /**
   * Construct a RestoreFailedPanel.
   */
  public RestoreFailedPanel()
  {
    try
    {
      jbInit();
      runTimePanelLoad();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

   // PRIVATE METHODS
   private void jbInit() throws Exception
   {
     // Set up the layout manager and the main layout panel
     this.setLayout(gridBagLayout);

     GridBagConstraints gbc = new GridBagConstraints();
     gbc.insets = new Insets(5, 10, 5, 10);
     gbc.anchor = GridBagConstraints.NORTHWEST;
     gbc.fill = GridBagConstraints.BOTH;
     gbc.gridheight = 1;
     gbc.gridwidth = 1;
     gbc.gridx = 0;
     gbc.gridy = 0;
     // The status row gets weighty 0, so it keeps its natural height while the row below takes the
     // spare vertical space.
     gbc.weightx = 0.9;
     gbc.weighty = 0.0;
     add(lblStatus,gbc);
     // Only the fields changed below differ for the second label; gridx, gridwidth and insets
     // carry over from the first.
     gbc.gridy = 1;
     gbc.gridheight = 2;
     gbc.weightx = 0.9;
     gbc.weighty = 0.9;
     gbc.fill = GridBagConstraints.WEST;
     gbc.anchor = GridBagConstraints.NORTHWEST;
     add(lblInstructions,gbc);
   }

   private void runTimePanelLoad() throws Exception
   {
     // The text is set after layout, so the label is already placed when it changes.
     lblStatus.setText(
       DM4JResourceUtilities.getUIString("ERROR_OBJ_NOT_RESTORED"));
   }
}
