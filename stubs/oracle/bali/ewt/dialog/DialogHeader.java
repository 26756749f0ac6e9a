// Stand-in for the UI toolkit's oracle.bali.ewt.dialog.DialogHeader: a banner at the top of a
// dialog with an optional image, title text and a line of description below the title.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHeader extends JPanel {
  private final JLabel _image = new JLabel();
  private final JLabel _title = new JLabel();
  private final JLabel _description = new JLabel();

  public DialogHeader() {
    super(new BorderLayout(8, 0));
    setBackground(Color.white);
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
                                                 BorderFactory.createEmptyBorder(6, 8, 6, 8)));
    JPanel text = new JPanel(new BorderLayout());
    text.setOpaque(false);
    text.add(_title, BorderLayout.NORTH);
    text.add(_description, BorderLayout.CENTER);
    add(text, BorderLayout.CENTER);
    add(_image, BorderLayout.EAST);
  }

  public void setHeaderImage(Image image) { _image.setIcon(image == null ? null : new ImageIcon(image)); }

  public void setHeaderTitle(String title) { _title.setText(title); }

  public String getHeaderTitle() { return _title.getText(); }

  public void setHeaderDescription(String description) { _description.setText(description); }
}
