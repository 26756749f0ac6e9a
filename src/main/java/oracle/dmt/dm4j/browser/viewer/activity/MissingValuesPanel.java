/*
 * Builds a three-column grid form that edits a MissingValuesStepOptions object. The form has one
 * radio group with a combo box and a custom-value field for numerical attributes, the same for
 * categorical attributes, and an apply checkbox. The constructor snapshots the options into
 * m_copyState before building the form, then loadState copies the options into the widgets. On OK,
 * processUserInput writes the widgets back into the same options object, which is then validated.
 * Cancel restores the snapshot, and Restore reinitialises the options for the snapshot's activity
 * type and reloads the widgets.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class MissingValuesPanel extends JPanel {
    private static int WIDTH = 450;
    private static int HEIGHT = 400;
    /**
     * Cell spacing shared by the layout: top, left, bottom and right insets plus GridBag internal
     * padding. Every control row adds tGroupInd to the top inset, for example 5 + 10 = 15 pixels
     * above each radio row.
     */
    int tInd = 5, lInd = 10, bInd = 0, rInd = 10;
    int wPad = 0, hPad = 0, l2Ind = 24;
    int bInstInd = 10; 
    int tGroupInd = 10;
    /**
     * Preferred width, in columns, of the two-row description label.
     */
    int rowLength = 60;
    /**
     * The options object edited in place; it is the instance the caller passed in, so writes from
     * processUserInput and restoreSettings reach the caller directly.
     */
    MissingValuesStepOptions m_state;
    /**
     * Host dialog; it receives the Restore button and, unless it is an AdvancedSettingsDialog,
     * this panel's OK and cancel listener.
     */
    DM4JDialog m_parentDialog;
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();       
    JButton butRestore = new JButton();
    JLabel lblTotalNumberOfCases = new JLabel(); 
    JLabel lblTotalCaseCountValue = new JLabel();
    /**
     * Created in jbInit; its text is chosen per activity type in setMissingValuesSettings.
     */
    JCheckBox chkBoxApply = null;
    
    /**
     * Localized combo items, read once when the class loads. The state's treatment strings are
     * matched against this text by setSelectedItem, and processUserInput writes this same text
     * back.
     */
    static String MEAN = ResourceUtilities.getUILabel("MEAN");
    static String MIN = ResourceUtilities.getUILabel("MIN");
    static String MAX = ResourceUtilities.getUILabel("MAX");
    static String MODE = ResourceUtilities.getUILabel("MODE");
    static String NONE = ResourceUtilities.getUILabel("NONE");
    
    //Numerical attributes
    ButtonGroup m_numericalChoices = new ButtonGroup();
    JLabel lblNumericalStrategy = new JLabel();        
    JRadioButton m_numericalReplaceWith = new JRadioButton();
    JComboBox numericalComboReplaceWith = new JComboBox();    
    JRadioButton m_numericalReplaceWithCustomValue = new JRadioButton();
    NumberTextField txtNumericalReplaceWithCustomValue = new NumberTextField();    
    JRadioButton m_numericalDropAttribute = new JRadioButton();
    
    //Categorical attributes
    ButtonGroup m_categoricalChoices = new ButtonGroup();
    JLabel lblCategoricalStrategy = new JLabel();  
    JRadioButton m_categoricalReplaceWith = new JRadioButton();
    JComboBox categoricalComboReplaceWith = new JComboBox();    
    JRadioButton m_categoricalReplaceWithCustomValue = new JRadioButton();
    JTextField txtCategoricalReplaceWithCustomValue = new JTextField();    
    JRadioButton m_categoricalDropAttribute = new JRadioButton();
    
    JLabel lblFiller = new JLabel();
    /**
     * True builds a view-only panel: no Restore button is added, though the OK and cancel listener
     * still is.
     */
    boolean m_disable = false;
    /**
     * Snapshot of the options as passed in, used to roll back on cancel and to find the activity
     * type on Restore.
     */
    MissingValuesStepOptions m_copyState = null;

    public MissingValuesPanel(DM4JDialog parentWizard, MissingValuesStepOptions state) throws Exception {
    	this(parentWizard, state, false);
    }
    public MissingValuesPanel(DM4JDialog parentWizard, MissingValuesStepOptions state, boolean disable) throws Exception {
    	try {
    		m_parentDialog = parentWizard;
    		m_state = state;
    		m_disable = disable;
    		// The copy is taken before jbInit so it holds the options before loadState or any user
    		// edit touches m_state.
    		m_copyState = new MissingValuesStepOptions(state);
    		jbInit();
    	} catch ( Exception e ) {
    		throw e;
    	}
    }	
    /**
     * Adds rows top to bottom in three columns: labels in column 0, radio buttons in column 1, and
     * combo boxes and text fields in column 2. row and sroq track the current grid row. Every
     * component must exist before the closing loadState call fills them.
     */
    private void jbInit() throws Exception {                        
		this.setLayout(gridBagLayout);        
		int row = 0, sroq = 0;
		int col = 0;    		
		mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_SETTINGS_STEP_DESCRIPTION"));
		mlblStepDescription.setPreferredRows(2);
		mlblStepDescription.setMinimumRows(2);
		mlblStepDescription.setPreferredColumns(rowLength);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		
		// Row 0: the description spans all three columns and stretches horizontally.
		this.add(mlblStepDescription, new GridBagConstraints(col, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));	    		    
		// Restore goes into the dialog's button area, not into this panel, and only in editable
		// mode.
		if (!m_disable) {
			butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
			butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
			butRestore.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butRestore_actionPerformed(e);
				}
			});

			m_parentDialog.addCustomButton(butRestore);
		} 
		
		
		// Row 1: the apply checkbox spans two columns. Its text is set later because it depends on
		// the activity type, and its Alt+C mnemonic is fixed here rather than read from resources.
		chkBoxApply = new JCheckBox();
		chkBoxApply.setMnemonic(KeyEvent.VK_C);			
		row++;
		this.add(chkBoxApply,
	             new GridBagConstraints(0, row, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		lblNumericalStrategy = new JLabel(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY"));
		this.m_numericalReplaceWith.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH"));
		this.m_numericalReplaceWith.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH"));
		// The numerical combo offers these four labels, and the chosen label text is what gets
		// stored.
		String[] numericalItems = {MEAN, MIN, MAX, NONE};
		numericalComboReplaceWith = new JComboBox(numericalItems);
		
		m_numericalReplaceWithCustomValue.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
		m_numericalReplaceWithCustomValue.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
		// The field parses and shows a double in the default locale, starting at 0.0 until
		// loadState overwrites it.
		txtNumericalReplaceWithCustomValue.setLocale(Locale.getDefault());
	    txtNumericalReplaceWithCustomValue.setDataType(double.class);
	    txtNumericalReplaceWithCustomValue.setNumber(new Double(0.0));
        
		
		m_numericalDropAttribute.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_STRATEGY_DROP_ATTRIBUTE"));
		m_numericalDropAttribute.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_NUMERICAL_STRATEGY_DROP_ATTRIBUTE"));
		
		// The group makes the three numerical choices mutually exclusive; it starts with none
		// selected.
		m_numericalChoices.add(m_numericalReplaceWith);
		m_numericalChoices.add(m_numericalReplaceWithCustomValue);
		m_numericalChoices.add(m_numericalDropAttribute);
		
		// Rows 2 to 4: the numerical label and the first choice share row 2, the custom value goes
		// on row 3 and drop on row 4.
		row++; sroq = row;
		this.add(lblNumericalStrategy, new GridBagConstraints(col, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(m_numericalReplaceWith, new GridBagConstraints(1, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(numericalComboReplaceWith, new GridBagConstraints(2, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		row++; sroq = row;
		this.add(m_numericalReplaceWithCustomValue, new GridBagConstraints(1, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(txtNumericalReplaceWithCustomValue, new GridBagConstraints(2, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		
		row++; sroq = row;
		this.add(m_numericalDropAttribute, new GridBagConstraints(1, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		
		//categorical attribute
		lblCategoricalStrategy = new JLabel(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY"));
		this.m_categoricalReplaceWith.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH"));
		this.m_categoricalReplaceWith.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH"));
		// The categorical combo offers only the mode or none.
		String[] categoricalItems = {MODE, NONE};
		categoricalComboReplaceWith = new JComboBox(categoricalItems);
					
		m_categoricalReplaceWithCustomValue.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
		m_categoricalReplaceWithCustomValue.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE"));
		txtCategoricalReplaceWithCustomValue.setLocale(Locale.getDefault());
		txtCategoricalReplaceWithCustomValue.setText("");
				
		m_categoricalDropAttribute.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_DROP_ATTRIBUTE"));
		m_categoricalDropAttribute.setMnemonic(ResourceUtilities.getUIMnemonic("MISSING_VALUES_CATEGORICAL_STRATEGY_DROP_ATTRIBUTE"));
				
		// This is a separate group, so one numerical choice and one categorical choice can be
		// selected at the same time.
		m_categoricalChoices.add(m_categoricalReplaceWith);
		m_categoricalChoices.add(m_categoricalReplaceWithCustomValue);
		m_categoricalChoices.add(m_categoricalDropAttribute);
		
		// Rows 5 to 7 repeat the numerical layout for categorical attributes; row and sroq hold
		// the same value here.
		row++; sroq = row;	
		this.add(lblCategoricalStrategy, new GridBagConstraints(col, sroq, 1, 1, 0.0, 0.0,
		                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(m_categoricalReplaceWith, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(categoricalComboReplaceWith, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		row++; sroq = row;
		this.add(m_categoricalReplaceWithCustomValue, new GridBagConstraints(1, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		this.add(txtCategoricalReplaceWithCustomValue, new GridBagConstraints(2, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		
		row++; sroq = row;
		this.add(m_categoricalDropAttribute, new GridBagConstraints(1, sroq, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
		col = 0;
		row++;sroq = row;
		// Row 8: an empty label with vertical weight 1.0 takes the spare height, keeping the form
		// packed at the top.
		this.add(lblFiller, new GridBagConstraints(col, sroq, 3, 1, 1.0, 1.0,
	                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		// Gives both custom-value fields the same 70 by 20 size.
		ResourceUtilities.setTextBoxSize(new JComponent[] { txtNumericalReplaceWithCustomValue, txtCategoricalReplaceWithCustomValue}, 70, 20); 

		// Inside an AdvancedSettingsDialog the panel adds no OK or cancel listener, so it neither
		// validates nor rolls back m_state itself; processUserInput is public so an outside caller
		// can commit the widgets.
		if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
			addOKHelpCancelListeners();
		}
		loadState();
    }
    
    /**
     * Overridable hook run at the end of jbInit that fills the widgets from m_state.
     */
    protected void loadState() {
    	 setMissingValuesSettings();
    }
    
    protected void setMissingValuesSettings() {
    	lblTotalCaseCountValue.setText(m_state.getCaseCount() + "");    	
    	ActivityType type = m_state.getActivityType();
    	// Chooses between two checkbox labels depending on whether isSVMorNMForKMActivity holds
    	// for the activity type.
    	if (m_state.isSVMorNMForKMActivity(type)) {
    		chkBoxApply.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_APPLY_TO_ALL_EXCEPT_SPARSE"));
    	} else {
    		chkBoxApply.setText(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_APPLY_TO_SPARSE_ONLY"));
    	}
    	
		chkBoxApply.setSelected(m_state.isApply()); 
		
		// Option codes map to radio buttons: 1 is replace with a statistic, 2 is a custom value
		// and 3 is drop. Any other code selects nothing, which on Restore leaves the group's
		// previous selection in place.
		if (m_state.getNumericalMissingValueOption() == 1) {
			m_numericalReplaceWith.setSelected(true);
		} else if (m_state.getNumericalMissingValueOption()== 2) {
			m_numericalReplaceWithCustomValue.setSelected(true);
		} else if (m_state.getNumericalMissingValueOption()== 3) {
			m_numericalDropAttribute.setSelected(true);
		}			
		String numericalMissingValueTreatment = m_state.getNumericalMissingValueTreatment(); 
		// The stored treatment is matched against the combo's label text, so a state holding the
		// MEAN label selects that item.
		numericalComboReplaceWith.setSelectedItem(numericalMissingValueTreatment);
			
		// Custom values are loaded even when their radio button is not selected, so the stored
		// value is shown if the user switches to that choice.
		txtNumericalReplaceWithCustomValue.setNumber(m_state.getNumericalMissingValueCustomValue());
		

		if (m_state.getCategoricalMissingValueOption() == 1) {
			m_categoricalReplaceWith.setSelected(true);
		} else if (m_state.getCategoricalMissingValueOption() == 2) {
			m_categoricalReplaceWithCustomValue.setSelected(true);
		} else if (m_state.getCategoricalMissingValueOption() == 3) {
			m_categoricalDropAttribute.setSelected(true);
		}
		categoricalComboReplaceWith.setSelectedItem(m_state.getCategoricalMissingValueTreatment());
		txtCategoricalReplaceWithCustomValue.setText(m_state.getCategoricalMissingValueCustomValue());
    }	
    /**
     * Copies the widgets into m_state using the inverse of the option codes read in
     * setMissingValuesSettings. If no radio button is selected in a group, that option code keeps
     * its old value, while the treatment, custom values and apply flag are always overwritten.
     */
    public void processUserInput() {
    	/******** Set variables in settings ******/
		if (m_numericalReplaceWith.isSelected()) {
			m_state.setNumericalMissingValueOption(1);
		} else if (m_numericalReplaceWithCustomValue.isSelected()) {
			m_state.setNumericalMissingValueOption(2);
		} else if (m_numericalDropAttribute.isSelected()) {
			m_state.setNumericalMissingValueOption(3);
		}
		// Stores the displayed label text, for example the localized MEAN label, not an index.
		m_state.setNumericalMissingValueTreatment(numericalComboReplaceWith.getSelectedItem().toString());
		// The field's data type was set to double, so the cast expects getNumber to return a
		// Double.
		m_state.setNumericalMissingValueCustomValue((Double)txtNumericalReplaceWithCustomValue.getNumber());
	
		if (m_categoricalReplaceWith.isSelected()) {
			m_state.setCategoricalMissingValueOption(1);
		} else if (m_categoricalReplaceWithCustomValue.isSelected()) {
			m_state.setCategoricalMissingValueOption(2);
		} else if (m_categoricalDropAttribute.isSelected()) {
			m_state.setCategoricalMissingValueOption(3);
		}		
		m_state.setCategoricalMissingValueTreatment(categoricalComboReplaceWith.getSelectedItem().toString());	  
		m_state.setCategoricalMissingValueCustomValue(txtCategoricalReplaceWithCustomValue.getText());
	    m_state.setApply(chkBoxApply.isSelected());
    }
    /**
     * Registers one listener on the dialog; the events it fires carry the action commands handled
     * below.
     */
    protected void addOKHelpCancelListeners() {
		m_parentDialog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_parentDialog_actionPerformed(e);
			}
		});
	}
    /**
     * Handles the dialog's commands: "ok" commits and validates, "cancel" rolls back, and any
     * other command is ignored.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if ("ok" == cmd) {
			// validate adds its messages to this vector, and displayValidations then reports them
			// against the event and the dialog.
			Vector validations = new Vector();
			try {
				// Writes the edits into m_state before validating; an exception is shown and
				// keeps the dialog open.
				processUserInput();
				m_state.validate(validations);
				DialogUtilities.displayValidations(validations,
						(DM4JEvent) e, m_parentDialog);
			} catch (Exception ex) {
				DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
				((DM4JEvent) e).cancel();
			}			
		} else if ("cancel" == cmd) {
			// Copies the snapshot back into the same options object, undoing anything
			// processUserInput already wrote to it.
			m_state.restoreSettings(m_copyState);	
		}
	}
    /**
     * Reinitialises m_state for the snapshot's activity type and refreshes every widget.
     * m_copyState is left untouched, so a later cancel still returns to the options as they were
     * when the panel opened.
     */
    protected void butRestore_actionPerformed(ActionEvent event) {
		m_state.init(m_copyState.getActivityType());
		setMissingValuesSettings();
	}
}
