package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelApplyNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Shared name entry panel; which name fields appear depends on the runtime class of the step state
 * passed in.
 */
public class NamePanel extends DM4JStep {
  WizardStepState      m_state;
  ModelNameState       m_modelNameState;   
  ModelTestNameState   m_modelTestNameState;
  ModelLiftNameState   m_modelLiftNameState;
  ModelApplyNameState  m_modelApplyNameState;

  /**
   * GridBagLayout used to layout the contents of this panel
   */
  GridBagLayout gridBagLayout = new GridBagLayout();

  /**
   * The label to explain the purpose of the panel
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  /**
   * The label explaining the model name input
   */
  JLabel lblModelName = new JLabel();

  /**
   * The text field for the model name
   */
  JTextField txtModelName = new UpperCaseTextField();


  /**
   * The label explaining the model test name input
   */
  JLabel lblModelTestName = new JLabel();

  /**
   * The text field for the model test name
   */
  JTextField txtModelTestName = new JTextField();

  /**
   * The label explaining the test metric name input
   */
  JLabel lblTestMetricName = new JLabel();

  /**
   * The text field for the test metric name
   */
  JTextField txtTestMetricName = new JTextField();


  /**
   * The label explaining the model apply name input
   */
  JLabel lblModelApplyName = new JLabel();

  /**
   * The text field for the model apply name
   */
  JTextField txtModelApplyName = new JTextField();

  /**
   * The label explaining the component description input
   */
  JLabel lblComponentDescription = new JLabel();

  /**
   * The text area for the component description
   */
  JTextArea txtComponentDescription = new JTextArea();

  /**
   * The model used by the package list
   */
  DefaultComboBoxModel packageModel;

  /**
   * Space filler for the layout
   */
  JLabel lblFiller = new JLabel();

  /**
   * Never read or changed in this class.
   */
  boolean m_ignoreComboEvent = false;

  //////////////////
  // Constructors //
  //////////////////

  /**
   * Construct a new <code>NamePanel</code> object.
   *
   * @param data       references the state for the Step where this
   *                    step panel resides.  
   * @param state      references the state for this panel
   * @throws Exception   rethrows any exception throw from the 
   *                    parent class.
   */
  public NamePanel( WizardState data, WizardStepState state)
    throws Exception
  {
    super(data, state);
    try {
      m_state = state;
      // setState must run before jbInit, because jbInit adds a field only when the matching typed
      // state is non-null.
      setState();  
      jbInit();
    }
    catch (Exception ex) {
      throw ex;
    }
  }


  /**
   * Initialize and layout the contents of this panel.
   *
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout);

      int row       = 0;
      int column    = 0;
      int topMargin = 5;
      int leftMargin = 10;
      int bottomMargin =0;
      int rightMargin = 10;
      int padx = 0;
      int pady = 0;
      int descColumns = 60;
      int labelColumn = 0;
      

      mlblStepDescription.setText(
          ResourceUtilities.getUILabel("NAME_STEP_DESCRIPTION"));
      mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper());
      mlblStepDescription.setPreferredRows(2);
      mlblStepDescription.setMinimumRows(2);
      mlblStepDescription.setPreferredColumns(descColumns);
      // The description spans 3 columns: the label in column 0 and the text field spanning columns
      // 1 and 2.
      add( mlblStepDescription, new GridBagConstraints( labelColumn, row, 3, 1,
              1.0, 0.0 ,GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets( topMargin,
              leftMargin, bottomMargin, rightMargin),
              padx, pady));
      
      // Each optional block takes the next row only when shown, so the visible fields stay in
      // adjacent rows with no gaps.
      if (m_modelNameState != null )
      {

        row++;

        // The Label for the  model name
        lblModelName.setText( ResourceUtilities.getUILabel(
                                               "MODEL_NAME"));
        lblModelName.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic(
                                               "MODEL_NAME"));  
        lblModelName.setLabelFor( txtModelName);
        add( lblModelName, new GridBagConstraints( labelColumn, row, 1, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
        // column stays 1 after any field block; if no block runs it stays 0, and the filler then
        // starts at column 0.
        column =1;      
        
        // The text field for the  model name      
        add( txtModelName, new GridBagConstraints( column, row, 2, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
      }

      if (m_modelTestNameState != null )
      {

        row++;

        // The Label for the model test name
        lblModelTestName.setText( ResourceUtilities.getUILabel(
                                               "MODEL_TEST_NAME"));
        lblModelTestName.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic(
                                               "MODEL_TEST_NAME"));  
        lblModelTestName.setLabelFor( txtModelTestName);
        add( lblModelTestName, new GridBagConstraints( labelColumn, row, 1, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
        column =1;      
        
        // The text field for the model test name      
        add( txtModelTestName, new GridBagConstraints( column, row, 2, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
      }
      
      
      if (m_modelLiftNameState != null )
      {

        row++;
        
        // The Label for the test metric name
        lblTestMetricName.setText( ResourceUtilities.getUILabel(
                                                    "MODEL_LIFT_NAME"));
        lblTestMetricName.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic(
                                                    "MODEL_LIFT_NAME")); 
        lblTestMetricName.setLabelFor( txtTestMetricName);
        add( lblTestMetricName, new GridBagConstraints( labelColumn, row, 1, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
        column = 1;

        // The text field for the test metric name        
        add( txtTestMetricName, new GridBagConstraints( column, row, 2, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));

      }

      
      
      if (m_modelApplyNameState != null )
      {

        row++;
        
        // The Label for the model apply name
        lblModelApplyName.setText( ResourceUtilities.getUILabel(
                                                    "MODEL_APPLY_NAME"));
        lblModelApplyName.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic(
                                                    "MODEL_APPLY_NAME")); 
        lblModelApplyName.setLabelFor( txtModelApplyName);
        add( lblModelApplyName, new GridBagConstraints( labelColumn, row, 1, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
        column = 1;

        // The text field for the model apply name        
        add( txtModelApplyName, new GridBagConstraints( column, row, 2, 1,
                                      0.0, 0.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));

      }

      // The filler gets the only vertical weight (1.0), which pushes the fields to the top.
      row++;
      // Filler Label
      add(lblFiller, new GridBagConstraints( column, row, 3, 1,
                                      1.0, 1.0 ,GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, new Insets( topMargin,
                                      leftMargin, bottomMargin, rightMargin),
                                      padx, pady));
  }

  /**
   * Sets the typed state objects according to the class of the step state;
   * those that do not apply are set to null.
   *
   * @throws Exception −− an exception before/during/after operation
   */
  private void setState() throws Exception
  {
    // The checks are independent, so a state that is an instance of more than one of these types
    // shows several fields; one that matches none shows only the description.
    if ( ModelNameState.class.isInstance(m_state) )
      m_modelNameState = (ModelNameState)m_state;
    else
      m_modelNameState = null;
      
    if ( ModelTestNameState.class.isInstance(m_state) )
      m_modelTestNameState = (ModelTestNameState)m_state;
    else
      m_modelTestNameState = null;
      
    if ( ModelLiftNameState.class.isInstance(m_state) )
      m_modelLiftNameState = (ModelLiftNameState)m_state;
    else
      m_modelLiftNameState = null;
      
    if ( ModelApplyNameState.class.isInstance(m_state) )
      m_modelApplyNameState = (ModelApplyNameState)m_state;
    else
      m_modelApplyNameState = null;
  }

  /**
   * Focus is requested on every layout pass, on the first field shown in the order model, test,
   * lift (test metric), apply.
   */
  public void doLayout()
  {
    super.doLayout();
    
   if ( m_modelNameState != null )
   {
    txtModelName.requestFocus();
   }
   else if ( m_modelTestNameState != null )
   {
    txtModelTestName.requestFocus();
   }
   else if ( m_modelLiftNameState != null )
   {
    txtTestMetricName.requestFocus();
   }
   else if ( m_modelApplyNameState != null )
   {
    txtModelApplyName.requestFocus();
   }
  }

  /**
   * An overriding method in DM4JStep; this panel does nothing here.
   *
   * @param errors -- <code>Vector</code> errors
   */
  protected void focusOnErrorField( Vector errors)
  {

  }

  /**
   * The user is prepared to move on to the next step so we
   * process user inputs that were entered in this step panel.   
   *
   */
  protected void processUserInput()
  {
    // Each field is updated only when its state component is not null
    if ( m_modelNameState != null )  
    {
      // Text is stored exactly as the field returns it, with no trimming or empty check here.
      m_modelNameState.setModelName(txtModelName.getText());
    }
    
    if ( m_modelTestNameState != null )  
    {
      m_modelTestNameState.setModelTestName(txtModelTestName.getText());
    }
    
    if ( m_modelLiftNameState != null )
    {
      m_modelLiftNameState.setTestMetricName(txtTestMetricName.getText());
    }

    if ( m_modelApplyNameState != null )
    {
      m_modelApplyNameState.setModelApplyName(txtModelApplyName.getText());
    }
  }

  /**
   * The method must be included because it is called to prepare the step
   * to be brought into view. In this case the method loads the name fields
   * from the state.
   *
   */
  public void init()
  {
    // Fields are reloaded from the state on every init, which replaces unsaved edits.
    loadNameDetails();
  }

  /**
   * Load the name details from the state components into the text fields.
   *
   */
  private void loadNameDetails()
  {
    if ( m_modelNameState !=null )
    {
      txtModelName.setText( m_modelNameState.getModelName());
    }
    if ( m_modelTestNameState != null )
    {
      txtModelTestName.setText( m_modelTestNameState.getModelTestName());
    }
    if ( m_modelLiftNameState != null )
    {
      txtTestMetricName.setText( m_modelLiftNameState.getTestMetricName());
    }
    if ( m_modelApplyNameState != null )
    {
      txtModelApplyName.setText( m_modelApplyNameState.getModelApplyName());
    }
  }

  /**
   * An overriding method in DM4JStep that is invoked when a step is being 
   * brought onto the wizard page. This method reloads the step components 
   * with data. A reinit is invoked only if a step has been visited. The 
   * difference is of course that a reinit requires for the step to be visited.
   *
   */
  public void reinit()
  {
    // A revisit repeats exactly what a first visit does.
    init();
  }


}
