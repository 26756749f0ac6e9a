// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WelcomeWizardPage: the first page of a
// wizard: an image, a title, a greeting and a "skip this page next time" check box (property
// "skipNextTime"). A wizard dialog starts after this page when it is marked to be skipped.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.share.nls.StringUtils;

public class WelcomeWizardPage extends ImageWizardPage {
  private final JLabel _title = new JLabel();
  private final MultiLineLabel _greeting = new MultiLineLabel();
  private final JCheckBox _skip = new JCheckBox();

  public WelcomeWizardPage(Image image, String title, String greeting) {
    setImage(image);
    String skip = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle").getString("WIZARD.SKIP");
    _skip.setText(StringUtils.stripMnemonic(skip));
    _skip.setMnemonic(StringUtils.getMnemonicKeyCode(skip));
    _title.setText(title);
    _title.setFont(_title.getFont().deriveFont(Font.BOLD, _title.getFont().getSize2D() + 4f));
    _greeting.setText(greeting);
    JPanel p = new JPanel(new BorderLayout(0, 10));
    p.add(_title, BorderLayout.NORTH);
    p.add(_greeting, BorderLayout.CENTER);
    p.add(_skip, BorderLayout.SOUTH);
    setInteractiveArea(p);
    setLabel(title);
    _skip.addItemListener(e -> firePropertyChange("skipNextTime", !_skip.isSelected(), _skip.isSelected()));
  }

  public boolean isSkipNextTime() { return _skip.isSelected(); }

  public void setSkipNextTime(boolean b) { _skip.setSelected(b); }

  public String getTitle() { return _title.getText(); }

  public String getGreeting() { return _greeting.getText(); }
}
