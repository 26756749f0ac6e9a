package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;

import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.config.DBConfig;

/**
 * The accessory of the export file choosers: the character set the file is written in (by
 * default the one set in the preferences, else the platform's).
 */
public class FilePanelAcc extends JPanel
{
  /**
   * Every charset name the JVM supports, in sorted order.
   */
  private final JComboBox m_encoding = new JComboBox(Charset.availableCharsets().keySet().toArray());

  public FilePanelAcc()
  {
    super(new BorderLayout(2, 2));
    setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
    String def = DBConfig.getInstance().getString("ENCODING");
    // An empty preference counts as unset. A name not in the list leaves the first charset
    // selected.
    m_encoding.setSelectedItem(def != null && def.length() > 0 ? def : Charset.defaultCharset().name());
    add(new JLabel("Encoding"), BorderLayout.NORTH);
    add(m_encoding, BorderLayout.CENTER);
  }

  public String getEncoding()
  {
    return (String) m_encoding.getSelectedItem();
  }
}
