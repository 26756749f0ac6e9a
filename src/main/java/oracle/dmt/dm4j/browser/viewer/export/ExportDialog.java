/*
 * Dialog that hosts an ExportPanel and forwards each export request to it. Only the two-argument
 * and boolean constructors create the panel that every export method delegates to.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTable;

import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.viewer.clustering.RulesTable;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * 
 * This dialog is used to Export the selected table data
 * The Workflow is as follows:
 * 1. User selects the export format
 * 2. User specifies file name and its location
 * 3. Appropriate format file is generated
 * 
 */
public class ExportDialog extends DM4JDialog 
{
    private static int WIDTH = 300;
    private static int HEIGHT = 250;
    private ExportPanel m_panel;
  
  public ExportDialog(JFrame parent, String title) throws Exception 
  {
    // Modality value 7 is passed unchanged to DM4JDialog before the panel is built and the dialog
    // is shown with its help topic.
    this(parent, title, 7);
    m_panel = new ExportPanel(this);
    DialogUtilities.displayDialog(this, m_panel,
                                  new Dimension(WIDTH, HEIGHT),
                                  "dm4j_export_html");
  }

    public ExportDialog(JFrame parent, String title, boolean displayGUI) throws Exception 
    {
      this(parent, title, 7);
      m_panel = new ExportPanel(this);
      // With displayGUI false the panel is created but the dialog is not displayed, so the caller
      // can drive the panel through the methods below.
      if ( displayGUI == true ) {
      DialogUtilities.displayDialog(this, m_panel,
                                    new Dimension(WIDTH, HEIGHT),
                                    "dm4j_export_html");
      }
    }

    public ExportDialog(JFrame parent, String title, int modality) 
    {
      super(parent, title, modality);
    }

    public void export(Dm4jSpreadTable dm4jTable) throws Exception
    {
      m_panel.export(dm4jTable);
    }
    
    public void export(JTable jTable) throws Exception
    {
      m_panel.export(jTable);
    }
    
  public void exportWithExistingNameSpecification(JTable jTable) 
                                                        throws Exception
  {
    m_panel.exportWithExistingNameSpecification(jTable);
  }
  
  /**
   * Returns the panel's result, which reports whether a file name and location were specified.
   */
  public boolean specifyFileNameAndLocation() 
  {
    return m_panel.specifyFileNameAndLocation();
  }
  
  public void export(RulesTable rulesTable) throws Exception
  {
    // Casting to Object makes the compiler pick the panel's export(Object) overload for the rules
    // table.
    m_panel.export((Object) rulesTable);
  }
}
