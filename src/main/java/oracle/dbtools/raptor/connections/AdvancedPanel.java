/*
 * Lets the user give an Oracle connection's address directly as a JDBC URL; populateComponent
 * writes the trimmed text to "customUrl" and marks the properties as the ADVANCED connection type.
 */
package oracle.dbtools.raptor.connections;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The address of an Oracle connection given as a JDBC URL.
 */
class AdvancedPanel extends JPanel implements CDComponentView
{
  final JTextField tfdUrl = new JTextField(40);
  private final OracleConnectionPanel m_owner;

  AdvancedPanel(OracleConnectionPanel owner)
  {
    super(new GridBagLayout());
    m_owner = owner;
    add(new JLabel("Custom JDBC URL"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(tfdUrl, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 5, 0, 0), 0, 0));
  }

  public void populateComponent(Properties props)
  {
    props.setProperty("customUrl", tfdUrl.getText().trim());
    // The panel type is recorded with the URL, so the properties tell which of the address views
    // produced them.
    props.setProperty(OracleConnectionPanel.ORACLE_CONNECTION_PANEL_TYPE, OracleConnectionType.ADVANCED.name());
  }

  public void clear()
  {
    tfdUrl.setText("");
  }

  public void setDefaultPrompts()
  {
    // The default is the SID form of the thin URL built from the owner's HOST, PORT and SID
    // constants, the same URL BasicPanel gives for its defaults.
    tfdUrl.setText(OracleConnectionPanel.THIN_URL + OracleConnectionPanel.HOST + ":" + OracleConnectionPanel.PORT
                   + ":" + OracleConnectionPanel.SID);
  }
}
