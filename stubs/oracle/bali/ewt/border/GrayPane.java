// Stand-in for the UI toolkit's oracle.bali.ewt.border.GrayPane: a panel with an etched border
// around one content component.
package oracle.bali.ewt.border;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GrayPane extends JPanel {
  private Component _content;

  public GrayPane() { this(null); }

  public GrayPane(Component content) {
    super(new BorderLayout());
    setBorder(BorderFactory.createEtchedBorder());
    setContent(content);
  }

  public void setContent(Component c) {
    if (_content != null) remove(_content);
    _content = c;
    if (c != null) add(c, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public Component getContent() { return _content; }
}
