/*
 * Shows the advanced database preferences as a form of labelled fields and copies their values
 * between the form and DBConfig. onEntry loads the array fetch size, null display text, null
 * color, single-click opening, automatic search wildcard and thick-driver setting from the
 * context's DBConfig. onExit writes the same six keys back, so a key added to one method must also
 * be added to the other. The constructor builds the layout once through jbInit.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class AdvancedInfo extends DefaultTraversablePanel
{
  private static final long serialVersionUID = 1L;
  private JTextField m_arraySize = new JTextField();
  private JTextField m_nullDisplay = new JTextField();
  private JComboBox m_nullColor = new JComboBox();
  private JCheckBox m_singleClick = new JCheckBox();
  private JCheckBox m_autoSearchWild = new JCheckBox();
  /**
   * Colors offered for null display; a stored NULLCOLOR outside this list cannot be shown as
   * selected.
   */
  private static String[] _colors = {"NONE","BLUE","GRAY","LIGHT_GRAY","BLACK","RED","PINK","ORANGE","YELLOW","GREEN"};
  private JCheckBox m_chkDriverPref = new JCheckBox();
  
  public AdvancedInfo()
  {
    super();
    setHelpID("f1_cdbdprefadvanced_html");
    // A failure in jbInit is only logged, which leaves the panel with whatever components were
    // added before the failure.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  public void onEntry(TraversableContext tc)
  {
    DBConfig config = DBConfig.getInstance(tc);
    m_arraySize.setText(config.getString("ARRAYFETCHSIZE"));
    m_nullDisplay.setText(config.getString("NULLDISPLAY"));
    // The model is rebuilt on every entry, so the list always shows exactly these colors.
    m_nullColor.setModel(new DefaultComboBoxModel(_colors));
    // The new model starts with the first color selected, so a stored value missing from the list
    // leaves NONE selected on this non-editable combo box.
    m_nullColor.setSelectedItem(config.getString("NULLCOLOR"));
    m_singleClick.setSelected(config.getBoolean("OPEN_ON_SINGLE_CLICK"));
    m_autoSearchWild.setSelected(config.getBoolean("SEARCH_AUTO_WILDCARD"));
    m_chkDriverPref.setSelected(config.getBoolean("USE_THICK_DRIVER"));
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    DBConfig config = DBConfig.getInstance(tc);
    // Text fields are stored exactly as typed: the fetch size is not checked as a number here, and
    // no TraversalException is thrown.
    config.putString("ARRAYFETCHSIZE", m_arraySize.getText());
    config.putString("NULLDISPLAY", m_nullDisplay.getText());
    config.putString("NULLCOLOR", (String)m_nullColor.getSelectedItem());
    config.putBoolean("OPEN_ON_SINGLE_CLICK", m_singleClick.isSelected());
    config.putBoolean("SEARCH_AUTO_WILDCARD", m_autoSearchWild.isSelected());
    config.putBoolean("USE_THICK_DRIVER", m_chkDriverPref.isSelected());
  }

  private void jbInit() throws Exception
  {
    GridBagConstraints constraints;
    // Rows 0 to 5 each hold a label in column 0 and its editor in column 1. Only the editors carry
    // horizontal weight, so they take up the extra width.
    setLayout(new GridBagLayout());

    // Arraysize fetch
    add(new JLabel(PreferencesArb.getString(PreferencesArb.ARRAYFETCHSIZE)),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    add(m_arraySize, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 5, 0, 0), 0, 0));

    // null display
    add(new JLabel(PreferencesArb.getString(PreferencesArb.NULLDISPLAY)),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    add(m_nullDisplay, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 5, 0, 0), 0, 0));
    
    // null color
    add(new JLabel(PreferencesArb.getString(PreferencesArb.NULLCOLOR)),
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    add(m_nullColor, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 5, 0, 0), 0, 0));
    
    // single click
    add(new JLabel(PreferencesArb.getString(PreferencesArb.SINGLE_CLICK_TREE)),
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    add(m_singleClick, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 5, 0, 0), 0, 0));
    
    // auto search wildcard
    add(new JLabel(PreferencesArb.getString(PreferencesArb.SEARCH_AUTO_WILDCARD)),
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    add(m_autoSearchWild, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 5, 0, 0), 0, 0));
    
    // driver preference
    add(new JLabel(PreferencesArb.getString(PreferencesArb.USE_THICK_DRIVER)),
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                               0));
    // Unlike the other editors, this check box neither stretches nor takes weight, so it keeps its
    // natural size.
    add(m_chkDriverPref, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 5, 0, 0), 0, 0));

    // The glue in row 7 takes all the vertical weight, which pushes the six rows to the top; row 6
    // is left empty.
    add(Box.createGlue(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE, new Insets(0,
      0, 0, 0), 0, 0));
    // An empty label in column 2 of row 7 also carries horizontal weight, so the editor column
    // does not receive all of the spare width.
    JLabel label = new JLabel();
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;

    constraints.gridy = 7;
    constraints.gridx = 2;

    add(label, constraints);

  }
}
