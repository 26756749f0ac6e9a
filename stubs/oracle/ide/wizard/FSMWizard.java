// Stand-in for the IDE host's oracle.ide.wizard.FSMWizard: a wizard driven by an FSM: a roadmap of
// the steps taken on the left, the current step's page in the middle, Back, Next, Finish and
// Cancel below. Next leaves the page (onExit, which may refuse with a TraversalException) and goes
// where its exit transition leads; Finish leaves the page and every step on to the final one.
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.panels.WizardCallbacks;
import oracle.ide.util.Namespace;

public class FSMWizard
{
  private final FSM _fsm;
  private final TraversableContext _context;
  private final List<FSM.State> _history = new ArrayList<FSM.State>();
  private final List<DefaultTraversablePanel> _pages = new ArrayList<DefaultTraversablePanel>();
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pagePanel = new JPanel(_cards);
  private final DefaultListModel<String> _roadmapModel = new DefaultListModel<String>();
  private final JList<String> _roadmap = new JList<String>(_roadmapModel);
  private final JLabel _image = new JLabel();
  private final JButton _back = new JButton("< Back");
  private final JButton _next = new JButton("Next >");
  private final JButton _finish = new JButton("Finish");
  private final JButton _cancel = new JButton("Cancel");
  private String _title = "";
  private boolean _showStepNumber;
  private boolean _roadmapVisible = true;
  private Dimension _size;
  private WizardDialog _dialog;

  public FSMWizard(FSM fsm, Namespace namespace)
  {
    _fsm = fsm;
    _context = new TraversableContext(namespace, Preferences.getPreferences());
    _context.setWizardCallbacks(new WizardCallbacks()
    {
      public void wizardEnableButtons(boolean back, boolean next, boolean finish)
      {
        _back.setEnabled(back);
        _next.setEnabled(next);
        _finish.setEnabled(finish);
      }
    });
    _back.addActionListener(e -> back());
    _next.addActionListener(e -> next());
    _finish.addActionListener(e -> finish());
    _cancel.addActionListener(e -> close(false));
  }

  public void setWizardTitle(String title)
  {
    _title = title;
  }

  public void setShowStepNumber(boolean show)
  {
    _showStepNumber = show;
  }

  public void setRoadmapVisible(boolean visible)
  {
    _roadmapVisible = visible;
  }

  public void updateImage(Image image)
  {
    _image.setIcon(image == null ? null : new ImageIcon(image));
  }

  public void setLogoImage(Image image)
  {
    updateImage(image);
  }

  public void setSize(int width, int height)
  {
    _size = new Dimension(width, height);
  }

  /** The wizard in a dialog over the frame, at its first step. */
  public WizardDialog getDialog(Frame parent)
  {
    JPanel left = new JPanel(new BorderLayout());
    left.add(_image, BorderLayout.NORTH);
    left.add(new JScrollPane(_roadmap), BorderLayout.CENTER);
    left.setPreferredSize(new Dimension(200, 300));
    left.setVisible(_roadmapVisible);
    _roadmap.setEnabled(false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(_back);
    buttons.add(_next);
    buttons.add(_finish);
    buttons.add(_cancel);
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.add(left, BorderLayout.WEST);
    content.add(_pagePanel, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    if (_size != null)
      content.setPreferredSize(_size);
    _dialog = new WizardDialog(parent, _title);
    _dialog.setContent(content);
    enter(_fsm.start);
    return _dialog;
  }

  private DefaultTraversablePanel current()
  {
    return _pages.get(_pages.size() - 1);
  }

  private FSM.State currentState()
  {
    return _history.get(_history.size() - 1);
  }

  private void enter(FSM.State state)
  {
    DefaultTraversablePanel page;
    try
    {
      page = state.step.newPage();
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(_pagePanel, String.valueOf(e), _title, JOptionPane.ERROR_MESSAGE);
      return;
    }
    _history.add(state);
    _pages.add(page);
    _pagePanel.add(page, String.valueOf(_pages.size()));
    show(page);
  }

  private void show(DefaultTraversablePanel page)
  {
    FSM.State state = currentState();
    _roadmapModel.clear();
    for (int i = 0; i < _history.size(); i++)
      _roadmapModel.addElement((_showStepNumber ? (i + 1) + ". " : "") + _history.get(i).step.getLabel());
    _roadmap.setSelectedIndex(_history.size() - 1);
    _back.setEnabled(_history.size() > 1);
    _next.setEnabled(!state.isFinal);
    _finish.setEnabled(state.isFinal);
    page.onEntry(_context);
    _cards.show(_pagePanel, String.valueOf(_pages.size()));
  }

  /** Leaves the current page going forward; false when it refuses. */
  private boolean leave()
  {
    _context.setDirection(TraversableContext.FORWARD_TRAVERSE);
    try
    {
      current().onExit(_context);
      return true;
    }
    catch (TraversalException e)
    {
      JOptionPane.showMessageDialog(_pagePanel, e.getMessage(), e.getTitle() != null ? e.getTitle() : _title,
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  private void next()
  {
    FSM.State to = _fsm.next(currentState(), current().getExitTransition());
    if (to != null && leave())
      enter(to);
  }

  private void back()
  {
    if (_history.size() < 2)
      return;
    _context.setDirection(TraversableContext.BACKWARD_TRAVERSE);
    try
    {
      current().onExit(_context);
    }
    catch (TraversalException e)
    {
      // going back keeps nothing of the page
    }
    _pagePanel.remove(current());
    _pages.remove(_pages.size() - 1);
    _history.remove(_history.size() - 1);
    show(current());
  }

  private void finish()
  {
    if (!leave())
      return;
    for (FSM.State s = currentState(); !s.isFinal; )
    {
      s = _fsm.next(s, current().getExitTransition());
      if (s == null)
        break;
      enter(s);
      if (!leave())
        return;
    }
    close(true);
  }

  private void close(boolean ok)
  {
    _dialog.closeDialog(ok);
  }
}
