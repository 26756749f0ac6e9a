package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeWinsorizeArray;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.BinningType;

/**
 * Settings panel for winsorize binning: number of bins and tail percentage.
 */
public class WinsorizeBinningSettingsPanel extends EqualBinningSettingsPanel
{
   // created in jbInit(), which runs from the super constructor
   protected JPanel   pnlTailPercent;
   /**
    * These fields are created in jbInit() and not in initializers, because field initializers
    * would run after the super constructor and overwrite them.
    */
   protected JLabel   lblTailPercent;
   protected TailPercentTextField  txtTailPercent;

   
   /**
    * Constructor to instantiate the panel.
    * 
    * @param parentDialog, Window holding this panel
    * @param state, the wizard state
    * @param model, the table bound to this panel
    */
   public WinsorizeBinningSettingsPanel(DM4JDialog parentDialog, WizardState state, SpreadTable model) throws Exception
   {
      super (parentDialog, state, model);
   }
   
   /**
    * Builds the winsorize binning panel.
    */
   protected void jbInit() throws Exception
   {
      // These are created here because jbInit() runs from the superclass constructor, before this
      // subclass's field initializers.
      pnlTailPercent = new JPanel(new java.awt.GridLayout(1, 2, 5, 0));
      lblTailPercent = new javax.swing.JLabel();
      txtTailPercent = new TailPercentTextField();
      
      int   row = 0;
      
      mlblStepDescription.setText(ResourceUtilities.getUILabel("WINSORIZE_BINNING_STRATEGY_DIALOG_DESCRIPTION"));
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      mlblStepDescription.setPreferredRows( 1);
      mlblStepDescription.setMinimumRows( 1);
      addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);
         
      addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL, row++, 0, 1, 1, 1);
         
      lblNumberOfBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
      lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));

      // The bin count field accepts decimals here, while WinsorizeHistogramPanel limits its bin
      // field to unsigned int.
      txtNumberOfBins.setDecimal(true);   
      txtNumberOfBins.setColumns(10);
      lblNumberOfBins.setLabelFor(txtNumberOfBins);
      pnlNumberOfBins.add(lblNumberOfBins);
      pnlNumberOfBins.add(txtNumberOfBins);
      
      // row is not incremented, so the tail percent panel goes in the last row used.
      addFilledComponent(pnlTailPercent, COL1_INDENTED1_LABEL, row, 0, 1, 1, 1);
      lblTailPercent.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_TAIL_PERCENT"));
      txtTailPercent.setDecimal(true);
      txtTailPercent.setColumns(10);
      lblTailPercent.setLabelFor(txtTailPercent);
      pnlTailPercent.add(lblTailPercent);
      pnlTailPercent.add(txtTailPercent);
      
      addOKHelpCancelListeners();
      
      loadState();
   }
   
   /** 
    * Loads the number of bins and the tail percentage shared by the
    * selected attributes into the settings state and the text fields.
    */
   protected void loadState() throws Exception
   {
      // The superclass loads the bin count first; the tail percentage is then read from the same
      // selected ranges.
      super.loadState();
      double groupTailPercentage = getGroupTailPercentage();
      m_settingsState.setCurrentTailPercent(groupTailPercentage);
      txtTailPercent.setNumber(new Double(groupTailPercentage));
   }
   
   /** 
    * Retrieves the attributes in the range that were chosen by the user.
    * For each of the lower and upper limits, it iterates through the attributes
    * and if all of them have the same Tail percentage, it returns it.
    * In case of diverse figures or unbinned attributes, the system default is returned.
    */
   protected double getGroupTailPercentage()
   { 
      // An empty or null range gives the default tail percent. Any unbinned attribute, or any two
      // attributes with different tail percentages, also gives the default, and this ends the scan
      // early.
      if (m_range != null && 0 != m_range.length)
      {
         Double   commonTail = null;
         
         for (int rangeIndex = 0; rangeIndex < m_range.length; rangeIndex++) 
         {
            int  lowerLimit = (m_range[rangeIndex]).getLowerLimit();
            int  upperLimit = (m_range[rangeIndex]).getUpperLimit();
            
            for (int attribute = lowerLimit; attribute <= upperLimit; attribute++)
            {
               if (m_dataSourcemodel.isAttributeBinned(attribute) == false)
                  return DiscretizeDataSource.DEFAULT_TAIL_PERCENT;
                  
               Double   tailPercent = m_dataSourcemodel.getTailPercent(attribute);
                
               if (commonTail == null)
                  // first time
                  commonTail = tailPercent;
               else
               {
                  // Double.compareTo is used, so two NaN values count as equal and 0.0 differs
                  // from -0.0.
                  if (0 != commonTail.compareTo(tailPercent) )
                     return DiscretizeDataSource.DEFAULT_TAIL_PERCENT;
               }
            } // for attributes
         } // for range
         
         // commonTail can only be null here if every range was empty (upper limit below lower
         // limit); in that case the result is 0, not the default.
         return commonTail != null ? commonTail.doubleValue() : 0;
      } // if
      
      return DiscretizeDataSource.DEFAULT_TAIL_PERCENT;
   }
   
    /**  Validates the user entered values to maintain the state including
     * the number of bins and tail percent.
     *
     * @param validationVector reference to validation to be 
     *              performed on the panel values
     */
    protected void validate(Vector validationVector) throws Exception
    {
        m_settingsState.validateBinNumberValue(validationVector);
        m_settingsState.validateTailPercentValue(validationVector);
    }

   /**
    * Returns whether the last successful binning for the given 
    * attribute is of the same type winsorization
    * 
    * @param attribute, attribute index
    * @return true if the binning is winsorization, otherwise false
    */
   protected boolean isSameTypeBinning(int attribute)
   {
      return m_dataSourcemodel.isWinsorizeBinning(attribute);
   }

   /**
    * Updates the settings state and the data source model to be consistent with 
    * the anticipated transformation.
    */
   protected void processUserInput()
   {
      int currentNumberOfBins = m_settingsState.getCurrentNumberOfBins();
      int groupNumberOfBins = getGroupNumberOfBins();
      double currentTailPercent = m_settingsState.getCurrentTailPercent();
      double groupTailPercentage = getGroupTailPercentage();
      
      // Nothing is done when no rebinning is required and both the bin count and the tail percent
      // match the values already shared by the group.
      if (false == isBinningRequired() && groupNumberOfBins == currentNumberOfBins
                              && currentTailPercent == groupTailPercentage)
         return;
      
      // The backup map is rebuilt so that it holds only this run's attributes. Each backup is
      // taken before the model is changed, so a restore gets back the earlier settings.
      m_backupData.clear();
      
      Hashtable   attValuePairs = new Hashtable();
         
      for (int rangeIndex = 0; rangeIndex < m_range.length; rangeIndex++) 
      {
         int  lowerLimit = (m_range[rangeIndex]).getLowerLimit();
         int  upperLimit = (m_range[rangeIndex]).getUpperLimit();
         
         for (int attribute = lowerLimit; attribute <= upperLimit; attribute++)
         {
            BackupData  backupData = new BackupData(m_dataSourcemodel, attribute);
            m_dataSourcemodel.setNumberOfBins(attribute, currentNumberOfBins);
            // Keys are attribute names. If two indexes share a name, only the last index is kept
            // for the boundary calculation.
            attValuePairs.put(m_dataSourcemodel.getAttributeName(attribute), new Integer(attribute) );
            m_dataSourcemodel.markAttributeBinned(attribute, BinningType.WINSORIZE, currentNumberOfBins);
            m_dataSourcemodel.setTailPercent(attribute, currentTailPercent);
            m_backupData.put(new Integer(attribute), backupData);
         }
      }
         
      // The returned map holds the attributes whose boundaries could not be computed. For those,
      // the earlier values are restored after the error message is shown.
      Hashtable   hashUnWinsorized = getWinsorizeBounds(attValuePairs, currentNumberOfBins, currentTailPercent);
      //Display error messages in Box
      if (false == hashUnWinsorized.isEmpty())
      {
         Object   objFirst = null;
         StringBuffer strBuff = null;
         
         //prepare the individual message
         if (hashUnWinsorized.size() > 1)
            strBuff = new StringBuffer(ResourceUtilities.
               getUILabel("WINSORIZE_ERROR_DESCRIPTION_MANY"));
         else
         {
            objFirst = hashUnWinsorized.keys().nextElement();
            strBuff = new StringBuffer();
            strBuff.append((String) objFirst);
            strBuff.append(ResourceUtilities.getUILabel("WINSORIZE_ERROR_DESCRIPTION_SINGLE"));
         }
            
         //get the message box into display
         JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
            strBuff.toString(), ResourceUtilities.getUILabel("BINNING_STRATEGY_WINSORIZE_OPTION"),
            JOptionPane.ERROR_MESSAGE );
         //Restore to user settings state 
         restoreAttrubuteValues(hashUnWinsorized);
      }
      // The settings state is invalidated whether or not any attribute failed.
      m_settingsState.invalidate();
   }
   
   /** 
    * Updates in the settings state the tail percentage.
    * 
    * @param tailPercent the Object Number of a new tail percentage
    */
   protected void updateTailPercent(Number tailPercent)
   { 
      // A null value is stored as a tail percentage of 0.
      m_settingsState.setCurrentTailPercent(tailPercent != null ? tailPercent.doubleValue() : 0);
   }
   
   /**
    * Computes the boundaries for the winsorized bins for all the attributes
    * and sets the boundary list into the data source model.
    *
    * @param attValuePairs, attribute names mapped to attribute indexes
    * @param numberOfBins, number of bins
    * @param tailPercent, distribution of the tail range  
    * @return list of failed attributes
    */
   protected Hashtable getWinsorizeBounds(Hashtable attValuePairs, int numberOfBins, double tailPercent)
   {
      DiscretizeWinsorizeArray winsorizeBoundaries = null;
      try
      {
         winsorizeBoundaries = new DiscretizeWinsorizeArray( m_dataSourcemodel, 
                                                             attValuePairs, numberOfBins, tailPercent);
         ProgressBar progBar = new ProgressBar(
            BrowserFrame.getMainFrame(),
            ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
            winsorizeBoundaries, true);
         winsorizeBoundaries.setProgressBar( progBar );
         
         progBar.start(
            ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
            ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
            
         //restore the old value when exception is marked
         if (winsorizeBoundaries.getException() != null)
            restoreAttrubuteValues(attValuePairs);
         else
         {
            if (progBar.hasUserCancelled())
               restoreAttrubuteValues(attValuePairs);
         }
      }
      catch (Exception e)
      {
         // every attribute of this run is reported as failed, so the caller informs the user and restores them
         return attValuePairs;
      }
      // winsorizeBoundaries is set here, since a failure of the DiscretizeWinsorizeArray constructor
      // returns from the catch above.
      return winsorizeBoundaries.getFailed();
   }
   
   /**
    * To provide a text field to capture the tail percentage.
    */
   class TailPercentTextField extends NumberTextField
   {
      /**
       *  Constructor to instantiate the text field.
       */
      TailPercentTextField()
      {
         setLocale(Locale.getDefault());
      }
       
      /**
       * Validates the given number and, if valid, stores it as the
       * current tail percentage.
       */
      protected boolean validateNumber(Number numberText)
      {
         // The state is updated only with a value the parent class accepts, so a rejected entry
         // leaves the last valid tail percentage in place.
         boolean numberValidated = super.validateNumber(numberText);
         // if number is validated, update the tail percent in the settings state
         if (numberValidated && numberText != null)
            updateTailPercent(numberText);
            
         return numberValidated;
      }
   }
}
