// Stand-in for the IDE host's oracle.ide.component.NewFilePanel: asks for a new file: its name and
// directory (with a Browse button); the file URL is the directory plus the name, the extension
// added when it is enforced.
package oracle.ide.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

public class NewFilePanel extends JPanel
{
  private final JTextField _name = new JTextField(30);
  private final JTextField _dir = new JTextField(30);
  private String _extension;
  private boolean _enforceExtension;

  public NewFilePanel()
  {
    super(new GridBagLayout());
    JButton browse = new JButton("Browse...");
    browse.addActionListener(e ->
    {
      URLChooser c = new URLChooser();
      c.setSelectionScope(URLChooser.DIRECTORIES_ONLY);
      if (!_dir.getText().trim().isEmpty())
        c.setSelectedURL(URLFactory.newDirURL(_dir.getText().trim()));
      if (c.showOpenDialog(this) == 0 && c.getSelectedURL() != null)
        _dir.setText(URLFileSystem.getPlatformPathName(c.getSelectedURL()));
    });
    Insets in = new Insets(2, 2, 2, 2);
    add(new JLabel("File Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
    add(_name, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
    add(new JLabel("Directory:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
    add(_dir, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
    add(browse, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
  }

  public void setFileExtension(String extension)
  {
    _extension = extension != null && extension.startsWith(".") ? extension.substring(1) : extension;
  }

  public void setFileType(String type)
  {
  }

  public void setEnforceFileExtension(boolean enforce)
  {
    _enforceExtension = enforce;
  }

  public void setShowExtension(boolean show)
  {
  }

  public void setSupportsAutoFill(boolean autoFill)
  {
  }

  public void setCanOverwriteOpenNodes(boolean overwrite)
  {
  }

  public void setDirectoryURL(URL dir)
  {
    _dir.setText(dir == null ? "" : URLFileSystem.getPlatformPathName(dir));
  }

  public void setFileName(String name)
  {
    _name.setText(name);
  }

  /** The URL of the file named; null when no name is given. */
  public URL getFileURL()
  {
    String name = _name.getText().trim();
    if (name.isEmpty())
      return null;
    if (name.endsWith("."))
      name = name.substring(0, name.length() - 1);
    if (_enforceExtension && _extension != null && !name.toLowerCase().endsWith("." + _extension.toLowerCase()))
      name = name + "." + _extension;
    return URLFactory.newURL(URLFactory.newDirURL(_dir.getText().trim()), name);
  }

  /** Shows the panel in an OK/Cancel dialog; the file URL on OK, null on cancel. */
  public URL runDialog(String title)
  {
    JEWTDialog dlg = new JEWTDialog((java.awt.Frame) null, title, JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
    dlg.setContent(this);
    try
    {
      return dlg.runDialog() ? getFileURL() : null;
    }
    finally
    {
      dlg.dispose();
    }
  }
}
