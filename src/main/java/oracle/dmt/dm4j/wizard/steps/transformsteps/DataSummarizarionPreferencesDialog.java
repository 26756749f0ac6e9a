package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JFrame;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * The Data Summarization preferences dialog
 */
public class DataSummarizarionPreferencesDialog extends DM4JDialog
{
  /**
   * The default dialog size of 300 by 200, passed to displayDialog.
   */
  private static int WIDTH = 300;
  
  private static int HEIGHT = 200;
  
  DataSummarizarionPreferencesPanel m_panel;
  
  /**
   * Constructor.
   * @param owner owner of the dialog
   * @param title title of the dialog
   * @param style style for the dialog
   */
  public DataSummarizarionPreferencesDialog(Dialog owner, String title, int style)
  {
    // This constructor creates no panel, so m_panel stays null.
    super(owner, title, style);
  }

  /**
   * Constructor.
   * @param parent parent frame for the wizard that displays this dialog
   * @param dataSource the data source of the summarization
   * @param spreadTable the table the preferences apply to
   */
  public DataSummarizarionPreferencesDialog(JFrame parent, SummarizeDataSource dataSource, SpreadTable spreadTable) throws Exception
  {
    super(parent, 
          ResourceUtilities.getUILabel("DATA_SUMMARIZATION_DIALOG_TITLE"),
          DM4JDialog.BUTTON_DEFAULT);        
    //create the panel here  
    m_panel = 
      new DataSummarizarionPreferencesPanel(this, dataSource, spreadTable);
      
    // The panel must exist before this call. The dialog is sized and linked to the
    // "dm4j_show_summary_pref_html" help topic.
    DialogUtilities.displayDialog(this, 
                                  m_panel, 
                                  new Dimension(DataSummarizarionPreferencesDialog.WIDTH, 
                                                DataSummarizarionPreferencesDialog.HEIGHT),
                                  "dm4j_show_summary_pref_html");
  }
  
}
