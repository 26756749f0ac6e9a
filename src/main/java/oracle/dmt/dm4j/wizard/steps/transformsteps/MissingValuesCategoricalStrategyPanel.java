/*
 * Lets the user pick one missing-value strategy for the categorical attributes selected in a
 * SpreadTable, and writes it back to the categoric model held by the data usage step state. jbInit
 * lays out three mutually exclusive radio choices, registers the OK handler on the owning dialog,
 * and then loadState presets the controls from the selected rows. On OK, a custom value is
 * validated first. Only when no errors are reported does processUserInput write the choice into
 * every selected row and into the model's step options, after which the state is revalidated.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class MissingValuesCategoricalStrategyPanel extends GriddedPanel
{
    MultiLineLabel m_mlblStepDescription = new MultiLineLabel();

    DM4JDialog m_parentDialog;
    MissingValuesCategoricalSettingsState m_state = null;
    SpreadTable m_spreadTable;


    /**
     * Groups the three radio buttons so that selecting one clears the others, which lets loadState
     * and processUserInput test them one at a time.
     */
    ButtonGroup m_choices = new ButtonGroup();
    /**
     * Labels from the resource bundle; the model's drop and strategy strings are compared against
     * them ignoring case, and a strategy matching neither MODE nor NONE is treated as a custom
     * value.
     */
    public static String YES=ResourceUtilities.getUILabel("YES");
    public static String NO=ResourceUtilities.getUILabel("NO");
    public static String MODE=ResourceUtilities.getUILabel("MODE");
    public static String NONE=ResourceUtilities.getUILabel("NONE");
    public static String SPARSE=ResourceUtilities.getUILabel("SPARSE");

    JRadioButton m_replaceWith = new JRadioButton();
    JComboBox comboReplaceWith = new JComboBox();

    JRadioButton m_replaceWithCustomValue = new JRadioButton();
    JTextField txtReplaceWithCustomValue = new JTextField();
    
    JRadioButton m_dropAttribute = new JRadioButton();


    /**
     * Stores the dialog, state and table before jbInit, which needs all three for listener
     * registration and for loadState.
     */
    public MissingValuesCategoricalStrategyPanel(DM4JDialog parentDialog,
            MissingValuesCategoricalSettingsState state, 
            SpreadTable spreadTable)
            throws Exception
    {
        try
        {
            m_parentDialog = parentDialog;
            m_state = state;
            m_spreadTable = spreadTable;
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    
    protected void jbInit()
            throws Exception
    {
        int row = 0;
        m_mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_DIALOG_DESCRIPTION"));
        m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        m_mlblStepDescription.setPreferredRows(1);
        m_mlblStepDescription.setMinimumRows(1);

        addFilledComponent(m_mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);

        m_replaceWith.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH"));
        // Replace-with is the default, so it stays chosen, with MODE as the first combo item, when
        // no selected row changes it.
        m_replaceWith.setSelected(true);
        m_choices.add(m_replaceWith);
        m_replaceWith.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH"));
        
        
        String[] replaceWithChoices = {MODE,NONE};       
        // Replaces the field's empty combo before layout, so the combo that is displayed is the
        // one holding the choices.
        comboReplaceWith = new JComboBox(replaceWithChoices);
        
        addComponent(m_replaceWith, COL1_INDENTED1_LABEL, row, 0);
        addFilledComponent(comboReplaceWith, COL_VALUE, row++, 1);

        
        m_replaceWithCustomValue.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
        m_replaceWithCustomValue.setSelected(false);
        m_choices.add(m_replaceWithCustomValue);
        m_replaceWithCustomValue.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
              
        txtReplaceWithCustomValue.setText("");
        
        addComponent(m_replaceWithCustomValue, COL1_INDENTED1_LABEL, row, 0);
        addFilledComponent(txtReplaceWithCustomValue, COL_VALUE, row++, 1);

        m_dropAttribute.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_DROP_ATTRIBUTE"));
        m_dropAttribute.setSelected(false);
        m_choices.add(m_dropAttribute);
        m_dropAttribute.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_DROP_ATTRIBUTE"));
        
        addComponent(m_dropAttribute, COL1_INDENTED1_LABEL, row, 0);
          
        JLabel dummyLabel = new JLabel();
        // Empty label placed at grid row 8 across five columns, below the last option row.
        addFilledComponent(dummyLabel, TOPLABELITEMINSETS, 8, 0, 5,1,1);
        
        addOKHelpCancelListeners();
        
        // Runs last because it sets the controls created above.
        loadState();
        
    }

    protected void loadState()
            throws Exception
    {
        // Without a state, nothing is preset and the defaults from jbInit remain; otherwise the
        // model is read from the state registered under DATA_USAGE_STEP, so that step must already
        // be in the wizard.
        if(m_state != null)
        {
        	//get data
        	MissingValuesCategoricalDataSource model=
        		(MissingValuesCategoricalDataSource)(((MissingValuesDataUsageState)m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel());

        	// Walks every selected row range with inclusive bounds, and each row overwrites the
        	// controls, so the last selected row decides the preset. For example, with rows 2 to 4
        	// selected and row 4 marked YES for drop, drop attribute ends up selected, and a
        	// custom text set by an earlier row stays in the field.
        	Range[] ranges=m_spreadTable.getSelection().getRowSelection().getRanges();
        	Object totalCount=null;
    		Object missingCount=null;
    		Object distinctCount=null;

    		int lowerLimit,upperLimit;
    		for(int i=0;i<ranges.length;i++)
    		{
    			lowerLimit=ranges[i].getLowerLimit();
    			upperLimit=ranges[i].getUpperLimit();
    			for(int rowToProcess=lowerLimit;rowToProcess<=upperLimit;rowToProcess++)
    			{
    				distinctCount=model.getDistinctCount(rowToProcess);
    				
    				String dropAttribute=model.getDropAttribute(rowToProcess);
					String strategy=model.getTransformation(rowToProcess);

					// Drop takes precedence over the strategy; a strategy other than MODE or NONE
					// is shown as a custom value.
					if(dropAttribute.equalsIgnoreCase(YES))
						m_dropAttribute.setSelected(true);
					else if(strategy.equalsIgnoreCase(MODE)||strategy.equalsIgnoreCase(NONE))
					{
						m_replaceWith.setSelected(true);
						comboReplaceWith.setSelectedItem(strategy);
					}
					else
					{
						m_replaceWithCustomValue.setSelected(true);
						txtReplaceWithCustomValue.setText(strategy);
					}
    			}
    		}
        }
    }
    
    protected void addOKHelpCancelListeners()
    {
        // The listener sits on the dialog, so this panel receives the dialog's button commands.
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // Only the ok command is acted on; any other command leaves the model untouched.
        if ("ok" == e.getActionCommand())
        {
            Vector validations = new Vector();
            try
            {
                // Only a custom value is checked, against the selected table rows; the combo and
                // drop choices add no validations.
                if(m_replaceWithCustomValue.isSelected())
                {
                	m_state.validateCustomValues(validations,txtReplaceWithCustomValue.getText(),m_spreadTable);
                }

                // display errors, if any
                DialogUtilities.displayValidations(validations, (DM4JEvent) e, m_parentDialog);

                // Writes happen only when validation found nothing, so a rejected custom value
                // leaves every row as it was.
                if (validations.isEmpty())
                {
                	processUserInput();
                	m_state.validateState();
                }
            }
            catch (Exception ex)
            {
                // Exceptions are printed and not rethrown, so a failure here does not propagate to
                // the dialog.
                System.out.println(ex.getMessage());
            }
        }
    }

    protected void processUserInput()
    {
    	//get data
    	MissingValuesCategoricalDataSource model=
    		(MissingValuesCategoricalDataSource)(((MissingValuesDataUsageState)m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel());
    	// mvOptions may be null, and then only the table model rows are changed.
    	MissingValuesStepOptions mvOptions=model.getOptions();
    	
    	// Applies the chosen radio option to every row in each selected range, with inclusive
    	// bounds; with ranges 1-2 and 5-5, rows 1, 2 and 5 are written.
    	Range[] ranges=m_spreadTable.getSelection().getRowSelection().getRanges();
    	int lowerLimit,upperLimit;
		for(int i=0;i<ranges.length;i++)
		{
			lowerLimit=ranges[i].getLowerLimit();
			upperLimit=ranges[i].getUpperLimit();
			for(int rowToProcess=lowerLimit;rowToProcess<=upperLimit;rowToProcess++)
			{
				if(m_dropAttribute.isSelected())
				{
					// Dropping sets drop to YES, resets the strategy to NONE and records option
					// code 3 in the step options.
					model.setDropAttribute(rowToProcess,YES);
					// the strategy is reset to none
					model.setTransformation(rowToProcess,NONE);
					
					if(mvOptions!=null)
					{
						mvOptions.setCategoricalMissingValueOption(3);
					}
				}
				else if(m_replaceWith.isSelected())
				{
					// Replace clears drop and stores the combo item, MODE or NONE, both as the
					// row's transformation and as the options' treatment, with option code 1.
					model.setDropAttribute(rowToProcess,NO);
					model.setTransformation(rowToProcess,(String)comboReplaceWith.getSelectedItem());
					
					if(mvOptions!=null)
					{
						mvOptions.setCategoricalMissingValueOption(1);
						mvOptions.setCategoricalMissingValueTreatment((String)comboReplaceWith.getSelectedItem());
					}
				}
				else if(m_replaceWithCustomValue.isSelected())
				{
					// Custom value clears drop and stores the raw text with option code 2; this
					// text has already passed validateCustomValues before this runs.
					model.setDropAttribute(rowToProcess,NO);
					model.setTransformation(rowToProcess,txtReplaceWithCustomValue.getText());
					
					if(mvOptions!=null)
					{
						mvOptions.setCategoricalMissingValueOption(2);
						mvOptions.setCategoricalMissingValueCustomValue(txtReplaceWithCustomValue.getText());
					}		
				}
			}
		}
    }
}
