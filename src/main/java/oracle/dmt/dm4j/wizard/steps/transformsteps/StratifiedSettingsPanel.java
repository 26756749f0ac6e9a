/*
 * Shows and edits per-value sample counts for stratified sampling in a table backed by the state's
 * AttrValCountsTableModel. Beside the table it shows the original case total, the sample total and
 * its percentage of the original. Loading, model events, restore and equal distribution all
 * recompute these totals from the StratifiedTargetState registered as the wizard's setting step.
 * Buttons restore the counts, set an equal distribution or open the advanced dialog, and each
 * stops or cancels any open cell edit. jbInit only lays out; values arrive through init() and
 * loadValues().
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumericEditor;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JNumericRenderer;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.AttrValCountsTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Class for the Stratified Settings panel
 */
public class StratifiedSettingsPanel extends DM4JStep
{
  /**
   * Also given to the base DM4JStep through super(state); when null, loadValues and
   * processUserInput do nothing.
   */
  StratifiedSettingsState m_state;
  
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JScrollPane mscrollPane = new JScrollPane();
  JPanel pnlButtons = new JPanel();
  JPanel advpnlButtons = new JPanel();
  JButton btnRestore = new JButton(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_RESTORE"));
  JButton btnEqDistribution = new JButton(ResourceUtilities.getUILabel("STRATIFIED_EQUAL_DSTRIBUTION"));
  JTable mtblAttrValCount;
  GriddedPanel pnlTotalNumCases = new GriddedPanel();
  JLabel lblTotalNumCases = new JLabel();
  JLabel lblTotalNumCasesVal = new JLabel();
  GriddedPanel pnlBottomPnl = new GriddedPanel();
  JLabel lblTotalSample =  new JLabel();
  JLabel lblTotalSampleVal = new JLabel();
  JLabel lblPercentageOriginal =  new JLabel();
  JLabel lblPercentageOriginalVal = new JLabel();
  JButton butAdvStratifSettings = new JButton();
  
  /**
   * Used only for the percentage-of-original label.
   */
  NumberFormat nf = DM4JNumericFormat.getInstance(true, 2);
  
  /**
   * Constructor
   */
  public StratifiedSettingsPanel(StratifiedSettingsState state) throws Exception
  {
    super(state);
    try
    {   
      m_state = state;
      jbInit();
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }
  
  private void jbInit() throws Exception 
  {
    int row = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_STEP_DESCRIPTION")); 
    mlblStepDescription.setPreferredRows(3);  
    mlblStepDescription.setMinimumRows(3);        
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);
        
    //Set total cases
    lblTotalNumCases.setText(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_TOTAL_NUMBER_OF_CASES"));
    pnlTotalNumCases.addFilledComponent(lblTotalNumCases, new Insets(5,0,0,0), 0, 0, 1, 1, 1);
    pnlTotalNumCases.addFilledComponent(lblTotalNumCasesVal, COL1_CONTROL, 0, 1, 1, 1, 1);
    addFilledComponent(pnlTotalNumCases, COL2_CONTROL, row++, 0, 1, 1, 1);
    
    
    //Restore
    btnRestore.setMnemonic(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_RESTORE").charAt(0)); 
    //Eq distribution
    btnEqDistribution.setMnemonic(ResourceUtilities.getUILabel("STRATIFIED_EQUAL_DSTRIBUTION").charAt(0)); 

    
    btnRestore.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        restore_actionPerformed(e);
      }
    });
    
    btnEqDistribution.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        eqdistribution_actionPerformed(e);
      }
    });    
    pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlButtons.add(btnEqDistribution); 
    pnlButtons.add(btnRestore);
    addFilledComponent(pnlButtons, COL1_CONTROL, row++, 1, 1, 1, 1);
    
    // Overrides tableChanged so that model events, including edits to a count, also refresh the
    // sample and percentage labels. The event source is cast to AbstractTableModel. A model with
    // no columns, such as the empty default model a new JTable starts with, skips the update, and
    // the totals then wait for loadValues.
    mtblAttrValCount = new JTable()
    { 
      public void tableChanged(TableModelEvent e)
      {
        super.tableChanged(e);
        if(((AbstractTableModel)e.getSource()).getColumnCount() > 0)
          updateSampleTotalCount();
      }
    };
 
    mtblAttrValCount.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mscrollPane.getViewport().add(mtblAttrValCount, null);
    addFilledComponent(mscrollPane, COL2_CONTROL, row++, 0, 2, 4, 1);
    // Skips past the grid rows the table's scroll pane occupies before the totals panel is placed.
    row +=4;
    
    //Total Sample
    lblTotalSample.setText(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_TOTAL_SAMPLE"));  
    pnlBottomPnl.addFilledComponent(lblTotalSample, new Insets(5,0,0,0), 0, 0, 1, 1, 1);
    pnlBottomPnl.addFilledComponent(lblTotalSampleVal, COL1_CONTROL, 0, 1, 1, 1, 1);
    
    //Percentage of original 
    lblPercentageOriginal.setText(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_PERCENTAGE_OTIGINAL"));       
    pnlBottomPnl.addFilledComponent(lblPercentageOriginal, new Insets(5,0,0,0), 1, 0, 1, 1, 1);
    pnlBottomPnl.addFilledComponent(lblPercentageOriginalVal, COL1_CONTROL, 1, 1, 1, 1, 1);
    addFilledComponent(pnlBottomPnl, COL2_CONTROL, row++, 0, 1, 1, 1);

    //Adv button
    butAdvStratifSettings.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_ADVANCED")); 
    butAdvStratifSettings.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_ADVANCED"));
  
    butAdvStratifSettings.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butAdvStratifSettings_actionPerformed(e);
      }
    });
    
    advpnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    advpnlButtons.add(butAdvStratifSettings);
    addFilledComponent(advpnlButtons, COL1_CONTROL, row, 1, 1, 1, 1);
                  
  }
  
  //Wizard Support

  public void focusOnErrorField(Vector errMsgTokens)
  {
      //not used
  }  
  
  /**
   * Loads the model and totals, then commits any cell edit still open.
   */
  public void init() throws Exception
  {     
    loadValues();    
    this.stopCellEditing();
  }
  
  public void reinit() throws Exception
  {
    this.init();
  }
  protected void loadValues() throws Exception
  {
    if (m_state != null)
    {        
      AttrValCountsTableModel tableModel = m_state.getTableModel();
      if(tableModel != null)
      {
        // Installing a new model fires tableChanged. The Long editor and renderer are attached on
        // every load so cells whose column class is Long use the numeric components.
        mtblAttrValCount.setModel(tableModel);
        mtblAttrValCount.setDefaultEditor(Long.class, new DM4JNumericEditor(4,true));     
        mtblAttrValCount.setDefaultRenderer(Long.class, new DM4JNumericRenderer(4)); 
        
   
         mtblAttrValCount.setPreferredScrollableViewportSize(new Dimension(500, 70));          
   
        //determine total number of Sample Size
        updateSampleTotalCount();
        
      }
        
      // Runs even when the model is null, so the table is redrawn with whatever model it held
      // before.
      mtblAttrValCount.updateUI();
      mscrollPane.repaint();
    }
  }
  /**
   * Reads the sample size from the setting step's StratifiedTargetState and the case count from
   * that state's data step; the labels stay unchanged until that step is registered. The local
   * m_state here is the data state and hides the field. Example: 250 sampled out of 1000 cases
   * gives 100*250.0/1000 = 25.0, formatted by nf with a trailing %. The division is in double, so
   * a case count of zero yields Infinity or NaN rather than an exception.
   */
  private void updateSampleTotalCount()
  {
    StratifiedTargetState stratTargetState = ((StratifiedTargetState)getparentWizardState().getStep(StepType.SETTING_STEP));
    if(stratTargetState != null && lblTotalSampleVal != null)
    {
      CaseCountDataState  m_state = stratTargetState.getDataState();
      
      lblTotalNumCasesVal.setText(m_state.getCaseCountString());
      
      lblTotalSampleVal.setText(String.valueOf(stratTargetState.getSampleNumberOfCases()));
      lblPercentageOriginalVal.setText(""+nf.format(100*stratTargetState.getSampleNumberOfCases().
                                                  doubleValue()/m_state.getCaseCount())+"%");      
    }
  }
  public void clear() throws Exception 
  {
    this.loadValues();
    
  }
  
  /**
   * Commits an open cell edit so the value typed last reaches the model; a failure aborts the
   * wizard through doAbortCancel.
   */
  protected void processUserInput()
  {
    try
    {
      if (m_state == null )
      {    
        return;
      }       
      else
        this.stopCellEditing();
    }
    catch(Exception ex)
    {
      getparentWizardState().doAbortCancel(ex);
    }
  }
  
  /**
   * getCellEditor is null when no cell is being edited. Stopping commits the typed value to the
   * model, while cancelCellEditing below discards it. Both cast the active editor to
   * DefaultCellEditor.
   */
  void stopCellEditing()
  {
      //Stops cell editing!!    
    DefaultCellEditor ed = (DefaultCellEditor)mtblAttrValCount.getCellEditor();
    if(ed != null)
     ed.stopCellEditing();
  }
  void cancelCellEditing()
  {
    DefaultCellEditor ed = (DefaultCellEditor)mtblAttrValCount.getCellEditor();
    if(ed != null)
    ed.cancelCellEditing();

    
  }
  /**
   * Asks for confirmation; any answer other than Yes, including closing the dialog, leaves the
   * counts as they are.
   */
  private void restore_actionPerformed(ActionEvent e)
  {
    //cancel/confirmation
    
    int res = JOptionPane.showConfirmDialog(null, ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_RESTORE_CONFIRMATION"),
                                              ResourceUtilities.getUILabel("CONFIRMATION_DIALOG_TITLE"),
                                              JOptionPane.YES_NO_OPTION);//res=0 - ok
    if(res!=JOptionPane.YES_OPTION)
      return;//cancel


    m_state.restore();
    try
    {
      //cancel editing if any
      cancelCellEditing();
      m_state.refresh();
      mscrollPane.repaint();
      this.updateSampleTotalCount();
    }catch(Exception ex)
    {
      
    }

  }

  public void refresh() throws Exception
  {
    super.refresh();
    this.stopCellEditing();
    
  }
  
  private void eqdistribution_actionPerformed(ActionEvent e)
  {
    try
    {
      // Commits the pending edit and refreshes the totals before asking, so the confirmation
      // reflects the table's current values; a No answer keeps them.
      stopCellEditing();
      updateSampleTotalCount();

      //cancel/confirmation
      int res = JOptionPane.showConfirmDialog(null, ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_RESTORE_CONFIRMATION"),
                                                ResourceUtilities.getUILabel("CONFIRMATION_DIALOG_TITLE"),
                                                JOptionPane.YES_NO_OPTION);//res=0 - ok
      if(res!=JOptionPane.YES_OPTION) return;//cancel
      
      
      m_state.setEqualDistribution();              
      m_state.refresh();
      mscrollPane.repaint();
      updateSampleTotalCount();
    } 
    catch (Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }
  }
  protected void butAdvStratifSettings_actionPerformed(ActionEvent e)
  {
    try
    {
      stopCellEditing();
      updateSampleTotalCount();
          
      // The advanced dialog works on m_state directly, so the seed is saved first and put back
      // only when the dialog reports it was cancelled.
      Integer oldRSeed = m_state.getRandomSeed();
      
      //if Cancelled - restore the random seed
      if(new AdvancedStratifiedSettingsDialog(getparentWizardState().getDialog(), m_state).isCancelled())
        m_state.setRandomSeed(oldRSeed);

      
    } 
    catch (Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }
  }
}
