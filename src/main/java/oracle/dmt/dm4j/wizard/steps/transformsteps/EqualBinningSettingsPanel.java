package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Cursor;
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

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
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeEqualWidthArray;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.BinningType;

/**
 *  This panel is presented in a dialog when the 
 *  user requests Equal Width Binning. Equal Width Binning uses a fixed 
 *  number of equal size bins. The attribute values are binned so that 
 *  every bin has the same width (or close to the same value range).
 */

public class EqualBinningSettingsPanel extends GriddedPanel
{
  /** The parent dialogs for this panel */
  protected DM4JDialog m_parentDialog;

  /**
   * Must be non-null before loadState runs, which otherwise throws.
   */
  protected WizardState m_state = null;

  /** The Panel description */
  protected MultiLineLabel  mlblStepDescription =
    new MultiLineLabel();

  /** The Number Of Bins panel */
  protected JPanel pnlNumberOfBins = new JPanel(new GridLayout(1, 2, 5, 0));

  /** The radio button that indicates the user specified number of bins */
  protected JRadioButton radioNumberOfBins = new JRadioButton();

  /** The number of bins label */
  protected JLabel lblNumberOfBins = new JLabel();

  /** The number of bins field */
  protected CustomNumberTextField txtNumberOfBins =
    new CustomNumberTextField();

  /** The Number Of Bins panel for automatic binning */
  protected JPanel pnlAutoNumberOfBins = new JPanel(new GridLayout(1, 2, 5, 0));

  /** The radio button that indicates the automatic number of bins */
  protected JRadioButton radioAutoNumberOfBins = new JRadioButton();

  /** The automatic calculated number of bins field */
  protected CustomNumberTextField txtAutoNumberOfBins =
    new CustomNumberTextField();

  /** Contains only one of the number of bins choices or the other */
  ButtonGroup groupBinning = new ButtonGroup();

  /**
   * Row selection in this table decides which attributes get binned and whether automatic binning
   * is offered.
   */
  protected SpreadTable m_spreadTable;

  /**
   * Selected row ranges captured by loadState; each range covers attribute indexes from lower to
   * upper, inclusive.
   */
  protected Range[] m_range = null;

  /** Data source model holding the numeric attributes */
  protected DiscretizeDataSource m_dataSourcemodel = null;

  /** State object for the discretization attributes and their binning settings */
  protected DiscretizationSettingsState m_settingsState;

  /**
   * Maps attribute index (Integer) to its BackupData, refilled on every OK so a failed or
   * cancelled calculation can be undone.
   */
  protected Hashtable m_backupData = new Hashtable();

  /** Flag to indicate automatic calculation */
  protected boolean m_bAutoCalculate = false;

  /** Holds the automatic number of bins value */
  protected Integer m_autobinNumber;

  /** Holds the index of the selected row. If no
      selection exists, it is set to -1 */
  protected Integer m_Selection;

  /**
   *  Constructor.
   *
   *  @param m_dialog   DM4JDialog object that embeds the GriddedPanel.
   *  @param m_state        A WizardState object used to track
   *                        wizard state as the user navigates through the
   *                        steps.
   *  @param st         The spread table holding the attribute selection.
   */
  public EqualBinningSettingsPanel(DM4JDialog m_dialog,
                           WizardState m_state,
                           SpreadTable st)
                           throws Exception
  {
    try
    {
      this.m_parentDialog = m_dialog;
      this.m_state = m_state;
      m_spreadTable = st;
      // The fields must be assigned first: jbInit calls loadState, which reads m_state and
      // m_spreadTable.
      this.jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  /**
   *  This method acts as a methods constructor, and is used to
   *  initialize the elements of the GriddedPanel.
   */
  protected void jbInit() throws Exception
  {
    int row = 0;

    // Set step description
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
      "EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION"));

    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);

    // row++ places the description on row 0 and moves the manual-bins panel to row 1.
    this.addFilledComponent(
      mlblStepDescription,
      TOP_DESC,
      row++,
      0, 5, 1, 1);

    // Add the number of bins field and label
    this.addFilledComponent(pnlNumberOfBins,
       COL1_INDENTED1_LABEL,
       row++,
       0, 1, 1, 1);

    radioNumberOfBins.setText(
      ResourceUtilities.getUILabel
        ("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));

    // Integer, unsigned fields; the bin count is validated again by the settings state on OK.
    txtNumberOfBins.setColumns(8);
    txtNumberOfBins.setDataType(Integer.TYPE );
    txtNumberOfBins.setSigned(false);

    pnlNumberOfBins.add(radioNumberOfBins);
    pnlNumberOfBins.add(txtNumberOfBins);

    radioNumberOfBins.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optCalculate_actionPerformed(e);
        }
      });

    // Add the auto number of bins field and label
    this.addFilledComponent(pnlAutoNumberOfBins,
       COL1_INDENTED1_LABEL,
       row,
       0, 1, 1, 1);

    radioAutoNumberOfBins.setText(
      ResourceUtilities.getUILabel
        ("BINNING_STRATEGY_NUMBER_OF_BINS_AUTO"));

    txtAutoNumberOfBins.setColumns(8);
    txtAutoNumberOfBins.setDataType(Integer.TYPE );
    txtAutoNumberOfBins.setSigned(false);

    radioAutoNumberOfBins.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optAutoCalculate_actionPerformed(e);
        }
      });

    pnlAutoNumberOfBins.add(radioAutoNumberOfBins);
    pnlAutoNumberOfBins.add(txtAutoNumberOfBins);

    // Grouping makes the two radio buttons mutually exclusive.
    groupBinning.add(radioNumberOfBins);
    groupBinning.add(radioAutoNumberOfBins);

    m_parentDialog.setInitialFocus(txtNumberOfBins);

    addOKHelpCancelListeners();

    // Runs last, since it sets the radio buttons and fields created above.
    loadState();
  }

  /** Return the selected row, or -1 if there is no selection
  */
  protected int getSingleRowSelection()
  {
    // The result is cached after the first call, so later table selection changes are not seen by
    // this panel.
    if (null == m_Selection)
    {
      int iSel = -1;
      Range[] listRanges;
      Range range;
      listRanges = m_spreadTable.getSelection().
         getRowSelection().getRanges();

      //No row selection
      if (null == listRanges )
      {
        // The -1 for "no selection" is cached as well.
        m_Selection = new Integer(iSel);
        return m_Selection;
      }
      else if ( 1 == listRanges.length )
      {
        range = listRanges[0];

        //One row selected
        if ( range.getLowerLimit() == range.getUpperLimit() )
        {
          // For one single-row range, e.g. rows 4..4, the result is 4.
          iSel =range.getLowerLimit();
          m_Selection = new Integer(iSel);
        }
      }
    }

    // With several ranges or a multi-row range, m_Selection stays null, so a later call
    // recomputes.
    return m_Selection;
  }


  /**
  * Handle a selection of the Automatic Binning option
  *
  * @param e  The event object
  */
  private void optAutoCalculate_actionPerformed(ActionEvent e)
  {
    // The automatic bin count is computed only once and reused after that.
    if( null == m_autobinNumber )
    {
      int iSel;

      iSel = getSingleRowSelection();

      // Automatic binning needs exactly one selected attribute.
      if ( -1 != iSel  )
      {
        Cursor cur = getCursor();
        int rval;

        try
        {
          // The calculation may take a while, so a wait cursor is shown; finally restores the
          // previous cursor even if it throws.
          setCursor(new Cursor(Cursor.WAIT_CURSOR));

          rval=m_dataSourcemodel.calculateBinNumber(
              null, m_dataSourcemodel.getAttributeName(iSel));

          m_autobinNumber = new Integer(rval);

          txtAutoNumberOfBins.setNumber(
            new Integer(rval));

          m_bAutoCalculate = true;
        }

        finally
        {
          setCursor(cur);
        }
      }
    }
    else
    {
      // The cached automatic value is reused; the mode switches only while a single row is
      // selected.
      if ( -1 != getSingleRowSelection()  )
      {
        m_bAutoCalculate = true;
        updateNumberOfBins(m_autobinNumber);
      }
    }

    //Set the state of the various buttons based on
    //the current selection
    updateFields();
  }

  /**
  * Handle a selection of the Manual Binning option
  *
  * @param e  The event object
  */
  private void optCalculate_actionPerformed(ActionEvent e)
  {
    // The state may hold the automatic count, so the typed count is put back; an empty field
    // counts as 0, as when it is emptied.
    m_bAutoCalculate = false;
    Number typed = txtNumberOfBins.getNumber();
    updateNumberOfBins((null == typed) ? new Integer(0) : typed);

    //Set the state of the various buttons based on
    //the current selection
    updateFields();
  }

  /**
  * Update the state of the radio buttons
  *
  */
  private void updateButtons()
  {
    // Syncs the radio buttons as well as the fields, unlike updateFields, which leaves the buttons
    // to the button group.
    radioAutoNumberOfBins.setSelected(m_bAutoCalculate);
    txtAutoNumberOfBins.setEnabled(m_bAutoCalculate);

    radioNumberOfBins.setSelected(!m_bAutoCalculate);
    txtNumberOfBins.setEnabled(!m_bAutoCalculate);
  }

  /**
  * Update the state of the editing fields
  *
  */
  private void updateFields()
  {
    txtAutoNumberOfBins.setEnabled(m_bAutoCalculate);
    txtNumberOfBins.setEnabled(!m_bAutoCalculate);
  }

  /**
   *  Load the settings state, the numeric data source model and the
   *  selected rows of the spread table, and initialize the fields.
   */
    protected void loadState() throws Exception
    {
      // An empty exception aborts construction when the wizard state is missing.
      if (null == m_state)
          throw new Exception();

      // Both casts assume the wizard registered these step types with these state classes.
      m_settingsState = (DiscretizationSettingsState) m_state.
        getStep(StepType.SETTING_STEP_1);

      m_dataSourcemodel = ((DiscretizationDataUsageState)m_state.
        getStep(StepType.DATA_USAGE_STEP)).getNumericModel();

      if(null == m_dataSourcemodel)
      {
        throw new Exception();
      }

      TwoDSelection sel = m_spreadTable.getSelection();

      // Returning early skips updateButtons and the initial bin count, so the fields keep their
      // defaults.
      if (null == sel)
      {
        return;
      }

      //Get one dimensional selection of rows
      OneDSelection rSel = sel.getRowSelection();

      if (null == rSel)
      {
        return;
      }

      m_range = rSel.getRanges();

      // Automatic binning is turned off unless exactly one row is selected.
      if ( (null == m_range) || (1  != m_range.length ) ||
         ( m_range[0].getLowerLimit() != m_range[0].getUpperLimit()) )
      {
        radioAutoNumberOfBins.setEnabled(false);
        txtAutoNumberOfBins.setEnabled(false);
        m_bAutoCalculate = false;
      }

      //Set the state of the various buttons based on
      //the current selection
      updateButtons();

      // Seeds the state and the manual field with the shared bin count of the selection, or the
      // default.
      int iNumBins = getGroupNumberOfBins();
      //Set the current number of bins
      m_settingsState.setCurrentNumberOfBins(iNumBins);
      txtNumberOfBins.setNumber(new Integer(iNumBins));
    }

  /**
   *  Determine the number of bins based on the state
   *  of the attributes in the m_range
   *  Loop through the attributes and 
   *  if they are all binned with the same number of bins,
   *  use the number of bins.
   *  Otherwise, return the default number of bins.
   *
   * @return The number of bins.
   */
  protected int getGroupNumberOfBins()
  {
    // Stays null until the first binned attribute gives a reference count.
    Integer binsToReturn = null;

    // With no selection the default bin count is used.
    if ((null == m_range) || (0 == m_range.length))
      return DiscretizeDataSource.DEFAULT_BIN_NUMBER;

    int lower;
    int upper;

    //Make sure that all the selected attributes are binned
    for (int range = 0; range < m_range.length; range++)
    {
      lower = m_range[range].getLowerLimit();
      upper = m_range[range].getUpperLimit();

      // Limits are inclusive, so a 3..5 range checks attributes 3, 4 and 5.
      for (int iAttr = lower; iAttr <= upper; iAttr++)
      {
        //If the current attribute is not binned,
				//return the default
        if (false == m_dataSourcemodel.isAttributeBinned(iAttr))
        {
          return DiscretizeDataSource.DEFAULT_BIN_NUMBER;
        }

        Integer iBins = m_dataSourcemodel.getNumberOfBins(iAttr);

        if (null == binsToReturn)
        {
          binsToReturn = iBins;
        }
        
        //Attributes that have different numbers of bins
        else if (0 != binsToReturn.compareTo(iBins))
        {
          return DiscretizeDataSource.DEFAULT_BIN_NUMBER;
        }
      }
    }

    return (null != binsToReturn) ? 
      binsToReturn.intValue() : 
        DiscretizeDataSource.DEFAULT_BIN_NUMBER;
  }

   /**
   * Is binning required
   * Loop through  the selected attributes and if any attribute id unbinned
   * or an attribute is not equal width binned,
   *  it's required to bin
   *
   * @return Boolean.
   */
  protected boolean isBinningRequired()
  {
    // Assumes m_range is non-null; it is only called from processUserInput after a selection was
    // loaded.
    int lower;
    int upper;

    //Make sure that all the selected attributes are binned
    for (int range = 0; range < m_range.length; range++)
    {
      lower = m_range[range].getLowerLimit();
      upper = m_range[range].getUpperLimit();

      for (int iAttr = lower; iAttr <= upper; iAttr++)
      {
        //If the current attribute is unbinned, return true
        if (false == m_dataSourcemodel.isAttributeBinned(iAttr))
        {
          return true;
        }

        // An attribute binned with another strategy must be rebinned as equal width.
        if (false == isSameTypeBinning(iAttr))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Is same type binning 
   * Whether the attribute is equal width binned
   *
   * @return Boolean.
   */
    protected boolean isSameTypeBinning(int iAttr)
    {
      if (m_dataSourcemodel.isEqualWidthBinning(iAttr))
      	return true;

      return false;
    }


  /**
   *  Add an event handler to perform validation behind the 
   *  OK button of the parent dialog.
   */
  protected void addOKHelpCancelListeners()
  {
    this.m_parentDialog.addActionListener(
    new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   *  OK Button validation verifies that the user has entered 
   *  a valid number of bins.
   *
   *  @param validations Vector of ErrorMessage objects.  
   */
  protected void validate(Vector validations)
  throws  Exception

  {
    m_settingsState.validateBinNumberValue(validations);
  }

  /**
   *  This method performs dialog specific validation for
   *  the OK button.
   *
   *  @param e DM4JEvent event
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    // Compares references, so this only matches when the dialog uses the same interned "ok"
    // literal.
    if ("ok" == e.getActionCommand())
    {
      Vector validations = new Vector();

      try
      {
        // Validate the input
        validate(validations);

        // Display validations
        DialogUtilities.displayValidations(validations, (DM4JEvent)e,
          m_parentDialog);

        // If validations empty then process user input
        if (validations.isEmpty())
          processUserInput();
      }

      catch(Exception ex)
      {
        // Problem with the parsing of validations vector
        System.out.println(ex.getMessage());
      }
    }
  }

    /**
     *  This method bins the selected attributes with the user
     *  specified number of bins.
     */

    protected void processUserInput()
    {
      int iCurrent  = m_settingsState.getCurrentNumberOfBins();
      int iSetNumberOfBins = getGroupNumberOfBins();

      //If binning is not required, return
      if (false == isBinningRequired())
        if (iSetNumberOfBins == iCurrent)
          return;

       // The backups from the previous OK are dropped so restoring acts only on this run's
       // attributes.
       m_backupData.clear();

      //Create the list of attributes and the backup information
      int lower;
      int upper;
      Vector binAttrs = new Vector();
      Hashtable binAttrTable = new Hashtable();
      
      for (int range = 0; range < m_range.length; range++)
      {
        lower = m_range[range].getLowerLimit();
        upper = m_range[range].getUpperLimit();

        //Loop through the attributes
        for (int iAttr = lower; iAttr <= upper; iAttr++)
        {
          // The backup must be taken before the attribute is changed below, or restore would bring
          // back the new values.
          BackupData backupData = new BackupData(m_dataSourcemodel,iAttr);

          m_dataSourcemodel.setNumberOfBins(iAttr,iCurrent);
          //Add to the list of attributes need to calculate
       
          binAttrTable.put(m_dataSourcemodel.
            getAttributeName(iAttr),new Integer(iAttr));

          m_dataSourcemodel.markAttributeBinned(iAttr,
            BinningType.EQ_WIDTH,iCurrent);

          // Equal-width binning here uses no tail trimming, so the tail percent is reset to 0.
          m_dataSourcemodel.setTailPercent(iAttr,0.0D);

          //Save off the backup data
          m_backupData.put(new Integer(iAttr),backupData);

          //Add to the array of binned attributes
          binAttrs.add(new Integer(iAttr));
        }
      }

      // Blocks while the progress dialog runs; on error or cancel the attributes are restored from
      // m_backupData and taken out of binAttrTable, so they take no part in the warning below.
      getEqualWidthBounds(binAttrTable, iCurrent);

      StringBuffer attrNames  = new StringBuffer();
      int nAttrsWithoutBounds = 0;

      for (int i = 0 ; i < binAttrs.size(); i++) 
      {
        int nIndex = ((Integer) binAttrs.elementAt(i)).intValue();

        // Attributes left without bounds are reset to unbinned with zero bins and no view
        // definition.
        if (null == m_dataSourcemodel.getBinBounds(nIndex) && binAttrTable.contains(binAttrs.elementAt(i)))
        {
          nAttrsWithoutBounds++;

          //Unset the discretization data
          m_dataSourcemodel.setViewDefinition(nIndex, null);

          //Set the state of the attribute to unbinned
          m_dataSourcemodel.setBinTypeNONE(nIndex);
          m_dataSourcemodel.setNumberOfBins(nIndex,0);

          //This will delete the bounds array
          m_dataSourcemodel.setBinBounds(nIndex,null);

          //Create the list of attribute names without discretization
          attrNames.append(m_dataSourcemodel.getAttributeName(nIndex));
          attrNames.append("\n");
        }
      }

      //Show user warning about Equal Width binning 
			//failure for attribute(s)
      if ( 0 < nAttrsWithoutBounds   )
      {
        String msg;
        Object args[] = null;

        // Up to five failed names are listed; more than five get a generic message instead.
        if ( nAttrsWithoutBounds <= 5  )
        {
          args = new Object[1];
          args[0] = attrNames.toString();

          msg = MessageFormat.format(ResourceUtilities.getUILabel(
          "EQW_BINNING_STRATEGY_DIALOG_WARNING_LIST"), args);
        }

        else 
        {
          msg = ResourceUtilities.getUILabel(
            "EQW_BINNING_STRATEGY_DIALOG_WARNING_SOME");
        }

        javax.swing.JOptionPane.showMessageDialog(null,
          msg,
          ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
          javax.swing.JOptionPane.INFORMATION_MESSAGE);
      }

      //Flush the computed data
      m_settingsState.invalidate();
    }

    /**
     *  This method sets the current number of bins in the 
 		 *  state object.    
     */
    protected void updateNumberOfBins(Number numberBins)
    {      
      // Called on every valid edit of either field, so the state holds the last valid value typed.
      m_settingsState.setCurrentNumberOfBins(numberBins.intValue());
    }


  /**
   *  This method creates a progress bar and starts a threaded 
   *  object to calculate equal sized Bounds.
   *  The bounds calculations for each attribute can be computationally
   *  intensive.
   *
   * @param binAttrs Hashtable holding the selected attributes to bin.
   * @param num Value for number of bins to use as input to Bounds calculator.
   */

  protected void getEqualWidthBounds(Hashtable binAttrs, int num)
  {
    ProgressBar progress = null;

    try
    {
      DiscretizeEqualWidthArray discTask = new DiscretizeEqualWidthArray
      (m_dataSourcemodel, binAttrs, num);

      progress = new ProgressBar(
        BrowserFrame.getMainFrame(),
        ResourceUtilities.getUILabel(
          "BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
        discTask,
        true);

      discTask.setProgressBar(progress);

      //Now start the calculation task
      progress.start(ResourceUtilities.getUILabel(
        "BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
        ResourceUtilities.getUILabel(
          "BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));

      //An exception occurred during the calculation
      if (null != discTask.getException())
      {
        //Restore the original attribute data for all the attributes
        restoreAttrubuteValues(binAttrs);
        binAttrs.clear();
      }

      else if ( progress.hasUserCancelled())
      {
        //Restore the original attribute data for all the attributes
        restoreAttrubuteValues(binAttrs);
        binAttrs.clear();
      }
    }

    catch (Exception e)
    {
      //Calculation failures are ignored
    }
  }


  /**
   *  This method restores the backed up attribute data in 
   *  the data source model.
   *
   * @param binAttrs Hashtable holding the attributes to restore
   */

  protected void restoreAttrubuteValues(Hashtable binAttrs)
  {
    String key;
    Enumeration enum1 = binAttrs.keys();

    while (enum1.hasMoreElements())
    {
      key = (String) enum1.nextElement();
      Integer iAttrIdx = (Integer) binAttrs.get(key);

      //  Only if the index value that is returned is valid 
      //perform the restore

      if (null == iAttrIdx)
      {
        // Entries with no index are skipped.
        continue;
      }

      BackupData backupData = (BackupData) m_backupData.get(iAttrIdx);

      // Assumes a backup was stored for every index in binAttrs, which processUserInput does.
      backupData.restoreBackupData(m_dataSourcemodel);
    }
  }

  /**
   *  This class extends oracle.bali.ewt.text.NumberTextField, allowing for
   *  special behavior for the number of bins text fields. Given a valid
   *  value, the number of bins in the state object is updated.
   *  */
  protected class CustomNumberTextField extends NumberTextField 
  {

    CustomNumberTextField()
    {
      // Uses the default locale for number parsing and formatting.
      setLocale(Locale.getDefault());

      //Revalidate the field when characters are deleted
      addKeyListener
      (
        new KeyAdapter()
        {
           public void keyReleased(KeyEvent e)
           {
             super.keyReleased(e);

             //Need to resync the field in this case, so that the validation happens
             if (( KeyEvent.VK_DELETE == e.getKeyCode() ) || 
              ( KeyEvent.VK_BACK_SPACE == e.getKeyCode() ) )
             {
               // An emptied field is validated as 0, so the state value is not left at the deleted
               // number.
               int iNewVal =  (null == CustomNumberTextField.this.getNumber())  ? 
                 0 : CustomNumberTextField.this.getNumber().intValue();
               validateNumber(new Integer(iNewVal));
             }
           }
        }
        );

    }

    /**
     * @return  whether the number is valid
     */

    protected boolean validateNumber(Number number)
    {
      boolean status = super.validateNumber(number);

      //put the number of bins in the state
      if( (true == status) && (null != number) )
        updateNumberOfBins(number);

      return status;
    }
  }
}
