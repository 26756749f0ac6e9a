// Stand-in for the IDE host's oracle.ide.component.URLPathEditPanel: edits a path of URLs: a list
// with Add (a chosen file or directory) and Remove.
package oracle.ide.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.net.URLChooser;
import oracle.ide.net.URLPath;

public class URLPathEditPanel extends JPanel
{
  private final JLabel _label = new JLabel();
  private final DefaultListModel<URL> _entries = new DefaultListModel<URL>();
  private final JList<URL> _list = new JList<URL>(_entries);

  public URLPathEditPanel()
  {
    super(new BorderLayout(4, 4));
    JButton add = new JButton("Add Entry...");
    JButton remove = new JButton("Remove");
    add.addActionListener(e ->
    {
      URLChooser c = new URLChooser();
      c.setSelectionScope(URLChooser.FILES_AND_DIRECTORIES);
      if (c.showOpenDialog(this) == 0 && c.getSelectedURL() != null)
        _entries.addElement(c.getSelectedURL());
    });
    remove.addActionListener(e ->
    {
      for (URL u : _list.getSelectedValuesList())
        _entries.removeElement(u);
    });
    JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
    buttons.add(add);
    buttons.add(remove);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(_label, BorderLayout.NORTH);
    add(new JScrollPane(_list), BorderLayout.CENTER);
    add(east, BorderLayout.EAST);
  }

  public void setPathLabel(String label)
  {
    _label.setText(label);
  }

  public void setPath(URLPath path)
  {
    _entries.clear();
    for (URL u : path.getEntries())
      _entries.addElement(u);
  }

  public URLPath getPath()
  {
    URLPath p = new URLPath();
    for (int i = 0; i < _entries.size(); i++)
      p.add(_entries.get(i));
    return p;
  }
}
