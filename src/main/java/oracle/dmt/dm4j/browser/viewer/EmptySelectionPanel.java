/*
 * Shows a single status message at the top left of an otherwise empty grid.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import oracle.dmt.dm4j.browser.GriddedPanel;

public class EmptySelectionPanel extends GriddedPanel {
  JLabel lblStatus = new JLabel();
  JLabel lblInstructions = new JLabel("");

  public EmptySelectionPanel(String status) {
    try {
      lblStatus.setText(status);

      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Component initialization
  private void jbInit() throws Exception {
    addComponent(lblStatus,
                 TOPLABELITEMINSETS,
                 0, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);

    // The empty label fills in both directions and takes the space below the status.
    addComponent(new JLabel(), TOPLABELITEMINSETS, 1, 0, 2, 2,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);

    // A zero preferred size means the panel asks for no space of its own, so its container decides
    // its size.
    setPreferredSize(new Dimension(0, 0));

  }

}
