/*
 * Shows the current server connection as a grid of labels: a server heading, then rows for user,
 * host, port and SID read from DM4JConnectionManager. The values are read once when the panel is
 * built, so later connection changes do not show here until a new panel is made.
 */
package oracle.dmt.dm4j.browser.viewer;

import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;

/** This class provides the right-side viewer control used by
* the Connections folder to show an overview of the server
* connections available.

 */


public class ConnectionFolderViewer extends GriddedPanel {

  public ConnectionFolderViewer() {
    try {
      jbInit();
      // Skipped if jbInit throws, because the exception is caught and printed.
      setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {

    // row is advanced after each heading or label/value pair: the heading is on row 1, user on 2,
    // host on 3, port on 4, SID on 5 and the filler on 6.
    int row = 1;
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SERVER")),
                 TOPLABELITEMINSETS, row++, 1, 2, 1);

    addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_USER")),
                 TOPLABELITEMINSETS, row, 1);
    addComponent(new JLabel(DM4JConnectionManager.getUser()),
                 TOPVALUEITEMINSETS, row++, 2);

    addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_HOST")),
                 MIDLABELITEMINSETS, row, 1);
    addComponent(new JLabel(DM4JConnectionManager.getHost()),
                 MIDVALUEITEMINSETS, row++, 2);

    addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_PORT")),
                 MIDLABELITEMINSETS, row, 1);
    addComponent(new JLabel(DM4JConnectionManager.getPort()),
                 MIDVALUEITEMINSETS, row++, 2);

    addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SID")),
                 MIDLABELITEMINSETS, row, 1);
    addComponent(new JLabel(DM4JConnectionManager.getSid()),
                 MIDVALUEITEMINSETS, row++, 2);

    // An empty label added as a filled cell below the SID row takes the leftover space under the
    // fields.
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, 1, 2, 2, 1);
  }
}
