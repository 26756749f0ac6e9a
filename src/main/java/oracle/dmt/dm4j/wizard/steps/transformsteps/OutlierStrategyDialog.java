package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;

/** Provides a dialog for the outlier strategy sub-step.
 */
public class OutlierStrategyDialog extends DM4JDialog 
{
  static int WIDTH_SIGMA  = 400;  
  static int HEIGHT_SIGMA = 350;  
  static int WIDTH_PERCENT    = 400;  
  static int HEIGHT_PERCENT   = 350; 
  static int WIDTH_CUSTOM     = 400;  
  static int HEIGHT_CUSTOM    = 500; 
  
  GriddedPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructor
   * @param parentDialog outlier settings dialog - owner of this dialog
   * @param state outlier settings state - container of model that describes the settings
   * @param spreadTable table to which the transformation is applied
   * @param dialogType 0 for sigma, 1 for percent, 2 for value, otherwise custom settings
   * @throws Exception passed to caller
   */  

  public OutlierStrategyDialog(JDialog parentDialog, OutlierSettingsState state, SpreadTable spreadTable, int dialogType )
      throws Exception
  { 
    // The sigma title is used for every dialog type.
    super(parentDialog, ResourceUtilities.getUILabel("OUTLIER_SIGMA_STRATEGY_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT); 
    
    m_parentDialog = parentDialog;


    // The type picks the panel, its size and its help id; any value other than 0, 1 or 2 opens the
    // custom cutoff panel.
    if (0 == dialogType )
    {
          // panel, width/height, help id
          m_panel = new OutlierSigmaSettingsPanel(this, state, spreadTable);
          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH_SIGMA, HEIGHT_SIGMA), "dm4j_xform_outlier_treat_stddev_html");
    }
    else if(1 == dialogType )
    {
          m_panel = new OutlierPercentSettingsPanel(this, state, spreadTable);
          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH_PERCENT, HEIGHT_PERCENT), "dm4j_xform_outlier_treat_percent_html");
    }
    else if (2 == dialogType )
    {
        m_panel = new OutlierValueSettingsPanel(this, state, spreadTable);
        // The value panel uses the percent dialog's size.
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH_PERCENT, HEIGHT_PERCENT), "dm4j_xform_outlier_treat_value_html");
    }
    else // custom cutoff points
    {
          m_panel = new OutlierCustomSettingsPanel(this, state, spreadTable);
          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH_CUSTOM, HEIGHT_CUSTOM), "dm4j_xform_outlier_define_html");
    }
  }

  /** Constructor. */
  public OutlierStrategyDialog(Dialog parent, String title, int flags)
  {
    super(parent, title, flags);
  }
}
