/*
 * Shows and edits the options of a split step: whether the output is a table or a view, what
 * percentage of cases goes to the build side (the test side gets the rest), and whether to
 * randomize first. The constructor keeps a copy of the shared SplitStepOptions, jbInit lays out
 * the grid, and setSplitSettings fills the controls from the options and the activity's case
 * count. Moving the slider writes both percentages back at once; the other choices are written
 * only by processUserInput when the parent dialog sends OK, and are then validated. Cancel
 * restores the copy, Restore reinitialises the options, and an unknown case count can be fetched
 * from the database in a background process.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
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

 /*  This class is called for the step options dialog for "split"
 *  <P>
 *  
 */
public class SplitPanel extends JPanel {
  private static int WIDTH = 450;
  private static int HEIGHT = 400;
  
  /**
   * Inset sizes in pixels for jbInit's GridBagConstraints, passed in Insets order: tInd top, lInd
   * left, bInd bottom, rInd right. tGroupInd is added to the top inset on the first row of each
   * group, so those rows get 15 instead of 5.
   */
  static final int tInd = 5;
  static final int lInd = 10;
  static final int bInd = 0;
  static final int rInd = 10;
  static final int wPad = 0;
  static final int hPad = 0;
  static final int l2Ind = 24;
  static final int bInstInd = 10;
  static final int tGroupInd = 10;
  /**
   * Preferred width in columns of the word-wrapped description label.
   */
  static final int rowLength = 60;

  /**
   * The options object returned by the browser context, edited in place, so anyone holding the
   * same reference sees every change made here.
   */
  SplitStepOptions m_state;

  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JButton butRestore = new JButton();
  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel();
  JButton butTotalCaseCountValue = new JButton();
  JLabel lblCreateAs = new JLabel();
  JRadioButton radioTable = new JRadioButton();
  JRadioButton radioView = new JRadioButton();
  JSlider sliderPartition;
  JLabel lblPercentage = new JLabel();
  JLabel lblTotalCaseCount = new JLabel();
  JLabel lblBuildTable = new JLabel();
  JLabel lblBuildPercentage = new JLabel();
  JLabel lblBuildCount = new JLabel();

  JLabel lblBuildPercentageValue = new JLabel();
  JLabel lblBuildCountValue = new JLabel();
  JLabel lblTestTable = new JLabel();
  JLabel lblTestPercentage = new JLabel();
  JLabel lblTestCount = new JLabel();
  JLabel lblTestPercentageValue = new JLabel();
  JLabel lblTestCountValue = new JLabel();
  JLabel lblRandomizeBeforeSplit = new JLabel();
  JRadioButton radioRandomizeBeforeSplitYes = new JRadioButton();
  JRadioButton radioRandomizeBeforeSplitNo = new JRadioButton();

  JLabel lblFiller = new JLabel();

  /**
   * When true, no Restore button is added; the enclosing dialogs also disable OK in this mode.
   */
  boolean m_disable = false;
  AbstractActivity m_activity = null;

  // This is used to reset the options in case the user clicks on cancel
  SplitStepOptions m_copyState = null;

  public SplitPanel(DM4JDialog parentFrame, BrowserContext context) throws Exception {
    this(parentFrame, context, false);
  }

  /**
   * The copy must be taken before jbInit, because jbInit ends in loadState, and its slider update
   * can write percentages back into m_state; the copy therefore holds the values as they were when
   * the dialog opened.
   */
  public SplitPanel(DM4JDialog parentFrame, BrowserContext context, boolean disable) throws Exception {
    try {
      m_parentDialog = parentFrame;
      m_activity = context.getActivity();

      // The cast assumes the context carries SplitStepOptions; any other type throws
      // ClassCastException, which the constructor passes on to its caller.
      m_state = (SplitStepOptions) context.getOptions();
      m_disable = disable;

      // keep a copy of the state in case the user cancels the options dialog
      m_copyState = new SplitStepOptions(m_state);
      
      jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  // Component initialization
  private void jbInit() throws Exception {
    // Builds a five-column grid (columns 0 to 4) one row at a time: description, case count,
    // create-as choice, slider with table labels, count row, percentage row, randomize row, then a
    // filler. OK and Cancel handling is attached only outside the advanced settings dialog, and
    // loadState runs last so that every control exists before values are put into it.
    setLayout(gridBagLayout);
  
    // These locals shadow the class constants so that tInd can be raised at the start of a group
    // and reset afterwards.
    int tInd = SplitPanel.tInd;
    int hPad = SplitPanel.hPad;
    int lInd = SplitPanel.lInd;
    
    int row = 0;
    int firstCol = 0;

    mlblStepDescription.setText(ResourceUtilities.getUILabel( "SPLIT_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // The description spans all five columns; apart from the filler it is the only row given
    // horizontal weight.
    add(mlblStepDescription, new GridBagConstraints( firstCol, row, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    
    if (!m_disable) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butRestore_actionPerformed(e);
        }
      });
      // The Restore button goes into the parent dialog's button bar, not into this grid.
      m_parentDialog.addCustomButton(butRestore);
    }
    
    // extra space above each group of controls
    tInd = SplitPanel.tInd + tGroupInd;
    row++;

    int secondRow = row;
    int totalCaseCountColumn = 0;
    
    lblTotalNumberOfCases.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_TOTAL_CASE_COUNT"));
    lblTotalNumberOfCases.setLabelFor(lblTotalCaseCountValue);
    
    add(lblTotalNumberOfCases, new GridBagConstraints(
      totalCaseCountColumn, secondRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    
    int totalCaseCountValueColumn = 1;
    // A count of zero is treated as unknown. The value label and a button that fetches the count
    // then share a FlowLayout panel in column 1; otherwise the label sits there alone. In that
    // case the field's initial button is never added, and setSplitSettings hides it.
    if (m_activity.getCaseCount() == 0) {
      
      JPanel panel = new JPanel(new FlowLayout());

      // The number column should consider the default locale 
      lblTotalCaseCountValue.setLocale(Locale.getDefault());
      panel.add(lblTotalCaseCountValue);
      
      butTotalCaseCountValue = new JButton(ResourceUtilities.getUILabel("GET_CASE_COUNT"));
      butTotalCaseCountValue.setMnemonic( ResourceUtilities.getUIMnemonic("GET_CASE_COUNT"));
      butTotalCaseCountValue.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
           butTotalCaseCountValue_actionPerformed(e);
          }
        });
      panel.add(butTotalCaseCountValue);
      add(panel, new GridBagConstraints(
        totalCaseCountValueColumn, secondRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    } else {
      add(lblTotalCaseCountValue, new GridBagConstraints(
        totalCaseCountValueColumn, secondRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    }

    lblCreateAs = new JLabel(ResourceUtilities.getUILabel("VIEW_NAME_CREATE"));
    
    radioTable = new JRadioButton(ResourceUtilities.getUILabel("VIEW_NAME_CREATE_TABLE"));
    radioView = new JRadioButton(ResourceUtilities.getUILabel("VIEW_NAME_CREATE_VIEW"));

    radioTable.setMnemonic(ResourceUtilities.getUIMnemonic("VIEW_NAME_CREATE_TABLE"));
    radioView.setMnemonic(ResourceUtilities.getUIMnemonic("VIEW_NAME_CREATE_VIEW"));

    // The ButtonGroup makes Table and View exclusive; setSplitSettings selects one of them.
    ButtonGroup buttons = new ButtonGroup();
    buttons.add(radioTable);
    buttons.add(radioView);

    JPanel panel = new JPanel(new FlowLayout());
    panel.add(radioTable);
    panel.add(radioView);

    row++;
    int createAsRow = row;
    int labelColumn = 0;

    add(lblCreateAs, new GridBagConstraints(
      labelColumn, createAsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
    add(panel, new GridBagConstraints(
      totalCaseCountValueColumn, createAsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
    row++;
    int sliderRow = row;
    int sliderTableLabelColumn = 0;

    lblBuildTable.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_BUILD_TABLE"));
    
    add(lblBuildTable, new GridBagConstraints(
      sliderTableLabelColumn, sliderRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    int sliderLabelColumn = 1;

    // The slider value (0 to 100) is the build percentage; processSliderValue takes the test
    // percentage as its complement.
    sliderPartition = new JSlider(0, 100);
    sliderPartition.setMajorTickSpacing(10);
    sliderPartition.setPaintTicks(true);
    
    sliderPartition.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        slider_actionPerformed(e); 
      }
    } );

    // The slider spans columns 1 and 2 with no side insets, so the build label in column 0 and the
    // test label in column 3 sit at its two ends.
    add(sliderPartition, new GridBagConstraints(
      sliderLabelColumn, sliderRow, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(tInd, 0, bInd, 0), wPad, hPad));

    int testTableLabelColumn = 3;

    lblTestTable.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_TEST_TABLE"));
    
    add(lblTestTable, new GridBagConstraints(
      testTableLabelColumn, sliderRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
    // The count and percentage rows use the base top inset and a doubled left inset of 20, which
    // indents them under the table labels.
    tInd = SplitPanel.tInd;
    row++;
    int slider2Row = row;

    int slider2BuildLabelColumn = 0;

    lblBuildCount.setText(ResourceUtilities.getUILabel("COUNT"));
    lblBuildCount.setLabelFor(lblBuildCountValue);
    add(lblBuildCount, new GridBagConstraints(
      slider2BuildLabelColumn, slider2Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, 2 * lInd, bInd, rInd), wPad, hPad));

    int slider2BuildPercentageValueColumn = 1;

    add(lblBuildCountValue, new GridBagConstraints(
      slider2BuildPercentageValueColumn, slider2Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    int slider2TestLabelColumn = 3;

    lblTestCount.setText(ResourceUtilities.getUILabel("COUNT"));
    lblTestCount.setLabelFor(lblTestCountValue);
    add(lblTestCount, new GridBagConstraints(
      slider2TestLabelColumn, slider2Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, 2 * lInd, bInd, rInd), wPad, hPad));

    int slider2TestPercentageValueColumn = 4;

    add(lblTestCountValue, new GridBagConstraints(
      slider2TestPercentageValueColumn, slider2Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    row++;
    int slider3Row = row;

    int slider3BuildLabelColumn = 0;

    lblBuildPercentage.setText(ResourceUtilities.getUILabel("PERCENTAGE"));
    lblBuildPercentage.setLabelFor(lblBuildPercentageValue);
    add(lblBuildPercentage, new GridBagConstraints(
      slider3BuildLabelColumn, slider3Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, 2 * lInd, bInd, rInd), wPad, hPad));

    int slider3BuildPercentageValueColumn = 1;

    add(lblBuildPercentageValue, new GridBagConstraints(
      slider3BuildPercentageValueColumn, slider3Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    int slider3TestLabelColumn = 3;

    lblTestPercentage.setText(ResourceUtilities.getUILabel("PERCENTAGE"));
    lblTestPercentage.setLabelFor(lblTestPercentageValue);
    add(lblTestPercentage, new GridBagConstraints(
      slider3TestLabelColumn, slider3Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, 2 * lInd, bInd, rInd), wPad, hPad));

    int slider3TestPercentageValueColumn = 4;
    
    add(lblTestPercentageValue, new GridBagConstraints(
      slider3TestPercentageValueColumn, slider3Row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
    lblRandomizeBeforeSplit = new JLabel(ResourceUtilities.getUILabel("SPLIT_SETTINGS_RANDOMIZE") + ":");

    radioRandomizeBeforeSplitYes = new JRadioButton(ResourceUtilities.getUILabel("YES"));
    radioRandomizeBeforeSplitNo = new JRadioButton(ResourceUtilities.getUILabel("NO"));

    radioRandomizeBeforeSplitYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    radioRandomizeBeforeSplitNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));

    buttons = new ButtonGroup();
    buttons.add(radioRandomizeBeforeSplitYes);
    buttons.add(radioRandomizeBeforeSplitNo);

    panel = new JPanel(new FlowLayout());
    panel.add(radioRandomizeBeforeSplitYes);
    panel.add(radioRandomizeBeforeSplitNo);

    tInd = SplitPanel.tInd + tGroupInd;
    // The randomize row comes right after the percentage row; it advances slider3Row instead of
    // row.
    slider3Row++;
    int randomizeBeforeSplitRow = slider3Row;

    add(lblRandomizeBeforeSplit, new GridBagConstraints(
      labelColumn, randomizeBeforeSplitRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
    add(panel, new GridBagConstraints(
      totalCaseCountValueColumn, randomizeBeforeSplitRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    int fillerColumn = 0;

    tInd = SplitPanel.tInd;
    randomizeBeforeSplitRow++;
    // The filler spans all columns and two rows with weight 1.0 both ways. It takes up any extra
    // space, so the controls stay packed at the top left.
    add(lblFiller,  new GridBagConstraints(
      fillerColumn, randomizeBeforeSplitRow, 5, 2, 1.0, 1.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // don't add OK, cancel and help to this panel if it's being used in the advanced dialog
    // that panel has its own "OK", "Cancel" and "Help" buttons 
    if (!(this.m_parentDialog instanceof AdvancedSettingsDialog )) {
      addOKHelpCancelListeners();    
    }

    loadState();
  }

  /**
   * Build takes the slider value and test takes 100 minus it, so the pair always sums to 100; for
   * example 70 gives 70 and 30. Nothing is written while m_state is null.
   */
  protected void processSliderValue() {
    try {
      if (m_state != null) {   
        int buildValue = this.sliderPartition.getValue();
        int testValue = 100 - buildValue;
        m_state.setBuildTablePercentage(new Integer(buildValue));
        m_state.setTestTablePercentage(new Integer(testValue));
      }
    } catch (Exception e) {
    }
  }
  
  /**
   * Counts the rows of the activity's case table in a LongRunningProcess run under a ProgressBar,
   * then refreshes the labels.
   */
  protected void butTotalCaseCountValue_actionPerformed(ActionEvent e) {

    class TargetValuesThread extends LongRunningProcess {
  
      public TargetValuesThread() {}
  
      public void run() {
        
        Connection con = null;
        try {
          con = DM4JConnectionManager.getDbConnection();
          Object dataSource = null;
          
          // Counts the rows of the case table named by the activity's schema and table name, using
          // the connection just obtained.
          CaseCountDataSource drain = new CaseCountDataSource( con, 
            m_activity.getCaseTable().getSchema(),
            m_activity.getCaseTable().getName());
          drain.run();
          
          int count = drain.getCaseCount();
          // The count is stored in both places because setSplitSettings reads the activity's count
          // and slider_actionPerformed reads m_state's.
          m_activity.setCaseCount(count);
          m_state.setCaseCount(count);          
          
        } catch (Exception ex) {
          // A failure is recorded on the process instead of being thrown out of run, and both
          // counts keep their old values.
          this.setException(ex);
        } finally {
          try {
            con.close();
          } catch (Exception ex) {      
          }
          // Done status is set in finally, so the progress bar is told to finish after both
          // success and failure.
          this.getProgressBar().setDoneStatus();
        }     
      }
    }

    TargetValuesThread thread = new TargetValuesThread();

    ProgressBar progressBar = 
      new ProgressBar(
        BrowserFrame.getMainFrame(), 
        DM4JResourceUtilities.getActivityUIString( "TARGET_VALUE_EXTRACT_DIALOG_TITLE"), 
        thread, 
        true);
    // The thread and the progress bar must be linked before start, because run reaches the bar
    // through getProgressBar.
    thread.setProgressBar(progressBar);
    progressBar.start(DM4JResourceUtilities.getActivityUIString( 
      "TARGET_VALUE_EXTRACT_DESCRIPTION"), 
      null);
  
    // Redraws the labels from the activity's count; while it is still zero the unknown label is
    // shown and the fetch button stays visible.
    setSplitSettings();
  }  
  
  /**
   * Writes the percentages first, then recomputes the counts with integer division, which
   * truncates. For example, 999 cases at 33% give 329 build and 669 test, 998 in all. Unlike
   * setSplitSettings, a zero count shows as 0 rather than as the unknown label.
   */
  protected void slider_actionPerformed(ChangeEvent e) {
    try { 
      processSliderValue();

      int totalCount = m_state.getCaseCount();
      int val1 = m_state.getBuildTablePercentage();
      int val2 = m_state.getTestTablePercentage();
      
      lblBuildPercentageValue.setText( val1 + "");
      int totalVal1 = totalCount * val1 / 100;
      lblBuildCountValue.setText(totalVal1 + "");
      lblTestPercentageValue.setText(val2 + "");
      int totalVal2 = totalCount * val2 / 100;
      lblTestCountValue.setText(totalVal2 + "");
      
    } catch (Exception ex) {
    }
  }

  /**
   * Public entry point that refreshes every control from the current options.
   */
  public void loadState() {
    setSplitSettings();
  }
  /**
   * Copies the activity's case count and m_state into the controls. Any zero count, whether the
   * total or a computed share, shows the unknown label; for example, 1000 cases at 60% show 600
   * build and 400 test.
   */
  protected void setSplitSettings() {
    
    int totalNumRows = m_activity.getCaseCount();
    if (totalNumRows == 0) {
      lblTotalCaseCountValue.setText(ResourceUtilities.getUILabel("UNKNOWN_VALUE"));
    } else {
      lblTotalCaseCountValue.setText(totalNumRows + "");
      butTotalCaseCountValue.setVisible(false);
    }

    if (m_state.isCreateTable()) {
      radioTable.setSelected(true);
    } else {
      radioView.setSelected(true);    
    }

    int buildPercentage = m_state.getBuildTablePercentage();
    int testPercentage = m_state.getTestTablePercentage();
    
    lblBuildPercentageValue.setText(buildPercentage + ""); 
    int buildValue = (totalNumRows * buildPercentage) / 100;
    lblBuildCountValue.setText(buildValue == 0 ? 
                               ResourceUtilities.getUILabel("UNKNOWN_VALUE") : buildValue + ""); 
    lblTestPercentageValue.setText(testPercentage + "");
    int testValue = (totalNumRows * testPercentage) / 100;
    lblTestCountValue.setText(testValue == 0 ? 
                              ResourceUtilities.getUILabel("UNKNOWN_VALUE") : testValue + ""); 
    // If this changes the slider's value, the change listener runs slider_actionPerformed, which
    // writes the percentages into m_state and redraws the count labels from m_state's count.
    sliderPartition.setValue(buildPercentage);
    
    // Stratified splits hide the randomize choice, but processUserInput still reads the hidden Yes
    // button.
    if (m_state.isStratifiedSplit()) {
      lblRandomizeBeforeSplit.setVisible(false);
      radioRandomizeBeforeSplitYes.setVisible(false);
      radioRandomizeBeforeSplitNo.setVisible(false);
    } else {
      lblRandomizeBeforeSplit.setVisible(true);
      radioRandomizeBeforeSplitYes.setVisible(true);
      radioRandomizeBeforeSplitNo.setVisible(true);
      if (m_state.isRandomizeBeforeSplit()) {
        radioRandomizeBeforeSplitYes.setSelected(true);
      } else {
        radioRandomizeBeforeSplitNo.setSelected(true);
      }
    }
  }
  
  /**
   * Copies the table/view choice, the slider percentages and the randomize choice into m_state. It
   * runs on OK, before validation.
   */
  public void processUserInput() {
    try {
      m_state.setCreateTable(radioTable.isSelected());

      processSliderValue();

      m_state.setRandomizeBeforeSplit(radioRandomizeBeforeSplitYes.isSelected());
    } catch (Exception e) {
    }
  }  

  /**
   * Sends the parent dialog's action events, whose commands are compared with "ok" and "cancel",
   * to m_parentDialog_actionPerformed.
   */
  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_parentDialog_actionPerformed(e);
        }
      });
  }
  
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
   String action = e.getActionCommand();
   // On OK the inputs are stored, validate collects its messages into errors, and DialogUtilities
   // shows them. The event is cast to DM4JEvent, so the OK action must arrive as that type.
   if ("ok" == action) {
    // on OK we want to validate - so check what's entered in the screen
    Vector errors = new Vector();
    
    try {     
      // process the gui based on what's entered in the controls
      processUserInput();
      
      // validate the current options
      m_state.validate(errors);
      
      DialogUtilities.displayValidations(errors, 
                                         (DM4JEvent)e, 
                                         m_parentDialog);
     } catch (Exception ex) {
     }
   } else if ("cancel" == action) {
     // if the user canceled, make sure to restore the options 
     // to the initial state
     m_state.restoreSettings(m_copyState);
   }
  }
  
  /**
   * Reinitialises m_state for the activity type recorded in the copy, then redraws the controls.
   * The copy itself is untouched, so pressing Cancel afterwards still returns to the values the
   * dialog opened with.
   */
  protected void butRestore_actionPerformed(ActionEvent e) {
    
    m_state.init(m_copyState.getActivityType());
    setSplitSettings();     
  }
}
