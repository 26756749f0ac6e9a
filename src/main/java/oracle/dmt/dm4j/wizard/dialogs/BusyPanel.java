/*
 * Shows a description text and a running busy bar while a subclass's background work runs. The
 * constructor stores its arguments, builds the layout, which starts the bar and registers a Cancel
 * listener on the parent dialog, and only then calls createThreads so subclasses can start the
 * work. On Cancel the panel interrupts m_monitorThread and stops the bar.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import oracle.bali.ewt.busyBar.BusyBar;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;

/**
 * Shows a Panel with a description and a Busy Bar while the work started
 * by createThreads runs.
 * <p>
 * This panel is embeded in a Dialog (m_parentDialog).
 */
public abstract class BusyPanel extends JPanel
{
  WizardStepState m_stepState;
  DM4JDialog m_parentDialog;
  /**
   * Not assigned here; the Cancel handler calls interrupt on it, so it must be set by the time
   * Cancel can be pressed.
   */
  Thread m_monitorThread;
  String m_panelDescription;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  BusyBar busyBar = new BusyBar();
  boolean m_dialogCanceled = false;

  public BusyPanel(DM4JDialog parentDialog, WizardStepState stepState, String text0) throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      m_stepState = stepState;
      m_panelDescription = text0;
      jbInit();
      // createThreads runs from this constructor, before any subclass field initializers or
      // subclass constructor body have run, so an override cannot rely on subclass fields set
      // there.
      createThreads();
    }
    catch(Exception e)
    {
      throw e;
    }

  }

  private void jbInit() throws Exception
  {

    this.setLayout(gridBagLayout);

    int row = 0;
    int col0 = 0;
    int insetTop = 5;
    int insetLeft = 10;
    int insetBottom = 0;
    int insetRight = 10;
    int padX = 0;
    int padY = 0;

    mlblStepDescription.setText(m_panelDescription);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Description and bar both have weighty 1.0, so they share the extra height of the dialog
    // between them.
    this.add(mlblStepDescription, new GridBagConstraints(col0, row, 2, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));
    row++;
    col0 = 0;

    // The bar is started before it is added, so it is already animating when the panel is first
    // shown.
    busyBar.start();
    this.add(busyBar, new GridBagConstraints(col0, row, 2, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));

    this.addCancelListeners();

  }

  //ONLY cancel makes sense to have in this case
  protected void addCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    if ("cancel" == e.getActionCommand())
    {
      // Interrupting only signals the thread; the work stops only if that thread checks for or
      // reacts to the interrupt.
      m_monitorThread.interrupt();
      busyBar.stop();
    }
  }

  // Starts the work this panel waits on.
  protected abstract void createThreads();
}
