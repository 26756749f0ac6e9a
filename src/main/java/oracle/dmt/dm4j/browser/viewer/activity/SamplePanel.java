/*
 * Builds a Swing form for an activity's sampling step and keeps it in step with the
 * SampleStepOptions model taken from the browser context. The constructor snapshots the model,
 * lays out the widgets and calls loadState. loadState, through setSampleSettings, pushes model
 * values into the widgets, and processUserInput reads them back. The radio handlers write a choice
 * into the model or into the paired number fields and then refresh, so the model and the widgets
 * together hold the shared state. When the parent dialog is not an AdvancedSettingsDialog, OK
 * reads and validates the form and cancel writes the snapshot back. A restore button reinitialises
 * the model, and a case-count button counts the case table's rows through a LongRunningProcess
 * shown with a progress bar.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class SamplePanel extends JPanel {

  private static int WIDTH = 450;
  private static int HEIGHT = 400;

  //layout constants
  int tInd = 5;
  /**
   * These are the left, bottom and right insets for each grid cell. The top inset is tInd, and
   * every row below the description adds tGroupInd to it, which gives 15 pixels.
   */
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  /**
   * Preferred width, in text columns, of the wrapped step description at the top of the form.
   */
  int rowLength = 60;

  //the model state for this panel
  SampleStepOptions m_state;
  /**
   * This dialog receives the restore button. Unless it is an AdvancedSettingsDialog, it also
   * reports OK and cancel to this panel.
   */
  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();
	MultiLineLabel mlblStepDescription = new MultiLineLabel();
	JButton butRestore = new JButton();

  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel();
  /**
   * jbInit replaces this with a labelled button only when the case count is 0. setSampleSettings
   * hides it once a count is known.
   */
  JButton butTotalCaseCountValue = new JButton();

  JLabel lblRandomSamplingType = new JLabel();
  JRadioButton radioRandomType = new JRadioButton();
  JRadioButton radioStratifiedType = new JRadioButton();

  JLabel lblCreateAs = new JLabel();
  JRadioButton radioTable = new JRadioButton();
  JRadioButton radioView = new JRadioButton();

  /**
   * A two-by-two grid filled row by row, so each sampling measure's radio sits beside its number
   * field: the count on the first row and the percentage on the second.
   */
  JPanel pnlSamplingSettings = new JPanel(new GridLayout(2,2));
  JRadioButton radioNumberOfCases = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
  DM4JNumberTextField fldNumberOfCases = new DM4JNumberTextField();
  JRadioButton radioPercentageOfCases = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
  DM4JNumberTextField fldPercentageOfCases = new DM4JNumberTextField();

  JLabel lblRandomNumberSeed = new JLabel();
  DM4JNumberTextField fldRandomNumberSeed = new DM4JNumberTextField();

  JLabel lblEqualDistribution = new JLabel();
  JRadioButton radioEqualDistributionYes = new JRadioButton();
  JRadioButton radioEqualDistributionNo = new JRadioButton();

  JLabel lblFiller = new JLabel();

  boolean m_ignoreModelBuildTypeEvent = false;

  /**
   * Set for read-only display, in which case no restore button is added to the dialog.
   */
  boolean m_disable = false;
  AbstractActivity m_activity = null;
  /**
   * Snapshot of the model taken at construction. Cancel writes it back, and restore reads the
   * activity type from it.
   */
  SampleStepOptions m_copyState = null;

  public SamplePanel(
    DM4JDialog parentDialog, BrowserContext browserContext) throws Exception {
    this( parentDialog, browserContext, false );
  }
  
  public SamplePanel(
    DM4JDialog parentDialog,
    BrowserContext browserContext,
    boolean isDisabled)
    throws Exception {
    
    try {
  		m_parentDialog = parentDialog;
      m_activity = browserContext.getActivity();
      m_state = (SampleStepOptions) browserContext.getOptions();
      m_disable = isDisabled;
      // The copy must be taken before jbInit, because jbInit ends in loadState, which can rewrite
      // the sample count and percentage held in m_state.
      m_copyState = new SampleStepOptions(m_state);
  		jbInit();
		}
    catch (Exception e) {
			throw e;
		}
  	}

  private void jbInit() throws Exception {

    setLayout(gridBagLayout);

    // row advances once per form row. col restarts at 0 on each row and is post-incremented as
    // cells are placed, so a label lands in column 0 and its control in column 1.
    int row = 0;
    int spacer = 0;
    int col = 0;

    mlblStepDescription.setText( ResourceUtilities.getUILabel("SAMPLE_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans three columns with horizontal weight 1.0, so the description takes the width left over
    // by the narrower rows below it.
    this.add(
      mlblStepDescription,
      new GridBagConstraints(
        col, row, 3, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    if (!m_disable) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener()  {
        public void actionPerformed(ActionEvent e)  {
          butRestore_actionPerformed(e);
        }
      });
      // The restore button goes into the dialog's own button area, not into this panel's grid.
      m_parentDialog.addCustomButton(butRestore);
    }

    row++;
    int rowTotalCaseCount = row;

    col = 0;
    lblTotalNumberOfCases.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES"));
    lblTotalNumberOfCases.setLabelFor(lblTotalCaseCountValue);

    this.add(
      lblTotalNumberOfCases,
      new GridBagConstraints(
        col++, rowTotalCaseCount, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    // With no known count, the value label shares a cell with a button that counts the case table.
    // Otherwise the label is placed alone.
    if (m_activity.getCaseCount() == 0) {
      JPanel pnlCaseCount = new JPanel(new FlowLayout());
      lblTotalCaseCountValue.setLocale(Locale.getDefault());
      pnlCaseCount.add(lblTotalCaseCountValue);
      butTotalCaseCountValue =
        new JButton(ResourceUtilities.getUILabel("GET_CASE_COUNT"));
      butTotalCaseCountValue.setMnemonic(ResourceUtilities.getUIMnemonic("GET_CASE_COUNT"));
      butTotalCaseCountValue.addActionListener(new ActionListener()  {
        public void actionPerformed(ActionEvent e)  {
          butTotalCaseCountValue_actionPerformed(e);
        }
      });
      pnlCaseCount.add(butTotalCaseCountValue);
      this.add(
        pnlCaseCount,
        new GridBagConstraints(
          col++, rowTotalCaseCount, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    }
    else {
    this.add(
      lblTotalCaseCountValue,
      new GridBagConstraints(
        col++, rowTotalCaseCount, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    }

    lblRandomSamplingType =
      new JLabel(ResourceUtilities.getUILabel("SAMPLE_TYPE"));

    radioRandomType =
      new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_RANDOM"));
    radioRandomType.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_RANDOM"));
    radioRandomType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)  {
          radioRandomType_actionPerformed(e);
        }
      });

    radioStratifiedType =
      new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_STRATIFIED"));
    radioStratifiedType.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_STRATIFIED"));
    radioStratifiedType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)  {
          radioStratifiedType_actionPerformed(e);
        }
      });

    // The ButtonGroup keeps the two choices mutually exclusive. setSampleSettings selects one of
    // them in every case, so the group never starts with nothing selected.
    ButtonGroup groupSamplingType = new ButtonGroup();
    groupSamplingType.add(radioRandomType);
    groupSamplingType.add(radioStratifiedType);

    JPanel pnlSamplingType = new JPanel(new FlowLayout());
    pnlSamplingType.add(radioRandomType);
    pnlSamplingType.add(radioStratifiedType);

    row++;
    int rowSamplingType = row;

    col = 0;
    this.add(
      lblRandomSamplingType,
      new GridBagConstraints(
        col++, rowSamplingType, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    this.add(
      pnlSamplingType,
      new GridBagConstraints(
        col++, rowSamplingType, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    lblCreateAs =
      new JLabel(ResourceUtilities.getUILabel("VIEW_NAME_CREATE"));
    radioTable =
      new JRadioButton(ResourceUtilities.getUILabel("VIEW_NAME_CREATE_TABLE"));
    radioView =
      new JRadioButton(ResourceUtilities.getUILabel("VIEW_NAME_CREATE_VIEW"));
    radioTable.setMnemonic(ResourceUtilities.getUIMnemonic("VIEW_NAME_CREATE_TABLE"));
    radioView.setMnemonic(ResourceUtilities.getUIMnemonic("VIEW_NAME_CREATE_VIEW"));

    ButtonGroup groupTableOrView = new ButtonGroup();
    groupTableOrView.add(radioTable);
    groupTableOrView.add(radioView);

    JPanel pnlCreateAs = new JPanel(new FlowLayout());
    pnlCreateAs.add(radioTable);
    pnlCreateAs.add(radioView);

    row++;
    int rowCreateAs = row;

    col = 0;
    this.add(
      lblCreateAs,
      new GridBagConstraints(
        col++, rowCreateAs, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    this.add(
      pnlCreateAs,
      new GridBagConstraints(
        col++, rowCreateAs, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    //sample settings group
    
    row++;
    int rowSampleSettings = row;
    col = 0;

    pnlSamplingSettings.setBorder(
      BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_BOX_TITLE")),
        BorderFactory.createEmptyBorder(5,5,5,5)));

    // Spans both the label and control columns, so the titled box lines up under both.
    this.add(
      pnlSamplingSettings,
      new GridBagConstraints(
        col++, rowSampleSettings, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    radioNumberOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
    // Both measure radios share one handler, which branches on whether the percentage radio is now
    // selected.
    radioNumberOfCases.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)  {
          radioPercentageOfCases_actionPerformed(e);
        }
      });

    radioPercentageOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
    radioPercentageOfCases.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)  {
          radioPercentageOfCases_actionPerformed(e);
        }
      });

    ButtonGroup groupSamplingSettings = new ButtonGroup();
    groupSamplingSettings.add(radioNumberOfCases);
    groupSamplingSettings.add(radioPercentageOfCases);

    pnlSamplingSettings.add(radioNumberOfCases);
    fldNumberOfCases.setLocale(Locale.getDefault());
    // processUserInput casts getNumber results to Long, Double and Integer, so the data types set
    // on these three fields must stay in line with those casts.
    fldNumberOfCases.setDataType(long.class);
    fldNumberOfCases.setSigned(false);
    pnlSamplingSettings.add(fldNumberOfCases);

    pnlSamplingSettings.add(radioPercentageOfCases);
    fldPercentageOfCases.setLocale(Locale.getDefault());
    fldPercentageOfCases.setDataType(double.class);
    fldPercentageOfCases.setSigned(false);
    pnlSamplingSettings.add(fldPercentageOfCases);

    row++;
    int rowRandomSeed = row;
    col = 0;

    lblRandomNumberSeed = new JLabel(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED"));
    lblRandomNumberSeed.setLabelFor(fldRandomNumberSeed);
    lblRandomNumberSeed.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED"));
    
    this.add(
      lblRandomNumberSeed,
      new GridBagConstraints(
        col++, rowRandomSeed, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    fldRandomNumberSeed.setLocale(Locale.getDefault());
    fldRandomNumberSeed.setDataType(int.class);
    fldRandomNumberSeed.setSigned(false);
    
    this.add(
      fldRandomNumberSeed,
      new GridBagConstraints(
        col++, rowRandomSeed, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    lblEqualDistribution =
      new JLabel(ResourceUtilities.getUILabel("STRATIFIED_EQUAL_DSTRIBUTION"));
    radioEqualDistributionYes =
      new JRadioButton(ResourceUtilities.getUILabel("YES"));
    radioEqualDistributionNo =
      new JRadioButton(ResourceUtilities.getUILabel("NO"));
    radioEqualDistributionYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    radioEqualDistributionNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));

    ButtonGroup groupEqualDistribution = new ButtonGroup();
    groupEqualDistribution.add(radioEqualDistributionYes);
    groupEqualDistribution.add(radioEqualDistributionNo);

    JPanel pnlEqualDistribution = new JPanel(new FlowLayout());
    pnlEqualDistribution.add(radioEqualDistributionYes);
    pnlEqualDistribution.add(radioEqualDistributionNo);

    row++;
    int rowEqualDistribution = row;

    col = 0;
    this.add(
      lblEqualDistribution,
      new GridBagConstraints(
        col++, rowEqualDistribution, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    
    this.add(
      pnlEqualDistribution,
      new GridBagConstraints(
        col++, rowEqualDistribution, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    col = 0;
    row++;

    // The filler has weight 1.0 in both directions, so it absorbs the spare height and width and
    // keeps the rows above packed at the top left.
    this.add(
      lblFiller,
      new GridBagConstraints(
        col++, row, 3, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    //configure the textfields
    ResourceUtilities.setTextBoxSize(
    new JComponent [] {
      fldNumberOfCases,
      fldPercentageOfCases,
      fldRandomNumberSeed},
      70, 20);

    // Inside an AdvancedSettingsDialog no OK/cancel listener is added, so this panel neither
    // validates on OK nor restores its snapshot on cancel.
    if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
      addOKHelpCancelListeners();
    }

    // Runs last, after every widget exists and has been placed in its button group.
    loadState();
  }

   public void loadState() {
     setSampleSettings();
   }

   /**
    * Pushes the model into the widgets, and along the way fills in or clamps the sample size
    * against the activity's case count. Each handler calls it again after changing the model.
    */
   protected void setSampleSettings() {
     
     int caseCount = m_activity.getCaseCount();
     // A count of 0 is treated as not yet counted: the label shows an unknown value and the count
     // button stays visible.
     if (caseCount == 0) {
       lblTotalCaseCountValue.setText(ResourceUtilities.getUILabel("UNKNOWN_VALUE"));
     }
     else {
       lblTotalCaseCountValue.setText(caseCount+"");
       butTotalCaseCountValue.setVisible(false);
     }

     if (m_state.isRandomSampling()) {
       radioRandomType.setSelected(true);
     }
     else {
       radioStratifiedType.setSelected(true);
     }

     if (m_state.isCreateTable()) {
       radioTable.setSelected(true);
     }
     else {
       radioView.setSelected(true);
     }

     if (m_state.isSampleByNumberOfCases()) {
       radioNumberOfCases.setSelected(true);
     }
     else {
       radioPercentageOfCases.setSelected(true);
     }

     Long numberOfCases = m_state.getSampleNumOfCases();
     Double percentageOfCases = m_state.getSamplePercentage();

     // The count and percentage can only be derived from each other when a count is known. For
     // 2000 cases at 10.0 percent, an unset count becomes (long)(2000*10.0/100) = 200, and a
     // stored count of 2500 is clamped to 2000. A count of 500 with no percentage gives min(100,
     // 500/2000*100) = 25.0.
     if (caseCount > 0) { 
       //if numOfCases has not been set, set it
       if (numberOfCases == null || numberOfCases.intValue() == 0) {
         m_state.setSampleNumOfCases(
           new Long((long)(caseCount * percentageOfCases.doubleValue()/100)));
       }
       //but if it is more than the number of cases, reset it
       else if (numberOfCases.intValue() > caseCount) {
         m_state.setSampleNumOfCases(new Long(caseCount));
       }
       //if percentage has not been set, set it
       if (percentageOfCases == null) {
         m_state.setSamplePercentage(
           new Double(Math.min(100, (numberOfCases.doubleValue()/caseCount)*100)));
       }
     }

     // Only the field for the chosen measure is editable. The count field shows the model's count
     // after the adjustments above.
     fldPercentageOfCases.setEnabled(!m_state.isSampleByNumberOfCases());
     fldPercentageOfCases.setNumber(percentageOfCases);

     fldNumberOfCases.setNumber(m_state.getSampleNumOfCases());
     fldNumberOfCases.setEnabled(m_state.isSampleByNumberOfCases());

     fldRandomNumberSeed.setNumber(m_state.getRandomSeed());

     if (m_state.isEqualDistribution()) {
       radioEqualDistributionYes.setSelected(true);
     }
     else {
       radioEqualDistributionNo.setSelected(true);
     }
     
     // The equal-distribution choice is shown only for stratified sampling.
     if (m_state.isRandomSampling()) {
       lblEqualDistribution.setVisible(false);
       radioEqualDistributionYes.setVisible(false);
       radioEqualDistributionNo.setVisible(false);
     }
     else {
       lblEqualDistribution.setVisible(true);
       radioEqualDistributionYes.setVisible(true);
       radioEqualDistributionNo.setVisible(true);
     }

     // Stratified sampling is offered only when the model allows it. Disabling a Swing radio does
     // not clear its current selection.
     radioStratifiedType.setEnabled(m_state.isStratifiedAllowed());
   }

   /**
    * 'reads' user input from the panel's widgets and adjusts model state
    * accordingly
    */
   public void processUserInput() {
     m_state.setRandomSampling(radioRandomType.isSelected());
     m_state.setCreateTable(radioTable.isSelected());
     m_state.setSampleByNumberOfCases(radioNumberOfCases.isSelected());
     m_state.setSampleNumOfCases((Long)fldNumberOfCases.getNumber());
     m_state.setSamplePercentage((Double)fldPercentageOfCases.getNumber());
     m_state.setRandomSeed((Integer)fldRandomNumberSeed.getNumber());
     m_state.setEqualDistribution(radioEqualDistributionYes.isSelected());
   }
   
   /**
    * hooks up the ok and cancel buttons to listeners
    */
   protected void addOKHelpCancelListeners() {
     m_parentDialog.addActionListener(
       new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           m_parentDialog_actionPerformed(e);
         }
       });
   }

   /**
    * Dispatches on the parent dialog's action command: OK reads and validates the form, and cancel
    * puts back the snapshot taken at construction.
    */
   protected void m_parentDialog_actionPerformed(ActionEvent e) {

     String actionCommand = e.getActionCommand();
     //if the dialog has exited on OK action...
     if ("ok" == actionCommand) {

       Vector validations = new Vector();
       try {

         // processUserInput must run first so that validate sees what is on screen.
         // displayValidations then receives the collected messages together with the OK event.
         processUserInput();
         m_state.validate(validations);
         DialogUtilities.displayValidations(
           validations, (DM4JEvent)e, m_parentDialog);
       }
       catch (Exception ex) {
       }
     }
     else if("cancel" == actionCommand) {
       // This also undoes changes the radio handlers made to the model directly, since they write
       // to it before OK is pressed.
       m_state.restoreSettings(m_copyState);
     }
   }

   /**
    * Reinitialises the model for the activity type saved in the snapshot, then redisplays it. The
    * snapshot itself is left unchanged.
    */
   protected void butRestore_actionPerformed(ActionEvent e) {
     
     m_state.init(m_copyState.getActivityType());
     setSampleSettings();
   }

   protected void butTotalCaseCountValue_actionPerformed(ActionEvent e) {
     // Counts the rows of the activity's case table and stores the result in both the activity and
     // the model. Any failure is handed to the process through setException rather than thrown.
     class TargetValuesThread extends LongRunningProcess {
       public void run() {

         Connection conn = null;
         try {
           conn = DM4JConnectionManager.getDbConnection();

           Integer targetValues[] = null;

           CaseCountDataSource caseCountDataSource =
             new CaseCountDataSource(
               conn, m_activity.getCaseTable().getSchema(),
               m_activity.getCaseTable().getName());
           caseCountDataSource.run();

           int caseCount = caseCountDataSource.getCaseCount();
           m_activity.setCaseCount(caseCount);
           m_state.setCaseCount(caseCount);
         }
         catch (Exception e) {
           this.setException(e);
         }
         finally {
           // Closing errors are ignored. The progress bar is marked done whether or not counting
           // succeeded.
           try {
             conn.close();
           }
           catch (Exception e) {
           }
           this.getProgressBar().setDoneStatus();
         }
       }
     }

     TargetValuesThread thread = new TargetValuesThread();
     // The progress bar is parented to the main frame and given the process, and the process gets
     // the bar back so that run can mark it done.
     ProgressBar progressBar =
       new ProgressBar(
         BrowserFrame.getMainFrame(),
         DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
         thread, true);

     thread.setProgressBar(progressBar);
     progressBar.start(
       DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DESCRIPTION"), null);

     // Redisplays from the activity's count: once it is non-zero, the label shows the number and
     // the count button is hidden.
     setSampleSettings();
   }

  /**
   * Mirrors the radio's selection into the model, then refreshes, which shows or hides the
   * equal-distribution row.
   */
  protected void radioStratifiedType_actionPerformed(ActionEvent e) {
    
    if (radioStratifiedType.isSelected()) {
      m_state.setRandomSampling(false);
    }
    else {
      m_state.setRandomSampling(true);
    }
    setSampleSettings();
  }

  /**
   * Same as the stratified handler, seen from the random radio's side.
   */
  protected void radioRandomType_actionPerformed(ActionEvent e) {
    if (radioRandomType.isSelected()) {
      m_state.setRandomSampling(true);
    }
    else {
      m_state.setRandomSampling(false);
    }
    setSampleSettings();
  }

  /**
   * Converts between the two sampling measures when the user switches, using the activity's case
   * count.
   */
  protected void radioPercentageOfCases_actionPerformed(ActionEvent e) {

    int caseCount = m_activity.getCaseCount();

    if (radioPercentageOfCases.isSelected()) {
      Long numOfCases = (Long)fldNumberOfCases.getNumber();
      // For example, 300 cases of 1200 give 100*(300.0/1200) = 25.0. With a count of 0, the double
      // division gives Infinity or NaN instead of throwing, and the check below keeps that value
      // out of the field.
      Double percent = new Double(100*((double)numOfCases.intValue()/caseCount));
      fldPercentageOfCases.setEnabled(true);
      if (caseCount > 0) {
        fldPercentageOfCases.setNumber(percent);
      }
      fldNumberOfCases.setEnabled(false);
    }
    else {
      Double percent = (Double)fldPercentageOfCases.getNumber();
      Long numOfCases = (percent == null) ? null :
        new Long((long)(caseCount*percent.doubleValue()/100));
      fldNumberOfCases.setEnabled(true);
      if (numOfCases != null) {
        fldNumberOfCases.setNumber(numOfCases);
      }
      fldPercentageOfCases.setEnabled(false);
    }
    
  }
}
