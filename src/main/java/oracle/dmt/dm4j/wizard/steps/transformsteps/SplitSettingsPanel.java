package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * <p>Class to provide the split settings page.</p>
 */
public class SplitSettingsPanel extends DM4JStep
{
	/** state class for this step */
	SplitSettingsState m_state;
	
    /** Step description */
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
        
    /** slider for partition percentage */
    JSlider sliderPartition;

    /** label for Partition percentage */
    JLabel lblPercentage = new JLabel();

    /** label for total case count */
    JLabel lblTotalCaseCountValue = new JLabel();
    JLabel lblTotalCaseCount = new JLabel();
    
    /** label for build table */
    JLabel lblBuildTable = new JLabel();

    /** label for build table percentage */
    JLabel lblBuildPercentage = new JLabel();
    JLabel lblBuildCount = new JLabel();
    JLabel lblBuildPercentageValue = new JLabel();
    JLabel lblBuildCountValue = new JLabel();

    /** label for test table */
    JLabel lblTestTable = new JLabel();

    /** label for test table percentage */
    JLabel lblTestPercentage = new JLabel();
    JLabel lblTestCount = new JLabel();
    JLabel lblTestPercentageValue = new JLabel();
    JLabel lblTestCountValue = new JLabel();
    
    /** Randomize before split? */
    JCheckBox ckbxRandomize = new JCheckBox();
    
    /** resource key for the description of this step */
	String m_panelDescriptionResourceKey;

	/** Filler label */
	JLabel lblFiller = new JLabel();
	
	/** Enable randomization or not? */
	boolean m_enableRandomize;

    
    /****************************************************************************
     * <p>Creates a new instance of the Split Settings UI panel.</p>
     *
     * @param parentWizardState parent state class
     * @throws Exception if an exception occurs during object creation.
     ****************************************************************************/
    public SplitSettingsPanel(SplitSettingsState parentWizardState) throws Exception
    {
    	// Randomization is enabled by default; only the two-argument form can hide the checkbox.
    	this(parentWizardState, true);
  
    }
    
    /****************************************************************************
     * <p>Creates a new instance of the Split Settings UI panel.</p>
     *
     * @param parentWizardState parent state class
     * @param enableRandomize enable the randomization or not?
     * @throws Exception if an exception occurs during object creation.
     ****************************************************************************/
    public SplitSettingsPanel(SplitSettingsState parentWizardState, boolean enableRandomize) throws Exception
    {
    	super(parentWizardState);

        try
        {
            m_state = parentWizardState;
            
            // settings for randomize
            m_enableRandomize = enableRandomize;
            
            // jbInit reads m_enableRandomize, so both fields must be assigned before it runs.
            jbInit();

        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /****************************************************************************
     * <p>Initializes the Split Settings UI panel with default values.</p>
     *
     * @throws Exception if an exception occurs during UI initialization.
     ****************************************************************************/
    private void jbInit() throws Exception
    {
    	int iRow = 0;

    	// Step Description 	
		mlblStepDescription.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_STEP_DESCRIPTION"));	
		// Two rows are reserved so a wrapped description does not change the panel height.
		mlblStepDescription.setPreferredRows(2);
		mlblStepDescription.setMinimumRows(2);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		addFilledComponent(mlblStepDescription, TOP_DESC, iRow++, 0, 4, 1, 1);

		// Total case count
    	lblTotalCaseCount.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_TOTAL_CASE_COUNT"));
		addComponent(lblTotalCaseCount, COL1_LABEL, iRow, 0);
		addComponent(lblTotalCaseCountValue, COL_VALUE, iRow++, 1);
	    
	    // Partition Table Label
		lblBuildTable.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_BUILD_TABLE"));
		// No row increment here: the slider and the test table label share this row with the build
		// table label.
		addComponent(lblBuildTable, COL1_LABEL, iRow, 0);
	    
		// Slider
    	sliderPartition = new JSlider(0,100);
		sliderPartition.setMajorTickSpacing(10);
		sliderPartition.setPaintTicks(true);
        sliderPartition.addChangeListener(new ChangeListener() 
										  {
											public void stateChanged(ChangeEvent e) 
											{
											  slider_actionPerformed(e);
											}
										  });
		addFilledComponent(sliderPartition, COL_VALUE, iRow, 1);
		
		// test table
	    lblTestTable.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_TEST_TABLE"));
		// The row advances only after the third component of the row is placed in column 2.
		addComponent(lblTestTable, COL1_LABEL, iRow++, 2);
			    
	    // build count
		lblBuildCount.setText(ResourceUtilities.getUILabel("COUNT"));
		lblBuildCount.setLabelFor(lblBuildCountValue);
		addComponent(lblBuildCount, COL1_INDENTED1_LABEL, iRow, 0);
		addComponent(lblBuildCountValue, COL_VALUE, iRow, 1);

		// test count
	    lblTestCount.setText(ResourceUtilities.getUILabel("COUNT"));
	    lblTestCount.setLabelFor(lblTestCountValue);
		addComponent(lblTestCount, COL2_LABEL, iRow, 2);
		addComponent(lblTestCountValue, COL_VALUE, iRow++, 3);
    
		// build percentage
	    lblBuildPercentage.setText(ResourceUtilities.getUILabel("PERCENTAGE"));
	    lblBuildPercentage.setLabelFor(lblBuildPercentageValue);
		addComponent(lblBuildPercentage, COL1_INDENTED1_LABEL, iRow, 0);
		addComponent(lblBuildPercentageValue, COL_VALUE, iRow, 1);

		// test percentage
	    lblTestPercentage.setText(ResourceUtilities.getUILabel("PERCENTAGE"));
	    lblTestPercentage.setLabelFor(lblTestPercentageValue);
		addComponent(lblTestPercentage, COL2_LABEL, iRow, 2);
		addComponent(lblTestPercentageValue, COL_VALUE, iRow++, 3);
		
		// Randomize before split?
		if(m_enableRandomize)
		{
	        ckbxRandomize.setText(ResourceUtilities.getUILabel("SPLIT_SETTINGS_RANDOMIZE"));
	        ckbxRandomize.setMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_SETTINGS_RANDOMIZE"));
			// When randomization is disabled the checkbox is never added, but loadDefaultValues
			// still sets its selection from the state.
			addComponent(ckbxRandomize, COL1_LABEL, iRow++, 0, 2, 1);	
		}
		
    	// The filler takes the last row with extra vertical weight so the controls stay packed at
    	// the top.
    	addFilledComponent(lblFiller, COL1_LABEL, iRow, 0, 4, 2, 1);	

    }

    /****************************************************************************
     * <p>Action listener method for the percentage slider.</p>
     * 
     * @param e Change event object
     ****************************************************************************/
    protected void slider_actionPerformed(ChangeEvent e) 
	{
        try
	    {
			// The state is updated first, so the counts below are computed from the values just
			// stored rather than stale ones.
			processSliderValue();

            int iTotalCount = m_state.getDataState().getCaseCount();
			// The percentages are stored as strings, so a non-numeric value throws here and is
			// handled as an abort.
			int iBuildPercentage = Integer.parseInt(m_state.getBuildTablePercentage());
			int iTestPercentage = Integer.parseInt(m_state.getTestTablePercentage());
			
			// set the UI value
			lblBuildPercentageValue.setText(iBuildPercentage+"");
			// Counts are truncated by integer division, e.g. 1001 cases at 70 and 30 percent show
			// 700 and 300, summing to 1000. A large case count times the percentage can overflow
			// int.
			lblBuildCountValue.setText(((iTotalCount*iBuildPercentage)/100)+"");
			lblTestPercentageValue.setText(iTestPercentage+"");
			lblTestCountValue.setText(((iTotalCount*iTestPercentage)/100)+"");
        }
        catch (Exception ex)
        {
            // Any failure in this listener cancels the whole wizard rather than leaving the labels
            // partly updated.
            getparentWizardState().doAbortCancel(ex);
        }
    }

	/****************************************************************************
	 * {@inheritDoc}
	 *
	 * <p>Implements focusOnErrorField() to set focus if error is found.</p>
	 ****************************************************************************/
	public void focusOnErrorField(Vector vec)
	{
	}

	/****************************************************************************
	 * {@inheritDoc}
	 *
	 * <p>Initializes the panel.</p>
	 ****************************************************************************/
	public void init()
	{
   		// Every call reloads from the state, so reinit and clear discard values shown but not yet
   		// saved.
   		loadDefaultValues();
	}

	/****************************************************************************
	 * {@inheritDoc}
	 *
	 * <p>Reinitializes the panel.</p>
	 ****************************************************************************/
	public void reinit()
	{
    	init();
	}

    /****************************************************************************
     * <p>Loads the default values into the UI components.</p>
     ****************************************************************************/
    protected void loadDefaultValues()
    {
		if(m_state != null)
		{
            int iTotalCount = m_state.getDataState().getCaseCount();
            int iBuildPercentage = Integer.parseInt(m_state.getBuildTablePercentage());
            int iTestPercentage = Integer.parseInt(m_state.getTestTablePercentage());
            
            // set the UI value
            lblTotalCaseCountValue.setText(m_state.getDataState().getCaseCountString());
			lblBuildPercentageValue.setText(iBuildPercentage+"");
			lblBuildCountValue.setText(((iTotalCount*iBuildPercentage)/100)+"");
			lblTestPercentageValue.setText(iTestPercentage+"");
			lblTestCountValue.setText(((iTotalCount*iTestPercentage)/100)+"");
			// Setting the slider fires its change listener, which writes the same value back to
			// the state and recomputes the labels.
			sliderPartition.setValue(iBuildPercentage);
			ckbxRandomize.setSelected(m_state.getRandomizeBeforeSplit());
			
        }
    }

    /****************************************************************************
     * <p>Clears the UI and sets the default values into each of the UI components.</p>
     ****************************************************************************/
    public void clear()
    {
    	loadDefaultValues();
    }


    /****************************************************************************
     * <p>Updates the state object with the user's changes when the panel contents
     * change.</p>
     ****************************************************************************/
    protected void processUserInput()
    {
    	try
    	{
    		processSliderValue();
    		// The slider value is already saved by the call above; only the checkbox remains to
    		// copy.
    		if (m_state != null) 
    		{
    			//build percentage is set in processSliderValue()
    			m_state.setRandomizeBeforeSplit(ckbxRandomize.isSelected());
            
    		}
    	}
    	catch (Exception ex)
    	{
    		getparentWizardState().doAbortCancel(ex);
    	}
    }
    
    
    /***************************************************************************
	 * <p>Processes the Slider value for percentage.</p>
	 ***************************************************************************/
    protected void processSliderValue()
    {
		try
		{
			if(m_state != null)
			{
				int iBuildPercentage = sliderPartition.getValue();
			
				m_state.setBuildTablePercentage(iBuildPercentage+"");
				// Build and test percentages always sum to 100, e.g. a slider value of 60 stores
				// 60 and 40.
				m_state.setTestTablePercentage((100 - iBuildPercentage)+"");
			}
		}
		catch (Exception ex)
		{
			getparentWizardState().doAbortCancel(ex);
		}
    }

}
