/*
 * Shows how one attribute's values are spread within a single cluster, as a bar chart drawn in a
 * Graph supplied by the caller. The panel also has a button that exports that chart to a file. The
 * constructor records the statistics and whether the model was built with k-means, then lays out
 * the button and graph, then fills the graph's data source from the statistics' probabilities and
 * bin values. Any failure during setup is only printed, so the panel may be shown with an empty or
 * partly configured chart.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.statistics.UnivariateStatistics;
import javax.swing.JButton;
import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dss.graph.Graph;

/**
 * This class is used for the cluster histogram panel.
 * The histogram of one attribute is drawn in a chart.
 */

public class ClusteringHistogramPanel extends GriddedPanel 
{
	private UnivariateStatistics              		m_stats;
	private boolean m_bKmeans;
	private Cluster      m_cluster = null;
	private String       m_attributeName = null;
	private Graph m_graph = null;
	/**
	 * Create a ClusteringHistogramPanel
	 * @param m clustering model
	 * @param stats statistics of the attribute
	 * @param cluster Cluster object
	 * @param attrName Attribute name
	 * @param graph chart that shows the histogram
	 */
    
	public ClusteringHistogramPanel(ClusteringModel m, UnivariateStatistics stats, Cluster cluster, String attrName, Graph graph)
	{
	  // The algorithm decides both the bin labels (interval ranges versus bin indexes) and whether
	  // frequencies are rescaled by the sum of all probabilities.
	  m_bKmeans = ((ClusteringSettings)m.getBuildSettings()).getAlgorithmSettings() instanceof KMeansSettings;
		m_stats   = stats;
		m_cluster = cluster;
		m_attributeName = attrName;
		m_graph   = graph;
		// Layout runs first so the graph is already placed in the panel before its titles and data
		// are set; an exception from either step is printed and the constructor still returns
		// normally.
		try
		{
		  jbInit();
		  runTimePanelLoad();
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		}
	}

    public String getHelpId()
    {
        return "CLUSTERING_HISTOGRAM";
    }

	private void jbInit() throws Exception 
	{
		int pos = 0;
		// Captured so the anonymous listener below can look up the window that holds this panel.
		final ClusteringHistogramPanel thisPanel = this;
		JButton saveButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
		saveButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
		// pos++ puts the button in the first grid row, and the graph takes the next row.
		addAnchoredComponent(saveButton,new Insets(7,0,0,10),pos++,2,2,1,GridBagConstraints.SOUTHEAST); 
		
		saveButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
					BrowserUtils.getBundleInstance();
					// The cast assumes the enclosing window is a JFrame; any other window type
					// throws here, and the catch below prints the error.
					JFrame parent = (JFrame)DM4JCommonUIUtils.getParentWindow((Component)thisPanel);
					String title = DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS");
					ExportChartDialog exportDialog = new ExportChartDialog(parent,title);
					// The chart is written only when the user confirmed the save dialog.
					if(!exportDialog.isCancelled())
					{
			  		exportDialog.export(m_graph);
			  		}
				} catch (Exception ex) {
            ex.printStackTrace();
        }
			}
		});

		addComponent(m_graph,MIDLABELITEMINSETS,pos,2,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH);
	}
	
	private void runTimePanelLoad() throws Exception
	{
	  //retrieve data from the model and populate the chart
    
    Object[][]  data        = null;
    Object[]    categories  = null;
    Object[]    serieses    = null;
    
    UserPreferences prefs         = UserPreferences.getInstance();
    boolean useElipsesAndColon	  = true;
    boolean usePrecision          = prefs.getClusterDetailsPrecisionOption();
    int     precisionDegree       = 4;
	  
    if (usePrecision) 
    {
   	  precisionDegree = prefs.getClusterDetailsPrecisionDegree();
    }
    
    
	  try
	  {
      // Sum of all bin probabilities; it is filled and used as a divisor only for k-means models.
      double numAttributes = 0;
      double[] histArray = m_stats.getProbabilities();
            
      // With no probabilities, data, categories and serieses stay null and are passed to the data
      // source as nulls.
      if(histArray!=null && 0!=histArray.length)
      {
        
        if (m_bKmeans)
        {
          //for KMeans the frequencies are normalized by the sum of all probabilities
          for (int i = 0; i < histArray.length; i++) 
          {
            numAttributes += histArray[i];
          }
        }
        
        //fill in the results
        data        = new Object[histArray.length][1];
        categories  = new Object[histArray.length];
        serieses    = new Object[] {DM4JResourceUtilities.getUIString("CLUST_HIST_FREQ")};
        
        //handle estimated bin intervals
        Object[] binValues = m_stats.getValues();
        // Bins are filled only when there is exactly one value per probability; otherwise the
        // arrays keep null entries.
        if(binValues!=null && binValues.length==histArray.length)
        {
          // The type of the first bin value picks the branch, and the cast below also needs the
          // array itself to be an OraInterval array.
          if (binValues[0] instanceof OraInterval)
          {
            OraInterval[]  binIntervals = (OraInterval[])binValues;
    	      for(int i=0;i<histArray.length;i++)
    	      {   
              if (m_bKmeans)
              {
                if (usePrecision) 
    	          {
    	            categories[i] = ""+DM4JNumericFormat.format(binIntervals[i].getStartPoint(),false,precisionDegree)+"-"+ DM4JNumericFormat.format(binIntervals[i].getEndPoint(),false,precisionDegree);
    	          }
                else 
                {
                  categories[i] = ""+
								                      binIntervals[i].getStartPoint()+"-"+
													            binIntervals[i].getEndPoint();
                }
              }
              else
              {
                // For other algorithms each bar is labelled only by its position, 0, 1, 2 and so
                // on.
                categories[i] = String.valueOf(i);
              }
              
              // Worked example: probabilities 0.2, 0.3 and 0.1 give 20 for the first bin; for
              // k-means the sum is 0.6, so it becomes 20 / 0.6 = 33.3.
              double frequency = 100*histArray[i];
              if (m_bKmeans)
              {
                frequency = frequency/numAttributes;
              }

              // The long cast truncates toward zero, so 33.3 is shown as 33 and the bars can add
              // up to less than 100; if every k-means probability is zero, 0/0 gives NaN and the
              // cast yields 0.
              data[i][0]        = new Long((long)frequency);
   	        }// for
            
          }
          else if (binValues[0] instanceof String)
          {
    	      for(int i=0;i<histArray.length;i++)
    	      {   
     	        // Categorical bins use their own value as the label, whatever the algorithm.
     	        categories[i]=binValues[i].toString();
              double frequency = 100*histArray[i];
              if (m_bKmeans)
              {
                frequency = frequency/numAttributes;
              }
              data[i][0]        = new Long((long)frequency);
    	      }// for
          }
        }//if
      } // if
    }
    catch(Exception e)
    {
      // Passed on unchanged to the constructor, which prints it.
      throw e;
    }//catch
	  
    // set the title
    m_graph.getTitle().setText(DM4JResourceUtilities.getUIString("CLUST_HIST_FOR") + m_attributeName);
    m_graph.getO1Title().setText(DM4JResourceUtilities.getUIString("CLUST_HIST_VALUES"));
    m_graph.getY1Title().setText(DM4JResourceUtilities.getUIString("CLUST_HIST_FREQ"));
    
    // hide the legend
    m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
     
    m_graph.setScrollbarPresenceGroups(1);

    // the data set format, dataRowShownAsASeries = true => the row holds the data of one series in all groups
    m_graph.setDataRowShownAsASeries(true);
    
    // The chart receives the bin labels, the one series name and one value per bin, all built
    // above.
    m_graph.setDataSource(new LocalXMLDataSource(categories, serieses, data));

	}
}
