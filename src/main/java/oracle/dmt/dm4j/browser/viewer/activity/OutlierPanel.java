/*
 * Swing panel that edits the outlier-treatment settings held in an OutlierTreatmentStepOptions
 * object. It offers three mutually exclusive cutoff choices (a sigma multiple, lower and upper
 * tail percentages, or lower and upper tail values), each enabling only its own number fields,
 * plus a choice between replacing outliers with nulls or with edges. The constructor keeps the
 * live state and a snapshot copy, builds the controls, and then loadState pushes the state into
 * them. Edits flow back into the live state in three ways: radio-button listeners, updateNumber
 * callbacks keyed by field index, and processUserInput when OK is pressed. Cancel restores the
 * state from the snapshot, and the restore button reinitializes the state and reloads the
 * controls.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.uicontrols.CustomNumberTextField;
import oracle.dmt.dm4j.wizard.uicontrols.UpdatableTextField;

/**
 * Validation type codes used throughout are 0 for tail percentages, 1 for tail values and 2 for
 * the sigma multiple; the radio listeners, setOutlierSettings and processUserInput all rely on
 * this mapping.
 */
public class OutlierPanel extends JPanel implements UpdatableTextField {
           /**
            * Inset and padding amounts used by the GridBagConstraints in jbInit; rowLength is the
            * preferred column count of the wrapped description label.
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
           int rowLength = 60;
  /**
   * Live options object, edited in place by listeners and updateNumber as the user works, not only
   * when OK is pressed.
   */
  OutlierTreatmentStepOptions m_state;
  DM4JDialog m_parentDialog;
  
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();  
  JButton butRestore = new JButton();  
  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel(); 
  static String MEAN = ResourceUtilities.getUILabel("MEAN");
  static String MIN = ResourceUtilities.getUILabel("MIN");
  static String MAX = ResourceUtilities.getUILabel("MAX");
  static String MODE = ResourceUtilities.getUILabel("MODE");
  static String NONE = ResourceUtilities.getUILabel("NONE");
  
  protected GriddedPanel m_TopPanel;
  protected GriddedPanel m_BottomPanel;
  
  protected static Insets TEXT_OFFSET = new Insets(5, 0, 0, 0);

  protected static double DEFAULT_PERCENT = 5;
  protected static Double ZERO = new Double(0d);
  protected static double SIGMA_MULTIPLE = 3;
  
  protected EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
  protected static final Insets COL1_LABEL =new Insets(5, 10, 0, 0);
  
  // Text field indices to be passed to the
  // updateNumber method (see below)
  protected static int LOWER_TAIL_PERCENT = 0;
  /**
   * Each index is handed to one CustomNumberTextField at construction and matched again in
   * updateNumber, so the two places must stay in step.
   */
  protected static int UPPER_TAIL_PERCENT = 1;
  protected static int LOWER_TAIL_VALUE = 2;
  protected static int UPPER_TAIL_VALUE = 3;
  protected static int LOWER_TAIL_VALUE_CUSTOM = 4;
  protected static int UPPER_TAIL_VALUE_CUSTOM = 5;
  protected static int SIGMA_CUSTOM = 6;
  protected static int TEXT_FIELD_WIDTH = 15;

  // The padding constants for outer panel
  protected static final Insets COL1_INDENTED2_CONTROL= new Insets(5,53,0,0);

  protected JLabel lblSigmaValue;
  protected CustomNumberTextField txtSigmaValue;
  
  public static char PLUS_MINUS = '\u00b1';
  public static char SIGMA_SIGN = '\u03c3';
  
  protected JLabel lblLowerPercent;
  protected JLabel lblUpperPercent;
  protected CustomNumberTextField txtLowerPercent;
  protected CustomNumberTextField txtUpperPercent;

  protected JLabel lblLowerValue;
  protected JLabel lblUpperValue;
  protected CustomNumberTextField txtLowerValue;
  protected CustomNumberTextField txtUpperValue;
  
  /**
   * Although named as check boxes these are radio buttons in m_TopPanelGroup, so selecting one
   * clears the others.
   */
  protected JRadioButton m_chkBoxStdev;
  protected JRadioButton m_chkBoxPercent;
  protected JRadioButton m_chkBoxValue;
  protected ButtonGroup m_TopPanelGroup;
  
  /**
   * The selection here maps to the useEdges flag: edges selected means true, otherwise false.
   */
  protected JRadioButton m_nulls = new JRadioButton();
  protected JRadioButton m_edges = new JRadioButton();
  
  protected ButtonGroup m_BottomPanelGroup = new ButtonGroup();
  
  JLabel lblFiller = new JLabel();
  /**
   * When true, the restore button is never created on the parent dialog.
   */
  boolean m_disable = false;
  /**
   * Snapshot of the settings as they were when the panel opened; Cancel restores from it and the
   * restore button takes the activity type from it.
   */
  OutlierTreatmentStepOptions m_copyState = null;
    
  /**
   * Constructor - allows users to specify the different parameters
   * 
   * @param parent - The DM4JDialog hosting this control class. 
   * @param state  - The OutlierTreatmentStepOptions which contains the outlier 
   *                 treatment settings.
   *            
   */
  public OutlierPanel(DM4JDialog parent, OutlierTreatmentStepOptions state) throws Exception {     
     // Passes false, so the restore button is added to the parent dialog.
     this(parent, state, false);                      
  }
  
  public OutlierPanel(DM4JDialog parent, OutlierTreatmentStepOptions state, boolean m_disable) throws Exception {     
    try {      
      m_parentDialog = parent;
      m_state = state;      
      this.m_disable = m_disable;
      // The copy is taken before jbInit and before any listener can change m_state, so it reflects
      // the settings exactly as passed in.
      m_copyState = new OutlierTreatmentStepOptions(state);
      jbInit();
    }
    catch(Exception ex) {throw ex;}  
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  // initialization
  ///////////////////////////////////////////////////////////////////////////////

  private void jbInit() throws Exception {
     this.setLayout(gridBagLayout);          
     int row = 0;
     int spareRow = 0;
     int column = 0;         
     
     // description
     mlblStepDescription.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE_DIALOG_DESCRIPTION"));  
     // Fixing the row count at two keeps the wrapped description from changing the panel height.
     mlblStepDescription.setPreferredRows(2);
     mlblStepDescription.setMinimumRows(2);
     mlblStepDescription.setPreferredColumns(rowLength);
     mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());          
     // Spans three columns with horizontal weight 1.0, so the description stretches across the
     // full panel width.
     add(mlblStepDescription, new GridBagConstraints(column, row, 3, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad)); 
     
                      
     if (!m_disable) {
       // restore from defaults button
       butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));  
       butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));          
       butRestore.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           butRestore_actionPerformed(e);
         }
       });
       // The button is placed in the parent dialog's button area, not inside this panel.
       m_parentDialog.addCustomButton(butRestore);
     }
     
     row++;
     int topRow = row;
     int topCol = 0;
     // Must run before the listener registrations and setTextBoxSize below, because it constructs
     // the radio buttons and text fields they reference.
     createTopPanel();
     // The top inset is tInd + tGroupInd, that is 5 + 10 = 15, which separates the group box from
     // the description above.
     add(m_TopPanel, new GridBagConstraints(topCol, topRow, 2, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
     
     topRow++;
     int bottomRow = topRow;
     int bottomCol = 0;
     createBottomPanel();
     add(m_BottomPanel, new GridBagConstraints(bottomCol, bottomRow, 2, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
     
     int fillerCol = 0;
     bottomRow++;
     // The filler has vertical weight 1.0, so it absorbs the extra height and keeps both group
     // boxes pinned to the top.
     add(lblFiller, new GridBagConstraints(fillerCol, bottomRow, 3, 1, 1.0, 1.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
     
     ResourceUtilities.setTextBoxSize(new JComponent[] { 
         txtSigmaValue, txtLowerPercent, txtUpperPercent,
         txtLowerValue, txtUpperValue }, 70, 20);
     
     // Each listener both updates which fields are enabled and writes the matching validation type
     // into m_state at once.
     m_chkBoxStdev.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
          enableStdev();
          m_state.setValidationType(2);
       }
     });
     
     m_chkBoxValue.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         enableValue();
         m_state.setValidationType(1);
       }
     });

     m_chkBoxPercent.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         enablePercent();
         m_state.setValidationType(0);
       }
     });     
     
     // Only hosts other than AdvancedSettingsDialog get the OK and Cancel handling from this
     // panel.
     if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
       addOKHelpCancelListeners();
     }        
    
     // Runs last, after every control and listener exists, so that loading the state can select
     // buttons and fill fields.
     loadState();
  }

  /**
   * Fills rows 0 to 7: each radio button takes one row and is followed by its labelled field or
   * fields, one per row.
   */
  private void createTopPanel() {
     m_TopPanel = new GriddedPanel();
     m_TopPanel.setBorder(new CompoundBorder(new TitledBorder(
         null,ResourceUtilities.getUILabel("OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS"), TitledBorder.LEFT, TitledBorder.TOP), border5));
     
     int row = 0;
     
     m_chkBoxStdev = new JRadioButton();     
     m_chkBoxPercent = new JRadioButton();     
     m_chkBoxValue = new JRadioButton();    
     
     m_TopPanelGroup = new ButtonGroup();
     m_chkBoxStdev.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV"));
     m_TopPanelGroup.add(m_chkBoxStdev);
     m_chkBoxStdev.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV"));         
     // The post-increment moves the next component down a row; labels and their fields share a row
     // and only the field call advances it.
     m_TopPanel.addComponent(m_chkBoxStdev, OutlierPanel.COL1_LABEL, row++, 0, 1, 1);          
     
     
     lblSigmaValue = new JLabel();
     // The panel passes itself as the update target, along with the index that updateNumber later
     // switches on.
     txtSigmaValue = new CustomNumberTextField(this, OutlierPanel.SIGMA_CUSTOM);     
     
     lblSigmaValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_SIGMA"));    
     txtSigmaValue.setColumns(OutlierPanel.TEXT_FIELD_WIDTH);
     txtSigmaValue.setDataType(double.class);
     // Sigma and both percent fields are set unsigned; the two value fields make no setSigned
     // call.
     txtSigmaValue.setSigned(false);
     lblSigmaValue.setLabelFor(txtSigmaValue);
         
     // The label spans columns 0 and 1 with a deeper left indent, so it sits under its radio
     // button, and the field starts in column 2.
     m_TopPanel.addComponent(lblSigmaValue, OutlierPanel.COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);

     m_TopPanel.addFilledComponent(txtSigmaValue, OutlierPanel.TEXT_OFFSET, row++, 2, 2, 1, 1);
     
       
     m_chkBoxPercent.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_PERCENT"));
     m_chkBoxPercent.setSelected(false);
     m_TopPanelGroup.add(m_chkBoxPercent);
     m_chkBoxPercent.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_PERCENT"));         
     m_TopPanel.addComponent(m_chkBoxPercent, OutlierPanel.COL1_LABEL, row++, 0, 1, 1);        

     lblLowerPercent = new JLabel();
     txtLowerPercent = new CustomNumberTextField(this, 
         OutlierPanel.LOWER_TAIL_PERCENT);     
     lblLowerPercent.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_PERCENT_LOWER_TAIL"));    
     txtLowerPercent.setColumns(OutlierPanel.TEXT_FIELD_WIDTH);
     txtLowerPercent.setDataType(double.class);
     txtLowerPercent.setSigned(false);
     lblLowerPercent.setLabelFor(txtLowerPercent);
         
     m_TopPanel.addComponent(lblLowerPercent, OutlierPanel.COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);
     
     m_TopPanel.addFilledComponent(txtLowerPercent, OutlierPanel.TEXT_OFFSET, row++, 2, 2, 1, 1);     
     
     lblUpperPercent = new JLabel();
     txtUpperPercent = new CustomNumberTextField(this, 
         OutlierPanel.UPPER_TAIL_PERCENT);     
     
     lblUpperPercent.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_PERCENT_UPPER_TAIL"));    
     txtUpperPercent.setColumns(OutlierPanel.TEXT_FIELD_WIDTH);
     txtUpperPercent.setDataType(double.class);
     txtUpperPercent.setSigned(false);
     lblUpperPercent.setLabelFor(txtUpperPercent);
         
     m_TopPanel.addComponent(lblUpperPercent, OutlierPanel.COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);

     m_TopPanel.addFilledComponent(txtUpperPercent, OutlierPanel.TEXT_OFFSET, row++, 2, 2, 1, 1);
     
     m_chkBoxValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE"));
     m_chkBoxValue.setSelected(false);
     m_TopPanelGroup.add(m_chkBoxValue);
     m_chkBoxValue.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_VALUE"));         
     m_TopPanel.addComponent(m_chkBoxValue, OutlierPanel.COL1_LABEL, row++, 0, 1, 1);

     lblLowerValue = new JLabel();
     txtLowerValue = new CustomNumberTextField(this, 
         OutlierPanel.LOWER_TAIL_VALUE);     
     lblLowerValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL"));    
     txtLowerValue.setColumns(OutlierPanel.TEXT_FIELD_WIDTH);
     txtLowerValue.setDataType(double.class);
     lblLowerValue.setLabelFor(txtLowerValue);
         
     m_TopPanel.addComponent(lblLowerValue, OutlierPanel.COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);

     m_TopPanel.addFilledComponent(txtLowerValue, OutlierPanel.TEXT_OFFSET, row++, 2, 2, 1, 1);
     
     lblUpperValue = new JLabel();
     txtUpperValue = new CustomNumberTextField(this, 
         OutlierPanel.UPPER_TAIL_VALUE);     
     
     lblUpperValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL"));    
     txtUpperValue.setColumns(OutlierPanel.TEXT_FIELD_WIDTH);
     txtUpperValue.setDataType(double.class);    
     lblUpperValue.setLabelFor(txtUpperValue);
         
     m_TopPanel.addComponent(lblUpperValue, OutlierPanel.COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);

     m_TopPanel.addFilledComponent(txtUpperValue, OutlierPanel.TEXT_OFFSET, row++, 2, 2, 1, 1);

  }
  
  /**
   * Builds the replacement group: the two radio buttons followed by an empty filled label in the
   * next free row.
   */
  protected void createBottomPanel() {
    m_BottomPanel = new GriddedPanel();
    m_BottomPanel.setBorder(new CompoundBorder(new TitledBorder(
        null, ResourceUtilities.getUILabel("OUTLIER_STRATEGY_CUSTOM_REPLACE_WITH"), TitledBorder.LEFT, TitledBorder.TOP), border5));           
    
    int row = 0;
    // createRadioButtons returns the next free row; starting from 0 the buttons occupy rows 0 and
    // 1, so nextRow is 2.
    int nextRow = createRadioButtons(row, m_BottomPanel, OutlierPanel.COL1_LABEL);
    
    m_BottomPanel.addFilledComponent(new JLabel(),
        OutlierPanel.TEXT_OFFSET, nextRow++, 2, 2, 1, 1);   
    
  }

  /**
   * Adds the nulls and edges buttons to the given panel from firstRow onward, one row each, and
   * returns the row after the last one used.
   */
  protected int createRadioButtons(int firstRow, GriddedPanel panel, Insets indent) {
    
    int row = firstRow;
    
    m_nulls.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV_NULLS"));
    m_BottomPanelGroup.add(m_nulls);
    m_nulls.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV_NULLS"));         
    panel.addComponent(m_nulls, indent, row++, 0, 1, 1);
    m_edges.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV_EDGES"));
    m_BottomPanelGroup.add(m_edges);
    m_edges.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV_EDGES"));
    panel.addComponent(m_edges, indent, row++, 0, 1, 1);    
    return row;
    
  }
  
  /**
   * Selects the standard deviation option and enables its text field.
   * 
   */
  private void enableStdev() {
    // Setting every button explicitly lets setOutlierSettings reuse this method to both select the
    // option and set the enabled fields.
    m_chkBoxStdev.setSelected(true);
    m_chkBoxPercent.setSelected(false);
    m_chkBoxValue.setSelected(false);
       
    txtSigmaValue.setEnabled(true);
    txtLowerValue.setEnabled(false);
    txtUpperValue.setEnabled(false);
    txtLowerPercent.setEnabled(false);
    txtUpperPercent.setEnabled(false);    
  }

  /**
   * Selects the tail percentage option and enables its text fields.
   * 
   */
  private void enablePercent() {
    m_chkBoxStdev.setSelected(false);
    m_chkBoxPercent.setSelected(true);
    m_chkBoxValue.setSelected(false);
     
    txtSigmaValue.setEnabled(false);
    txtLowerValue.setEnabled(false);
    txtUpperValue.setEnabled(false);
    txtLowerPercent.setEnabled(true);
    txtUpperPercent.setEnabled(true);
  }
  
  /**
   * Selects the tail value option and enables its text fields.
   * 
   */
  private void enableValue() {
    m_chkBoxStdev.setSelected(false);
    m_chkBoxPercent.setSelected(false);
    m_chkBoxValue.setSelected(true);
     
    txtSigmaValue.setEnabled(false);
    txtLowerValue.setEnabled(true);
    txtUpperValue.setEnabled(true);
    txtLowerPercent.setEnabled(false);
    txtUpperPercent.setEnabled(false);
  }
  
  /**
   * Load state from model
   */
  
  protected void loadState()
  {    
    // Loading the state is simply applying the stored settings to the controls.
    setOutlierSettings();        
  }  
  
  
  protected void setOutlierSettings()
  {
    lblTotalCaseCountValue.setText(this.m_state.getCaseCount() + "");
    // A validation type other than 0, 1 or 2 selects no button here, and the enable calls below
    // are skipped as well.
    if (m_state.getValidationType() == 0) {
      m_chkBoxPercent.setSelected(true);
    } else if (m_state.getValidationType() == 1) {
      m_chkBoxValue.setSelected(true);
    } else if (m_state.getValidationType() == 2) {
      m_chkBoxStdev.setSelected(true);
    }
        
    // All five fields are filled whatever the validation type, so switching options later shows
    // the stored values instead of blanks.
    txtLowerPercent.setNumber(new Double(m_state.getLowerPercent()));
    txtUpperPercent.setNumber(new Double(m_state.getUpperPercent()));
    txtLowerValue.setNumber(new Double(m_state.getLowerValue()));
    txtUpperValue.setNumber(new Double(m_state.getUpperValue()));
    txtSigmaValue.setNumber(new Double(m_state.getSigmaMultiple()));
    
    // Exactly one of the two replacement buttons ends up selected, so processUserInput always sees
    // a definite choice.
    if (m_state.isUseEdges()) {
      m_edges.setSelected(true);
    }
    else {
      m_nulls.setSelected(true);
    }
    
    // Enabling is done after the values are loaded, and it also applies when the panel is reloaded
    // by the restore button.
    if (m_state.getValidationType() == 0) 
      enablePercent();    
    else if (m_state.getValidationType() == 1) 
      enableValue();    
    else if (m_state.getValidationType() == 2) 
      enableStdev();      
  }
  
  /**
   * Copies every control into m_state. A field whose getNumber is null, for example one left
   * empty, is stored as 0, and if no cutoff button is selected the validation type is left as it
   * was.
   */
  public void processUserInput() {
      
    if (m_chkBoxPercent.isSelected()) m_state.setValidationType(0);
    else if (m_chkBoxValue.isSelected()) m_state.setValidationType(1);
    else if (m_chkBoxStdev.isSelected()) m_state.setValidationType(2);
    
    if (txtLowerPercent.getNumber() != null) {
      m_state.setLowerPercent(txtLowerPercent.getNumber().doubleValue());
    }
    else {
      m_state.setLowerPercent(0);
    }
    
    if (txtUpperPercent.getNumber() != null) {
      m_state.setUpperPercent(txtUpperPercent.getNumber().doubleValue());
    }
    else {
      m_state.setUpperPercent(0);
    }
    
    if (txtLowerValue.getNumber() != null) {
      m_state.setLowerValue(txtLowerValue.getNumber().doubleValue());
    }
    else {
      m_state.setLowerValue(0);
    }
    
    if (txtUpperValue.getNumber() != null) {
      m_state.setUpperValue(txtUpperValue.getNumber().doubleValue());
    }
    else {
      m_state.setUpperValue(0);
    }
    
    if (txtSigmaValue.getNumber() != null) {
      m_state.setSigmaMultiple(txtSigmaValue.getNumber().doubleValue());
    }
    else {
      m_state.setSigmaMultiple(0);
    }

    // The nulls button is not checked directly; any state other than edges selected is stored as
    // false.
    if (m_edges.isSelected()) {
      m_state.setUseEdges(true);
    }
    else {
      m_state.setUseEdges(false);
    }
  }  
  
  /**
   * Adds listeners to OK, Help, and Cancel.
   */  
  protected void addOKHelpCancelListeners() {
    // The listener is attached to the parent dialog itself, so every dialog action reaches
    // m_parentDialog_actionPerformed.
    m_parentDialog.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });    
  }  
  
  /**
   * Event handler for OK and Cancel.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    
    // Only the "ok" and "cancel" commands are handled; any other command leaves the state
    // untouched.
    String command = e.getActionCommand();
   
    // OK
    if("ok" == command) 
    {        
      // Collects the messages produced by m_state.validate, which displayValidations then shows on
      // the parent dialog.
      Vector validations = new Vector();
      try
      {
        processUserInput();
        this.m_state.validate(validations);
        // The event is cast to DM4JEvent for displayValidations, so the OK action must arrive as
        // that type.
        DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
      }              
      catch (Exception evt)
      {             
        // Any exception during processing or validation ends handling quietly, with no message
        // shown.
        return;
      }                     
    } else if("cancel" == command) {
      // Reverts every live edit, including those made by the radio listeners and updateNumber,
      // back to the snapshot taken at construction.
      m_state.restoreSettings(m_copyState);
    } 
  }
  
    // restore from default button
  protected void butRestore_actionPerformed(ActionEvent e) {    
    // The state is reset by the snapshot's activity type and the controls are refilled.
    // m_copyState itself is unchanged, so a later Cancel still returns to the settings the panel
    // opened with.
    m_state.init(m_copyState.getActivityType());    
    setOutlierSettings();
  }
  
  /**
   * Called back with the index each field was built with; for example txtUpperPercent was built
   * with UPPER_TAIL_PERCENT (1), so its edits reach setUpperPercent. n must not be null, and
   * indices with no branch, such as 4 and 5, are ignored.
   */
  public void updateNumber(Number n, int whichField) {
    
    // Update appropriate value in Model
    if (whichField == OutlierPanel.LOWER_TAIL_PERCENT) {
            
      m_state.setLowerPercent(n.doubleValue());
    } else if (whichField == OutlierPanel.UPPER_TAIL_PERCENT) {
      
      m_state.setUpperPercent(n.doubleValue());
    } else if (whichField == OutlierPanel.LOWER_TAIL_VALUE) {
            
      m_state.setLowerValue(n.doubleValue());
    } else if (whichField == OutlierPanel.UPPER_TAIL_VALUE) {
     
      m_state.setUpperValue(n.doubleValue());
    } else if (whichField == OutlierPanel.SIGMA_CUSTOM) {
      
      m_state.setSigmaMultiple(n.doubleValue());
    }
  } 
}
