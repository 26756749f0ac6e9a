package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.Iterator;
import java.util.TreeMap;

import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.statistics.UnivariateStatistics;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.UserPreferences;

/**
 * This class extends AbstractTableModel to convert the centroids of a
 * cluster to a table model
 */
public class CentroidAttributesTableModel 
extends AbstractTableModel {	
	/**
	   * Object that returns the data table values
	   */
	  private java.lang.Object[][] m_data = new Object[0][2];

	  /**
	   * Column headings of the table
	   */
	  public String[] columns = new String[2];
	  
	  /**
	   * Kept but not read by this class after construction.
	   */
	  private Cluster m_cluster = null;
	  private ODMrOraAttributeStatisticsSet m_statsSet;
	  private TreeMap m_centroids;
	  
	/**
	   * Constructor for building a table model. 
	   * @param miningModelArg model of interest
	   * @param cluster cluster model of interest
	   */
	  public CentroidAttributesTableModel(ClusteringModel miningModelArg,
		  Cluster cluster)
	  {
	    super();
	    m_cluster = cluster;
	    
	    //Initialize table column headings
	    columns[0] = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ATTRIBUTE");
	    columns[1] = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_CENTROID_VALUE");
	
	    try
	    {
	      ODMrCluster wrapper = new ODMrCluster(miningModelArg, cluster);
	      m_statsSet = (ODMrOraAttributeStatisticsSet)
	                         wrapper.getStatistics();
	      UserPreferences prefs = UserPreferences.getInstance();
	
	      // Default of 4 fraction digits; replaced by the user preference when precision
	      // formatting is on.
	      int maxFractionDigits = 4;

		  boolean formatNumber = prefs.getClusterDetailsPrecisionOption();
		  if (formatNumber)
		  {
			maxFractionDigits = prefs.getClusterDetailsPrecisionDegree();
		  }

	      //Get tree map of centroids
		  m_centroids = wrapper.getCentroids();

		  // A null or empty centroid map leaves m_data empty, so the table has no rows.
		  if ((m_centroids != null) && (false == m_centroids.isEmpty())) 
		  {
		     m_data = new Object[m_centroids.size()][2];

		     // Rows follow the TreeMap key order, so the initial table order is sorted by
		     // attribute name.
		     Iterator iterator = m_centroids.keySet().iterator();
		     int i = 0;

		     while (iterator.hasNext()) 
		     {
			     ODMrComplexAttributeName name = (ODMrComplexAttributeName) iterator.next();

			     m_data[i][0] = name;

			     Object att = m_centroids.get(name);

			     if (formatNumber)
			     {
			       // i is incremented only after both cells of a row are set; missing values
			       // become an empty string.
			       m_data[i++][1] = att != null ?
							   convertNumber(att.toString(), maxFractionDigits) :
			        	   "";
			     }
			     else
			     {
			       m_data[i++][1] =
					   (att != null) ? att.toString() : "";
			     }
		     }
		  }
	    }
	    catch (Exception ex){ex.printStackTrace(); m_data = new Object[0][2];}
	 } //EOM CENTROIDATTRIBUTESTABLEMODEL

  //HELPER METHOD FOR NUMBER FORMATTING
  private String convertNumber(String data, int maxFractionDigits)
  {
  	String num = data;
  	try
    {
  		// Only values that parse as doubles are reformatted; any other text is returned unchanged.
  		double number = Double.parseDouble(data);  		
  	  	boolean doNationalFormatting = false;
  		// National formatting is off, so digits are formatted with the given number of fraction
  		// digits only.
  		num = DM4JNumericFormat.format(number, 
        	doNationalFormatting, maxFractionDigits);   		  			    	    	
  	}
  	//IS NOT A NUMBER, SO JUST LET IT BE
  	catch (java.lang.NumberFormatException ex){ return num; }
  	catch (Exception ex) {ex.printStackTrace(); return num; }
  	return num;  	
  }

  /**
   * Return a table  value at a given row and column
   * @param r row to lookup value
   * @param c column to lookup value
   */
  public Object getValueAt(int r, int c)
  {
    Object output = m_data[r][c];
    //IF THE CENTROID VALUE IS MISSING, THEN PUT A BLANK
        if (c == 1)
        {
          // A blank is shown for a missing centroid value in the value column.
          if (output == null) { output = " "; };
        }
        return output;
    }

  /**
   * Return an instance of a data type class given a column value
   * @param c targeted column
   */
  @Override
  public Class getColumnClass(int c)
  {
	// Column class comes from row 0, so an empty table throws here and a mixed column reports only
	// the first row's type.
	return getValueAt(0, c).getClass();
  }

  /**
   * Return no of columns
   */
  public int getColumnCount()
  {
  	return columns.length;
  }

  /**
   * Get the column name
   * @param col column of interest
   * @return name of column
   */
  @Override
  public String getColumnName(int col) { return columns[col]; }

  /**
   * Get number of rows
   * @return rows
   */
  public int getRowCount()
  {
   return m_data.length;
  }

  /**
   * Return the UnivariateStatistics object for the attribute in the given row
   * @param row row of interest
   */
  public UnivariateStatistics getUniVarStatsEntry(int row)
  {
    // Row is in model order, not sorted view order.
    ODMrComplexAttributeName x = (ODMrComplexAttributeName)m_data[row][0];
    UnivariateStatistics result = null;
    
    try
    {
      result = m_statsSet.getStatistics(x);
    }
    catch (Exception ex){result = null;}
    return result;
  }
    
  /**
   * Return the attribute name column value
   */
  public String getAttributeName(int row)
  {
    ODMrComplexAttributeName x = (ODMrComplexAttributeName)
        m_data[row][0];
    return x.toString();
  }
  
  /**
   * Return the UnivariateStatistics object for the given attribute
   * @param x attribute of interest
   */
  public UnivariateStatistics getUniVarStatsEntry(ODMrComplexAttributeName x) 
  {
    UnivariateStatistics result = null;
    
    try
    {
      result = m_statsSet.getStatistics(x);
    }
    catch (Exception ex){result = null;}
    return result;
  }
}
