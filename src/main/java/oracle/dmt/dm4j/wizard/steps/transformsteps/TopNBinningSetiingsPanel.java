/*
 * Lets the user pick one Top N bin count for the attribute rows selected in a spread table, and
 * applies Top N binning to them when OK is pressed. On construction it lays out a description and
 * an integer field, listens for the parent dialog's action events, and reads the selection ranges
 * and the categorical data source from the wizard state. It then fills the field with the bin
 * count the selection shares. Each edit of the field pushes the current count into the settings
 * state. On OK the count is validated and, if rebinning is needed, every selected attribute is
 * backed up and rebinned, with its boundaries recomputed, and the backups are restored on error or
 * cancel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeTopNArray;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricalBackupData;

public class TopNBinningSetiingsPanel extends GriddedPanel
{
    /**
     * Set by getGroupNumberOfBins when a selected attribute is unbinned or the selection's bin
     * counts disagree; processUserInput then rebins even if the chosen count equals the group
     * value.
     */
    private boolean              m_binningRequired = false;
    protected DM4JDialog         m_parentDialog;
    protected WizardState        m_state = null;
    
    // GUI components
    protected MultiLineLabel mlblStepDescription = new MultiLineLabel();
    protected JPanel pnlNumberOfBins = new JPanel(new GridLayout(1,2,5,0));
    protected JLabel lblNumberOfBins = new JLabel();
    protected CustomNumberTextField txtNumberOfBins = new CustomNumberTextField();
    protected SpreadTable m_spreadTable;
    /**
     * Inclusive row ranges of the spread table selection; each row index is also the attribute
     * index passed to the data source. Stays null when the table has no selection.
     */
    protected Range[] m_range = null;
    protected CategoricDiscretizeDataSource m_dataSourcemodel = null;
    protected CategoricalDiscretizationSettingsState m_settingsState;
    /**
     * Maps an Integer attribute index to the CategoricalBackupData taken before rebinning, so
     * restoreAttrubuteValues can undo the change.
     */
    protected Hashtable m_backupData = new Hashtable();
        
    public TopNBinningSetiingsPanel(DM4JDialog parentDialog, WizardState state, SpreadTable spreadTable) throws Exception
   {
        try
        {
            // Fields are assigned before jbInit because jbInit registers on m_parentDialog and its
            // loadState reads m_state and m_spreadTable.
            m_parentDialog = parentDialog;
            m_state = state;
            m_spreadTable = spreadTable;  
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    protected void jbInit() throws Exception
    {
            int row = 0;
            mlblStepDescription.setText(
                            ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION"));
            mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
            mlblStepDescription.setPreferredRows(1);
            mlblStepDescription.setMinimumRows(1);
          
            // The description fills row 0 across five columns; the label and field panel takes row
            // 1.
            addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);
            addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL,      row, 0, 1, 1, 1);
            lblNumberOfBins.setText(
                            ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
            lblNumberOfBins.setDisplayedMnemonic(
                            ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
            txtNumberOfBins.setColumns(10);
            // The field accepts only unsigned integers, so a bin count can never be typed as
            // negative or fractional.
            txtNumberOfBins.setDataType(Integer.TYPE);
            txtNumberOfBins.setSigned(false);
            lblNumberOfBins.setLabelFor(txtNumberOfBins);
            pnlNumberOfBins.add(lblNumberOfBins);
            pnlNumberOfBins.add(txtNumberOfBins);
            // set the initial focus for the panel.
            m_parentDialog.setInitialFocus(txtNumberOfBins);
            addOKHelpCancelListeners();
            loadState();
            
    }
    /**
     * Throws when the wizard state or the categoric model is missing. Returns quietly, with
     * m_range left null and the field empty, when nothing is selected. Otherwise it puts the
     * group's bin count into both the settings state and the field.
     */
    protected void loadState() throws Exception
    {
        if (m_state == null)
            throw new Exception();
        // The state registered under SETTING_STEP_2 must be a
        // CategoricalDiscretizationSettingsState, or this cast throws ClassCastException.
        m_settingsState = (CategoricalDiscretizationSettingsState)m_state.getStep(StepType.SETTING_STEP_2);
        m_dataSourcemodel  = ((DiscretizationDataUsageState)m_state.getStep(StepType.DATA_USAGE_STEP)).getCategoricModel();
        if (m_dataSourcemodel == null)
            throw new Exception();
        TwoDSelection selection = m_spreadTable.getSelection();
        if (selection == null)
            return ;
        OneDSelection rowSelection= selection.getRowSelection();
        if (rowSelection == null)
            return ;
        m_range = rowSelection.getRanges();
        int defaultValue = getGroupNumberOfBins();
        m_settingsState.setCurrentNumberOfBins(defaultValue);
        txtNumberOfBins.setNumber(new Integer(defaultValue));
    }
    /**
     * Visits every row of every inclusive range. Returns DEFAULT_BIN_NUMBER when there are no
     * ranges, or at the first unbinned attribute or first count that differs from the first one
     * seen; otherwise returns the shared count. Example: rows 2..4 with counts 5,5,5 give 5;
     * counts 5,5,7 give the default at row 4 and set m_binningRequired.
     */
    protected int getGroupNumberOfBins()
    {
        if (m_range == null || m_range.length ==0)
            return CategoricDiscretizeDataSource.DEFAULT_BIN_NUMBER;
        Integer commonNumberOfBins = null;
        for(int i=0; i<m_range.length; i++)
        {
            int lowerLimit = m_range[i].getLowerLimit();
            int upperLimit = m_range[i].getUpperLimit();
            for(int curr = lowerLimit; curr<=upperLimit; curr++)
            {
               if (false == m_dataSourcemodel.isAttributeBinned(curr))
               {
                   m_binningRequired = true;
                   return CategoricDiscretizeDataSource.DEFAULT_BIN_NUMBER;
               }
               Integer bins = m_dataSourcemodel.getNumberOfBins(curr);
               if (commonNumberOfBins == null)
                   commonNumberOfBins =bins;
               else if ( 0 != commonNumberOfBins.compareTo(bins))
               {
                   // the selected attributes have different Top N binning values - so binning is required
                   m_binningRequired = true;
                   return CategoricDiscretizeDataSource.DEFAULT_BIN_NUMBER;
               }
            }
        }
        return commonNumberOfBins.intValue();
        
    }

    /**
     * True if any selected attribute is unbinned or binned other than Top N; needs m_range to be
     * non-null.
     */
    protected boolean isBinningRequired()
    {
        for(int i=0; i<m_range.length; i++)
        {
            int lowerLimit = m_range[i].getLowerLimit();
            int upperLimit = m_range[i].getUpperLimit();
            for(int curr = lowerLimit; curr<=upperLimit; curr++)
            {
               if (false == m_dataSourcemodel.isAttributeBinned(curr))
               {
                   return true;
               }
               if (false == isSameTypeBinning(curr))
                   return true;
               
            }
        }
        return false;
    }
    /**
     * "Same type" here means the attribute's current binning is Top N.
     */
    protected boolean isSameTypeBinning(int index)
    {
        return m_dataSourcemodel.isTopNBinning(index);

    }
    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }
    /**
     * Problems are appended to validations as entries rather than thrown.
     */
    protected void validate(Vector validations ) throws Exception
    {
        m_settingsState.validateBinNumberValue(validations);
    }
    /**
     * Only the "ok" command is handled: validations are shown first, and input is applied only
     * when the list is empty. Other commands are ignored, and exceptions are printed to standard
     * output without closing anything.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e) 
         {
          // Get the name of the command that fired the action event.
          String name = e.getActionCommand();
          if ( "ok" == name)
          {
              Vector validations = new Vector();
              try {  validate(validations);
                     DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
                     if (validations.isEmpty())
                         processUserInput();
              }
              catch (Exception stateException)
              {
                 // Display error message
                 System.out.println(stateException.getMessage());
              }
           }
        }
    /**
     * Rebins when the flag is set, when any selected attribute is unbinned or not Top N, or when
     * the chosen count differs from the group value. Example: group value 5, chosen 5, all
     * attributes Top N, so nothing changes.
     */
    protected void processUserInput()
    {

        int selectedNumOfBins = m_settingsState.getCurrentNumberOfBins();
        // Called before the condition below reads m_binningRequired, because this call may set
        // that flag.
        int groupBinSize = getGroupNumberOfBins();
        if(m_binningRequired || true == isBinningRequired() ||
           groupBinSize != selectedNumOfBins)
        {
            // Old backups are dropped so only the current selection can be restored.
            m_backupData.clear();
            Hashtable smallAttrs = new Hashtable();
            // Maps attribute name to row index; if two rows share a name, the later row overwrites
            // the earlier one.
            Hashtable indexValues = new Hashtable();

            for(int i=0; i<m_range.length; i++)
            {
                int lowerLimit = m_range[i].getLowerLimit();
                int upperLimit = m_range[i].getUpperLimit();
                for(int curr = lowerLimit; curr<=upperLimit; curr++)
                {
                    // A backup is taken for every selected attribute before anything is modified,
                    // not only for the small ones.
                    CategoricalBackupData attr = new CategoricalBackupData(m_dataSourcemodel, curr);
                    String name = m_dataSourcemodel.getAttributeName(curr);
                    indexValues.put(name, new Integer(curr));
                    Integer numberOfDistinctVal = m_dataSourcemodel.getDistinctValue(curr);
                    // Attributes with fewer distinct values than the requested bins are recorded
                    // with their distinct count; for example, 3 distinct values with 10 bins
                    // records 3.
                    if (numberOfDistinctVal.intValue() < selectedNumOfBins)
                        smallAttrs.put(name, numberOfDistinctVal);
                    m_backupData.put(new Integer(curr), attr);
                }
            }
            if (false == smallAttrs.isEmpty())
            {
                /* display a warning message */

                String msg;
                StringBuffer temp = new StringBuffer();
                // Fewer than 10 small attributes are named in the warning; 10 or more get a
                // generic message.
                if (smallAttrs.size() < 10)
                {
                    int attrNameLength = 0;
                    Enumeration keys = smallAttrs.keys();
                    while(keys.hasMoreElements())
                    {
                        String name = (String)keys.nextElement();
                        temp.append("\"" + name + "\"");
                        attrNameLength += name.length();
                        if (keys.hasMoreElements())
                        {
                            temp.append(",");
                            attrNameLength += 1;
                        }
                        // Starts a new line once about 40 characters of names and commas have
                        // built up (quotes are not counted). Example: names of 25 and 20
                        // characters give 25+1+20=46, which is at least 40, so a newline is added
                        // and the count resets.
                        if (attrNameLength >=40) 
                        {
                            temp.append("\n");
                            attrNameLength = 0;
                        }
                    }

                    msg = MessageFormat.format(ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_WARNING"), 
                        temp.toString());
                }
                else
                    msg = ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_WARNING_MUTIPLE");

                String title = ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE");
                int result = JOptionPane.showOptionDialog(this, msg, title,
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null, null, null);
                // Choosing No or closing the dialog discards the backups and leaves every
                // attribute unchanged.
                if(result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION)
                {
                    m_backupData.clear();
                    return; // do nothing here
                }

            }
            Enumeration keys = indexValues.keys();
            // apply Top N binning to each selected attribute
            while (keys.hasMoreElements())
            {
                String attrName = (String)keys.nextElement();
                Integer bin = (Integer)smallAttrs.get(attrName);
                int binSize = 0;
                // binSize is the smaller of the chosen count and the distinct count; for example,
                // chosen 10 with 3 distinct values gives 3 bins.
                if (bin == null)
                    binSize = selectedNumOfBins;
                else
                    binSize = Math.min(selectedNumOfBins, bin.intValue());
                Integer index = (Integer)indexValues.get(attrName);
                // Both the binning type and the bin count are written to the model for each
                // attribute.
                m_dataSourcemodel.markAttributeBinned(index, BinningType.TOPN, binSize);
                m_dataSourcemodel.setNumberOfBins(index.intValue(), binSize);
            }
            // Boundaries are computed only after all attributes are marked; on error or cancel
            // that call restores them from the backups.
            getTopNBounds(indexValues);
            // Runs whether or not getTopNBounds restored the backups.
            m_settingsState.invalidate();

        }
        
    }
    /**
     * Called by the number field for each value that passes validation.
     */
    protected void updateNumberOfBins (Number newNumberOfBins)
    {
        m_settingsState.setCurrentNumberOfBins(newNumberOfBins.intValue());
    }
    /**
     * Builds a DiscretizeTopNArray over the selected indices and starts its progress popup. Once
     * start returns, an exception recorded by the array or a user cancel restores every attribute
     * from m_backupData. Exceptions thrown here are swallowed.
     */
    protected void getTopNBounds( Hashtable indexValues)
    {
        DiscretizeTopNArray topNArray;
        try  {
                try
                 {
                    topNArray = new DiscretizeTopNArray(m_dataSourcemodel, indexValues);
                    ProgressBar progressPopup = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                            topNArray, true);
                    topNArray.setProgressBar(progressPopup);
                    progressPopup.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));

                    Exception e = topNArray.getException();
                    if (e != null)
                    {
                        restoreAttrubuteValues(indexValues);

                    }
                    else if (progressPopup.hasUserCancelled())
                    {
                        restoreAttrubuteValues(indexValues);
                    }
                         

             }
             catch(Exception e)
                {
                }
         }
         finally
         {
         }


  
    }
    /**
     * For each name in indexValues, looks up the backup by its index and writes it back into the
     * data source. Each index has a backup because both maps are filled in the same loop.
     */
    protected void restoreAttrubuteValues(Hashtable indexValues)
    {
        Enumeration keys = indexValues.keys();
        while(keys.hasMoreElements())
        {
           String  name = (String)keys.nextElement();
           Integer index = (Integer)indexValues.get(name);
           if (index == null)
               continue;
           CategoricalBackupData attr = (CategoricalBackupData)m_backupData.get(index);
           int num = index.intValue();
           attr.restoreBackupData(m_dataSourcemodel);
        }
    }

    /**
     * Uses the default locale. When Delete or Backspace is released, it revalidates the current
     * number (0 if the field is empty), so the settings state keeps up with deletions too.
     */
    protected class CustomNumberTextField extends NumberTextField
    {
        /**
         * Creates a new CustomNumberTextField
         */
        CustomNumberTextField()
        {
            setLocale(Locale.getDefault());
            addKeyListener(
                  new KeyAdapter()
                  {
                    public void keyReleased(KeyEvent e)
                    {
                        super.keyReleased(e);

                        if ( e.VK_DELETE ==e.getKeyCode() ||e.VK_BACK_SPACE  ==e.getKeyCode())
                        {
                          // Get the original value.
                          Number number = getNumber();

                          // Use zero when the field holds no number.
                          int nPlaceHolder = 0;
                          if (number != null)
                              nPlaceHolder = number.intValue();
                          number =new Integer(nPlaceHolder);

                          // Validate the text contained within this text field component.
                          validateNumber(number);
                        }
                    }
                  }); 

        }

        /**
         * Sets and validates the Number value in this text field.
         *
         * @param number the new <code>Number<code> value
         * @return <code>true</code> if the Number value ws set and passed validation;
         * <code>false<code> otherwise.
         */
        protected boolean validateNumber(Number number)
        {
            boolean validated = super.validateNumber(number);

            // Is number is valid and not null?
            if (validated && number != null)
            {
                // update the number of bins to be used.
                updateNumberOfBins(number);
            }
            return validated;
        }
    }

}
