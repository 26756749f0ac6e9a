package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.statistics.UnivariateStatistics;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.ExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

/**
   * this class implements the JPanel that shows the details of a
   * cluster.  The content that
   * is displayed is a list of the centroid attributes across the top
   * and a histogram of the centroid values across the bottom
   */	
public class CentroidAttributesPanel
extends GriddedPanel 
implements ListSelectionListener{ 
  /**
    * TABLE OF CENTROID ATTRIBUTES
    */
  private JTable m_attributeTable        = null;
  
  /**
  * MODEL FOR THE TABLE
  */
  private CentroidAttributesTableModel m_tableModel = null;
  
  /**
    * SCROLL PANE WHICH HOLDS THE TABLE
    */
  private JScrollPane m_attributesPanel         = new JScrollPane();
  
  /**
   * MODEL TO WHICH THIS CLUSTERING VIEWER PERTAINS
   */
  private ClusteringModel m_miningModel         = null;

  /**
    * HOLDS THE CLUSTERING MODEL OBJECT OF INTEREST
    */
  private Cluster m_cluster = null;

  /**
   * HOLDS THE SPLIT PANE WHICH CONTAINS THIS DISPLAY
   */
  private JSplitPane m_splitPane = null;
  
  /*
   * HOLDS THE HISTOGRAM OBJECT
   */
  private Graph m_graph = null;

  /**
   * PARENT CONTAINER FOR THIS ATTRIBUTE LIST
   */    
   private JFrame m_parent = null;
   
   /**
    * LOOKUP TABLE THAT MAPS THE HASHED NAMES TO THE BASE NAMES
    */
   private Hashtable m_lookupTableMap = null;

  
  /**
    * Class constructor
    * @param model model object of interest
    * @param cluster cluster object of interst
    * @param splitPaneArg split pane to which this object will be added
    * @param parent Parent JFrame that will host the details panel
    */
  public CentroidAttributesPanel(ClusteringModel model,
  	Cluster cluster,
    JSplitPane splitPaneArg,
    JFrame parent)
  {
  	m_miningModel      = model;
  	m_cluster          = cluster;
  	m_splitPane        = splitPaneArg;
	m_parent = parent;
    try
    {
  		this.jbInit();
  		this.runTimePanelLoad();
    }
    catch(Exception e) { e.printStackTrace();}
  }

  /** {@inheritDoc}*/
  @Override
  public String getHelpId()
  {	
    // The help topic depends on the algorithm; anything other than k-means settings falls to the
    // O-Cluster topic.
    if (((ClusteringSettings)m_miningModel.getBuildSettings()).getAlgorithmSettings() instanceof KMeansSettings)
      return "CLUSTERING_KMEANS_MODEL";
    else
      return "CLUSTERING_OCLUSTER_MODEL";
  }  

  /**
   * Method for list initial GUI layout
   */
  private void jbInit()
  throws Exception {
    CentroidAttributesPanel thisPanel = this;
    
    int rowLoc = 0;
    
    //GENERAL TEXT LABEL
    JLabel generalTextLabel = new JLabel();
    generalTextLabel.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_DETAILS_TITLE"));
  	this.addComponent(generalTextLabel,    TOPLABELITEMINSETS, 
     	rowLoc++, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

  	JButton closeButton = new JButton(DM4JResourceUtilities.getUIString("COMMON_CLOSE"));
  	this.addComponent(closeButton, TOPLABELITEMINSETS,
  		0, 4, 1, 3, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE);
    
    // The same action serves the close button and the Escape key, so both paths close the frame
    // the same way.
    AbstractAction cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);        
      }
    };
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
    // Bound on release of Escape while any child of this panel has focus.
    this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "CancelAction");
    this.getActionMap().put("CancelAction", cancelAction);
      
    closeButton.addActionListener(cancelAction);

    //CLUSTER ID
    JLabel clusterIdLabel      = new JLabel();
    clusterIdLabel.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ID"));
    this.addComponent(clusterIdLabel,       MIDINDENTEDLABELITEMINSETS,
      rowLoc, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

    JLabel clusterAttr         = new JLabel();
    clusterAttr.setText(DM4JNumericFormat.format(m_cluster.getClusterId(), false, 0));
    this.addComponent(clusterAttr,         MIDINDENTEDLABELITEMINSETS,
      rowLoc++, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
      
    //CLUSTER LEVEL
    JLabel clusterLevelLabel = new JLabel();
    clusterLevelLabel.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_LEVEL"));
    this.addComponent(clusterLevelLabel,       MIDINDENTEDLABELITEMINSETS,
      rowLoc, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

    JLabel clusterLevelAttr  = new JLabel();
    clusterLevelAttr.setText(DM4JNumericFormat.format(m_cluster.getLevel(), false, 0));
    this.addComponent(clusterLevelAttr,       MIDINDENTEDLABELITEMINSETS,
      rowLoc++, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
    
    //CLUSTER RECORD COUNT
    JLabel clusterTotalRecCountLabel = new JLabel();
    clusterTotalRecCountLabel.setText(
    	DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RECORD_COUNT"));
    this.addComponent(clusterTotalRecCountLabel,       MIDINDENTEDLABELITEMINSETS,
      rowLoc, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

    JLabel clusterTotalRecCountAttr  = new JLabel();
    clusterTotalRecCountAttr.setText(
    		DM4JNumericFormat.format(m_cluster.getCaseCount()));
    this.addComponent(clusterTotalRecCountAttr,       MIDINDENTEDLABELITEMINSETS,
      rowLoc++, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

    // CLUSTER CENTROID ATTRIBUTE TABLE
    JLabel centroidAttributesLabel = new JLabel();
    centroidAttributesLabel.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_CENTROID_ATTRIBS"));
    centroidAttributesLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_CENTROID_ATTRIBS"));
    // Shares its row with the export button, which sits on the right; rowLoc advances only after
    // the button.
    this.addAnchoredComponent(centroidAttributesLabel,       TOPLABELITEMINSETS,
      rowLoc, 0, 1, 1, GridBagConstraints.SOUTHWEST);
    
    //EXPORT BUTTON
    JButton exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));    
    exportButton.setToolTipText(DM4JResourceUtilities.getUIString ("COMMON_EXPORT" ));
    this.addAnchoredComponent(exportButton, MIDLABELITEMINSETS,
      rowLoc++, 4, 1, 1, GridBagConstraints.SOUTHEAST);
    
    exportButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        	try
          {
        	  // Return value is not used; the call only obtains the bundle instance before the
        	  // dialog is built.
        	  BrowserUtils.getBundleInstance();
            
            //GET THE PARENT FRAME OF THE EXPORT DIALOG
            JFrame parent = 
            	(JFrame) 
            	DM4JCommonUIUtils.getParentWindow(thisPanel);
        			
        			ExportDialog dialog = 
        				new ExportDialog(parent, DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
        			boolean result = dialog.isCancelled();
        			if (false == result)
              {
        				// All rows are selected first so the export covers the whole table rather
        				// than the user's current selection.
        				m_attributeTable.selectAll(); 
        				dialog.export(m_attributeTable);
              }
        		}
        		catch(Exception ex){ex.printStackTrace();}
      }
    });    
        
    //TABLE CONTAINING THE CENTROID ATTRIBUTES
    this.addFilledComponent(m_attributesPanel,   MIDLABELITEMINSETS,
      rowLoc++, 0, 5, 2, 1);
      
    //INITIALIZE THE TABLE
    m_attributeTable = new JTable();
    
    //THIS PREVENTS THE TABLE FROM AUTO-CREATING COLUMNS FROM THE MODEL
    m_attributeTable.setAutoCreateColumnsFromModel(false);
    // Links the label's mnemonic to the table so the key moves focus into it.
    centroidAttributesLabel.setLabelFor(m_attributeTable);
  } // jbInit()


  /**
   * Method for list run time data loading. 
   * Here the table and the table model will be constructed.
   */
  private void runTimePanelLoad()  
  throws Exception {
    
  	//OBTAIN THE TABLE MODEL AND POPULATE IT USING THE ACCESSOR METHODS IN
  	//THE SUPERCLASS
    m_tableModel = new CentroidAttributesTableModel(m_miningModel,  
      m_cluster );
      
		//MAKE IT SORTABLE
		m_sorter = new TableSorter(m_tableModel);
		
  	//SET THE TABLE MODEL
    m_attributeTable.setModel(m_sorter);
		
		//LET THE TABLE HEADER DRIVE THE SORTING
    m_sorter.setTableHeader(m_attributeTable.getTableHeader());
    
    //BUILD THE TABLE (Ensure left column alignment)
    DefaultTableCellRenderer leftRenderer = new DefaultTableCellRenderer();
    leftRenderer.setHorizontalAlignment(JLabel.LEFT);
    // Columns are added by hand because auto-creation is off; model column 0 is the attribute and
    // 1 the centroid value, both left aligned.
    TableColumn tc = new TableColumn(0, 80,
      leftRenderer, null);    
    m_attributeTable.addColumn(tc);
    tc = new TableColumn(1, 70,
      leftRenderer, null);
    m_attributeTable.addColumn(tc);
    
    //PUT THE TABLE IN THE SCROLL PANE
    (m_attributesPanel.getViewport()).add(m_attributeTable);
    
    //MAKE SELECTION TO PREVENT AN ATTRIBUTE NAME LOOK-UP AT NULL SELECTED ROW INDEX
    m_attributeTable.changeSelection(0, 0, false, false);
    
    //INITIALIZE THE HISTOGRAM WITH THE ATTRIBUTE SELECTED
    loadHistogramViewer(0);
  	
  	//THIS ALLOWS CONTROL KEY SELECTION OF ADDITIONAL ROWS
		ListSelectionModel selection = m_attributeTable.getSelectionModel();
    // Listener is added after the initial load so the first histogram is not built twice.
    selection.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
  	selection.addListSelectionListener(this);
  	new ExcelAdapter(m_attributeTable);  
  } //runTimePanelLoad()


	/**
     * Closes the parent frame and releases the graph
     */
     public void btnClose_actionPerformed(ActionEvent event) { 
        // Close the dialog.
        m_parent.dispose();
        // m_parent is cleared, so a second close would throw NullPointerException.
        m_parent.setVisible(false);
        m_parent = null;
        if (null != m_graph)
          m_graph.cleanUp();
    }	
  
  /**
   * Method called when the user selects a new row in the table
   */
  public void valueChanged(ListSelectionEvent lse)
  {
  	//RETURN IF NOT WHEN THE USER IS DONE CLICKING ON A SELECTION
    if (lse.getValueIsAdjusting())
    {
      // Skips intermediate events while a drag or click is still in progress, so the histogram is
      // rebuilt once per selection.
      return;
    }
               
    ListSelectionModel lsModel = (ListSelectionModel) lse.getSource();
    // With several rows selected, only the topmost one drives the histogram.
    int firstIndex = lsModel.getMinSelectionIndex();
      //LOAD THE HISTOGRAM
      
      if (!lsModel.isSelectionEmpty())
      {
      //IF THERE'S NO SELECTION, THEN WE CAN'T CONTINUE
    	loadHistogramViewer(firstIndex);
      }
    
  	return;
  }
  
  /** 
   * Loads the histogram for the attribute in the given table row
   * and puts it in the bottom of the split pane
   *
   */
  public void loadHistogramViewer(int index) 
  {
  	// The wait cursor is reset only at the end; an exception in between leaves it showing.
  	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  	
  	//IF THE GRAPH HASN'T BEEN INITIALIZED YET, THEN INITIALIZE IT
  	if (null == m_graph)
    {
	  	// The graph is created once and reused for every later selection, and released on close.
	  	DefaultErrorHandler errorHandler = 
	  		new DefaultErrorHandler();        
	    //HANDLE ERROR
	    errorHandler.setDebugMode(0); 

	    // Create Graph instance with the associated error handler
	    m_graph = new Graph(errorHandler);
	  	m_graph.setLocale(Locale.getDefault());
  		m_graph.setGraphType(17);
  		
  		
    	m_graph.setAutoLayout(2);
    	
    	//NO LEGEND
    	m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(),
    		false);
    }
  	
		//LOAD THE IDI OBJECT NEEDED TO POPULATE THE DETAIL ATTRIBUTES
		ODMrComplexAttributeName selectedRowIDIObj =
			(ODMrComplexAttributeName) m_sorter.getValueAt(index, 0);
		

		// index is a row in sorted view order, so the attribute is read through the sorter, not
		// the unsorted model.
		UnivariateStatistics univariateStatRecord = 
			m_tableModel.getUniVarStatsEntry(selectedRowIDIObj);
		String name = null;
		// No statistics under the displayed name means the name is looked up in the model's text
		// lookup table instead.
		if (univariateStatRecord == null) {
			// If univariateStatRecord is null, the column name probably is hashed.
		    if (m_lookupTableMap == null)
		      m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(
		    		             m_miningModel.getName());
		    // The lookup table is loaded once per panel and cached; if it stays null, name remains
		    // null and statistics stay null.
		    if (m_lookupTableMap != null)
		    {
		  	  Enumeration keys = m_lookupTableMap.keys();
		      String nestedTableName = null;
		      String columnName = null;
			  String selectedBaseColumnName = 
			      (((ODMrComplexAttributeName)m_sorter.getValueAt(index, 0))).
				  getAttributeName();
			  // Linear scan for the key whose value matches the selected attribute name, ignoring
			  // case; the first match wins.
			  while (keys.hasMoreElements())
			  {
			    nestedTableName = (String)keys.nextElement();
			    if (m_lookupTableMap.get(nestedTableName) !=null)
			    {			      
				  columnName = (String)m_lookupTableMap.get(nestedTableName);
			      if (selectedBaseColumnName.equalsIgnoreCase(columnName))
			  	  {
			        break;
			      }
			      // Cleared after each miss so a non-null columnName after the loop always means a
			      // match.
			      columnName = null;
			    }
			  }
				  	 		  	  
			  if (columnName != null)
			  {
			  	// Rebuilt from the matched key plus the original sub-name to fetch the statistics
			  	// stored under that key.
			  	ODMrComplexAttributeName histIdiObj = new ODMrComplexAttributeName(
			  			(ODMrOraClusteringModel) m_miningModel,
			  			nestedTableName, selectedRowIDIObj.getAttributeSubName());			  			
			  	univariateStatRecord = m_tableModel.getUniVarStatsEntry(histIdiObj);
			  	name = histIdiObj.toString();
			  }
		    else
		    {
		  	  // No match: the histogram is labelled with the displayed name and null statistics.
		  	  name = selectedRowIDIObj.toString();
		    }
		  }
		}
		else
		{
		  name = selectedRowIDIObj.toString();
		}	
		ClusteringHistogramPanel histogramPanel =
			new ClusteringHistogramPanel(m_miningModel,
				univariateStatRecord,
				m_cluster,
				name,
				m_graph);
	  
	  histogramPanel.setMinimumSize( new Dimension( 50, 50 ) );
      // The divider position is saved and restored so replacing the bottom component does not move
      // it.
      int dividerPlacement = m_splitPane.getDividerLocation();
      m_splitPane.add( histogramPanel, JSplitPane.BOTTOM);
      m_splitPane.setDividerLocation( 
          dividerPlacement );

	  this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  private TableSorter m_sorter;
}
