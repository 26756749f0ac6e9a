// Stand-in for the IDE host's oracle.ide.wizard.FSMWizard: a wizard driven by an FSM, shown in the
// toolkit's WizardDialog: a roadmap of the steps taken on the left, the current step's page in the
// middle. Next leaves the page (onExit, which may refuse with a TraversalException) and goes where
// its exit transition leads; Back returns to the step before; Finish leaves the page and every step
// on to the final one. Pages may set the buttons through the context's WizardCallbacks.
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.wizard.BaseWizard;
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
  private final Panel _panel = new Panel();
  private String _title = "";
  private boolean _showStepNumber;

  public FSMWizard(FSM fsm, Namespace namespace)
  {
    _fsm = fsm;
    _context = new TraversableContext(namespace, Preferences.getPreferences());
    _context.setWizardCallbacks(new WizardCallbacks()
    {
      public void wizardEnableButtons(boolean back, boolean next, boolean finish)
      {
        _panel.enable(back, next, finish);
      }
    });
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
    _panel._left.setVisible(visible);
  }

  public void updateImage(Image image)
  {
    _panel._image.setIcon(image == null ? null : new ImageIcon(image));
  }

  public void setLogoImage(Image image)
  {
    updateImage(image);
  }

  public void setSize(int width, int height)
  {
    _panel.setPreferredSize(new Dimension(width, height));
  }

  /** The wizard in a dialog over the frame; running the dialog starts it at the first step. */
  public WizardDialog getDialog(Frame parent)
  {
    WizardDialog d = new WizardDialog(_panel, parent);
    d.setWizardTitle(_title);
    return d;
  }

  /** The wizard's panel: the steps taken, their pages, and the moves between them. */
  private class Panel extends BaseWizard
  {
    final List<FSM.State> _history = new ArrayList<FSM.State>();
    final List<DefaultTraversablePanel> _pages = new ArrayList<DefaultTraversablePanel>();
    final CardLayout _cards = new CardLayout();
    final JPanel _pagePanel = new JPanel(_cards);
    final DefaultListModel<String> _roadmap = new DefaultListModel<String>();
    final JLabel _image = new JLabel();
    final JPanel _left = new JPanel(new BorderLayout());
    boolean _back, _next, _finish, _finished, _cancelled;

    Panel()
    {
      JList<String> list = new JList<String>(_roadmap);
      list.setEnabled(false);
      _left.add(_image, BorderLayout.NORTH);
      _left.add(new JScrollPane(list), BorderLayout.CENTER);
      _left.setPreferredSize(new Dimension(200, 300));
    }

    void enable(boolean back, boolean next, boolean finish)
    {
      _back = back;
      _next = next;
      _finish = finish;
      pagesChanged();
    }

    public void start(int index)
    {
      removeAll();
      add(_left, BorderLayout.WEST);
      add(_pagePanel, BorderLayout.CENTER);
      _history.clear();
      _pages.clear();
      _pagePanel.removeAll();
      _finished = _cancelled = false;
      if (_fsm != null)
        enter(_fsm.start);
    }

    private DefaultTraversablePanel current()
    {
      return _pages.get(_pages.size() - 1);
    }

    private FSM.State currentState()
    {
      return _history.get(_history.size() - 1);
    }

    private boolean enter(FSM.State state)
    {
      DefaultTraversablePanel page;
      try
      {
        page = state.step.newPage();
      }
      catch (Exception e)
      {
        JOptionPane.showMessageDialog(this, String.valueOf(e), _title, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      _history.add(state);
      _pages.add(page);
      _pagePanel.add(page, String.valueOf(_pages.size()));
      show(page);
      return true;
    }

    private void show(DefaultTraversablePanel page)
    {
      _roadmap.clear();
      for (int i = 0; i < _history.size(); i++)
        _roadmap.addElement((_showStepNumber ? (i + 1) + ". " : "") + _history.get(i).step.getLabel());
      FSM.State state = currentState();
      _back = _history.size() > 1;
      _next = !state.isFinal;
      _finish = state.isFinal;
      page.onEntry(_context);
      _cards.show(_pagePanel, String.valueOf(_pages.size()));
      revalidate();
      repaint();
      pagesChanged();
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
        JOptionPane.showMessageDialog(this, e.getMessage(), e.getTitle() != null ? e.getTitle() : _title,
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    public boolean canGoBack()
    {
      return _back && _history.size() > 1;
    }

    public boolean canGoNext()
    {
      return _next && !_history.isEmpty() && !currentState().isFinal;
    }

    public boolean canFinish()
    {
      return _finish;
    }

    public boolean doNext()
    {
      if (!canGoNext() || !leave())
        return false;
      FSM.State to = _fsm.next(currentState(), current().getExitTransition());
      return to != null && enter(to);
    }

    public boolean doBack()
    {
      if (!canGoBack())
        return false;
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
      return true;
    }

    public boolean doFinish()
    {
      if (!canFinish() || !leave())
        return false;
      for (FSM.State s = currentState(); !s.isFinal; s = currentState())
      {
        FSM.State to = _fsm.next(s, current().getExitTransition());
        if (to == null || !enter(to) || !leave())
          return false;
      }
      _finished = true;
      pagesChanged();
      return true;
    }

    public void doCancel()
    {
      _cancelled = true;
      pagesChanged();
    }

    public boolean isFinished()
    {
      return _finished;
    }

    public boolean isCancelled()
    {
      return _cancelled;
    }
  }
}
