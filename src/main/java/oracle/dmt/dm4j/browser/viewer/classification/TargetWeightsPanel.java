/*
 * Shows a model's target weights in a labelled, scrollable two-column table, with an export
 * button. The constructor first builds the components in jbInit and then loads the data, because
 * runTimePanelLoad needs the table that jbInit creates. When the weight map is null, neither step
 * adds anything and the panel stays empty. The table gets a grid selection manager and copy and
 * paste support.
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

public class TargetWeightsPanel extends GriddedPanel
{
	private String m_panelDescriptionResourceKey = null;
	
	//data objects for this step's UI
	private MultiLineLabel mlblStepDescription = new MultiLineLabel();
	private Map m_targetWeight = null;
	private TargetWeightsTable m_twTable = null; 
	private JLabel lblFiller = new JLabel();
	
	public TargetWeightsPanel(String descriptionResourceKey, Map targetWeight) throws Exception
	{
		super();
		try
		{
			m_panelDescriptionResourceKey = descriptionResourceKey;
			m_targetWeight = targetWeight;
			jbInit();
			runTimePanelLoad();
		}	
		catch (Exception exc)
		{
			// Any exception from building or loading is passed on unchanged to the caller.
			throw exc;
		}	
	}
	
	//populate the UI components with data
	private void runTimePanelLoad() throws Exception
	{		
		// No table is built for a null weight map, so there is nothing to load.
		if (null == m_twTable)
			return;
		
		m_twTable.load();	//load the target weight data		
		
		// set number grid painter for Target Weight
		NumberFormat nf = DM4JNumericFormat.getInstance(true, 6);
		DM4JTruncatingNumberFormatPainter numberPainter = new DM4JTruncatingNumberFormatPainter(nf);												
		m_twTable.getGrid().setColumnPainter(1, numberPainter);
	}
	
	private void jbInit() throws Exception
	{
		int row=0;
		
		if (null == m_targetWeight)
			return;
		
		{	//Target & Weights Label
			JLabel lblTW = new JLabel();
			lblTW.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_WEIGHTS"));
			addAnchoredComponent(lblTW, TOPLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.SOUTHWEST);

			{ // Table Component
				JScrollPane jScrollTable = new JScrollPane();
				
				JButton btnSVMCoefficientsTableExport = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
	            btnSVMCoefficientsTableExport.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
	            // The export button sits in column 2 of the first row, and row is advanced here so
	            // that the table goes into the row below.
	            addAnchoredComponent(btnSVMCoefficientsTableExport, TOPLABELITEMINSETS, row++, 2, 1, 1, GridBagConstraints.SOUTHEAST);            
	            btnSVMCoefficientsTableExport.addActionListener(new ActionListener()
	            {
	                public void actionPerformed(ActionEvent evt)
	                {
	                	try
	                	{
	                		BrowserUtils.getBundleInstance();
	                		ExportDialog dialog = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));	                		
	                		// The table is exported only when the dialog was not cancelled; a
	                		// failure during export is printed and otherwise ignored.
	                		if(!dialog.isCancelled())
	                			dialog.export(m_twTable);									                		
	                	}
	                	catch (Exception e)
	                	{
	                		e.printStackTrace();
	                	}		             
	                }
	            });				
				
				m_twTable = new TargetWeightsTable(m_targetWeight);
				jScrollTable.getViewport().add(m_twTable);						
				jScrollTable.setPreferredSize(null);

				// The scroll pane spans three columns, so it lies under both the label and the
				// export button.
				addFilledComponent(jScrollTable, MIDLABELITEMINSETS, row, 0, 3, 2, 1);
				 
				GeneralGridSelectionManager gSelectionManager = new GeneralGridSelectionManager(0, 2, 0);        
				m_twTable.getGrid().setGridSelectionManager(gSelectionManager);
				
				// turn on copy/paste capability
            	new Dm4jSpreadTableExcelAdapter(m_twTable);				
			}				
		}				
	}
}
