/*
 * Builds the Swing form where the user names an explain table and a mapping table, gives each a
 * comment, and chooses whether to create a table or a view. The panel reads its starting values
 * from an ODMrTextNameState in loadDefaultValues, which init and reinit call. Text typed into the
 * fields goes back to the state only in processUserInput. The create choice is written to the
 * state as soon as either radio button fires, so the two choices reach the state at different
 * times.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/** 
 * Panel for ODMRTextTableNameStep
 *
 * <p> Panel collects the explain and mapping table names with their comments
 * and the radio button group selection for CREATE (VIEW and TABLE).
 */
public class ODMrTextTableNamePanel extends DM4JStep
{
  // instance variables
  ODMrTextNameState m_state;
  
  //constructor
  public ODMrTextTableNamePanel(ODMrTextNameState state) 
    throws Exception
  {
    super(state);
    
    // Field initializers run right after super(state) returns, so the two table name fields
    // already hold UpperCaseTextField instances here; these assignments replace them with plain
    // JTextFields. jbInit must run after this, because it binds labels and layout to whichever
    // instances the fields hold at that moment.
    try 
    {
      // save reference to state repository
      m_state = state;
      
      // replace the default text fields with plain ones
      txtExplainTableName = new JTextField();
      
      txtMappingTableName = new JTextField();
      
      // call init method
      jbInit();
    } 
    catch (Exception e) 
    {
      throw e;
    }
  }
  
  // panel components
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblExplainTableHeader = new JLabel();
  JLabel lblExplainTableName = new JLabel();
  /**
   * The constructor replaces this initial instance before jbInit uses it, and the same happens to
   * txtMappingTableName.
   */
  JTextField txtExplainTableName = new UpperCaseTextField();
  JLabel lblExplainComment = new JLabel();
  JTextArea txtExplainComment = new JTextArea();
  JScrollPane scrollExplainComment = new JScrollPane();
  JLabel lblMappingTableHeader = new JLabel();
  JLabel lblMappingTableName = new JLabel();
  JTextField txtMappingTableName = new UpperCaseTextField();
  JLabel lblMappingComment = new JLabel();
  JTextArea txtMappingComment = new JTextArea();
  JScrollPane scrollMappingComment = new JScrollPane();
  JLabel lblCreateHeader = new JLabel();
  JRadioButton optCreateView = new JRadioButton();
  JRadioButton optCreateTable = new JRadioButton();
  ButtonGroup groupCreate = new ButtonGroup();
  JLabel lblViewWarning = new JLabel();
  JLabel lblFiller = new JLabel();
  
  // init method
  private void jbInit() throws Exception
  {
    // Each label shares its row with its value, and only the value's call advances the counter.
    // Traced through, the rows are: 0 description, 1 explain header, 2 explain name, 3 explain
    // comment, 4 mapping header, 5 mapping name, 6 mapping comment, 7 create header, 8 table
    // option, 9 view option, 10 filler.
    int currentRow = 0;
    mlblStepDescription.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper()); 
    // The description spans both columns, above the label column and the value column.
    this.addFilledComponent(mlblStepDescription,
                            TOP_DESC,
                            currentRow++,
                            0,
                            2,
                            1,
                            1);

    lblExplainTableHeader.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME"));
    this.addComponent(lblExplainTableHeader, COL1_SUBHEAD, currentRow++, 0);
    lblExplainTableName.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_TABLE_NAME"));
    // The label text comes from the key shared with the mapping section, but the mnemonic comes
    // from the explain-specific key.
    lblExplainTableName.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME"));
    lblExplainTableName.setLabelFor(txtExplainTableName);
    this.addComponent(lblExplainTableName, 
                      COL1_INDENTED1_LABEL, 
                      currentRow,
                      0);
    txtExplainTableName.setColumns(30);
    this.addFilledComponent(txtExplainTableName, COL_VALUE, currentRow++, 1);
    lblExplainComment.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_TABLE_COMMENT"));
    lblExplainComment.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_EXPLAIN_TABLE_COMMENT"));
    lblExplainComment.setLabelFor(txtExplainComment);
    this.addComponent(lblExplainComment, 
                      COL1_INDENTED1_LABEL, 
                      currentRow,
                      0);
    txtExplainComment.setLineWrap(true);
    txtExplainComment.setWrapStyleWord(true);
    // With line wrap on, JTextArea tracks the viewport width, so text wraps at the scroll pane's
    // width and is not laid out 4000 columns wide. This also fits the horizontal scroll bar being
    // turned off.
    txtExplainComment.setColumns(4000);
    scrollExplainComment.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollExplainComment.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollExplainComment.getViewport().add(txtExplainComment, null);
    // The fixed 250x60 preferred size gives the comment box a few visible lines, and the vertical
    // scroll bar, which is always shown, handles longer text.
    scrollExplainComment.setPreferredSize(new Dimension(250,60));
    this.addFilledComponent(scrollExplainComment,
                            COL_VALUE,
                            currentRow++,
                            1);
    lblMappingTableHeader.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_MAPPING_TABLE_NAME"));
    this.addComponent(lblMappingTableHeader, COL1_SUBHEAD, currentRow++, 0);
    lblMappingTableName.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_TABLE_NAME"));
    lblMappingTableName.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_MAPPING_TABLE_NAME"));
    lblMappingTableName.setLabelFor(txtMappingTableName);
    this.addComponent(lblMappingTableName, 
                      COL1_INDENTED1_LABEL, 
                      currentRow,
                      0);
    txtMappingTableName.setColumns(30);
    this.addFilledComponent(txtMappingTableName, COL_VALUE, currentRow++, 1);
    lblMappingComment.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_TABLE_COMMENT"));
    lblMappingComment.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_MAPPING_TABLE_COMMENT"));
    lblMappingComment.setLabelFor(txtMappingComment);
    this.addComponent(lblMappingComment, 
                      COL1_INDENTED1_LABEL, 
                      currentRow,
                      0);
    txtMappingComment.setLineWrap(true);
    txtMappingComment.setWrapStyleWord(true);
    txtMappingComment.setColumns(4000);
    scrollMappingComment.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollMappingComment.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollMappingComment.getViewport().add(txtMappingComment, null);
    scrollMappingComment.setPreferredSize(new Dimension(250,60));
    this.addFilledComponent(scrollMappingComment, COL_VALUE, currentRow++, 1);
    lblCreateHeader.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_CREATE"));

    
    // The ODMR_TEXT_NAME_CREATE header label heads the create options.
    this.addComponent(lblCreateHeader, COL1_SUBHEAD, currentRow++, 0);
    optCreateTable.setText(
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_CREATE_TABLE"));
    // Both options belong to groupCreate, so selecting one clears the other.
    groupCreate.add(optCreateTable);
    this.addComponent(optCreateTable, COL1_INDENTED1_CONTROL, currentRow++, 0, 2, 1);
    optCreateTable.setMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_CREATE_TABLE"));
    // Both radio buttons send their events to the same handler. That handler decides by checking
    // optCreateTable, not by looking at the event source.
    optCreateTable.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) 
        {
          optCreate_actionPerformed(e);
        }
      });
    
    String labelStr0 = 
      ResourceUtilities.getUILabel("ODMR_TEXT_NAME_CREATE_VIEW");
    
    String labelStr1 = 
      ResourceUtilities.getUILabel("VIEW_NAME_CREATE_VIEW_WARNING");

    // The view option's text is its label followed by a space and the warning text, so the warning
    // stays next to the choice it refers to.
    String labelCreateVIEW = labelStr0 + " " + labelStr1;
    
    optCreateView.setText(labelCreateVIEW);
    groupCreate.add(optCreateView);
    this.addComponent(optCreateView, COL1_INDENTED1_CONTROL, currentRow++, 0, 2, 1);
    optCreateView.setMnemonic(
      ResourceUtilities.getUIMnemonic("ODMR_TEXT_NAME_CREATE_VIEW"));
    optCreateView.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) 
        {
          optCreate_actionPerformed(e);
        }
      });
    
    // When the state does not allow view generation, the view option stays visible but is
    // disabled.
    if (!m_state.allowViewGeneration())
    {
      optCreateView.setEnabled(false);
    }
    // The filler takes the row after the last option.
    this.addFilledComponent(lblFiller,
                            COL1_LABEL,
                            currentRow,
                            0,
                            2,
                            2,
                            1);
    // Both name fields get the same 260x20 preferred size, which overrides the width suggested by
    // their 30 columns.
    this.setPreferredSize(new JComponent[] {
                          txtExplainTableName,
                          txtMappingTableName}, 260, 20);
  }
  
  public void init() throws Exception    
  {
    loadDefaultValues();
  }  
  
  /**
   * Re-entering the step reloads everything from the state, so any text typed into the fields is
   * replaced.
   */
  public void reinit() throws Exception
  {
    init();
  }
  
  /**
   * Loads default state of the components   
   *
   * @throws    Exception   Any exception.
   */
  protected void loadDefaultValues() 
    throws Exception
  {
    // If the state is missing, the components keep whatever they already hold.
    if (m_state != null)
    {
      // get the title of the wizard
      DM4JWizardDialog wizardDialog = getparentWizardState().getDM4JWizardDialog();
      String wizardTitle = wizardDialog.getWizardTitle();   
      
      String selectedSchemaName = m_state.getDataState().getSelectedSchemaName();
      String selectedTableName = m_state.getDataState().getSelectedTableName();

      // The order of the values matters: wizard title, schema name, table name. The comment
      // template fills its placeholders from this array in that order.
      String[] replaceStringForKeys = {wizardTitle, 
                                       selectedSchemaName,
                                       selectedTableName};
    
      // The name fields show the table names already stored in the state, so names saved by
      // processUserInput come back on reinit.
      txtExplainTableName.setText(m_state.getOutputExplainTable());
      txtMappingTableName.setText(m_state.getOutputMappingTable());
      
      // get comment template 
      String commentStringTemplate = 
        ResourceUtilities.getUILabel("VIEW_NAME_COMMENT_TEMPLATE");
      // get comment string 
      String defaultComment = 
        ResourceUtilities.getUILabel(commentStringTemplate, 
                                     replaceStringForKeys);
      
      // Both comments are always reset to the generated template text. The comments stored by
      // processUserInput are not read back here.
      txtExplainComment.setText(defaultComment);
      txtMappingComment.setText(defaultComment);
    

      // The radio buttons are set directly from getCreateTable(). Calling setSelected does not
      // fire the action listeners, so this does not write back to the state.
      if(m_state.getCreateTable())
      {
        optCreateTable.setSelected(true);
        optCreateView.setSelected(false);
      }
      else
      {
        optCreateTable.setSelected(false);
        optCreateView.setSelected(true);
      }

    }
  }
  
  /**
   * Copies the four text values into the state exactly as typed. The create choice is not copied
   * here because the radio handler has already stored it.
   */
  protected void processUserInput()
  {
    // set info in our state
    if (m_state != null)
    {
      m_state.setOutputExplainTable(txtExplainTableName.getText());
      m_state.setOutputMappingTable(txtMappingTableName.getText());
      m_state.setExplainComment(txtExplainComment.getText());
      m_state.setMappingComment(txtMappingComment.getText());
    }
  }
  
  /**
   * Because groupCreate keeps exactly one option selected, the view option being selected is the
   * same as the table option not being selected. This maps to setCreateTable(false).
   */
  private void optCreate_actionPerformed(ActionEvent e) 
  {
    if(optCreateTable.isSelected())
    {
      m_state.setCreateTable(true);
    }
    else
    {
      m_state.setCreateTable(false);
    }
  }
}
