// Stand-in for the UI toolkit's oracle.bali.ewt.dialog.DialogHeader: a banner at the top of a
// dialog with an optional image and title text.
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

  public DialogHeader() {
    super(new BorderLayout(8, 0));
    setBackground(Color.white);
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
                                                 BorderFactory.createEmptyBorder(6, 8, 6, 8)));
    add(_title, BorderLayout.CENTER);
    add(_image, BorderLayout.EAST);
  }

  public void setHeaderImage(Image image) { _image.setIcon(image == null ? null : new ImageIcon(image)); }

  public void setHeaderTitle(String title) { _title.setText(title); }

  public String getHeaderTitle() { return _title.getText(); }
}
