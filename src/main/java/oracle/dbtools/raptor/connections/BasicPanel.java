/*
 * Reads the host, port and either a SID or a service name and writes them, with the thin URL built
 * from them, into the connection properties. The two radio buttons share one group, and toggle
 * enables only the text field of the selected one; the constructor, clear and setDefaultPrompts
 * all end with SID selected.
 */
package oracle.dbtools.raptor.connections;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The basic address of an Oracle connection: host, port, and a SID or a service name; it gives
 * the thin URL jdbc:oracle:thin:@host:port:sid or jdbc:oracle:thin:@//host:port/service.
 */
class BasicPanel extends JPanel implements CDComponentView
{
  final JTextField tfdHost = new JTextField(20);
  final JTextField tfdPort = new JTextField(6);
  final JTextField tfdSid = new JTextField(12);
  final JTextField tfdService = new JTextField(20);
  final JRadioButton btnSid = new JRadioButton("SID");
  final JRadioButton btnService = new JRadioButton("Service name");
  private final OracleConnectionPanel m_owner;

  BasicPanel(OracleConnectionPanel owner)
  {
    super(new GridBagLayout());
    m_owner = owner;
    ButtonGroup g = new ButtonGroup();
    g.add(btnSid);
    g.add(btnService);
    btnSid.setSelected(true);
    addRow(0, new JLabel("Hostname"), tfdHost);
    addRow(1, new JLabel("Port"), tfdPort);
    addRow(2, btnSid, tfdSid);
    addRow(3, btnService, tfdService);
    ActionListener toggle = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          toggle();
        }
      };
    btnSid.addActionListener(toggle);
    btnService.addActionListener(toggle);
    // Run once here so the service-name field starts disabled, since SID is selected before the
    // listeners exist.
    toggle();
  }

  /**
   * The label sits in column 0 with no extra width; the field sits in column 1 and takes all spare
   * horizontal width.
   */
  private void addRow(int row, java.awt.Component label, java.awt.Component field)
  {
    add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(5, 5, 0, 0), 0, 0));
    add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(5, 5, 0, 0), 0, 0));
  }

  private void toggle()
  {
    tfdSid.setEnabled(btnSid.isSelected());
    tfdService.setEnabled(btnService.isSelected());
  }

  public void populateComponent(Properties props)
  {
    String host = tfdHost.getText().trim();
    String port = tfdPort.getText().trim();
    props.setProperty("hostname", host);
    props.setProperty("port", port);
    if (btnSid.isSelected())
    {
      String sid = tfdSid.getText().trim();
      props.setProperty("sid", sid);
      // The other form's key is removed so properties reused from an earlier edit never hold both
      // a SID and a service name.
      props.remove("serviceName");
      // With host "db1", port "1521" and SID "orcl" the URL is THIN_URL followed by
      // "db1:1521:orcl".
      props.setProperty("customUrl", OracleConnectionPanel.THIN_URL + host + ":" + port + ":" + sid);
    }
    else
    {
      String service = tfdService.getText().trim();
      props.setProperty("serviceName", service);
      props.remove("sid");
      // With service name "sales" instead, the URL is THIN_URL followed by "//db1:1521/sales".
      props.setProperty("customUrl", OracleConnectionPanel.THIN_URL + "//" + host + ":" + port + "/" + service);
    }
    props.setProperty(OracleConnectionPanel.ORACLE_CONNECTION_PANEL_TYPE, OracleConnectionType.BASIC.name());
  }

  public void clear()
  {
    tfdHost.setText("");
    tfdPort.setText("");
    tfdSid.setText("");
    tfdService.setText("");
    btnSid.setSelected(true);
    // setSelected does not fire an action event, so toggle is called directly to re-enable the SID
    // field.
    toggle();
  }

  public void setDefaultPrompts()
  {
    tfdHost.setText(OracleConnectionPanel.HOST);
    tfdPort.setText(OracleConnectionPanel.PORT);
    tfdSid.setText(OracleConnectionPanel.SID);
    tfdService.setText("");
    btnSid.setSelected(true);
    toggle();
  }
}
