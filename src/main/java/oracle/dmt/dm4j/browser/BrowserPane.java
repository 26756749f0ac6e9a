/*
 * Wraps a given component in a borderless scroll pane under a dark, full-width title strip, with a
 * one-pixel gray line around both. The title is shown only after setTitle is called.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BrowserPane extends JPanel {
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel _header = new JLabel();
  private JScrollPane _contentPane = null;
  private String _title = null;

  public BrowserPane(JComponent contentPane) {
    try {
      jbInit(contentPane);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  private void jbInit(JComponent contentPane) throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createLineBorder(new Color(150,150,150), 1));
    // _title is still null at this point, so the header starts with no text.
    _header.setText(_title);
    _header.setBackground(new Color(25, 4, 92));
    _header.setForeground(Color.white);
    // A JLabel paints its background only when opaque. Without this, the dark strip colour would
    // not show.
    _header.setOpaque(true);
    _header.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

    _contentPane = new JScrollPane(contentPane);
    // Giving the viewport the content's background lets any area beyond a smaller component blend
    // in.
    _contentPane.getViewport().setBackground(contentPane.getBackground());
    _contentPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // A weightx of 1.0 with horizontal fill stretches the header across the width. A weighty of 0
    // keeps its height at its preferred size.
    this.add(_header,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 0, 0, 0), 0, 0));
    // A weighty of 1.0 with BOTH fill gives the scroll pane all the remaining space.
    this.add(_contentPane,
            new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * Updates the stored title and the visible header together.
   */
  public void setTitle(String title) {
      _title = title;
      _header.setText(title);
  }
}
