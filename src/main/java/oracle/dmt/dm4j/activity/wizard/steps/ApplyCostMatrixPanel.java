/*
 * Lets the user pick the source of the cost matrix: the build activity, a chosen test activity, or
 * none. jbInit places three grouped radio buttons, the build activity label, and the test activity
 * label and combo box. init fills the combo from ApplyCostMatrixState and then sets enablement and
 * selection from it. Radio and combo events write the choice straight into the state, so
 * processUserInput has nothing left to do. A flag keeps the combo's own selection events from
 * writing back while the combo is being reloaded.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.wizard.state.ApplyCostMatrixState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class ApplyCostMatrixPanel extends DM4JStep
{
  ApplyCostMatrixState m_state;
 
  MultiLineLabel      mlblStepDescription        = new MultiLineLabel();
  JLabel              lblBuildActivity           = new JLabel();
  JLabel              lblCostMatrixType          = new JLabel();
  JRadioButton        optCostMatrixFromBuildActivity     = new JRadioButton();
  JRadioButton        optCostMatrixFromTestActivity     = new JRadioButton();
  JRadioButton        optCostMatrixFromNoneActivity     = new JRadioButton();
  ButtonGroup         groupActivity              = new ButtonGroup();
  JLabel              lblTestActivitySelection   = new JLabel();
  JComboBox           comboTestActivity          = new JComboBox();
  DefaultComboBoxModel testActivityModel;
  String              m_panelDescriptionResourceKey;

  JLabel              lblFiller                  = new JLabel();

  /**
   * Set true only while loadTestActivityCombo swaps the combo's model and selection, so those
   * events are not written back into the state.
   */
  boolean             m_ignoreTestActivityComboEvent = false;
     
  public ApplyCostMatrixPanel(ApplyCostMatrixState state, 
														       String panelDescriptionResourceKey) throws Exception
  {
      super(state);
      try
      {
        m_state = state;
        this.m_panelDescriptionResourceKey =  panelDescriptionResourceKey;
        jbInit();
      }
      catch(Exception ex)
      {
        throw ex;
      }
   }
   
   private void jbInit() throws Exception    
   {
     int topInset    = 5  ;
     int leftInset   = 10 ;
     int bottomInset = 0  ;
     int rightInset  = 10  ;
     int ipadx       = 0  ;
     int ipady       = 0;
     // Radio buttons are indented one step (left inset 10 + 24 = 34). The build activity label,
     // the test activity label and the combo are indented two steps (10 + 48 = 58), so they appear
     // nested under their option.
     int indent      = 24;   
     int textRows    = 10;
     int bestRows    = 10;
			
	   int buttonfiller = 0;
			
			
     int nRow        = 0;
			
    int columnSpan   = 4;
    int columnStart  = 0;
    DM4JListResourceBundle resourceBundle = BrowserUtils.getActivityBundleInstance();
   
    // The value passed in is already the resolved description text, as ApplyCostMatrixPage looks
    // it up before building this panel, so it is set directly.
    mlblStepDescription.setText(m_panelDescriptionResourceKey);
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setMinimumRows(3);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, nRow++, 0, 1, 1, GridBagConstraints.BOTH);
    // Build Activity Data Source Section
    columnStart = 0;
	   
    optCostMatrixFromBuildActivity.setText(resourceBundle.getStringNoMnemonic("COST_MATRIX_BUILD_ACTIVITY"));
    // All three radio buttons share groupActivity, so selecting one deselects the others; they
    // also share one handler.
    groupActivity.add(optCostMatrixFromBuildActivity);
    optCostMatrixFromBuildActivity.setMnemonic(resourceBundle.getMnemonic("COST_MATRIX_BUILD_ACTIVITY"));
    optCostMatrixFromBuildActivity.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optActivity_actionPerformed(e);
        }
      });
		this.add(optCostMatrixFromBuildActivity, 
	             new GridBagConstraints(columnStart, nRow, 
				                              1, 1, 	0.0, 0.0, 
						                          GridBagConstraints.WEST, GridBagConstraints.NONE, 
							                        new Insets(topInset, leftInset+indent, bottomInset, rightInset), 
							                        ipadx, ipady));
     nRow++;
		this.add(lblBuildActivity, 
             new GridBagConstraints(0, nRow, 
                                    1, 1, 0.0, 0.0, 
                                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                    new Insets(topInset, leftInset+indent+indent, bottomInset, rightInset), 
                                    ipadx, ipady));
     nRow++;
       
    // Test Table Data Source Section
    columnStart = 0;
    optCostMatrixFromTestActivity.setText(resourceBundle.getStringNoMnemonic("COST_MATRIX_TEST_ACTIVITY"));
    groupActivity.add(optCostMatrixFromTestActivity);
    optCostMatrixFromTestActivity.setMnemonic(resourceBundle.getMnemonic("COST_MATRIX_TEST_ACTIVITY"));
    optCostMatrixFromTestActivity.addActionListener(new ActionListener()
	     {
        public void actionPerformed(ActionEvent e)
        {
          optActivity_actionPerformed(e);
        }
      });
    
		this.add(optCostMatrixFromTestActivity, 
			       new GridBagConstraints(columnStart, nRow, 
							              1, 1, 0.0, 0.0, 
							              GridBagConstraints.WEST, GridBagConstraints.NONE,
							              new Insets(topInset,leftInset+indent,bottomInset,rightInset), 
														ipadx, ipady));
 
    nRow++;
    columnStart = 0;
    lblTestActivitySelection.setText(
	     resourceBundle.getStringNoMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY"));
    lblTestActivitySelection.setDisplayedMnemonic(
	      resourceBundle.getMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY"));
    // Links the label's mnemonic to the combo, so the mnemonic key focuses the combo.
    lblTestActivitySelection.setLabelFor(comboTestActivity);
		this.add(lblTestActivitySelection, 		
             new GridBagConstraints(columnStart, nRow, 
                                    1, 1, 0.0, 0.0, 
                                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                    new Insets(topInset, leftInset+indent+indent, bottomInset, rightInset), 
                                    ipadx, ipady));
			
    nRow++;
		columnStart = 0;
    comboTestActivity.addActionListener
      (new ActionListener() 
        {
          public void actionPerformed(ActionEvent e)
          {
             comboTestActivity_actionPerformed(e);
          }
        });
     this.add(comboTestActivity, 
              new GridBagConstraints(columnStart, nRow, 
                                     1, 1, 0.0, 0.0, 
                                     GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                     new Insets(topInset, leftInset+indent+indent, bottomInset, rightInset), 
                                     ipadx, ipady));
			
    // Non-supervised... no cost matrix
    nRow++;
    columnStart = 0;
    optCostMatrixFromNoneActivity.setText(resourceBundle.getStringNoMnemonic("COST_MATRIX_NONE_ACTIVITY"));
    groupActivity.add(optCostMatrixFromNoneActivity);
    optCostMatrixFromNoneActivity.setMnemonic(resourceBundle.getMnemonic("COST_MATRIX_NONE_ACTIVITY"));
    optCostMatrixFromNoneActivity.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optActivity_actionPerformed(e);
        }
      });
		this.add(optCostMatrixFromNoneActivity, 
	             new GridBagConstraints(columnStart, nRow, 1, 1, 
                                      0.0, 0.0, 
                                      GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                      new Insets(topInset, leftInset+indent, bottomInset, rightInset), 
                                      ipadx, ipady));
		
		
		
		//Filler to absorb growth to left and right of Cost Matrix Type section
    nRow++;
		// The filler is the only component with weight 1.0 in both directions. It spans four
		// columns and takes all spare space, which keeps the controls packed at the top left.
		this.add(lblFiller, 
             new GridBagConstraints(columnStart, nRow, columnSpan, 1, 1.0, 1.0, 
						                        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
																		new Insets(topInset, leftInset, bottomInset, rightInset), 
																		ipadx, ipady));
  }
	
  /**
   * Ignored while the combo is being reloaded. Otherwise the chosen test activity name goes into
   * the state, and any exception aborts the wizard through doAbortCancel.
   */
  protected void comboTestActivity_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreTestActivityComboEvent)
      {
        JComboBox cb = (JComboBox)e.getSource();
        DefaultComboBoxModel model = (DefaultComboBoxModel)cb.getModel();           
        String s = (String)model.getSelectedItem();
        s = (String)cb.getSelectedItem();

        m_state.setSelectedTestActivity(s);
      }
    }
    catch (Exception ex)
    {
      m_wizardState.doAbortCancel(ex);
    }
  }
  
  /**
   * Tells the state only which source is now selected. The combo is enabled only for the test
   * activity option, because it matters only there.
   */
  protected void optActivity_actionPerformed(ActionEvent e)
  {
   
		if(optCostMatrixFromBuildActivity.isSelected())
         {
            m_state.setUseBuildActivity(true);
						comboTestActivity.setEnabled(false);
					}
    else if(optCostMatrixFromTestActivity.isSelected())
    {
            m_state.setUseTestActivity(true);
						comboTestActivity.setEnabled(true);
					}
    else if(optCostMatrixFromNoneActivity.isSelected())
    {
        m_state.setUseNoneActivity(true);
				comboTestActivity.setEnabled(false);
    }
  }
  
  /**
   * Reads everything from the state: disallowed build or test options are disabled, while a
   * disallowed none option is hidden entirely. The combo is enabled only when the state already
   * uses a test activity.
   */
  protected void loadDefaultValues()
  {
    lblBuildActivity.setText( m_state.getSelectedBuildActivity());
    optCostMatrixFromBuildActivity.setEnabled(m_state.isBuildActivityAllowed());
    optCostMatrixFromBuildActivity.setSelected(m_state.useBuildActivity());
    optCostMatrixFromTestActivity.setEnabled(m_state.isTestActivityAllowed());
		lblTestActivitySelection.setEnabled(m_state.isTestActivityAllowed());
    optCostMatrixFromTestActivity.setSelected(m_state.useTestActivity());
		comboTestActivity.setEnabled(m_state.useTestActivity());
    optCostMatrixFromNoneActivity.setVisible(m_state.isNoneActivityAllowed());
    optCostMatrixFromNoneActivity.setSelected(m_state.useNoneActivity());
  } 
  
  protected void processUserInput() { }

  /**
   * The combo is loaded before loadDefaultValues so the stored test activity is already selected
   * when enablement is set.
   */
  public void init()
  {
    loadTestActivityCombo();
    loadDefaultValues();
  }
  

  public void reinit()
  {
    init();
	}
	
	protected void loadTestActivityCombo()
  {
    // Both the model and the combo get the stored selection; the flag stays set across the two
    // calls, so neither selection event reaches the state.
    m_ignoreTestActivityComboEvent = true;
    testActivityModel = new DefaultComboBoxModel(m_state.getTestActivities());
    testActivityModel.setSelectedItem(m_state.getSelectedTestActivity());
    comboTestActivity.setModel(testActivityModel);
    comboTestActivity.setSelectedItem(m_state.getSelectedTestActivity());
    m_ignoreTestActivityComboEvent = false;
  }
  
	/**
	 * Relies on init having run, since testActivityModel is created in loadTestActivityCombo.
	 */
	public void clear()
  { 
    testActivityModel.removeAllElements();
  }
}
