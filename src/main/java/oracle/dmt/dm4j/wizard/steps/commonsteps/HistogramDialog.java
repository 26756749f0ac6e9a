package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.sql.Connection;
import java.util.Locale;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

/**
 * Dialog that builds one of several histogram panels and shows it only if building that panel did
 * not end in a user cancel.
 */
public class HistogramDialog extends DM4JDialog
{
	
	/**
	 * Set by exactly one of the constructors; which panel class is used depends on the constructor
	 * called.
	 */
	private BaseHistogramPanel m_panel;
	private JDialog m_parentDialog;
	private Graph	m_graph = null;
	
	/** constructor
	 * 
	 * @param parentDialog
	 * @param state
	 * @param table
	 * @param graph
	 * 
	 */
	public HistogramDialog( JDialog parentDialog, WizardState state, SpreadTable table, Graph graph) throws Exception
	{
		  // Passes 5 as the button mask argument to the base dialog constructor.
		  this( parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		  
		  m_parentDialog = parentDialog;
		  
		  m_panel = new HistogramPanel( this, state,table, graph);
		  
		  // The panel constructor may report a cancel, in which case the dialog is never
		  // displayed.
		  if( false == m_panel.isUserCancelled() )
		  DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );	      
	}
	
	/** Constructor for lds histogram
	 * 
	 * @param parentDialog
	 * @param state
	 * @param source  (Model)
	 * @param table
	 * @param graph
	 * 
	 */
	public HistogramDialog(JDialog parentDialog, WizardState state, DiscretizationLDSDataSource source, 
			SpreadTable table, Graph graph) throws Exception
	{
		this(parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		
		  m_parentDialog = parentDialog;
		  m_panel = new LDSHistogramPanel( this, state, source, table, graph);
		  if( false == m_panel.isUserCancelled() )
		      DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );	      
	}
	
	/** Constructor for stratify histogram
	 * 
	 * @param parentDialog
	 * @param state
	 * @param source
	 * @param graph
	 * @param columnName
	 * 
	 */
	public HistogramDialog(JDialog parentDialog, WizardState state, DiscretizationLDSDataSource source, 
			Graph graph, String columnName) throws Exception
	{
		this(parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		
		  m_parentDialog = parentDialog;
		  m_panel = new StratifyHistogramPanel(this, state, source, graph, columnName);
		  if( false == m_panel.isUserCancelled() )
		      DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );	     
	}
	
	/** constructor
	 * 
	 * @param owner
	 * @param title
	 * @param buttonMask
	 * 
	 */
	public HistogramDialog(Dialog owner,String title,int buttonMask)
	{
		super( owner, title, buttonMask);
	}
	
	/** constructor
	 * 
	 * @param parentDialog
	 * @param conn
	 * @param source
	 * @param table
	 * @param histogramName
	 * 
	 */
	public HistogramDialog(JDialog parentDialog, Connection conn, DiscretizeDataSource source, 
			SpreadTable table, String histogramName) throws Exception
	{
		this(parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		
		m_parentDialog = parentDialog;
		// The graph must exist before the panel is built, because the panel receives m_graph
		// directly.
		initGraph();
		m_panel = new HistogramPanel(this, conn, source, table, m_graph, histogramName);
		if( false == m_panel.isUserCancelled() )
		      DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );
	}
	
	/** Constructor
	 * 
	 * @param parentDialog
	 * @param conn
	 * @param isRow
	 * @param columnName
	 * @param grandChildColumns
	 * @param grandChildColumnValues
	 * @param weightColumnNmae
	 * @param wegithValue
	 * @param histogramName
	 * @param subTitle
	 * @param footnote
	 * @param showChartLegend
	 * 
	 */
	public HistogramDialog(JDialog parentDialog, Connection conn, boolean isRow,
			String columnName, String[] grandChildColumns,
			String[] grandChildColumnValues, String weightColumnNmae,
			String wegithValue, String histogramName, String subTitle,
			String footnote, boolean showChartLegend) throws Exception
	{
		this(parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		
		m_parentDialog = parentDialog;
		initGraph();
		// Modality is set from isRow, overriding the value passed to the base constructor, and
		// must precede display since displayDialog runs inside the constructor.
		this.setModal(isRow);
		m_panel = new DataHistogramPanel( this, conn, m_graph, columnName, 
				grandChildColumns, grandChildColumnValues,
				 wegithValue, weightColumnNmae, histogramName, subTitle, footnote, showChartLegend );
		if( false == m_panel.isUserCancelled() )
		      DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );	
	}
	
	/** Constructor
	 * 	  
	 * @param parentDialog
	 * @param conn
	 * @param isRow
	 * @param columnName
	 * @param grandChildColumns
	 * @param grandChildColumnValues
	 * @param cds
	 * @param nds
	 * @param xLabel
	 * @param yLabel
	 * @param label3
	 * 	 */
	public HistogramDialog(JDialog parentDialog, Connection conn, boolean isRow,
			String columnName, String[] grandChildColumns,
			String[] grandChildColumnValues, ComplexDataStructure cds,
			NormalizeDataSource nds, String xLabel, String yLabel, String label3) throws Exception
	{
		this(parentDialog, ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"), 
	              5 );
		
		m_parentDialog = parentDialog;
		initGraph();
		this.setModal( isRow );
		m_panel = new CDSDataHistogramPanel( this, conn, m_graph, columnName,
				grandChildColumns, grandChildColumnValues, cds, nds, xLabel, yLabel, label3 );
		if( false == m_panel.isUserCancelled() )
		      DialogUtilities.displayDialog( this, m_panel, 
				  new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT), 
				  "dm4j_histogram_html" );	
	}
	
	/**
	 * Creates a new PFJ graph, releasing any previous one.
	 */
	private void initGraph()
	{
		// Releases any graph created earlier so its resources are not leaked when a new one
		// replaces it.
		if (null != m_graph)
		{
			m_graph.cleanUp();
			m_graph = null;
		}
		
	    DefaultErrorHandler errorHandler = new DefaultErrorHandler();
	    // The error handler is created with debug mode off before the graph is built with it.
	    errorHandler.setDebugMode(0);
	    m_graph = new Graph(errorHandler);
	    m_graph.setLocale (Locale.getDefault ());
        // Chart type and auto-layout are set by numeric code and must be in place before the panel
        // draws the graph.
        m_graph.setGraphType ( 17 );
        m_graph.setAutoLayout(2);
        // hide the legend
        m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(),
                false);
	}
	
	/**
	 * Clean up PFJ graph resources and properly dispose window resources.
	 */
	public void dispose()
	{
		// Graph resources are released after the window is disposed; the null check makes repeated
		// calls, or calls after cleanGraph, harmless.
		super.dispose();
		if (null != m_graph)
		{
			m_graph.cleanUp();
			m_graph = null;
		}
	}

	/**
	 * Releases the graph without closing the dialog; later dispose calls then skip the graph
	 * cleanup.
	 */
	public void cleanGraph()
	{
		if (null != m_graph)
		{
			m_graph.cleanUp();
			m_graph = null;
		}
	}	
	
}
