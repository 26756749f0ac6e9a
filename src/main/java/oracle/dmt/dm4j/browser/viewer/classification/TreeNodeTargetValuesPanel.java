package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dss.graph.Graph;

/**
 * Bar chart of the selected tree node's target counts, one bar per target category, drawn on the
 * graph owned by the parent detail pane.
 */
public class TreeNodeTargetValuesPanel
extends GriddedPanel
{
	private ClassificationModel m_miningModel = null;
	private TreeNode m_selectedNode=null;
	private TreeNodeDetailPane m_parent = null;
	/**
	 * Class constructor
	 * @param parent detail pane that supplies the graph
	 * @param model classification model
   * @param node selected node
	 */
	public TreeNodeTargetValuesPanel(TreeNodeDetailPane parent,
 		ClassificationModel model,
		TreeNode node)
	{
   super();
   m_miningModel = model;
   m_selectedNode = node;
   m_parent = parent;
   // Any exception from layout or data loading is only printed, so a failure still leaves a
   // constructed, possibly empty panel.
   try
   {
		// Must run before runTimePanelLoad because this step places the shared graph into the
		// layout before it is configured and fed data.
		this.jbInit();
		this.runTimePanelLoad();
   }
   catch(Exception e){ e.printStackTrace();}
	}

  /**
   * GUI Initialization method
   */
  private void jbInit()
  throws Exception
  {
  		int rowLoc = 0;
  		TreeNodeTargetValuesPanel thisPanel = this;

  		//BUTTON NEXT TO HISTOGRAM, TO DIRECT THE USER OF SAVE CHART TO FILE SCREEN
      JButton exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
      exportButton.setToolTipText(DM4JResourceUtilities.getUIString ("COMMON_EXPORT" ));
      this.addAnchoredComponent(exportButton, new Insets(7, 0, 0, 10), 
      		rowLoc++, 2, 2, 1, GridBagConstraints.SOUTHEAST);
      
      //GRAPH
      final Graph graphObj = m_parent.getGraph();
      
      exportButton.addActionListener(new ActionListener(){
      	public void actionPerformed(ActionEvent e){
      		try
        	{
      			// The cast assumes the top-level window is a JFrame; if it is a dialog the
      			// ClassCastException is caught below and the export silently does nothing.
      			JFrame parent = (JFrame) DM4JCommonUIUtils.getParentWindow(thisPanel);
      			ExportChartDialog dialog = new ExportChartDialog(parent, 
      					DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
      			// Export runs only when the dialog was not cancelled.
      			boolean result = dialog.isCancelled();
      			if (false == result)
            {
      				dialog.export(graphObj);
            }
      		}
      		catch(Exception ex){ex.printStackTrace();}
      	}
      });
  			
			// Placed on the row after the export button, spanning two rows and filling both
			// directions so the chart takes the remaining space.
			this.addComponent(graphObj, MIDLABELITEMINSETS, 
				rowLoc, 2, 2, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);		
  	}

  /**
   * Initialization method which loads the histogram
   */
  private void runTimePanelLoad()
  throws Exception
  {
    Object[][] series = null;
    Object[] groupName = null;
    Object[] categories = null;
    
    Graph graphObj = m_parent.getGraph();
    
    //PUT TOGETHER THE DATA
    try
    {
      //GET THE TARGET CATEGORIES SINCE THEY'LL LABEL THE BAR GRAPH
    	Object[] targetCategories = m_miningModel.getTargetCategorySet().getValues();
    	
    	//GET THE TARGET VALUE COUNTS FOR THE NODE
    	long[] targetCounts = m_selectedNode.getTargetCounts();
    	
    	// Category count drives the loop, so targetCounts must have at least this many entries in
    	// the same order, or the loop throws ArrayIndexOutOfBoundsException.
    	int size = targetCategories.length;
    	
      //DECLARE THE ARRAY WHICH HOLDS THE FREQUENCY COUNT FOR EACH CATEGORY
      series = new Object[size][1];
      
      //POPULATE IT WITH THE FREQUENCY COUNT FOR EACH CATEGORY
      categories = new Object[size];
      // Single group, so every category becomes one bar of the same frequency series.
      groupName = 
      	new Object[] { DM4JResourceUtilities.getUIString("TREE_NODE_VALUES_FREQUENCY") };
      
      for (int i=0; i<size; i++)
      {
      	categories[i] = targetCategories[i].toString();
      	// Each category's count sits in its own one-element row, e.g. three categories with counts
      	// 5, 0, 12 give rows {5}, {0}, {12}.
      	series[i][0] = new Long(targetCounts[i]);
      }	    		
    }
    catch (Exception ex){ throw ex; }
    
    //CONFIGURE THE CHART
    graphObj.getTitle().setVisible(false);
    graphObj.getO1Title().setText(
    		DM4JResourceUtilities.getUIString("TREE_NODE_VALUES"));
    graphObj.getY1Title().setText(DM4JResourceUtilities.getUIString("TREE_NODE_VALUES_COUNT"));
    
    // The legend is hidden because there is only the one frequency group to show.
    graphObj.getPFJ().setDisplay(graphObj.getPFJ().getLegendArea(), false);
    
    
    //SET THE SCROLL BAR TO GROUP
    graphObj.setScrollbarPresenceGroups(1);
    
    //SET THE VALUE TO BE SHOWN AS A SERIES
    graphObj.setDataRowShownAsASeries(true);
    
    //LOAD THE CHART WITH THE FREQUENCY COUNT DATA
    LocalXMLDataSource chartDS = 
      new LocalXMLDataSource(categories, 
      	groupName,
      	series);
    	
    // Data is set last so the chart is drawn with the titles and display options already applied.
    graphObj.setDataSource(chartDS);
  }
		
}
