// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.TitledWizardPage: an image wizard page with a
// title and an optional description above its interactive area.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;

public class TitledWizardPage extends ImageWizardPage {
  private final JLabel _title = new JLabel();
  private final MultiLineLabel _description = new MultiLineLabel();

  public TitledWizardPage() {
    JPanel top = new JPanel(new BorderLayout(0, 4));
    _title.setFont(_title.getFont().deriveFont(Font.BOLD, _title.getFont().getSize2D() + 2f));
    top.add(_title, BorderLayout.NORTH);
    top.add(_description, BorderLayout.CENTER);
    _description.setVisible(false);
    top.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
    getAreaPanel().add(top, BorderLayout.NORTH);
  }

  public String getTitle() { return _title.getText(); }

  public void setTitle(String title) { _title.setText(title); }

  public String getDescription() { return _description.getText(); }

  public void setDescription(String d) {
    _description.setText(d);
    _description.setVisible(d != null && !d.isEmpty());
  }
}
