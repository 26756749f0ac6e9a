/*
 * Lets the user pick one of two discretization modes with a pair of radio buttons and stores the
 * choice as the boolean preference DISCRETIZATION_STRING. jbInit reads the flag to decide which
 * button starts selected, and applySettings writes back whether the strings button is selected.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class DiscretizingPanel extends GriddedPanel implements PreferencePanel {

  private UserPreferences m_preferences = null;

  public DiscretizingPanel(UserPreferences preferences) {
    try {
      m_preferences = preferences;
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    DM4JListResourceBundle resources = BrowserUtils.getBundleInstance();

    // true selects m_strings and false selects m_integers, so exactly one button starts selected.
    boolean isStrings = m_preferences.getBooleanValue("DISCRETIZATION_STRING");

    GriddedPanel discretizingPanel = new GriddedPanel();

    discretizingPanel.setBorder(
      BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("PREF_DISCRETIZE")));

    int discretizingRow = 0;

    discretizingPanel.addFilledComponent(new JLabel(DM4JResourceUtilities.getUIString("PREF_DISCRETIZE_DESCRIPTION")),
                                         TOPLABELITEMINSETS,
                                         discretizingRow++,0,1,1,
                                         GridBagConstraints.NONE);

    m_integers.setText(DM4JResourceUtilities.getUIString(
        "PREF_DISCRETIZE_INTS"));
    m_integers.setSelected(!isStrings);
    m_choices.add(m_integers);
    m_integers.setMnemonic(DM4JResourceUtilities.getUIMnemonic(resources,
      "PREF_DISCRETIZE_INTS"));
    discretizingPanel.addFilledComponent(m_integers,
                                         COL1_CONTROL,
                                         discretizingRow++,0,1,1,
                                         GridBagConstraints.NONE);

    m_strings.setText(DM4JResourceUtilities.getUIString(
        "PREF_DISCRETIZE_STRINGS"));
    m_strings.setSelected(isStrings);
    m_choices.add(m_strings);
    m_strings.setMnemonic(DM4JResourceUtilities.getUIMnemonic(resources,
      "PREF_DISCRETIZE_STRINGS"));
    // The row is not advanced here, so the blank label below shares this row in column 2. Rows run
    // 0 for the description, 1 and 2 for the buttons, and 3 for the last blank label.
    discretizingPanel.addFilledComponent(m_strings,
                                         COL1_CONTROL,
                                         discretizingRow,0,1,1,
                                         GridBagConstraints.NONE);

    discretizingPanel.addFilledComponent(new JLabel(" "),TOPVALUEITEMINSETS,
      discretizingRow++,2,1,1,GridBagConstraints.HORIZONTAL);

    discretizingPanel.addFilledComponent(new JLabel(" "),TOPVALUEITEMINSETS,
      discretizingRow++,1,3,3,GridBagConstraints.BOTH);

    addFilledComponent(discretizingPanel,TOPLABELITEMINSETS,
      1,0,3,2,GridBagConstraints.HORIZONTAL);

    addFilledComponent(m_filler,TOPLABELITEMINSETS,
      1,0,3,2,GridBagConstraints.BOTH);
  }

  private JLabel m_filler = new JLabel();

  protected JRadioButton m_integers = new JRadioButton();
  protected JRadioButton m_strings = new JRadioButton();
  /**
   * Both buttons are added to this group in jbInit, so selecting one clears the other.
   */
  protected ButtonGroup m_choices = new ButtonGroup();

  public void applySettings() throws Exception {

    // Only the strings button is read. Because the group keeps one button selected, false here
    // means integers was chosen.
    m_preferences.setBooleanValue("DISCRETIZATION_STRING",m_strings.isSelected());

  }
}
