/*
 * Builds a panel that shows a map of prior probabilities, keyed by target value, as a two-column
 * table under a heading label, with an export button beside the heading. The constructor stores
 * its arguments, then jbInit lays out the components and creates the PriorTable, and
 * runTimePanelLoad fills that table and formats its probability column. When the map is null,
 * jbInit adds nothing and the table is never created.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;

/**
 * This class implements the Prior Probability page.
 * 
 */
public class PriorProbabilityPanel extends GriddedPanel         
{
    private String   m_panelDescriptionResourceKey = null;
    private MultiLineLabel mlblStepDescription = new MultiLineLabel();
    /**
     * Prior probabilities keyed by target value; null means jbInit builds no components.
     */
    private Map      m_priorProb = null;
    /**
     * Created in jbInit only for a non-null map; read by runTimePanelLoad and by the export
     * button's listener.
     */
    private PriorTable m_ppTable = null;
    private JLabel lblFiller = new JLabel();
    
    /**
     * Constructor
     * 
     * @param descriptionResourceKey resource key of the panel description
     * @param priorProb prior probabilities keyed by target value
     */
    public PriorProbabilityPanel(String descriptionResourceKey, Map priorProb)
        throws Exception 
    {
        try 
        {
            m_panelDescriptionResourceKey = descriptionResourceKey;
            m_priorProb = priorProb;
            // jbInit must run first because runTimePanelLoad loads the table that jbInit creates.
            jbInit();
            runTimePanelLoad();
        } 
        catch (Exception ex) 
        {
            throw ex;
        }
    }
    
    /**
     * Initialize the data model components for the panel.
     * 
     */
    private void runTimePanelLoad() throws Exception 
    {
        // The model is filled before the painter is set on the grid.
        m_ppTable.load();
        NumberFormat numberFormat = DM4JNumericFormat.getInstance(true, 6);
    	DM4JTruncatingNumberFormatPainter flp = new DM4JTruncatingNumberFormatPainter(numberFormat);
    	Grid ts = m_ppTable.getGrid();
    	// Column 1 holds the probability values and column 0 the target value text, so only
    	// probabilities get the truncating number painter.
    	ts.setColumnPainter(1, flp);
    } 
    
    /**
     * Initialize ui components for the panel.
     * 
     */
    private void jbInit() throws Exception 
    {
        // Grid row counter: the label and the export button share row 0, and the post-increment in
        // the button's call moves the table to row 1.
        int row=0;
        if(null != m_priorProb)
        {
            JLabel lblPP = new JLabel();
            lblPP.setText(DM4JResourceUtilities.getUIString("CLASS_PRIOR_PROBABILITY"));
            addAnchoredComponent(lblPP, TOPLABELITEMINSETS,
                row, 0, 1, 1, GridBagConstraints.SOUTHWEST);

            JScrollPane spMatrix = new JScrollPane();
            JButton btnExport = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
            btnExport.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
            // Column 2 with a southeast anchor puts the button at the right end of the heading
            // row, above the table's right edge.
            addAnchoredComponent(btnExport, TOPLABELITEMINSETS,
                    row++, 2, 1, 1, GridBagConstraints.SOUTHEAST);
            btnExport.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent ae) 
                {
                    try
                    {
                        BrowserUtils.getBundleInstance(); 
                        ExportDialog exportDlg = new ExportDialog(BrowserFrame.getMainFrame(), 
                            DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                        // Export runs only if the dialog was not cancelled; any failure is printed
                        // to the error stream and otherwise ignored.
                        if(false == exportDlg.isCancelled())
                        {
                            // m_ppTable is assigned further down, but the listener reads it only
                            // when clicked, after jbInit has finished.
                            exportDlg.export(m_ppTable);
                        }
                    }
                    catch(Exception ie)
                    {
                        ie.printStackTrace();
                    }
                }
            });
            
            m_ppTable = new PriorTable(m_priorProb);
            spMatrix.getViewport().add(m_ppTable);
            // Clearing the preferred size lets Swing compute the scroll pane's size from its
            // contents.
            spMatrix.setPreferredSize(null);
            addFilledComponent(spMatrix, MIDLABELITEMINSETS, row,
                    0, 3, 2, 1);
            
            // Replaces the (0, 0, 0) selection manager that the PriorTable constructor installed.
            GeneralGridSelectionManager gridSelectionManager = 
                new GeneralGridSelectionManager(0, 2, 0);
            Grid tableScroll = m_ppTable.getGrid();
            tableScroll.setGridSelectionManager(gridSelectionManager);
            // The adapter is created for its effect on the table; no reference to it is kept.
            new Dm4jSpreadTableExcelAdapter(m_ppTable);
        }
    }
}
