package oracle.dmt.dm4j.browser.viewer.export;

import java.awt.Dimension;

import javax.swing.JFrame;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dss.graph.Graph;

/**
 * 
 * This dialog is used to Export the selected chart data
 * The Workflow is as follows:
 * 1. User selects the export format
 * 2. User specifies file name and its location
 * 3. Appropriate format file is generated
 * 
 */
public class ExportChartDialog extends DM4JDialog 
{
    /**
     * Fixed dialog size passed to displayDialog.
     */
    private static int WIDTH = 300;
    private static int HEIGHT = 250;
    private ExportChartPanel m_panel;
  
  public ExportChartDialog(JFrame parent, String title) throws Exception 
  {
	// Modality 7 is forwarded to the superclass; the panel must exist before displayDialog, since
	// it is shown inside the dialog.
	this(parent, title, 7);
	m_panel = new ExportChartPanel(this);
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  new Dimension(WIDTH, HEIGHT), "dm4j_export_chart_html");
  }

  public ExportChartDialog(JFrame parent, String title, int modality) 
  {
      super(parent, title, modality);
  }
  /**
   * Only works after the two-argument constructor, which is the one that creates the panel.
   */
  public void export(Graph graph) throws Exception
  {
      m_panel.export(graph);
  }
  
}
