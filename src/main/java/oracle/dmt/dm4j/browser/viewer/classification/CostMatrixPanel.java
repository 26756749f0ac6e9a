/*
 * Shows a cost matrix in a ConfusionMatrixTable, under a description label and beside an export
 * button. The constructor stores the matrix, then jbInit lays out the components and creates the
 * table, and runTimePanelLoad loads the table and fixes its column widths. That order is needed
 * because the table exists only after jbInit. With a null matrix, jbInit adds nothing and the
 * panel stays empty.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.data.CategoryMatrix;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.results.test.ConfusionMatrixTable;

public class CostMatrixPanel extends GriddedPanel {
    private String m_panelDescriptionResourceKey = null;
    private MultiLineLabel mlblStepDescription = new MultiLineLabel();
    /**
     * May be null, in which case jbInit adds no components and creates no table.
     */
    private CategoryMatrix m_costMatrix = null;
    /**
     * Created in jbInit only when a matrix is given; runTimePanelLoad and the export listener both
     * use it.
     */
    private ConfusionMatrixTable m_cmTable = null;
    
    public CostMatrixPanel(String panelDescriptionResourceKey, CategoryMatrix costMatrix) throws Exception {
        super();
        
        try{
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            m_costMatrix = costMatrix;
            
            jbInit();
            runTimePanelLoad();
            
        } catch(Exception e) {
            throw e;
        }
    }
    
    private void runTimePanelLoad() throws Exception {
        // Guards the null-matrix case, in which jbInit created no table to load.
        if (m_cmTable == null) {
            return;
        }
        m_cmTable.load();
        // Resizing is switched off so that every column keeps the fixed width of 75 set below.
        m_cmTable.setResize(false);
        m_cmTable.setAutoResize(false);
        m_cmTable.setColumnWidths(75);
        m_cmTable.setDefaultColumnWidth(75);
    }
    
    private void jbInit()  throws Exception {
        int currentRow = 0;
        
        if(null != m_costMatrix){   
            JLabel summaryLabel = new JLabel();
            summaryLabel.setText(DM4JResourceUtilities.getUIString("CLASS_COST_MATRIX_DESC") );
            addAnchoredComponent( summaryLabel, TOPLABELITEMINSETS, currentRow, 0, 1, 1, GridBagConstraints.SOUTHWEST );
            
            JScrollPane scrollPane = new JScrollPane();
            
            //
            // add the export button on the same row as the label
            //
            JButton exportButton = new JButton(IconManager.createIcon( "oracle/dmt/dm4j/browser/resource/images/save.gif" ) );
            exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
            // currentRow++ places the button on the label's row 0 at column 2, then moves
            // currentRow to 1 so the table goes below them.
            addAnchoredComponent( exportButton, TOPLABELITEMINSETS, currentRow++, 2, 1, 1, GridBagConstraints.SOUTHEAST );
            exportButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try{
                        BrowserUtils.getBundleInstance();
                        ExportDialog exportDialog = null;
                        exportDialog = new ExportDialog( BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE" ) );
                        // The export runs only if the user did not cancel the dialog. Any failure
                        // is printed rather than shown to the user.
                        if( !exportDialog.isCancelled( ) ) {
                            exportDialog.export(m_cmTable );
                        }
                    } catch( Exception ex ) {
                        ex.printStackTrace();
                    }
                }
            } );
            
            
            // The table is built from the cost matrix and put into the scroll pane's viewport, and
            // the pane is laid out on row 1 across three columns.
            m_cmTable = new ConfusionMatrixTable(m_costMatrix); 
            m_cmTable.setShowFloats( true  );
            scrollPane.getViewport().add(m_cmTable);
            scrollPane.setPreferredSize(null);         
            addFilledComponent( scrollPane, MIDLABELITEMINSETS, currentRow, 0, 3, 2, 1 );
            GeneralGridSelectionManager gridSelectionManager = new GeneralGridSelectionManager( 0, 2, 0 );
            m_cmTable.getGrid().setGridSelectionManager( gridSelectionManager );
            Dm4jSpreadTableExcelAdapter adaptor = new Dm4jSpreadTableExcelAdapter(m_cmTable); 
        }
    }    
}
