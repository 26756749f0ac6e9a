package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.IconManager;

/**
 *  OutputDataPickerFrame displays a small undecorated popup for selecting
 *  an output data table/view of an activity or step.
 *  For an activity without a step, the tables of the activity's
 *  input data are listed.
 *
 */
public class OutputDataPickerFrame extends JFrame implements FocusListener {

  /**
   * Anchor for setLocationRelativeTo; the popup is centered over this component.
   */
  private JComponent m_component;

  /**
   * Stays null when built from the activity-only constructor; a null step makes the panel list the
   * activity's input data instead.
   */
  private AbstractStep m_step = null;

  private AbstractActivity m_activity = null;

  /**
   * Only written by sethyperLinkDataSourceEventFired; nothing in this class reads it.
   */
  private boolean m_hyperLinkDataSourceEventFired = false;

  public OutputDataPickerFrame(AbstractActivity activity, AbstractStep step, JComponent component)
  {
    m_component = component;
    m_step = step;
    m_activity = activity;
    // Must run after the fields are set, because jbinit chooses the panel from m_step and shows
    // the frame.
    jbinit();
  }


  public OutputDataPickerFrame(AbstractStep step, JComponent component)
  {
    m_component = component;
    m_step = step;
    jbinit();
  }

  /**
   * Activity-only popup: m_step stays null, so the panel lists the activity's input case table and
   * transaction tables.
   */
  public OutputDataPickerFrame(AbstractActivity activity, JComponent component)
  {
    m_component = component;
    m_activity = activity;
    jbinit();
  }


  private void jbinit()
  {
    this.setTitle(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_TITLE"));
    ImageIcon icon =
        (ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
    Image img = icon.getImage();
    setIconImage(img);


    getContentPane().setLayout(new BorderLayout());

    OutputDataPickerPanel panel;

    // Either constructor passes m_activity, even when it is null, because the viewer frame opened
    // later takes both the activity and the step.
    if (m_step != null)
      panel = new OutputDataPickerPanel(m_activity, m_step, this);
    else
      panel = new OutputDataPickerPanel(m_activity, this);

    // Both the panel and the frame report focus loss, so clicking anywhere outside closes the
    // popup.
    panel.addFocusListener(this);
    this.addFocusListener(this);
    this.getContentPane().add(panel);
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Must be set before the frame is first made displayable (setVisible below); calling it later
    // throws IllegalComponentStateException.
    this.setUndecorated(true);

    // Setup the F1 short cut key for help
    
    // Setup the help key in the java world
    KeyStroke helpKs = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1,
                                              0, true);

    // Setup the short cut directly in JFrame
    getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(helpKs,
        "HelpAction");
    getRootPane().getActionMap().put("HelpAction",
                                     new AbstractAction()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         help_actionPerformed(e);
                                       }
                                     });

    // Setup the escape short cut key
    KeyStroke escKs = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE,
                                              0, true);
    // WHEN_IN_FOCUSED_WINDOW lets Escape close the popup whatever child has focus, even if no
    // component is focused.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKs, "EscAction");
    getRootPane().getActionMap().put("EscAction",
                                     new AbstractAction()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         esc_actionPerformed(e);
                                       }
                                     });



    // The frame is sized to the panel's preferred size, so every row fits without an extra layout
    // pass.
    Dimension dim = panel.getPreferredSize();
    this.setSize(dim);

    this.setLocationRelativeTo(m_component);
    this.setVisible(true);
    // Without focus, no focusLost event arrives and a click elsewhere would leave the popup open.
    this.requestFocus();
  }

  /**
   * Implementation of <code>focusGained</code> for the <code>FocusListener</code>.
   * Does nothing.
   *
   * @param e - focus event to trigger the action.
   */
  public void focusGained(FocusEvent e)
  {
  }

  /**
   * Implementation of <code>focusLost</code> for the <code>FocusListener</code>.
   * Disposes the popup unless the focus moved to a
   * <code>HyperlinkButtonDataSource</code> component.
   *
   * @param e - focus event to trigger the action.
   */
  public void focusLost(FocusEvent e)
  {
    // Focus moving to a hyperlink button keeps the popup open so the click can be handled; the
    // click handler disposes the frame itself. A null opposite component, such as focus leaving
    // for another application, also disposes.
    if (!(e.getOppositeComponent() instanceof HyperlinkButtonDataSource))
      dispose();
  }

  public void esc_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  public void sethyperLinkDataSourceEventFired(boolean fired)
  {
    m_hyperLinkDataSourceEventFired = fired;
  }

   public void help_actionPerformed(ActionEvent e)
   {
    try
    {
      // Any failure to show the topic, including a missing help manager, is reported by a help
      // error dialog instead of being thrown.
      BrowserFrame.getCSHManager().showTopic
          ("VIEW");
    }
    catch (Exception ex)
    {
      BrowserFrame.showHelpError(this);
    }
   }

}
