// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.ImageWizardPage: a wizard page with an image
// on its left and an interactive area beside it.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageWizardPage extends WizardPage {
  private Image _image;
  private final JLabel _imageLabel = new JLabel();
  private final JPanel _area = new JPanel(new BorderLayout());
  private Component _interactive;

  public ImageWizardPage() {
    _imageLabel.setVerticalAlignment(JLabel.TOP);
    _imageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
    getContent().add(_imageLabel, BorderLayout.WEST);
    getContent().add(_area, BorderLayout.CENTER);
  }

  public ImageWizardPage(Image image, Component interactiveArea) {
    this();
    setImage(image);
    setInteractiveArea(interactiveArea);
  }

  public Image getImage() { return _image; }

  public void setImage(Image image) {
    _image = image;
    _imageLabel.setIcon(image == null ? null : new ImageIcon(image));
  }

  /** The panel that holds the interactive area (subclasses put more around it). */
  protected JPanel getAreaPanel() { return _area; }

  public Component getInteractiveArea() { return _interactive; }

  public void setInteractiveArea(Component c) {
    if (_interactive != null) _area.remove(_interactive);
    _interactive = c;
    if (c != null) _area.add(c, BorderLayout.CENTER);
    _area.revalidate();
  }
}
