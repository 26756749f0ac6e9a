/*
 * Edits one ROC threshold value on a step options object inside a parent dialog, and shows the
 * case count read-only. Construction copies the incoming options as a snapshot, lays out a
 * description, the count, the threshold field and a filler in a grid bag, adds a Restore button to
 * the parent dialog, registers for the dialog's actions, and then loads the field from the
 * options. OK writes the field back into the same options object and runs its validation, with
 * results shown through the parent dialog. Cancel restores the options from the snapshot, and
 * Restore reinitialises them for the snapshot's activity type and reloads the display.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.ROCThresholdSelectionStepOptions;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Panel that allows the user to view/change 
 * the ROC threshold options for step analytics.
 */
public class ROCThresholdOptionPanel extends JPanel
{

  private static int WIDTH  = 450;
  private static int HEIGHT  = 400;

  /**
   * Top, left, bottom and right insets in pixels, used by the GridBagConstraints below. Grouped
   * rows add tGroupInd to the top inset, giving 15 pixels above them instead of 5.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;

  /**
   * Preferred width, in columns, of the two-row wrapped description label.
   */
  int rowLength = 60;

  /**
   * The options object shared with the caller and edited in place. OK, Cancel and Restore all act
   * on this same instance.
   */
  ROCThresholdSelectionStepOptions m_state;
  DM4JDialog m_parentDialog;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JButton butRestore = new JButton();

  JLabel lblTotalNumberOfCases 		= new JLabel();
  JLabel lblTotalCaseCountValue 		= new JLabel();

  JLabel	 lblThreshold 				= new JLabel();
  DM4JNumberTextField 					fldThreshold = new DM4JNumberTextField();
  JLabel 	 lblFiller  				= new JLabel();

  boolean m_ignoreModelBuildTypeEvent = false;

  /**
   * Snapshot taken at construction. Cancel uses it to undo edits, and Restore uses it for the
   * activity type.
   */
  ROCThresholdSelectionStepOptions m_copyState = null;

  /**
   * Creates the UI.
   * @param parentDialog
   * @param state Settings in effect.
   */
  public ROCThresholdOptionPanel(
	      DM4JDialog parentDialog, 
	      ROCThresholdSelectionStepOptions state)
      throws Exception
  {
	try
	{
		m_parentDialog = parentDialog;
		m_state = state;
		// The copy is made before jbInit loads or changes anything, so it holds the settings
		// exactly as passed in.
		m_copyState = new ROCThresholdSelectionStepOptions(m_state);
	
	    jbInit();
	}
	catch(Exception e)
	{
		// The exception is rethrown unchanged, so a failed build reaches the dialog constructor.
		throw e;
	}
  }

  private void jbInit() throws Exception
  {
	int r = 0;
    int c;

    setLayout(gridBagLayout);

    // Instructions
    c = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_THRESHOLD_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans three columns with weightx 1.0, so the description absorbs any extra width.
    add(mlblStepDescription, 
    		new GridBagConstraints(c, r, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad)
	);

    // Restore button on parent dialog.

    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        butRestore_actionPerformed(e);
      }
      });
    // The Restore button belongs to the parent dialog's button row, not to this panel, and calls
    // back into this panel.
    m_parentDialog.addCustomButton(butRestore);
    
    // Total # cases panel.
    r++;
    c = 0;
    lblTotalNumberOfCases.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES"));
    lblTotalNumberOfCases.setLabelFor(lblTotalCaseCountValue);
    add(lblTotalNumberOfCases, 
    		new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    				GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad)
	);
    c = 1;
    lblTotalCaseCountValue.setLocale(Locale.getDefault());
    add(lblTotalCaseCountValue, 
    		new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    		GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad)
    );

    // ROC threshold field.
    r++;
    c = 0;
    lblThreshold = new JLabel(ResourceUtilities.getUILabel("CLASSIFICATION_TM_THRESHOLD")); 
  		  
    lblThreshold.setLabelFor(fldThreshold);
    lblThreshold.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_THRESHOLD"));
    add(lblThreshold, 
    		new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    				GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad)
    );
    c = 1;
    fldThreshold.setLocale(Locale.getDefault());
    // The field takes unsigned double values. processUserInput depends on this when it casts the
    // field's number to Double.
    fldThreshold.setDataType(double.class);
    fldThreshold.setSigned(false);
    add(fldThreshold, 
    		new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    		GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad)
    );

    // Filler taking up the remaining space
    r++;
    c = 0;
    // The filler in the last row has weighty 1.0 and takes the leftover height, which keeps the
    // rows above it pinned to the top.
    add(lblFiller, 
    		new GridBagConstraints(c, r, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
    				GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad)
    );

    // Make text boxes uniform size.

    ResourceUtilities.setTextBoxSize(new JComponent[]{fldThreshold}, 70, 20);

    // Handle OK, help, cancel buttons
    addOKHelpCancelListeners();
    // State is loaded last, after every component and listener exists, so the field and label show
    // the current settings when the dialog opens.
    loadState();
  }

  protected void loadState()
  {
	setROCThresholdOptionSettings();
  }
  
  /**
   * Loads ROC Threshold parameters UI 
   * with current analytic step settings.
   */
  protected void setROCThresholdOptionSettings()
  {
	// Set ROC threshold parameters.
    lblTotalCaseCountValue.setText(m_state.getCaseCount() + "");     

    // Only the threshold is editable. The case count is shown as plain text through string
    // concatenation.
    fldThreshold.setNumber(m_state.getThresholdValue());

  }
  
  /**
   * Updates state with 
   * user's data entry.
   */
  protected void processUserInput()
  {

    // Writes the field straight into the shared options. It runs before validate so that
    // validation sees the value the user entered.
    m_state.setThresholdValue((Double)fldThreshold.getNumber());
  }

  /**
   * Attach listeners to OK, Help
   * and Cancel buttons.
   */
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * Handler for OK and Cancel button processing.
   * @param e Incoming action event.
   */

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    // Only the "ok" and "cancel" commands from the parent dialog are acted on. Any other command
    // is ignored.
    String ct = e.getActionCommand();
    
    // OK stores the input, collects validation messages into the vector, and passes them with the
    // event, cast to DM4JEvent, to the parent dialog for display. An exception skips the display
    // step. Cancel copies the snapshot back into the shared options.
    if ("ok" == ct) {
      // Validate
      Vector ovValidations = new Vector();
      try {
        // Provide validation of user input.
        processUserInput();

        // Add general validation errors/warnings.
        m_state.validate(ovValidations);

        DialogUtilities.displayValidations(ovValidations, (DM4JEvent)e, m_parentDialog);
      } catch (Exception ex) {
        // Hard errors so don't continue!
      }
    } else if ("cancel" == ct) {
      // User elect to cancel!  Restore any settings!
      m_state.restoreSettings(m_copyState);
    }
  }

  /**
   * Resets UI to factory (restore) settings.
   * @param e
   */

  protected void butRestore_actionPerformed(ActionEvent e)
  {
	// Reinitialises the options for the snapshot's activity type, then refreshes both the count
	// label and the threshold field from the reset state.
	m_state.init(m_copyState.getActivityType());

    setROCThresholdOptionSettings();
  }
}
