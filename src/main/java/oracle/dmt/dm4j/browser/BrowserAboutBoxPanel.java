package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;

public class BrowserAboutBoxPanel extends JPanel {
  Border border = BorderFactory.createEtchedBorder();
  GridBagLayout mainLayout = new GridBagLayout();
  JLabel companyLabel = new JLabel();
  JLabel copyrightLabel = new JLabel();
  JLabel version = new JLabel();
  JLabel titleLabel = new JLabel();

  public BrowserAboutBoxPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // The return value is discarded. The call comes before the resource strings below are looked
    // up.
    BrowserUtils.getBundleInstance();
    
    this.setLayout(mainLayout);
    this.setBorder(border);
    titleLabel.setText(DM4JVersion.getFullBrowserName() + " (" + DM4JVersion.getReleaseStatus() + ")");
    // The "VERSION" string is joined to the version with no separator added here.
    version.setText(DM4JResourceUtilities.getUIString("VERSION") + DM4JVersion.getFullBrowserVersion());
    copyrightLabel.setText(DM4JResourceUtilities.getUIString("COPYRIGHT_STATEMENT"));
    // Although empty, this label still takes row 3 and carries the bottom inset.
    companyLabel.setText("");
    // Rows 0–3 share column 0. All weights are zero, so GridBagLayout keeps the group at its
    // preferred size and centres it in the panel. Each row has 15-pixel side gaps, plus 5 above
    // the first row and 5 below the last.
    this.add(titleLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 15), 0, 0));
    this.add(version,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 0, 0));
    this.add(copyrightLabel,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 0, 0));
    this.add(companyLabel,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 15), 0, 0));
  }
}
