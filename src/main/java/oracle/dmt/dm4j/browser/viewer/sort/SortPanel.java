/*
 * Builds a three-row sort editor for association rules, where each row pairs a combo of
 * rule-property names with an ascending or descending choice. Display names map to RuleProperty
 * values through a shared table. The first row is filled first, and the rows below are rebuilt
 * whenever an earlier combo changes, so a name chosen above drops out of the rows under it.
 * Picking the name mapped to lift in the first row disables the other two rows. When the parent
 * dialog fires "ok", the selections are read into lists that getSortCriteria and
 * getSortCriteriaOrder return.
 */
package oracle.dmt.dm4j.browser.viewer.sort;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.association.RuleProperty;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;

public class SortPanel extends GriddedPanel {
  /**
   * Placeholder entry for rows 2 and 3. It is not a key of m_htRuleNames, so a lookup on it gives
   * null and processUserInput skips that row.
   */
  private    static final String NONE = "none";
  protected  JLabel[]              m_lblRules      = new JLabel[3];
  protected  JComboBox[]           m_comboRules    = new JComboBox[3];
  protected  JLabel[]              m_labelAsc      = new JLabel[3];
  protected  JLabel[]              m_labelDesc     = new JLabel[3];
  protected  JRadioButton[]        m_radioAsc      = new JRadioButton[3];
  protected  JRadioButton[]        m_radioDesc     = new JRadioButton[3];
  protected  ButtonGroup[]         m_group         = new ButtonGroup[3];
  protected  GriddedPanel[]        m_panels        = new GriddedPanel[3];

  protected  DefaultComboBoxModel[] m_sortRules           = new DefaultComboBoxModel[3];
  protected  ComboActionListener[]  m_actionListeners     = new ComboActionListener[3];

  /**
   * Row indices into the per-row arrays; COMBO3 is also the upper bound of the reload loop in
   * comboRule_actionPerformed.
   */
  private    int COMBO1 = 0;
  private    int COMBO2 = 1;
  private    int COMBO3 = 2;
  private  static String[] m_labels;

  /**
   * Maps localized display names to RuleProperty values and is shared by all instances, so each
   * constructor overwrites the same three entries rather than adding new ones. Hashtable
   * enumeration order is unspecified, so the order of combo items follows the table and not the
   * order of the put calls.
   */
  private  static Hashtable m_htRuleNames = new Hashtable();
  /**
   * Filled only by processUserInput when OK is pressed; until then it is null and the getters
   * below cannot be used.
   */
  private  Vector m_selectedRules = null;
  private  Vector m_SelectedRulesSortOrder = null;
  /**
   * Previous criteria and order, used only to preselect the rows; either may be null or shorter
   * than three, and then the defaults apply.
   */
  private  RuleProperty[] m_oldSortSriteria = null;
  private  Boolean[]      m_oldSortOrder    = null;

  protected DM4JDialog m_parentDialog;


  EmptyBorder border5 = new EmptyBorder(5,5,5,5);

  public SortPanel(DM4JDialog pDialog, int flags,
                   RuleProperty[] oldSortSriteria, Boolean[] oldSortOrder) throws Exception {

    m_parentDialog  = pDialog;

    // Assigned to a static field, so every instance sees the labels from the latest construction;
    // jbInit builds one row per entry.
    m_labels        =  new String [] {
              DM4JResourceUtilities.getUIString("SORT_RULES_SORT_BY"),
              DM4JResourceUtilities.getUIString("SORT_RULES_THEN_BY"),
              DM4JResourceUtilities.getUIString("SORT_RULES_THEN_BY")
    };

    m_htRuleNames.put(
        DM4JResourceUtilities.getUIString("SORT_DIALOG_RULE_ID"),
        RuleProperty.lift);
    m_htRuleNames.put(
        DM4JResourceUtilities.getUIString("SORT_DIALOG_RULE_SUPPORT"),
        RuleProperty.support);
    m_htRuleNames.put(
        DM4JResourceUtilities.getUIString("SORT_DIALOG_RULE_CONFIDENCE"),
        RuleProperty.confidence);

    m_oldSortSriteria = oldSortSriteria;
    m_oldSortOrder    = oldSortOrder;

    // Must run after the table and the old criteria are set, because fillCombo reads both.
    jbInit();
  }

  protected void jbInit() throws Exception {
    int row = 0;
    for (int j = 0; j < m_labels.length; j++) {
      int fillRow = 0;

      m_lblRules[j] = new JLabel();
      m_comboRules[j] = new JComboBox();
      m_sortRules[j] = new DefaultComboBoxModel();

      // Default combo mode is applied first so the combo be filled  in according to it.
      m_comboRules[j].setModel(m_sortRules[j]);

      // The fill happens before the listener is attached below, so filling row 0 cannot fire
      // comboRule_actionPerformed while the combos of rows 1 and 2 are still null.
      fillCombo(j);

      m_lblRules[j].setText(m_labels[j]);
      m_lblRules[j].setLabelFor(m_comboRules[j]);
      m_radioAsc[j] = new JRadioButton();
      m_radioDesc[j] = new JRadioButton();

      m_labelAsc[j] = new JLabel();
      m_labelDesc[j] = new JLabel();
      m_labelAsc[j].setText(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC"));
      m_labelDesc[j].setText(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC"));
      m_labelAsc[j].setLabelFor(m_radioAsc[j]);
      m_labelDesc[j].setLabelFor(m_radioDesc[j]);

      m_group[j] = new ButtonGroup();
      m_group[j].add(m_radioAsc[j]);
      m_group[j].add(m_radioDesc[j]);

      m_actionListeners[j] = new ComboActionListener(j);
      m_comboRules[j].addActionListener(m_actionListeners[j]);


      // Getting sorting order to initialize corresponding radio buttons State
      if  (m_oldSortOrder != null && m_oldSortOrder.length > j ) {
        m_radioAsc[j].setSelected(m_oldSortOrder[j].booleanValue());
        m_radioDesc[j].setSelected(!m_oldSortOrder[j].booleanValue());
      } else {
        m_radioAsc[j].setSelected(false);
        m_radioDesc[j].setSelected(true);
      }

      // panel for current row
      m_panels[j] = new GriddedPanel();
      m_panels[j].setBorder(new CompoundBorder(new TitledBorder(null,
                                            m_labels[j], TitledBorder.LEFT, TitledBorder.TOP), border5));

      // fillRow is post-incremented on the label lines, so the ascending radio and its label share
      // row 0 of the row panel and the descending pair sits on row 1.
      m_panels[j].addFilledComponent(m_comboRules[j], COL1_CONTROL, fillRow, 0, 2, 1, GridBagConstraints.HORIZONTAL);
      m_panels[j].addAnchoredComponent(m_radioAsc[j], COL1_CONTROL, fillRow, 3, 1, 1, GridBagConstraints.EAST);
      m_panels[j].addAnchoredComponent(m_labelAsc[j], COL1_LABEL, fillRow++, 4, 1, 1, GridBagConstraints.WEST);
      m_panels[j].addAnchoredComponent(m_radioDesc[j], COL1_CONTROL, fillRow, 3, 1, 1, GridBagConstraints.EAST);
      m_panels[j].addAnchoredComponent(m_labelDesc[j], COL1_LABEL, fillRow++, 4, 1, 1, GridBagConstraints.WEST);

      // panel for all rows
      addFilledComponent(m_panels[j], MIDLABELITEMINSETS, row, 0, 4, 2, GridBagConstraints.BOTH);

      // Each row panel spans two grid rows of this panel, so the next one starts two rows lower.
      row = row + 2;
    }


    // disable/enable ordering radio boxes
    enableOtherCombos();
        
    // initialize help and Ok/Cancel handlers
    addOKHelpCancelListeners();
  }

  /**
   * Rows 2 and 3 stay usable unless the first combo's name maps to RuleProperty.lift. The first
   * selection is cast and looked up with no null check, so it must be a table key; NONE is never
   * added to that combo.
   */
  private void enableOtherCombos() {
    // enables or disables two last rules panels
    boolean enabled;

    String str = (String)m_comboRules[COMBO1].getSelectedItem();
    enabled = !((RuleProperty)m_htRuleNames.get(str)).equals(RuleProperty.lift);

    m_comboRules[COMBO2].setEnabled(enabled);
    m_comboRules[COMBO3].setEnabled(enabled);
    m_radioAsc[COMBO2].setEnabled(enabled);
    m_radioDesc[COMBO2].setEnabled(enabled);
    m_radioAsc[COMBO3].setEnabled(enabled);
    m_radioDesc[COMBO3].setEnabled(enabled);
  }

  /**
   * Reverse lookup by a linear scan of the table; returns null when no display name maps to the
   * value.
   */
  private String getRuleNameByValue(RuleProperty value) {
    for (Enumeration en = m_htRuleNames.keys(); en.hasMoreElements();) {
      String key = (String)en.nextElement();
      if (true == value.equals((RuleProperty) m_htRuleNames.get(key))) {
        //current rule type.
        return key;
      }
    }
    return null;
  }

  /**
   * Row 0 gets every key and preselects the previous first criterion, or otherwise the name mapped
   * to confidence. Other rows get every key except the first row's current selection, which is
   * replaced by NONE, so row 0 must be filled first. They preselect their previous criterion or
   * NONE. Example: with confidence chosen in row 0, row 1 lists the other two names plus NONE, and
   * NONE is selected.
   */
  protected void fillCombo(int a_Idx) {

    for (Enumeration en = m_htRuleNames.keys(); en.hasMoreElements();) {
      String key = (String)en.nextElement();
      RuleProperty value = (RuleProperty) m_htRuleNames.get(key);
      if (a_Idx == COMBO1 ) {
        m_sortRules[a_Idx].addElement(key);

        if (m_oldSortSriteria != null && m_oldSortSriteria.length > a_Idx && m_oldSortSriteria[a_Idx] != null) {
          m_sortRules[a_Idx].setSelectedItem(getRuleNameByValue(m_oldSortSriteria[a_Idx]));
        } else if (value.equals(RuleProperty.confidence)) {
          //Set "confidence" as default selection.
          //Care will be taken while reloading subsequent combos.
          m_sortRules[a_Idx].setSelectedItem(key);
        }


      } else {
        // Now fill the lists 2,3 w/ rules, putting "none" in place of the one already selected
        if ( 0 == key.compareTo((String)m_sortRules[COMBO1].getSelectedItem()) ) {
          m_sortRules[a_Idx].addElement(NONE);
        } else {
          m_sortRules[a_Idx].addElement(key);
        }

        if (m_oldSortSriteria != null && m_oldSortSriteria.length > a_Idx && m_oldSortSriteria[a_Idx] != null) {
          m_sortRules[a_Idx].setSelectedItem(getRuleNameByValue(m_oldSortSriteria[a_Idx]));
        } else {
          m_sortRules[a_Idx].setSelectedItem(NONE);
        }
      }
    }
  }

  /**
   * Rebuilds one combo from scratch: every key not selected in an earlier row, then NONE, with
   * NONE selected. Its listener is switched off while items are removed, added and selected, so
   * these changes do not recurse into comboRule_actionPerformed. Example: with row 0 on support
   * and row 1 on none, row 2 gets the two remaining names plus NONE.
   */
  protected void reloadNextCombo(int a_Idx) {
      m_actionListeners[a_Idx].enable(false);
      m_comboRules[a_Idx].removeAllItems();

      String[] ignored = new String[a_Idx];

      for ( int k = 0; k < a_Idx; k++ ) {
        // Earlier rows are read after their own reload, so a row that was just reset to NONE
        // excludes nothing, because NONE matches no key.
        ignored[k] = (String)m_sortRules[k].getSelectedItem();
      }

      Enumeration ke = m_htRuleNames.keys();
      while (ke.hasMoreElements()) {
        String key = (String)ke.nextElement();

        boolean bFound = false;
        for ( int k = 0; k < a_Idx; k++ ) {
          if ( 0 == key.compareTo(ignored[k]) ) {
            bFound = true;
            break;
          }
        }

        if ( false == bFound )
          m_sortRules[a_Idx].addElement(key);
      }
      // Added after the loop, so NONE comes last and appears once.
      m_sortRules[a_Idx].addElement(NONE);
      //Set "none" as default.
      m_comboRules[a_Idx].setSelectedItem(NONE);

      m_actionListeners[a_Idx].enable(true);
  }

  // ------------------------------------------------------
  // Handler for a sort rule combo change
  //
  //    - it reloads content of next combos based on actual selection
  //    - if 1-st combo is set to "Lift" it disables other combos
  // ------------------------------------------------------

  protected void comboRule_actionPerformed(int a_Idx)  {

    try {
      // Rows are rebuilt top-down because each reload reads the selections of the rows above it.
      // Changing row 0 resets rows 1 and 2, and changing row 2 reloads nothing.
      for ( int i = a_Idx + 1; i <= COMBO3; i++  ) {
        reloadNextCombo(i);
      }

      //This should be called even if the "Lift" is selected.
      // disable other choices
      enableOtherCombos();
    } catch (Exception ex) {
      System.out.println(ex);
    }

  }

  //==========================================================
  //
  // B  L  O  C  K   of   Selected rules reading
  //
  //==========================================================

  public RuleProperty[]  getSortCriteria() {
      // Returns the criteria in row order with the NONE rows dropped; valid only after an OK press
      // has run processUserInput.
      return(RuleProperty[])m_selectedRules.toArray( new RuleProperty[ m_selectedRules.size() ] );
  }

  public Boolean[] getSortCriteriaOrder() {
    return(Boolean[])m_SelectedRulesSortOrder.toArray( new Boolean[ m_SelectedRulesSortOrder.size() ] );
  }


  // -----------------------------------------------------------
  // handlers for Parent dialog events
  // -----------------------------------------------------------

  protected void addOKHelpCancelListeners() {

    // Without this listener an OK press never reaches processUserInput, and the result lists stay
    // null.
    m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  // Read the selection on OK
  protected void m_parentDialog_actionPerformed(ActionEvent evt) {
    if( "ok" == evt.getActionCommand() ) {
        try{
          processUserInput();
        } catch (Exception ex ) {
          System.out.println(ex.getMessage());
        }
    }
  }


  /**
   * Builds both result lists anew on each call, so a second OK replaces the results instead of
   * appending to them. Rows whose name is not a table key, such as NONE, are skipped, and later
   * rows move up. Disabled rows are still read. Example: support ascending, none, confidence
   * descending gives criteria [support, confidence] and order [true, false].
   */
  protected void processUserInput() {
    m_selectedRules          = new Vector();
    m_SelectedRulesSortOrder = new Vector();

    for( int j=0; j < m_comboRules.length; j++) {
      String strDesc = (String)m_comboRules[j].getSelectedItem();
      RuleProperty nValue = (RuleProperty)m_htRuleNames.get( strDesc );


      //Ignore the "None" selection.
      if (nValue != null) {
        m_selectedRules.add(nValue);
        m_SelectedRulesSortOrder.add(new Boolean(m_radioAsc[j].isSelected() ) );
      }
    }
  }

  //-----------------------------------------
  // Specific action listener for Combo
  //-----------------------------------------
  private class ComboActionListener implements ActionListener {
     /**
      * Gate checked on every event; reloadNextCombo clears it during its rebuild and sets it again
      * afterwards.
      */
     int m_comboNumber = 0;
     boolean m_enable = true;

     ComboActionListener(int n) {m_comboNumber = n;}
     public void actionPerformed(ActionEvent e){
        if( m_enable )
          comboRule_actionPerformed(m_comboNumber);
     }
     public void enable(boolean flag){ m_enable = flag; }
  }

}
