/*
 * Shows an undecorated window holding a RelatedTablesPickerPanel for the given activity, sized to
 * the panel and placed relative to the given component. The window becomes visible and asks for
 * focus as soon as it is constructed. It disposes itself on Escape or when focus moves anywhere
 * other than a HyperlinkButtonDataSource, and F1 opens the help topic.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.IconManager;

public class RelatedTablesPickerFrame extends JFrame implements FocusListener {
  private boolean m_hyperLinkDataSourceEventFired = false;
  private JComponent m_component;
  private AbstractActivity m_activity = null;

  public RelatedTablesPickerFrame(AbstractActivity activity,
                                  JComponent component) {
    m_component = component;
    m_activity = activity;
    jbinit();
  }

  private void jbinit() {
    setTitle(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_TITLE"));
    // The cast assumes IconManager returns an ImageIcon for this path.
    ImageIcon newImage = (ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");

    setIconImage(newImage.getImage());
    getContentPane().setLayout(new BorderLayout());

    RelatedTablesPickerPanel panel =
      new RelatedTablesPickerPanel(m_activity, this);
    // Both the panel and the frame report focus loss to this object, so leaving either one can
    // close the window.
    panel.addFocusListener(this);
    addFocusListener(this);

    getContentPane().add(panel);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Must come before setVisible, since Swing rejects changes to decoration once the frame is
    // displayable.
    setUndecorated(true);

    // The true argument binds the key to its release. F1 works while focus is in any descendant of
    // the root pane, and Escape works whenever the window has focus.
    KeyStroke f1KeyStroke =
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);

    getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f1KeyStroke,
                                                                                 "HelpAction");
    getRootPane().getActionMap().put("HelpAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        help_actionPerformed(e);
      }
    });
    KeyStroke escapeKeyStroke =
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke,
      "EscAction");
    getRootPane().getActionMap().put("EscAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        esc_actionPerformed(e);
      }
    });
    setSize(panel.getPreferredSize());
    setLocationRelativeTo(m_component);
    setVisible(true);
    // Taking focus at once is what lets a later focus loss close the window through focusLost.
    requestFocus();
  }

  public void focusGained(FocusEvent e) {
  }

  // The picker stays open only while focus moves to a data source hyperlink.
  public void focusLost(FocusEvent e) {
    if (e.getOppositeComponent() instanceof HyperlinkButtonDataSource) {
    } else {
      dispose();
    }
  }

  public void esc_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void sethyperLinkDataSourceEventFired(boolean hyperLinkDataSourceEventFired) {
    m_hyperLinkDataSourceEventFired = hyperLinkDataSourceEventFired;
  }

  /**
   * Any exception from the help manager is reported as a help error over this window.
   */
  public void help_actionPerformed(ActionEvent e) {
    try {
      BrowserFrame.getCSHManager().showTopic("VIEW");
    } catch (Exception ex) {
      BrowserFrame.showHelpError(this);
    }
  }

}
