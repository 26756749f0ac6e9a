// Stand-in for the IDE host's oracle.ide.panels.TDialogLauncher: shows one page, or a list of
// settings pages, in a modal OK/Cancel dialog. On OK every page that was shown is left (onExit); a
// page that refuses with a TraversalException has its message shown and the dialog stays open.
package oracle.ide.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.Namespace;
import oracle.javatools.data.PropertyStorage;

public class TDialogLauncher
{
  private static final int OK_CANCEL = JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL;

  private final Frame _owner;
  private final String _title;
  private final List<Navigable> _pages;
  private final Map<Navigable, DefaultTraversablePanel> _shown = new LinkedHashMap<Navigable, DefaultTraversablePanel>();
  private final TraversableContext _context;
  private JEWTDialog _dialog;

  /** One page on the namespace. */
  public TDialogLauncher(Frame owner, String title, final DefaultTraversablePanel page, Namespace namespace)
  {
    this(owner, title, Collections.singletonList(new Navigable(title, page.getClass())), new TraversableContext(namespace, null));
    _shown.put(_pages.get(0), page);
  }

  /** The settings pages on the storage (the host's settings dialog). */
  public TDialogLauncher(Frame owner, String title, List<Navigable> pages, PropertyStorage storage)
  {
    this(owner, title, pages, new TraversableContext(new Namespace(), storage));
  }

  private TDialogLauncher(Frame owner, String title, List<Navigable> pages, TraversableContext context)
  {
    _owner = owner;
    _title = title;
    _pages = new ArrayList<Navigable>(pages);
    _context = context;
  }

  public TraversableContext getTraversableContext()
  {
    return _context;
  }

  private DefaultTraversablePanel page(Navigable n)
  {
    DefaultTraversablePanel p = _shown.get(n);
    if (p == null)
      _shown.put(n, p = n.newTraversable());
    return p;
  }

  private void enter(Navigable n)
  {
    page(n).onEntry(_context);
  }

  public JEWTDialog initDialog()
  {
    if (_dialog != null)
      return _dialog;
    _dialog = new JEWTDialog(_owner, _title, OK_CANCEL);
    if (_pages.size() == 1)
    {
      enter(_pages.get(0));
      _dialog.setContent(page(_pages.get(0)));
      return _dialog;
    }
    final CardLayout cards = new CardLayout();
    final JPanel right = new JPanel(cards);
    final JList<Navigable> list = new JList<Navigable>(_pages.toArray(new Navigable[0]));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(e ->
    {
      Navigable n = list.getSelectedValue();
      if (n == null || e.getValueIsAdjusting())
        return;
      if (!_shown.containsKey(n))
      {
        enter(n);
        right.add(page(n), String.valueOf(_pages.indexOf(n)));
      }
      cards.show(right, String.valueOf(_pages.indexOf(n)));
    });
    JPanel content = new JPanel(new BorderLayout(6, 6));
    JScrollPane sp = new JScrollPane(list);
    sp.setPreferredSize(new Dimension(200, 400));
    content.add(sp, BorderLayout.WEST);
    content.add(right, BorderLayout.CENTER);
    if (!_pages.isEmpty())
      list.setSelectedIndex(0);
    _dialog.setContent(content);
    return _dialog;
  }

  /** Shows the dialog until the user cancels, or chooses OK and every page shown accepts it; true on OK. */
  public boolean showDialog()
  {
    JEWTDialog dlg = initDialog();
    while (dlg.runDialog())
    {
      if (commit(dlg))
        return true;
    }
    return false;
  }

  private boolean commit(Component parent)
  {
    _context.setDirection(TraversableContext.FORWARD_TRAVERSE);
    for (DefaultTraversablePanel p : _shown.values())
    {
      try
      {
        p.onExit(_context);
      }
      catch (TraversalException e)
      {
        JOptionPane.showMessageDialog(parent, e.getMessage(), e.getTitle() != null ? e.getTitle() : _title,
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }

  public void dispose()
  {
    if (_dialog != null)
      _dialog.dispose();
    _dialog = null;
  }
}
