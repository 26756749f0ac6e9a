package oracle.dbtools.raptor.metadata;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.export.wizard.DdlOptionsPanel;

/**
 * The Options tab of Tools > Export DDL: the DDL options of the export wizard, a box to export the
 * tables' rows too, and the file to write.
 */
public class MetaDataOptionsPanel extends DdlOptionsPanel
{
  private static final long serialVersionUID = 1L;
  private JCheckBox _data = new JCheckBox("Export Data");
  private FilePanel _file;

  public MetaDataOptionsPanel()
  {
    setLayout(new BorderLayout());
    // The superclass's option panel fills the center; the data box and file chooser go below it.
    add(getPanel(), BorderLayout.CENTER);
    setDefault();
    JPanel south = new JPanel(new BorderLayout());
    south.add(_data, BorderLayout.NORTH);
    _file = new FilePanel(this);
    south.add(_file, BorderLayout.SOUTH);
    add(south, BorderLayout.SOUTH);
  }

  /** The file typed or chosen; null when none. */
  public String getFileName()
  {
    String name = _file.getFileName();
    // Blank input counts as none; "  a.sql " gives "a.sql".
    return name == null || name.trim().length() == 0 ? null : name.trim();
  }

  public boolean getData()
  {
    return _data.isSelected();
  }
}
