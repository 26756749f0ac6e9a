/*
 * Dialog that shows a MissingValuesNumericalStrategyPanel for the numerical settings state and
 * grid. The main constructor builds the titled dialog with default buttons through the second
 * constructor. It then creates the panel with this dialog as owner and passes both to
 * DialogUtilities.displayDialog, along with a 300 by 215 size and the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;

public class MissingValuesNumericalStrategyDialog  extends DM4JDialog  {
  /**
   * WIDTH and HEIGHT form the size passed to displayDialog.
   */
  static int WIDTH = 300;
  static int HEIGHT = 215;
  
  GriddedPanel m_panel;
  JDialog m_parentDialog;
  
  public MissingValuesNumericalStrategyDialog(JDialog parent, MissingValuesNumericalSettingsState state, SpreadTable spreadTable) throws Exception {
    this(parent, ResourceUtilities.getUILabel
          ("MISSING_VALUES_NUMERICAL_STRATEGY_DIALOG_TITLE"),
        DM4JDialog.BUTTON_DEFAULT);
    
    m_parentDialog = parent;
    String helpTopic = "dm4j_xform_missing_num_strategy_html";
    
    m_panel = new MissingValuesNumericalStrategyPanel(this, state,
                                                      spreadTable);
    
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), helpTopic);
  
  }
  
  /**
   * Plain pass-through to DM4JDialog; it builds no panel and shows nothing by itself.
   */
  public MissingValuesNumericalStrategyDialog(Dialog parent, String title, int buttons) {
    super(parent, title, buttons);
  }
  
  
}
