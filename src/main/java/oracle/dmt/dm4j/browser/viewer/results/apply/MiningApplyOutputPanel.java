package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**This class provides the user interface and functionality for selecting
 * one of the mining apply output columns.<br>
 * <br>It uses a {@link JTable} that is driven by the model
 * {@link MiningApplyOutputTableModel}
 */
public class MiningApplyOutputPanel extends GriddedPanel 
{
	/**
	 * Lets the user pick one apply output column from those whose names start with the node
	 * prefix.
	 */
	private MultiLineLabel mlblStepDescription = new MultiLineLabel();
	private JScrollPane scrTablePane = new JScrollPane();
    private DM4JDialog m_parentDialog;
    private JTable m_attributes = null;
    private TableSorter m_sorter = null;

    
    private OneDModel m_cols;
    private MiningApplyOutputTableModel m_tableModel = new MiningApplyOutputTableModel();
    private String m_selection;
    private String m_nodePrefix;
    
    private static String[] columnNames = {
    	DM4JResourceUtilities.getUIString("MINING_APPLY_OUTPUT_COLUMN_NAME")
	};
    
	public MiningApplyOutputPanel(DM4JDialog parentDialog, OneDModel cols, String type) throws Exception
	{
		try
		{
			m_parentDialog = parentDialog;
			m_cols = cols;
			m_nodePrefix = type;
			jbInit();
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}

 
	/*******************************************************************************
	 * User interface initialization.
	 * @exception Exception
	 */
	private void jbInit() throws Exception
	{
		int row = 0;
		
		mlblStepDescription.setText(DM4JResourceUtilities.getUIString("MINING_APPLY_OUTPUT_DIALOG_DESCRIPTION"));
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		
		mlblStepDescription.setPreferredRows(1);
		mlblStepDescription.setMinimumRows(1);
		
		addFilledComponent(mlblStepDescription, TOP_DESC, row++,0, 5, 1, 1);

	    //----- setup the table (with sorter)
	    m_sorter = new TableSorter(m_tableModel);
	    m_attributes = new JTable(m_sorter);
	    // Columns come from the sorter's model once at construction and are not rebuilt when rows
	    // are added.
	    m_attributes.setAutoCreateColumnsFromModel(false);
	    m_sorter.setTableHeader(m_attributes.getTableHeader());

	    m_attributes.setRowSelectionAllowed(true);
	    
	    scrTablePane.getViewport().add(m_attributes);

	    addFilledComponent(scrTablePane, COL_VALUE, row, 0, 5, 3, 1);
		
		// The listener is registered on the parent dialog, so OK from the dialog triggers
		// processUserInput.
		addOKHelpCancelListeners();
		
		// Rows are added after the table is wired to the sorter, so each addEntry event reaches
		// the view.
		fillTable();
	}
	

	/*******************************************************************************
	 * Fill the table with the columns whose names start with the node prefix
	 */
	private void fillTable()
	{
		for(int i = 0; i < m_cols.getItemCount(); i++)
		{
			String entry = (String)m_cols.getData(i);
			
			// A null entry or a null prefix throws NullPointerException here, stopping the fill
			// and failing construction.
			if(entry.startsWith(m_nodePrefix))
			{
				m_tableModel.addEntry(entry);
			}
		}

	}
	
		/*******************************************************************************
	 * Add the listeners for the OK, Help, and Cancel buttons to the Wizard Dialog
	 */
		protected void addOKHelpCancelListeners()
		{
		    m_parentDialog.addActionListener(new ActionListener() 
		    		{
		    			public void actionPerformed(ActionEvent e)
		    			{
		    				m_parentDialog_actionPerformed(e);
		    			}
		    		});
		}
		
		protected void m_parentDialog_actionPerformed(ActionEvent e)
		{
		    // Compared by reference, so it matches only when the dialog passes the same interned
		    // "ok" literal; an equal string built at run time would not match.
		    if("ok"==e.getActionCommand())
		    {
		        try
		        {
		            // Any failure, such as no row selected, is swallowed and leaves the previous
		            // selection, null at first.
		            processUserInput();
		        }
		        catch(Exception ex)
		        {
		        }
		    }
		}
		
		protected void processUserInput()
		{
		    // overridable behavior
			int row = m_attributes.getSelectedRow();
			
			// The view row is read through the table, so after sorting the header it names the
			// column that is highlighted.
			m_selection = (String)m_attributes.getValueAt(row, 0);
		}
		
		public String getSelected()
		{
			return m_selection;
		}
		
		/**
		 * Table model holding the output column names shown in the table.
		 */
		class MiningApplyOutputTableModel extends AbstractTableModel
		{
		    /**
		     * Entries keep the order they were added; the synchronized wrapper guards only single
		     * calls.
		     */
		    private java.util.List m_fieldEntries = 
		        Collections.synchronizedList(new ArrayList(0));
	
	  	
		    public void addEntry(String name)
		    {
		        m_fieldEntries.add(name);
		        fireTableDataChanged();
		    }
	
		    public int getColumnCount()
		    {
		    	return columnNames.length;
		    }
	
		    public int getRowCount()
		    {
		        return m_fieldEntries.size();
		    }
	
		    public String getColumnName(int col)
		    {
	    		return columnNames[col];
		    }

		    /**
		     * Should only be invoked by the TableSorter class - specifying the rows 
		     * in order of the actual data model here.
		     */
		    public Object getValueAt(int row, int col)
		    {
		        // Every column returns the same name, since the table has one column.
		        return (String) m_fieldEntries.get(row);
		    }
	
		    public boolean isCellEditable(int row, int col) 
		    {
		    	return false;
		    }
		}

}
