package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.CustomNumberTextField;
import oracle.dmt.dm4j.wizard.uicontrols.UpdatableTextField;

/**
 * Provides a settings panel for the outlier treatment transformation
 * based on a multiple of the standard deviation.
 */
public class OutlierSigmaSettingsPanel 
  extends GriddedPanel
  implements UpdatableTextField
{
    // constants for text field uniqueness
    protected static int LOWER_TAIL_PERCENT       = 0;
    /**
     * Identifiers passed to each CustomNumberTextField and handed back in updateNumber; each must
     * stay distinct, or two fields would write the same state setting.
     */
    protected static int UPPER_TAIL_PERCENT       = 1;
    protected static int LOWER_TAIL_VALUE         = 2;
    protected static int UPPER_TAIL_VALUE         = 3;
    protected static int LOWER_TAIL_VALUE_CUSTOM  = 4;
    protected static int UPPER_TAIL_VALUE_CUSTOM  = 5;
    /**
     * The only id this panel creates a field for; the tail ids are handled in updateNumber but no
     * field here uses them.
     */
    protected static int SIGMA_CUSTOM             = 6;
    
    // preferred width for the tail input text fields
    protected static int TEXT_FIELD_WIDTH = 15;
      
    // literal description 
    protected MultiLineLabel m_mlblStepDescription = new MultiLineLabel();
    
    /**
     * the parent dialog
     */
    protected DM4JDialog m_parentDialog;
    
    /**
     * the state model
     */
    protected OutlierSettingsState m_state = null;
      
    /**
     * the table containing the selected attributes 
     */
    protected SpreadTable m_spreadTable;
      
    // radio button control for all strategies
    protected JRadioButton m_nulls        = new JRadioButton();
    protected JRadioButton m_edges        = new JRadioButton();
    protected ButtonGroup  m_choices      = new ButtonGroup();
    
    // symbols used in the cutoff range label
    public static char PLUS_MINUS = (char) 0x00B1;
    public static char SIGMA_SIGN = (char) 0x03C3;
    
    // insets for the numeric input fields
    protected static Insets TEXT_OFFSET = new Insets(5,0,0,0);
    /**
     * Default of 3.0: for an average of 50 and a standard deviation of 4, the cutoff range is 38
     * to 62.
     */
    protected static double DEFAULT_PERCENT = 5.0;
    protected static Double ZERO = new Double(0);
    protected static double SIGMA_MULTIPLE = 3.0;

    protected EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
    
    // Declare panels
    protected GriddedPanel m_BottomPanel;
    protected GriddedPanel m_TopPanel;
 
    // Declare layout/controls for value panel
    protected JLabel lblSigmaValue;
    protected CustomNumberTextField txtSigmaValue;
 
  /**
   * Constructor
   * @param parentDialog DM4JDialog that contains this panel
   * @param state outlier settings state that describes the settings
   * @param spreadTable SpreadTable to which the dialog is applied
   */
  public OutlierSigmaSettingsPanel(
      DM4JDialog parentDialog, 
      OutlierSettingsState state,
      SpreadTable spreadTable)
    throws Exception
  {
    // Fields are assigned before jbInit because loadState, reached from jbInit, reads m_state and
    // m_spreadTable.
    try
    {
      m_parentDialog = parentDialog;
      m_state        = state;
      m_spreadTable  = spreadTable;
      jbInit();
    } 
    catch(Exception e)
    {
      throw e;
    }
  }

  /**
   * build the interface
   * @throws Exception passed to caller
   */
  protected void jbInit() 
    throws Exception
  {
      int currentRow = 0;

      // description for the step
      m_mlblStepDescription.setText(getStepDescription());
      m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      m_mlblStepDescription.setPreferredRows(3);
      m_mlblStepDescription.setMinimumRows(1);

      // The description takes row 0 across five columns; the top panel starts at row 1 and the
      // bottom panel at row 5.
      addFilledComponent(m_mlblStepDescription,TOP_DESC, currentRow++,0,5,1,1);
           
      // 	  
      // Create Top Panel
      //
      this.createTopPanel();
      addFilledComponent(m_TopPanel, COL1_LABEL, 1,0, 2,3, 1);

      // 	  
      // Create Bottom Panel
      //
      this.createBottomPanel();
      addFilledComponent(m_BottomPanel, COL1_LABEL, 5,0, 2,2,1);

      // 	  
      // spacer 
      //
      addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 8, 0, 5, 1, 1);

      // Listeners are registered before loadState, so a failure in loadState leaves the listener
      // attached to the parent dialog.
      addOKHelpCancelListeners();
      
      // Runs after createTopPanel and createBottomPanel because it writes into txtSigmaValue and
      // the radio buttons.
      loadState(); 
  }

    /**
     * Creates the top panel for the dialog
     */
    private void createTopPanel()
    {
        m_TopPanel = new GriddedPanel();
        m_TopPanel.setBorder(
                new CompoundBorder(
                        new TitledBorder(null,
                                ResourceUtilities.getUILabel("OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP),
                        border5));

        int row = 0;

        // Create text box for SigmaValue
        lblSigmaValue = new JLabel();
        // SIGMA_CUSTOM routes edits of this field to m_state.setSigmaMultiple through
        // updateNumber.
        txtSigmaValue = new CustomNumberTextField(this, SIGMA_CUSTOM);

        // Initialize sigma label/text box
        lblSigmaValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_SIGMA"));
        lblSigmaValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_SIGMA"));

        txtSigmaValue.setColumns(TEXT_FIELD_WIDTH);
        txtSigmaValue.setDataType(Double.TYPE);
        // Unsigned input, so a negative multiple cannot be typed into the field.
        txtSigmaValue.setSigned(false);
        lblSigmaValue.setLabelFor(txtSigmaValue);

        // label on the left, edit box on the right
        m_TopPanel.addComponent(lblSigmaValue, COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtSigmaValue, TEXT_OFFSET, row++, 2, 2, 1, 1);

        // The same label and field are added a second time to the next row; Swing keeps a
        // component in one place only, so the later add decides where they show.
        m_TopPanel.addComponent(lblSigmaValue, COL1_INDENTED2_CONTROL, row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtSigmaValue, TEXT_OFFSET, row++, 2, 2, 1, 1);
    }

    /**
     * Create bottom panel for the dialog
     */
    protected void createBottomPanel()
    {
        m_BottomPanel = new GriddedPanel();
        m_BottomPanel.setBorder(
                new CompoundBorder(
                        new TitledBorder(null,
                                ResourceUtilities.getUILabel("OUTLIER_STRATEGY_CUSTOM_REPLACE_WITH"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP),
                        border5));

        int nextRow = createRadioButtons(0, m_BottomPanel, COL1_LABEL);
        // An empty label fills the row below the radio buttons and takes the spare space.
        m_BottomPanel.addFilledComponent(new JLabel(), TEXT_OFFSET, nextRow++, 2, 2, 1, 1);
    }

    /**
     * Creates the radio buttons choosing between replacing outliers with nulls
     * or with the edge values.
     *
     * @param startRow int representing the row where the controls should begin
     * @param panel   GriddedPanel table panel
     * @param insets  insets to be used when adding each row
     * @return int row for next control
     */
    protected int createRadioButtons(int startRow, GriddedPanel panel, Insets insets)
    {
        int row = startRow;
        m_nulls.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV_NULLS"));
        // Nulls is the initial choice; loadState then sets the real selection from the model.
        m_nulls.setSelected(true);
        m_choices.add(m_nulls);
        m_nulls.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV_NULLS"));
        panel.addComponent(m_nulls, insets, row++, 0, 1, 1);
        m_edges.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV_EDGES"));
        m_edges.setSelected(false);
        m_choices.add(m_edges);
        m_edges.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV_EDGES"));
        panel.addComponent(m_edges, insets, row++, 0, 1, 1);
        return row;
    }


    /**
     * Fill in existing values to the dialog
     * @throws Exception passed to caller
     */
    protected void loadState()
        throws Exception
    {
        // The numeric model of the data usage step holds the cutoff ranges for each table row;
        // table rows and model rows are used as the same index.
        OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
        Range[] rowRanges = m_spreadTable.getSelection().getRowSelection().getRanges();
        Double sigmaMultiple = null;
        Boolean edges = null;
        boolean same = true;

        // Prefills the dialog only when every selected row already has a standard-deviation cutoff
        // with the same multiple and the same edge setting. Otherwise the default multiple is
        // used.
        for(int i=0;i<rowRanges.length;i++)
        {
          int min = rowRanges[i].getLowerLimit();
          int max = rowRanges[i].getUpperLimit();
          for(int row = min; row <= max; row++)
          {
            OutlierDiscretizeDataSource.OutlierCutoffRange range = model.getCutoffRange(row);
            // if one isn't found, they can't all be matches
            if(range==null || false == range.isStdevTreatment())
            {
              same = false;
              // The break leaves only the inner loop; later ranges are still scanned, but same
              // stays false.
              break;
            }
            else if(sigmaMultiple==null || edges == null) // first time set
            {
              sigmaMultiple = range.getSigmaMultiple();
              edges = new Boolean(range.isEdges());
            }
            else
            {
              // if these differ we can't fill in values
              if(sigmaMultiple != range.getSigmaMultiple())
              {
                same = false;
                break;
              }
              if(edges.booleanValue() != range.isEdges())
              {
                same = false;
                break;
              }
            }
          }
        }

        // sigmaMultiple stays null when nothing is selected, so an empty selection also gets the
        // default.
        if(same == true && sigmaMultiple != null)
        {
          // they all matched
          txtSigmaValue.setNumber(sigmaMultiple);
          // The state is set as well as the field, so validation sees the value even if the user
          // never edits the field.
          m_state.setSigmaMultiple(sigmaMultiple.doubleValue());
        }
        else
        {  
          // default value
          txtSigmaValue.setNumber(new Double(SIGMA_MULTIPLE));
          m_state.setSigmaMultiple(SIGMA_MULTIPLE);
        }

        // Edges can keep the value from the first row even when the rows disagreed, so a mixed
        // selection may still preselect edges.
        if(edges==null)
          edges = Boolean.FALSE;

        m_edges.setSelected(edges.booleanValue());
        m_nulls.setSelected(!edges.booleanValue());
    }
    
    /**
     * Adds Dialog button listeners
     */
    protected void addOKHelpCancelListeners()
    {
      m_parentDialog.addActionListener(
          new ActionListener() 
          {
              public void actionPerformed(ActionEvent e) 
              {
                  m_parentDialog_actionPerformed(e);
              }
          }
      );	
    }
    
    /**
     * Responds to all dm4jDialog button operatons
     * 
     * @param event ActionEvent containing the button operation
     */
    protected void m_parentDialog_actionPerformed(ActionEvent event)
    {
        // Uses reference comparison, so this matches only when the command is the same String
        // instance as the literal "ok".
        if("ok" == event.getActionCommand())
        {
            Vector messages = new Vector();
            try
            {
              // Validation only fills messages; displayValidations decides from them whether an
              // error or warning dialog is shown.
              this.validate(messages);
              // checks and displays warnings
              DialogUtilities.displayValidations(messages, (DM4JEvent)event, m_parentDialog);
              
              // Display will either create warnings or error dialogs.
              // if dialog cleared to proceed (w/ or w/o user OK)
              if(messages.isEmpty() && this.warningAccepted())
              {  
                // Cutoffs are written only when there were no messages and the user accepted
                // replacing existing cutoffs.
                this.processUserInput();
                m_state.invalidate();
              }
            }
            catch(Exception e)
            { 
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Validate user input.
     * 
     * @param messages Vector that will containing any error messages generated by validation
     * @throws Exception passed to caller
     */
    protected void validate(Vector messages)
      throws Exception
    {
      // The state is switched to sigma validation first, so validateValues checks the sigma
      // multiple rather than tail settings.
      m_state.setSigmaValidation(); 

      m_state.validateValues(messages);
    }
    
    /** 
     * Process the settings for the outlier treatment.
     */
    protected void processUserInput()
    { 
        doSigmaTreatment((Double)txtSigmaValue.getNumber()); 
    }
    
    /**
     * Sets cutoff points at the average plus/minus the given multiple of the
     * standard deviation for every selected attribute.
     */
    protected void doSigmaTreatment(Double sigmaMultiple)
    {
      // Nothing changes when the field holds no number.
      if(sigmaMultiple==null)
        return;
        
      double dMultiple = sigmaMultiple.doubleValue();
      
      OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      Range[] rowRanges = m_spreadTable.getSelection().getRowSelection().getRanges();      
      for(int i=0;i<rowRanges.length;i++)
      {
        int min = rowRanges[i].getLowerLimit();
        int max = rowRanges[i].getUpperLimit();
        for(int row=min; row<=max;row++)
        {
          Double average = model.getAverage(row);
          Double stdev   = model.getSigma(row);
          
          // Rows with no average or no standard deviation are skipped and keep their existing
          // cutoff.
          if(average==null || stdev==null)
            continue;
            
          // The range name reads like "AVG ± 3.0σ", wrapped in brackets that depend on the edges
          // choice.
          StringBuffer rName = new StringBuffer(getOpenBracket()+"AVG ");
          rName.append(PLUS_MINUS);
          rName.append(" "+sigmaMultiple);
          rName.append(SIGMA_SIGN+getCloseBracket());
            
          // With average 10, standard deviation 2 and multiple 3, the bounds are 4 and 16.
          double lowerBound = average.doubleValue()-(dMultiple*stdev.doubleValue());
          double upperBound = average.doubleValue()+(dMultiple*stdev.doubleValue());
          model.setMin(row, lowerBound);
          model.setMax(row, upperBound);        
          // Saves the multiple and the edges flag with the range; loadState reads both back to
          // prefill the dialog.
          model.setCutoffRange(row, rName.toString(), lowerBound, upperBound, dMultiple, m_edges.isSelected());
        }
      }
    }
    
    protected String getOpenBracket()
    {
      return OutlierDiscretizeDataSource.getOpenBracket(m_edges.isSelected());
    }
      
    protected String getCloseBracket()
    {
      return OutlierDiscretizeDataSource.getCloseBracket(m_edges.isSelected());
    }
    
    /**
     * Returns the description label displayed at the top of the outlier
     * strategy dialog.  May be overridden in subclasses.
     * 
     * @return String representing the description of the outlier strategy dialog.
     */
    protected String getStepDescription()
    {
        // literal description 
        return ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV_DIALOG_DESCRIPTION");
    }
  
    
    // stores the value of the text field identified by id in the state
    public void updateNumber(Number value, int id)
    {
        if (id == LOWER_TAIL_PERCENT) 
        {
            m_state.setLowerTailPercent(value.doubleValue());   
        } 
        else if (id == UPPER_TAIL_PERCENT) 
        {
            m_state.setUpperTailPercent(value.doubleValue());   
        }
        else if (id == LOWER_TAIL_VALUE) 
        {
            m_state.setLowerTailValue(value.doubleValue());   
        }
        else if (id == UPPER_TAIL_VALUE) 
        {
            m_state.setUpperTailValue(value.doubleValue());   
        }
        else if (id == UPPER_TAIL_VALUE_CUSTOM) 
        {
            m_state.setCustomUpperTailValue(value.doubleValue());   
        }
        else if (id == LOWER_TAIL_VALUE_CUSTOM) 
        {
            // The lower custom id also writes the custom upper tail value.
            m_state.setCustomUpperTailValue(value.doubleValue());   
        }
        else if (id == SIGMA_CUSTOM) 
        {
            m_state.setSigmaMultiple(value.doubleValue());   
        }

    //else nothing
    }   
    
    /**
     * Clears the old cutoffs of all selected rows before computing new ones. If both tails are 0
     * the rows are left cleared and nothing is computed.
     */
    protected void doPercentTreatment(Double lowerPercent, Double upperPercent) 
    {
    	if(lowerPercent==null)
    	  return;
    	if(upperPercent==null)
    	  return;
    	 
    	OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      Vector columnNames = new Vector();

      Range[] rowRanges = m_spreadTable.getSelection().getRowSelection().getRanges();
      
      for(int i=0;i<rowRanges.length;i++)
      {
        int min = rowRanges[i].getLowerLimit();
        int max = rowRanges[i].getUpperLimit();
        for(int row=min;row<=max;row++)
        {
          columnNames.add(model.getAttributeName(row));
          // delete old cutoff points here
          model.clearCutoffRange(row);
        }
      }
      
      // check that we've found values
      if(columnNames.isEmpty())
        return;
      
      // The computation runs under a progress bar; an exception stored by the worker is rethrown
      // here and only printed in debug mode.
      double lowerTail = lowerPercent.doubleValue();
      double upperTail = upperPercent.doubleValue();
      
      // don't perform calculation when inputs are 0
      if(lowerTail==0 && upperTail==0)
        return;
      
    	OutlierWinsorize winsorizor = null;
    	
    	try
    	{     
          winsorizor = new OutlierWinsorize((String[]) columnNames.toArray(new String[columnNames.size()]), 
            lowerTail, upperTail, m_edges.isSelected(),true);
          ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
            ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), winsorizor, true);
          winsorizor.setProgressBar(progressBar);
          progressBar.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
            ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));
          
          if(winsorizor.getException() != null)
            throw winsorizor.getException();
    	}
    	catch(Exception e)
    	{
    	  if(OutlierDiscretizeDataSource.isDebug())
            e.printStackTrace();
    	}
    }
    
    // sets fixed cutoff values for the selected attributes
    protected void doValueTreatment(Double lowerBound, Double upperBound) 
    {
    	if(lowerBound==null)
    	  return;
    	if(upperBound==null)
    	  return;
    	 
    	OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      
      double lowerTail = lowerBound.doubleValue();
      double upperTail = upperBound.doubleValue();
      
      Range[] rowRanges = m_spreadTable.getSelection().getRowSelection().getRanges();
      for(int i=0;i<rowRanges.length;i++)
      {
        int min = rowRanges[i].getLowerLimit();
        int max = rowRanges[i].getUpperLimit();
        for(int row=min;row<=max;row++)
        {
          // we do the winsorizing here.
          model.setMin(row, lowerTail);
          model.setMax(row, upperTail);     
          // Names the range with the two bounds, e.g. "[1.0, 9.0]", using the edge-dependent
          // brackets.
          StringBuffer rName = new StringBuffer(getOpenBracket()+lowerBound);
          rName.append(",");
          rName.append(" "+upperBound+getCloseBracket());
          model.setCutoffRange(row, rName.toString(), lowerTail, upperTail, m_edges.isSelected(), 2);
        }
      }
    }

    /**
     * Asks the user whether existing cutoff points of the selected attributes
     * may be replaced.
     *
     * @return true if there are none or the user agreed
     */
    protected boolean warningAccepted()
    {
      // Counts selected rows that already have a cutoff range. When there are none, the wizard
      // dialog is marked not busy and true is returned with no prompt.
      OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      Range[] rowRanges = m_spreadTable.getSelection().getRowSelection().getRanges();
      Vector existingRows = new Vector();

      for(int i=0;i<rowRanges.length;i++)
      {
        int min = rowRanges[i].getLowerLimit();
        int max = rowRanges[i].getUpperLimit();
        for(int row=min;row<=max;row++)
        {
          if(null != model.getCutoffRange(row))
            existingRows.add(new Integer(row));
        }
      }

      // nothing would be overwritten
      if(existingRows.isEmpty())
      {
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
        return true;
      }

      // Any answer other than No or closing the dialog counts as agreement to replace.
      int answer = JOptionPane.showOptionDialog(this,
          ResourceUtilities.getUILabel("OUTLIER_SETTINGS_RESTORE"),
          ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);

      // neither "no" nor closed
      if(answer != JOptionPane.NO_OPTION && answer != JOptionPane.CLOSED_OPTION)
        return true;
      return false;
    }
     
    /**
     * Background task for percent-based cutoffs. Cancel only sets a flag; run never checks it.
     */
    protected class OutlierWinsorize extends LongRunningProcess implements Cancelable
    {
    	private boolean m_bPercent;
    	private boolean m_canceled = false;
    	private String[] m_columnNames;
      private double m_lowerTail;
      private double m_upperTail;
      private boolean m_bEdges;
    	
    	/** Constructor. */
    	public OutlierWinsorize(String[] columnNames, double lowerTail, double upperTail, boolean bEdges, boolean bPercent)
    	{
    		m_columnNames = columnNames;
        m_lowerTail = lowerTail;
        m_upperTail = upperTail;
        m_bEdges = bEdges;
    		m_bPercent = bPercent;    		
    	}
    	
    	/**
    	 * Computes the percent cutoff points and marks the progress bar as done
    	 */
    	public void run()
	    {
	    	try
	    	{
	    		// perform winsorize and wait

	    		try 
	    		{
	    			// Only the percent mode does any work; with m_bPercent false, run just marks
	    			// the progress bar done.
	    			OutlierDiscretizeDataSource model = ((OutlierDataUsageState) m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
	    			if (m_bPercent)
	    			{
						model.setOutlierPercent(m_columnNames, m_lowerTail, m_upperTail, m_bEdges);
	    			}
	    		}	
	    		catch(Exception e)
	    		{
	    			// The exception is stored so that doPercentTreatment can rethrow it after the
	    			// progress bar finishes.
	    			this.setException(e);
	    			getProgressBar().setDoneStatus();
	    			return;
	    		}
	    		
	    		// end progress bar 
	    		getProgressBar().setDoneStatus();
	
	    	}
	    	catch(Throwable construct)
	    	{    	  
	    	  throw construct;
	    	}
	    }

	    public boolean isCancelled()
	    {
	      return m_canceled;
	    }
	
	    /**
	     * Cancel running calculation
	     */
	    public void cancel()
	    {
		   m_canceled = true;
	    }
    }
}
