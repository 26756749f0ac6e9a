package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.wizard.state.NameState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class NamePanel extends DM4JStep  
{

  NameState m_state;

  MultiLineLabel  mlblStepDescription = new MultiLineLabel(); 

  /**
   * Create a new <code>NamePanel</code>                                    
   *
   * @param state The <code>NameState</code> holding the activity name and comment
   *
   * @throws Exception if there was an error.
   */
  public NamePanel(NameState state) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      // setState must run before jbInit, because it replaces txtActivityName and jbInit configures
      // and lays out whichever field is current at that point; reversing them would leave the
      // laid-out field different from the one read in processUserInput.
      setState();  
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Replaces the activity name field with a new upper-casing text field.
   *
   * @throws Exception if there was an error.
   */
  private void setState() throws Exception
  {
    // This replaces the UpperCaseTextField from the field initializer with a new one, so the
    // activity name is upper-cased.
    txtActivityName = new UpperCaseTextField();
  }

  JLabel lblActivityName = new JLabel();
  /**
   * Field initializers run before the constructor body, so this instance always exists first and
   * is then replaced by setState.
   */
  JTextField txtActivityName = new UpperCaseTextField();
  JLabel lblViewComment = new JLabel(); 
  JTextArea txtViewComment = new JTextArea();
  JScrollPane scrollViewComment = new JScrollPane();

  JLabel lblCreateHeader = new JLabel();
  JRadioButton optCreateView = new JRadioButton();
  ButtonGroup groupCreate = new ButtonGroup();

  JLabel lblFiller = new JLabel();
  /**
   * Initialize the variables and objects used for this panel.
   *
   * @throws Exception if there was an error.
   */
  private void jbInit() throws Exception
  {
    // Keep track of which row next component is to be added to
    int iCurrentRow = 0;
    
    ResourceBundle mBundle = BrowserUtils.getActivityBundleInstance();
    mlblStepDescription.setText(mBundle.getString("NAME_PAGE_INSTRUCTIONS"));
    mlblStepDescription.setPreferredRows(1); 
    mlblStepDescription.setMinimumRows(1); 
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper()); 
    // Row 0 holds the description spanning both columns; iCurrentRow then advances so the name row
    // lands on row 1.
    addFilledComponent(mlblStepDescription, TOP_DESC, iCurrentRow++ , 0, 2, 1, GridBagConstraints.BOTH);

    //The activity name
    lblActivityName.setText(ResourceUtilities.getUILabel("NAME"));
    lblActivityName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("NAME"));
    // The label and its field share one row, so only the second add increments iCurrentRow.
    addComponent(lblActivityName, COL1_LABEL,iCurrentRow , 0);
    txtActivityName.setColumns(30);
    lblActivityName.setLabelFor(txtActivityName);
    addFilledComponent(txtActivityName, COL_VALUE, iCurrentRow++, 1);

    // The activity comment
    lblViewComment.setText(ResourceUtilities.getUILabel("COMMENT"));
    lblViewComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("COMMENT"));
    lblViewComment.setLabelFor(txtViewComment);
    addComponent(lblViewComment, COL1_LABEL,iCurrentRow , 0);
    txtViewComment.setLineWrap(true);
    txtViewComment.setWrapStyleWord(true);
    // With line wrapping on, this large column count only affects the text area's preferred width;
    // the fixed scroll pane size set below decides what is shown.
    txtViewComment.setColumns(4000);
    scrollViewComment.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollViewComment.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollViewComment.getViewport().add(txtViewComment, null);
    // Preferred and minimum sizes are set to the same 250x60 so the comment box cannot collapse
    // when the dialog shrinks.
    scrollViewComment.setPreferredSize(new Dimension(250,60));
    scrollViewComment.setMinimumSize(new Dimension(250,60));
    addFilledComponent(scrollViewComment, COL_VALUE, iCurrentRow++, 1);

    // Add a label which fills space not taken up by other 
    // components.
    addFilledComponent(lblFiller, COL1_LABEL, iCurrentRow, 0, 2, 2, GridBagConstraints.BOTH);

    // The activity name field needs to have a consistent width.
    setPreferredSize(new JComponent[] {txtActivityName}, 260, 20);
  }
  /**
   * This method is where all user input is processed.
   * That is the values are loaded onto the model object.
   */
  protected void processUserInput()
  {
    if (m_state != null)
    {
       // Text is copied only when m_state is non-null; with no state, user input is silently
       // dropped.
       m_state.setActivityName(txtActivityName.getText());
       m_state.setActivityComment(txtViewComment.getText());
    }
  }
  
  /**
   * Load the name and comment from the state object.
   */
  public void init() throws Exception
  {
      loadDefaultValues();
  }

  /**
   * Load the name and comment from the state object.
   */
  public void reinit() throws Exception
  {
    init();
  }
  
  /**
   * If there is a state object, populate the text fields from the state object
   *
   * @throws Exception
   */
  protected void loadDefaultValues() throws Exception
  {
      if (m_state != null)
      {
        // Name and Comment
        txtActivityName.setText(m_state.getActivityName().toString());
        txtViewComment.setText(m_state.getActivityComment().toString());
      }
  }
}
