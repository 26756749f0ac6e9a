package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.IncludeAttributeInputHandler;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * The Data Usage step is an informational
 * step that contains a spread sheet showing
 * the details of each attribute in the data-set
 * being used to build the model.
 */
public class DataUsagePanel extends DM4JStep
{
  /**
   * The state associated with this step.
   */
  DataUsageState m_state;
  
  /**
   * A layout manager that arranges components
   * in a row and column paradigm.
   */
  GridBagLayout gridBagLayout = new GridBagLayout();
  
  /**
   * The multiline label that describes
   * the Data Usage step.
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  /**
   * The label that describes the total
   * number of attributes.
   */
  JLabel lblAttributeCount = new JLabel();
  
  /**
   * The label to hold the value of the
   * of the number of attributes in the
   * data set used by this mining operation.
   */
  JLabel lblAttributeCountValue = new JLabel();
  
  /**
   * The label that describes the number
   * of attributes selected for this model.
   */
  JLabel lblSelectedAttributeCount = new JLabel();
  
  /**
   * The label to hold the value of the
   * of the selected number of attributes for
   * this model.
   */
  JLabel lblSelectedAttributeCountValue = new JLabel();
  
  /**
   * The label that describes the sample
   * case count.
   */
  JLabel lblCaseCount = new JLabel();
  
  /**
   * The label to hold the value of the sample
   * case count.
   */
  JLabel lblCaseCountValue = new JLabel();
  
  /**
   * The label that describes the target attribute
   * or class attribute.
   */
  JLabel lblTargetAttribute = new JLabel();
  
  /**
   * The label that holds the name of the target
   * or class attribute.
   */
  JLabel lblTargetAttributeValue = new JLabel();
  
  /**
   * The label that describes the sequence
   * attribute used for this model.
   */
  JLabel lblSequenceAttribute = new JLabel();
  
  /**
   * The label to hold the value of the sequence
   * attribute name.
   */
  JLabel lblSequenceAttributeValue = new JLabel();
  
  /**
   * The button used to allow all attributes
   * to be selected for this model.
   */
  JButton butSelectAll = new JButton();
  
  /**
   * The button used to restore the attribute
   * selection for this model to the default.
   */
  JButton butRestore = new JButton();
  
  /**
   * The label used to describe the spread sheet.
   */
  JLabel lblGridName = new JLabel();
  
  /**
   * The container for the spread sheet.
   */
  JScrollPane paneSpread = new JScrollPane();
  
  /**
   * The spread sheet.
   */
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  
  /**
   * An action that contains the logic used to
   * determine if the user has changed the
   * inclusion property that determines whether 
   * an attribute is used for this model or not.
   */
  IncludeAction includeAction = new IncludeAction();
  
  /**
   * The button that causes attributes to be
   * included for active use in the mining operation.
   */
  JButton butInclude = new JButton();
  
  /**
   * The button that causes attributes to be
   * excluded from active use in the mining operation.
   */
  JButton butExclude = new JButton();
  
  /**
   * The label that contains a hint
   * for using the data grid.
   */
  JLabel lblGridHint = new JLabel();
  
  /**
   * A filler label.
   */
  JLabel lblFiller = new JLabel();
  
  /**
   * This constructor sets the state of this step and
   * associates the state with the base class.  The
   * GUI is then instantiated.
   * 
   * @param state the wizard state
   * @param dataUsageState  the state for this step.
   * 
   * @throws Exception
   */
  public DataUsagePanel(WizardState state, DataUsageState dataUsageState) 
                        throws Exception
  {
    super(state, dataUsageState);
    try
    {
      this.m_state = dataUsageState;
      jbInit();
    }
    catch (Exception ex)
    {
      // The exception is rethrown unchanged, so callers see the original failure from jbInit.
      throw ex;
    }
  }

  /**
   * Use this method to initialize the UI.
   */
  private void jbInit() throws Exception
  {
    // set the layout manager
    this.setLayout(gridBagLayout);
    
    // declare row and columns
    int column; 
    int row; 
    int columnSpan; 
    
    /******************************************/
    /*          Step Description Row          */
    /*  ------------------------------------  */
    /* |     MultilineLabel for Step        | */
    /* |     Description                    | */
    /*  ------------------------------------  */
    /******************************************/
    
    // declare defaults columns and rows
    row = 0;
    column = 0;
    columnSpan = 4;
    
    // set preferred rows, column and text
    mlblStepDescription.setText(
        ResourceUtilities.getUILabel("DATA_USAGE_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setMinimumRows(3);
    mlblStepDescription.setPreferredColumns(60);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    
    // add component to the window
    this.add(mlblStepDescription, new GridBagConstraints(column, 
                                      row, columnSpan, 1, 1.0, 0.0, 
                                      GridBagConstraints.WEST, 
                                      GridBagConstraints.BOTH, 
                                      new Insets(5, 10, 10, 10), 0, 0));
    
    row++;
    
    /******************************************/
    /*          Attribute Count Row           */
    /*  ------------------------------------  */
    /* | Label: Attribute Count: | Value    | */
    /*  ------------------------------------  */
    /******************************************/
   
    // reset the columns
    column = 0;
    
    // set data for the attribute count
    lblAttributeCount.setText(
                      ResourceUtilities.getUILabel("ATTRIBUTE_COUNT"));
    
    // set the label and value labels
    lblAttributeCount.setLabelFor(lblAttributeCountValue);

    // add component to the panel
    add(lblAttributeCount, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(5, 10, 0, 10),0,0));
    
    // increment columns
    column++;
    
    // add value component to report
    add(lblAttributeCountValue, new GridBagConstraints(column, 
                                                       row, 1, 1, 0, 0,
                                                       GridBagConstraints.WEST, 
                                                       GridBagConstraints.HORIZONTAL, 
                                                       new Insets(5, 10, 0, 10),0,0));
    
    // The value labels reuse their caption as a tooltip.
    lblAttributeCountValue.setToolTipText(lblAttributeCount.getText());
    
    // increment the rows and reset the columns to a clean slate
    row++;
    
    /******************************************/
    /*    Selected Attribute Count Row        */
    /*  ------------------------------------  */
    /* | Label: Selected:       | Value     | */
    /*  ------------------------------------  */
    /******************************************/
    
    // reset the columns
    column = 0;
    
    // set data for the column value
    lblSelectedAttributeCount.setText(
                      ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
    
    // set the label and value labels
    lblSelectedAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
    lblSelectedAttributeCountValue.setToolTipText(
                                   lblSelectedAttributeCount.getText());

    // add component to the panel
    add(lblSelectedAttributeCount, new GridBagConstraints(column, row, 
                                                          1, 1, 0, 0,
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(5, 10, 0, 10),0,0));
    
    // increment columns
    column++;
    
    // add value component to report
    add(lblSelectedAttributeCountValue, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                       GridBagConstraints.WEST, 
                                                       GridBagConstraints.HORIZONTAL, 
                                                       new Insets(5, 10, 0, 10),0,0));
    
    // increment the rows and reset the columns to a clean slate
    row++;
    
    /******************************************/
    /*           Sample Cases Row             */
    /*  ------------------------------------  */
    /* | Label: Record/Cases:    | Value     | */
    /*  ------------------------------------  */
    /******************************************/
    
    // reset the columns
    column = 0;
    
    // set data for the column value
    lblCaseCount.setText(
                 ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
    
    // set the label and value labels
    lblCaseCount.setLabelFor(lblCaseCountValue);

    // add component to the panel
    add(lblCaseCount, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                             GridBagConstraints.WEST, 
                                             GridBagConstraints.HORIZONTAL, 
                                             new Insets(5, 10, 0, 10),0,0));
    
    // increment columns
    column++;
    
    // add value component to report
    add(lblCaseCountValue, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(5, 10, 0, 10),0,0));
    
    lblCaseCountValue.setToolTipText(lblCaseCount.getText());
    
    // The target row is added only for algorithms with a target. Otherwise the row index is not
    // advanced.
    if(m_state.doesAlgorithmHaveTargetAttribute())
    {
      // increment the rows and reset the columns to a clean slate
      row++;
      
      /******************************************/
      /*           Target Report Row            */
      /*  ------------------------------------  */
      /* | Label: Target Attribute | Value            | */
      /*  ------------------------------------  */
      /******************************************/
      
      // reset the columns
      column = 0;
      
      // set data for the column value
      lblTargetAttribute.setText(
            ResourceUtilities.getUILabel("DATA_USAGE_SELECTED_TARGET"));
      
      // set the label and value labels
      lblTargetAttribute.setLabelFor(lblTargetAttributeValue);   
      
      // add component to the window
      this.add(lblTargetAttribute, new GridBagConstraints(column, row, 1, 1,
                                          0, 0, GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL, 
                                          new Insets(5, 10, 0, 10), 0, 0));
      
      column++;
      
      this.add(lblTargetAttributeValue, new GridBagConstraints(column, row, 1, 1,
                                                0, 0, 
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(5, 10, 0, 10), 0, 0));
    }
    
    // The sequence row is added only when a case id is used, and it takes the next grid row.
    if(m_state.IsCaseIdUsed())
    {
    	// increment the rows and reset the columns to a clean slate
        row++;
        
        /******************************************/
        /*           Sequence Report Row          */
        /*  ------------------------------------  */
        /* | Label: Sequence Attribute | Value   | */
        /*  ------------------------------------  */
        /******************************************/
        
        // reset the columns
        column = 0;
        
        // set data for the column value
        lblSequenceAttribute.setText(
              ResourceUtilities.getUILabel("SEQUENCEID_SEQID_NAME"));
        
        // set the label and value labels
        lblSequenceAttribute.setLabelFor(lblSequenceAttributeValue);
        
        // add component to the window
        this.add(lblSequenceAttribute, new GridBagConstraints(column, row, 1, 1,
                                                            0, 0, GridBagConstraints.WEST, 
                                                            GridBagConstraints.HORIZONTAL, 
                                                            new Insets(5, 10, 0, 10), 0, 0));
        
        column++;
        
        this.add(lblSequenceAttributeValue, new GridBagConstraints(column, row, 1, 1,
                                                                   0, 0, 
                                                                   GridBagConstraints.WEST, 
                                                                   GridBagConstraints.HORIZONTAL, 
                                                                   new Insets(5, 10, 0, 10), 0, 0));
    }
    
    /******************************************/
    /*           Spread Grid Name Row         */
    /*  ------------------------------------  */
    /* |          Label for Spread          | */
    /*  ------------------------------------  */
    /******************************************/
    
    // increment the rows and reset the columns to a clean slate
    row++;
    column = 0;
    
    // add component to the window
    lblGridName.setText(
            ResourceUtilities.getUILabel("ATTRIBUTES_AVAILABLE"));
    // Anchored south-west, so the grid caption sits just above the table. The restore button
    // shares this row at column 2.
    this.addAnchoredComponent(lblGridName, TOPLABELITEMINSETS,
                                  row, column, 1, 1, GridBagConstraints.SOUTHWEST);
    
    
    lblGridName.setLabelFor(paneSpread);
    paneSpread.setToolTipText(lblGridName.getText());
    
    /******************************************/
    /*               Restore Button           */
    /*  ------------------------------------  */
    /* |                           | Button | */
    /*  ------------------------------------  */
    /******************************************/
    
    // declare defaults columns and rows
    column = 2;
    
    // set the buttons with resourced data and mnemonics
    butRestore.setText(
            ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(
           ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    
    // add action listeners
    butRestore.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          butRestore_actionPerformed(ae);
        }
      });
    
    // add the buttons to the page
    this.add(butRestore, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                GridBagConstraints.EAST, 
                                                GridBagConstraints.NONE, 
                                                new Insets(15, 10, 0, 10), 0, 0));

    /******************************************/
    /*            Spread Table Row            */
    /*  ------------------------------------  */
    /* |                      |     Button   | */
    /*  ------------------------------------  */
    /******************************************/
    
    // increment the rows and reset the columns to a clean slate
    row++;
    
    // default columns for the spread table panel
    column = 0;
    
    // declare defaults columns and rows 
    columnSpan = 3;
    
    // this window will stretch
    int windowStretch = 5;
    
    // add the spread panel to the window
    paneSpread.getViewport().add(spreadTable, null); 
    // The table spans three columns and five rows and takes all the extra space. That lets the
    // include and exclude buttons stack in column 3 beside it.
    this.add(paneSpread, new GridBagConstraints(column, row, columnSpan, windowStretch, 1, 1, 
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(5, 0, 0, 10), 0, 0));
    
    /**********************************/
    /*        Update Grid Cell Add    */
    /*        Update Grid Cell Delete */
    /*      -------------             */
    /*     |             |            */
    /*     |             |            */
    /*     |      +      |            */
    /*     |             |            */
    /*      -------------             */
    /*      -------------             */
    /*     |             |            */
    /*     |      -      |            */
    /*     |             |            */
    /*      -------------             */
    /*      -------------             */
    /**********************************/
    
    column = 3;
    
    // set the add button resources 
    butInclude.setText(
          ResourceUtilities.getUILabel("INCLUDE_BUTTON"));
    butInclude.setMnemonic(
          ResourceUtilities.getUIMnemonic("INCLUDE_BUTTON"));

    butInclude.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          butInclude_actionPerformed(ae);
        }
      });
    
    // add the include button to the window
    this.add(butInclude, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.NONE, 
                                                new Insets(5, 0, 0, 0), 0, 0));
    
    row++;
    
    // set the remove button resources
    butExclude.setText(
          ResourceUtilities.getUILabel("EXCLUDE_BUTTON"));
    butExclude.setMnemonic(
          ResourceUtilities.getUIMnemonic("EXCLUDE_BUTTON"));

    
    // add action listener
    butExclude.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          butExclude_actionPerformed(ae);
        }
      });
    
    // add the exclude button
    this.add(butExclude, new GridBagConstraints(column, row, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 0), 0, 0));
    /******************************************/
    /*           Spread Grid Hint Row         */
    /*  ------------------------------------  */
    /* |                                    | */
    /* |                                    | */
    /* |                          |         | */
    /* |                          |         | */
    /* |                          |         | */
    /* |  Label for Hint          |         | */
    /* |                          |         | */
    /* |                          |         | */
    /* |                          |         | */
    /*  ------------------------------------  */
    /******************************************/
    row++;
    // Two rows are skipped so the hint sits below the rows of the stretched table.
    row++;

    column = 0;
    lblGridHint.setText(
              ResourceUtilities.getUILabel("DATA_USAGE_GRID_HINT"));
    this.add(lblGridHint, new GridBagConstraints(column, row, 3, 1, 0, 0,
                                                 GridBagConstraints.WEST, 
                                                 GridBagConstraints.HORIZONTAL, 
                                                 new Insets(5, 10, 0, 10), 0, 0));
    
    // Every button gets the same preferred size, 100 by 25. butSelectAll is sized even though it
    // is never added to the panel.
    ResourceUtilities.setPreferredSize(new JButton[] {butSelectAll, 
                                                      butRestore,
                                                      butInclude,
                                                      butExclude}, 100, 25);
  }
  
  /**
   * This method is fired when the user clicks the 
   * "exclude" button in the spreadsheet tab.  This
   * method excludes the selected attributes from
   * use in the model.
   *
   * @param ActionEvent
   */
  protected void butExclude_actionPerformed(ActionEvent ae)
  {
    // set the dialog busy
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    
    // The busy flag was already set above. These early returns clear it themselves, because
    // setDialogBusy(false) at the end is never reached on these paths.
    TwoDSelection twoDSelection = spreadTable.getSelection();
    if(twoDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    OneDSelection oneDSelection = twoDSelection.getRowSelection();
    if(oneDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    // get the selected ranges
    Range[] ranges = oneDSelection.getRanges();
    
    // A null range array means no rows are selected, so the user is told to pick an attribute
    // first.
    if (ranges == null)
    {
      // an attribute must be selected
      DialogUtilities.createUIErrorDialog(this.getparentWizardState().
                             getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
    }
    else
    {
      try
      {
        // The state returns the validation messages for the change. An empty vector means the
        // change was accepted without warnings.
        Vector v = m_state.setAttributeToExclude(ranges);
        if(!v.isEmpty())
        {
          displayValidations(v, null, m_state);
        }
      }
      catch(Exception ex)
      {
      }
    }
    
    // set the selected attributes total
    lblSelectedAttributeCountValue.setText(m_state.
                             getActiveAttributeCountIncludingTargets());
    
    // Clears the busy flag set at the start on the normal path.
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /**
   * This method is fired when the user clicks the 
   * "include" button in the spreadsheet tab.  This
   * method includes attributes for use in the model.
   *
   * @param ActionEvent
   */
  protected void butInclude_actionPerformed(ActionEvent ae)
  {
    // The outer catch prints any failure and clears the busy flag.
    try
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      
      TwoDSelection twoDSelection = spreadTable.getSelection();
      if(twoDSelection == null)
      {
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
        return;
      }
      
      OneDSelection oneDSelection = twoDSelection.getRowSelection();
      if(oneDSelection == null)
      {
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
        return;
      }
      
      // get the selected ranges 
      Range[] ranges = oneDSelection.getRanges();
      
      if (ranges == null)
      {
        // an attribute must be selected
        DialogUtilities.createUIErrorDialog(this.getparentWizardState().
                               getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
      }
      else
      {
        try
        {
          // Messages from including the attributes are shown against this step's state.
          Vector v = m_state.setAttributeToInclude(ranges);
          if(!v.isEmpty())
          {
            displayValidations(v, null, m_state);
          }
        }
        catch(Exception ex)
        {
        }
      }
      
      // set the selected attributes total
      lblSelectedAttributeCountValue.setText(m_state.
                                getActiveAttributeCountIncludingTargets());
      
      // The busy flag is cleared here on the normal path, and by the early returns and the outer
      // catch themselves.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
    catch(Exception ex)
    {
    	ex.printStackTrace();
    	m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * This method is fired when the user clicks the 
   * "numerical" button in the spreadsheet tab.  This
   * method sets the selected attributes to numerical.
   *
   * @param ActionEvent
   */
  protected void butNumerical_actionPerformed(ActionEvent ae)
  {
    // set the dialog busy
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    
    TwoDSelection twoDSelection = spreadTable.getSelection();
    if(twoDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    OneDSelection oneDSelection = twoDSelection.getRowSelection();
    if(oneDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    // get the selected ranges 
    Range[] ranges = oneDSelection.getRanges();
    
    if (ranges == null)
    {
      // an attribute must be selected
      DialogUtilities.createUIErrorDialog(this.getparentWizardState().
                             getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
    }
    else
    {
      try
      {
        // Changing the data type can also change the active count, so the label is refreshed
        // below.
        Vector v = m_state.setAttributeToNumerical(ranges);
        if(!v.isEmpty())
        {
          displayValidations(v, null, m_state);
        }
      }
      catch(Exception ex)
      {
      }
    }
    
    // set the selected attributes total
    lblSelectedAttributeCountValue.setText(m_state.
                             getActiveAttributeCountIncludingTargets());
    
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }
  
  /**
   * This method is fired when the user clicks the 
   * "categorical" button in the spreadsheet tab.  This
   * method sets the selected attributes to categorical.
   *
   * @param ActionEvent
   */
  protected void butCategorical_actionPerformed(ActionEvent ae)
  {
    // set the dialog busy
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    
    TwoDSelection twoDSelection = spreadTable.getSelection();
    if(twoDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    OneDSelection oneDSelection = twoDSelection.getRowSelection();
    if(oneDSelection == null)
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      return;
    }
    
    // get the selected ranges 
    Range[] ranges = oneDSelection.getRanges();
    
    if (ranges == null)
    {
      // an attribute must be selected
      DialogUtilities.createUIErrorDialog(this.getparentWizardState().
                             getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
    }
    else
    {
      try
      {
        // Changing the data type can also change the active count, so the label is refreshed
        // below.
        Vector v = m_state.setAttributeToCategorical(ranges);
        if(!v.isEmpty())
        {
          displayValidations(v, null, m_state);
        }
      }
      catch(Exception ex)
      {
      }
    }
    
    // set the selected attributes total
    lblSelectedAttributeCountValue.setText(m_state.
                             getActiveAttributeCountIncludingTargets());
    
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }
  
  /**
   * Use this method to restore the attribute selection
   * for this model to the default.
   *
   * @param ActionEvent that caused the restore.
   */
  protected void butRestore_actionPerformed(ActionEvent ae)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    
    // Resets every attribute's inclusion to its default, then refreshes the active count to match.
    m_state.restoreAttributeToDefault();
    
    lblSelectedAttributeCountValue.setText(m_state.
                             getActiveAttributeCountIncludingTargets());
    
    try
    {
      // Clears the selection, so a following include or exclude does not act on rows picked before
      // the restore.
      spreadTable.deselectAll();
    }
    catch(PropertyVetoException pve){}
    
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /**
   * In this step there is no user input.
   */
  protected void processUserInput()
  {
    // no user input processed
  }
  
  /**
   * In this step there is no field to process.
   * This event is called in the case that a
   * field required moving to the step.
   */
  public void focusOnErrorField(Vector v)
  {
    // no field to correct in this step
  }

  /**
   * This method initializes the spread and the counts.
   */
  public void init() throws Exception
  {
    // The spread must be set before the counts are read, because the counts and the hidden rows
    // depend on the data source it installs.
    setSpread();
    setCounts();
  }
  
  /**
   * This method checks whether the dataset
   * uses the multiple record case format.
   */
  protected void disableButtons()
  {
    // Only the format query runs here. No button is enabled or disabled.
    m_state.isMulitpleRecordCaseFormat();
  }
  
  /**
   * This method sets the counts for the
   * attributes and cases and the names of the
   * target and sequence attributes.
   */
  protected void setCounts()
  {
    String count;
    
    // set the attribute count value
    count = DM4JNumericFormat.format(m_state.getAttributeCountInteger());
    lblAttributeCountValue.setText(count); 
    
    // set the selected attribute count 
    count = DM4JNumericFormat.format(m_state.
                        getActiveAttributeCountIncludingTargetsInteger());
    lblSelectedAttributeCountValue.setText(count);
    
    // set the case count
    count = DM4JNumericFormat.format(m_state.getCaseCountInteger());
    
    lblCaseCountValue.setText(count);
    
    String targetAttribute = m_state.getTargetAttribute();
    // Assumes getTargetAttribute never returns null. An empty name leaves the label with its
    // previous text.
    if(targetAttribute.length() > 0)
      lblTargetAttributeValue.setText(targetAttribute);
    
    String sequenceAttribute = m_state.getCaseIdAttribute();
    // With no case id attribute, the label pair is hidden instead of showing empty text.
    if(sequenceAttribute.length() > 0){
      lblSequenceAttribute.setVisible(true);
      lblSequenceAttributeValue.setVisible(true);
      lblSequenceAttributeValue.setText(sequenceAttribute);
    }
    else
    {
      lblSequenceAttribute.setVisible(false);
      lblSequenceAttributeValue.setVisible(false);
    }
  }
  
  /**
   * This method sets the models, painters,
   * comparators and column layout of the spread.
   */
  protected void setSpread() throws Exception
  {
    boolean showCaseName = false;
    boolean showType = true;

    m_state.isMulitpleRecordCaseFormat();
    // The same data source serves as the row model and as the column source for the table.
    spreadTable.setModels2(m_state.getLDSDataSource(), 
                           m_state.getLDSDataSource().getColumnDataSource(), 
                           null);
    
    // Column 0 is the include column. It is drawn as a check box and edited by the include input
    // handler.
    spreadTable.getGrid().setColumnPainter(LDSDataSource.INCLUDE,
                              CheckPainter.getPainter());
    
    // set the number painters
    NumberFormat format = DM4JNumericFormat.getInstance(true, 3);
    // One painter is shared by the numeric columns 10, 11 and 13, formatting each value with the
    // same number format.
    DM4JTruncatingNumberFormatPainter numberPainter = new DM4JTruncatingNumberFormatPainter(format);
    
    spreadTable.getGrid().setColumnPainter(LDSDataSource.NULLS,
                                         numberPainter);
    spreadTable.getGrid().setColumnPainter(LDSDataSource.MIN,
                                         numberPainter);
    spreadTable.getGrid().setColumnPainter(LDSDataSource.COUNT,
                                        numberPainter);
    spreadTable.getGrid().setColumnCellInputHandler(LDSDataSource.INCLUDE,
                                new IncludeAttributeInputHandler());
    spreadTable.addEditListener(includeAction);
    // Only columns 0 to 3, 10 and 11 stay visible. Column 4 follows showCaseName, which is false
    // here.
    spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE, false);
    spreadTable.setColumnVisible(4, showCaseName);                          
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE, false);
    spreadTable.setColumnVisible(LDSDataSource.COUNT, showType);
    spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS, false);
    spreadTable.setColumnVisible(LDSDataSource.MIN, false);
    spreadTable.setColumnVisible(LDSDataSource.UNIQUE, false);
    spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT, false);
    spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE, false);
    
    // set column header properties
    Header columnHeader = spreadTable.getColumnHeader();
    // A null selection manager stops column selection from the header, so clicks there serve only
    // for sorting.
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);
    
    // get the data source
    LDSDataSource lds = this.m_state.getLDSDataSource();
    
    // The custom handler hides the ineligible rows again after each mouse sort.
    columnHeader.setItemInputHandler(new MySortInputHandler(lds));
    lds.setColumnComparator(LDSDataSource.INCLUDE, new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.NULLS, NumberComparator.getComparator());
    // A comparator for column 4 is needed only when that column is shown.
    if(showCaseName){
    	lds.setColumnComparator(4, new StringComparator(Collator.getInstance()));
    }
    lds.setColumnComparator(LDSDataSource.MINING_TYPE, new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.NAME, new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.DATA_TYPE, new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.COUNT, NumberComparator.getComparator());
    columnHeader.setHeaderKeyHandler(new KeyHandler());
    
    // This selection manager controls how cells and rows of the grid can be selected. The include,
    // exclude and type buttons act on the row selection.
    GeneralGridSelectionManager gridSelectionManager = 
      new GeneralGridSelectionManager(0, 2, 0);
    spreadTable.getGrid().setGridSelectionManager(gridSelectionManager);
    
    // column widths
    spreadTable.setColumnWidth(LDSDataSource.INCLUDE, 50);
    spreadTable.setColumnWidth(LDSDataSource.NAME, 80);
    spreadTable.setColumnWidth(LDSDataSource.DATA_TYPE, 70);
    spreadTable.setColumnWidth(LDSDataSource.MINING_TYPE, 80);
    spreadTable.setColumnWidth(LDSDataSource.NULLS, 80);
    // Column 10 gets a width only when the type column is shown.
    if(showType)
      spreadTable.setColumnWidth(LDSDataSource.COUNT, 60);
    
    // This must run after the models are set, so that the row count and attribute indexes match
    // the current data source.
    setIneligibleAttributesInvisible();
    
    // do not allow the user to resize the columns
    spreadTable.setResize(false);
  }
  
  /**
   * This method sets invisible the attributes which
   * will always be used but not grid selectable by
   * the user such as the target and or case id.
   */
  protected void setIneligibleAttributesInvisible()
  {
	// The value -1 means the attribute is not used, or the algorithm has no target.
	int targetAttributeIndex = -1;
	int sequenceAttributeIndex = -1;
	
	if(m_state.doesAlgorithmHaveTargetAttribute())
	{
      TargetState ts = (TargetState)
                       m_state.getparentWizardState().
                       getStep(StepType.TARGET_STEP);
      
      String targetAttribute = ts.getTargetAttribute();
      targetAttributeIndex = m_state.getLDSDataSource().getAttributeIndex(targetAttribute);
	}
	
	SequenceAttributeState seq = 
                   (SequenceAttributeState)
                    m_state.getparentWizardState().
                    getStep(StepType.SEQ_ID_STEP);
	// The sequence step is always looked up. Its state decides whether a case id attribute has to
	// be hidden.
	if(seq.isCaseIdUsed())
	{
	  String sequenceAttribute = seq.getSequenceAttribute();
	  sequenceAttributeIndex = m_state.getLDSDataSource().getAttributeIndex(sequenceAttribute);
	}
	
	// No visibility is reset when neither attribute applies.
	if(targetAttributeIndex >= 0 || sequenceAttributeIndex >= 0)
	{
	  // show any rows allowed
	  int rowCount = spreadTable.getGrid().getRowCount();
	  for(int i = 0; i < rowCount; i++)
	  {
	    // Hides the rows whose index equals the target or sequence attribute's index and shows
	    // every other row. This is why a re-sort has to run it again.
	    if(targetAttributeIndex == i || sequenceAttributeIndex == i)
	    {
		  spreadTable.setRowVisible(i, false);
	    }
	    else
	    {
		  spreadTable.setRowVisible(i, true);
	    }
	  }
	}
  }

  /**
   * Reinitializes the step when it becomes active.
   */
  public void reinit() throws Exception
  {
    // The edit listener is removed before init re-adds it in setSpread. Without this, each reinit
    // would leave one more listener and each edit would be handled several times.
    spreadTable.removeEditListener(includeAction);
    init();
  }

  public void clear()
  {
    // this method is not used
  }
  
  private class IncludeAction implements TableEditListener
  {
    public void cellEditing(TableEvent te)
    {
      // ignore cell editing events
    }

    public void cellEdited(TableEvent te)
    {
      // The count is refreshed on every edit, whatever the column, so it follows changes made
      // through the check box column.
      lblSelectedAttributeCountValue.setText(m_state.
                                 getActiveAttributeCountIncludingTargets());
      if(te.getColumn() == LDSDataSource.INCLUDE)
      {
        // Reads the include flag from column 0 of the edited row. The cast assumes that column
        // holds Boolean values, which it does because a check painter and the include input
        // handler are installed on it.
        boolean includeDisposition = ((Boolean)m_state.getLDSDataSource().
                                           getData(LDSDataSource.INCLUDE, te.getRow())).booleanValue();
        // Data types are re-validated only when an attribute becomes included. Excluding one
        // leaves nothing new to check.
        if(includeDisposition)
        {
          try
          {
            Vector v = new Vector();
            m_state.validateAttributeDataTypes(v);
            if(!v.isEmpty())
            {
              displayValidations(v, null, m_state);
            }
          }
          catch(Exception ex)
          {
          }
        }
      }
    }
  }
  
  /**
   * Keeps the selected count label in step with changes to the model's cells.
   */
  private class CheckForIncludeChanges extends TwoDModelAdapter
  {
    public void invalidateCells(TwoDModelEvent tme)
    {
      lblSelectedAttributeCountValue.setText(m_state.
              getActiveAttributeCountIncludingTargets());
    }
  }
  
  private class MySortInputHandler extends SortInputHandler
  {
    public MySortInputHandler(SortableTwoDModel twodmodel)
    {
      super(twodmodel);
    }
    
    public void mouseReleased(MouseEvent mouseevent, Header header, int headersize)
    {
      super.mouseReleased(mouseevent, header, headersize);
      // Sorting reorders the rows, so the target and sequence rows are hidden again by index once
      // the sort has run.
      setIneligibleAttributesInvisible();
    }
  }
  
  private class KeyHandler extends StandardHeaderKeyHandler
  {
    public void handleKeyEvent(Header header, KeyEvent keyevent)
    {
      // Space released on a header item sorts by the focused column. The cast assumes the header's
      // item input handler is a SortInputHandler, which setSpread installs.
      if(keyevent.getID() == KeyEvent.KEY_RELEASED && keyevent.getKeyCode() == KeyEvent.VK_SPACE)
      {
        ((SortInputHandler)header.getItemInputHandler()).sort(header.getFocusItem());
      }
      // The standard key handling still runs after the sort, so focus movement and the other keys
      // keep working.
      super.handleKeyEvent(header, keyevent);
    }
    
    public KeyHandler()
    {
    }
  }
}
