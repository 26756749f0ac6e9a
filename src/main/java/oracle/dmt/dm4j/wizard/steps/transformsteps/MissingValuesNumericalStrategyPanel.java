/*
 * Lets the user pick one missing-value treatment for the rows selected in a spread table and
 * writes it into the numeric model of the data usage step. The three treatments are replacing with
 * a statistic from a combo, replacing with a typed number, or dropping the attribute. The
 * constructor builds the controls, and loadState presets them from the selected rows' current drop
 * flag and transformation. A listener on the parent dialog handles the "ok" command: it validates
 * a custom value and shows any messages, and only when there are none does it call
 * processUserInput and then validateState. Both loadState and processUserInput walk the same
 * selected row ranges, with both limits included.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Panel for choosing the missing-value strategy of numerical attributes.
 */
public class MissingValuesNumericalStrategyPanel extends GriddedPanel {
  MultiLineLabel m_mlblStepDescription = new MultiLineLabel();
  DM4JDialog m_parentDialog;
  MissingValuesNumericalSettingsState m_state = null;
  SpreadTable m_spreadTable;
  /**
   * Groups the three radio buttons so that selecting one deselects the others; loadState relies on
   * this when it selects buttons one after another.
   */
  ButtonGroup m_choices = new ButtonGroup();

  /**
   * These labels are resolved once, when the class loads. YES, NO and NONE are also the values
   * stored in the model's drop flag and transformation, and loadState compares rows against them.
   */
  public static String YES    = ResourceUtilities.getUILabel("YES");
  public static String NO     = ResourceUtilities.getUILabel("NO");
  public static String MEAN   = ResourceUtilities.getUILabel("MEAN");
  public static String MIN    = ResourceUtilities.getUILabel("MIN");
  public static String MAX    = ResourceUtilities.getUILabel("MAX");
  public static String NONE   = ResourceUtilities.getUILabel("NONE");
  public static String ZERO   = ResourceUtilities.getUILabel("ZERO");
  
  JRadioButton m_replaceWith = new JRadioButton();
  /**
   * jbInit replaces this instance with a combo holding MEAN, MIN, MAX and NONE.
   */
  JComboBox  comboReplaceWith    = new JComboBox();

  JRadioButton m_replaceWithCustomValue = new JRadioButton();
  NumberTextField txtReplaceWithCustomValue   = new NumberTextField();

  JRadioButton m_dropAttribute = new JRadioButton();
  
  public MissingValuesNumericalStrategyPanel(DM4JDialog parentDialog, MissingValuesNumericalSettingsState state, SpreadTable spreadTable) throws Exception
  {
    super();
    
    try {
      m_parentDialog = parentDialog;
      m_state = state;
      m_spreadTable = spreadTable;
      // jbInit runs after the fields are assigned, because its listener setup uses m_parentDialog
      // and its closing loadState call reads m_state and m_spreadTable.
      this.jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Initializes the components
   * @throws Exception
   */
  protected void jbInit() throws Exception {

    // The row counter advances only after a line's value column is placed, so each radio button
    // and its value share one grid row.
    int row=0;

    m_mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_DIALOG_DESCRIPTION"));
    m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    m_mlblStepDescription.setPreferredRows(1);
    m_mlblStepDescription.setMinimumRows(1);
    addFilledComponent(m_mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);

    m_replaceWith.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH"));
    // Replace-with is the default, so the panel still shows a choice when no selected row matches
    // a handled case in loadState.
    m_replaceWith.setSelected(true);
    m_choices.add(m_replaceWith);
    m_replaceWith.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH"));
    String[] nums = new String []{MEAN, MIN, MAX, NONE};
    comboReplaceWith = new JComboBox(nums);
    addComponent(m_replaceWith, COL1_INDENTED1_LABEL, row, 0);
    addFilledComponent(comboReplaceWith, COL_VALUE, row++, 1);

    m_replaceWithCustomValue.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
    m_replaceWithCustomValue.setSelected(false);
    m_choices.add(m_replaceWithCustomValue);
    m_replaceWithCustomValue.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
    txtReplaceWithCustomValue.setLocale(Locale.getDefault());
    txtReplaceWithCustomValue.setDataType(Double.TYPE);
    txtReplaceWithCustomValue.setNumber(new Double(0.0)); /* default to value of 0 */
    addComponent(m_replaceWithCustomValue, COL1_INDENTED1_LABEL, row, 0);
    addFilledComponent(txtReplaceWithCustomValue, COL_VALUE, row++, 1);
    
    m_dropAttribute.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_DROP_ATTRIBUTE"));
    m_dropAttribute.setSelected(false);
    m_choices.add(m_dropAttribute);
    m_dropAttribute.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_DROP_ATTRIBUTE"));
    // The drop option has no value column, so it is placed without advancing row.
    addComponent(m_dropAttribute, COL1_INDENTED1_LABEL, row, 0);

    // An empty label at grid row 8, spanning five columns, takes up the leftover space below the
    // options.
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 8, 0, 5, 1, 1);  // fill extra space with empty stuff

    addOKHelpCancelListeners();
    
    // Called last so that every control it sets already exists.
    this.loadState();
  }
    
  /**
   * Sets the controls from the strategy of the selected rows.
   */
  protected void loadState() throws Exception {

    // With no state the controls keep the defaults set in jbInit.
    if (null == m_state)
    {
      return;
    }

    MissingValuesDataSource dOneS = (MissingValuesDataSource)((MissingValuesDataUsageState) m_state.getparentWizardState()
        .getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
    
    // Need to work off selection only
    Range [] ranges =  m_spreadTable.getSelection().getRowSelection().getRanges();
    Object o1 = null;
    Object o2 = null;
    Object o3 = null;
    //////////////////
    // Range iteration
    for (int i = 0; i < ranges.length; i++)
    {
      
      // Both limits are inclusive: a range of 2 to 4 visits rows 2, 3 and 4.
      int iStartRow   = ranges[i].getLowerLimit();
      int iEndRow     = ranges[i].getUpperLimit();
      for (int ii = iStartRow; ii <= iEndRow; ii++)
      {
        dOneS.getDistinctCount(ii);
        String dropAttribute = dOneS.getDropAttribute(ii);
        Object transformation = dOneS.getTransformation(ii);
        
        // Every selected row overwrites the controls, so the last row visited decides what is
        // shown. For example, if row 2 is dropped and row 3 is replaced with MEAN, the panel ends
        // with replace-with and MEAN selected.
        if (dropAttribute.equalsIgnoreCase(YES))
        {
          m_dropAttribute.setSelected(true);
        }
        else
        {
          // The transformation's type chooses the option: a String means a combo statistic, a
          // Double means a custom value, and any other type leaves the controls as they are.
          if (transformation instanceof String)
          {
            m_replaceWith.setSelected(true);
            comboReplaceWith.setSelectedItem(transformation);
          }
          else
          {
            if (transformation instanceof Double)
            {
              m_replaceWithCustomValue.setSelected(true);
              txtReplaceWithCustomValue.setNumber((Double)transformation);
            }
          }
        }
      }
    }
  }

  /**
   * Adds the listeners for the OK, Help and Cancel buttons.
   */
  protected void addOKHelpCancelListeners()
  {
     // Registers on the parent dialog rather than on its buttons, so this panel receives every
     // action the dialog fires.
     m_parentDialog.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           m_parentDialog_actionPerformed(e);
        }
     });
  }
  
  
  /**
   * Called when an event occurs on the parent dialog
   * @param e
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    
    // Only the ok command is handled; any other command is ignored.
    if ("ok" == action) {
      
      try {
        Vector messages = new Vector();

        // A custom value is checked only when that option is chosen; the other options add no
        // messages here.
        if (this.m_replaceWithCustomValue.isSelected())
        {
          Double value = (Double)this.txtReplaceWithCustomValue.getNumber();
          this.m_state.validateCustomValues(messages, value);
        }
        
        // If valid data, then force it out to state.
        DialogUtilities.displayValidations(messages, (DM4JEvent) e, m_parentDialog);

        // The model is written only when validation produced no messages; otherwise the displayed
        // messages are all the user gets and the rows stay unchanged.
        if (messages.isEmpty() == true) {
          processUserInput();
          m_state.validateState();
        }
      } catch (Exception ex) {
        // Exceptions are printed and not rethrown, so the listener always returns normally.
        System.out.println(ex.getMessage());
      }
    }
  }
 
  /**
   * Writes the chosen strategy to the selected rows of the numeric model.
   */
  protected void processUserInput(){
    
    MissingValuesDataSource dOneS = (MissingValuesDataSource)((MissingValuesDataUsageState) m_state.getparentWizardState()
        .getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
    // When options is null, only the per-row drop flag and transformation are updated.
    MissingValuesStepOptions options = dOneS.getOptions();
    
    // Need to work off selection only
    Range [] ranges =  m_spreadTable.getSelection().getRowSelection().getRanges();
    //////////////////
    // Range iteration
    for (int i = 0; i < ranges.length; i++)
    {
      
      int iStartRow   = ranges[i].getLowerLimit();
      int iEndRow     = ranges[i].getUpperLimit();
      for (int ii = iStartRow; ii <= iEndRow; ii++)
      {

        // The same option code is written once per row, so options ends with the panel's choice: 3
        // for drop, 1 for a statistic, 2 for a custom value.
        if (m_dropAttribute.isSelected())
        {
          // Dropping marks the row YES and resets its transformation to NONE.
          dOneS.setDropAttribute(ii, YES);
          dOneS.setTransformation(ii, NONE);
          if (options != null)
          {
            options.setNumericalMissingValueOption(3);
          }
        }
        else if (this.m_replaceWith.isSelected())
        {
          dOneS.setDropAttribute(ii, NO);
          dOneS.setTransformation(ii, (String)comboReplaceWith.getSelectedItem());
          if (options != null)
          {
            options.setNumericalMissingValueOption(1);
            options.setNumericalMissingValueTreatment((String)comboReplaceWith.getSelectedItem());
          }
       }
       else if (this.m_replaceWithCustomValue.isSelected())
       {  
          dOneS.setDropAttribute(ii, NO);
          // The number from the text field is stored as the transformation, which loadState later
          // reads back as a Double.
          dOneS.setTransformation(ii, txtReplaceWithCustomValue.getNumber());
          if (options != null)
          {
            options.setNumericalMissingValueOption(2);
            options.setNumericalMissingValueCustomValue((Double)txtReplaceWithCustomValue.getNumber());
          }
        }
      }
    }
  }  
  
}
