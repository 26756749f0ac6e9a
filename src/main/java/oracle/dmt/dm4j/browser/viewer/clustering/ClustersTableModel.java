/*
 * Fills a hierarchical grid model with one row per cluster, holding the cluster id, the case count
 * and, when the full O-Cluster tree is shown, the split rule. load either lists the leaf clusters
 * flat or expands the whole tree depth-first from cluster 1, and records cluster 1's case count as
 * the total. m_visibleClusters keeps the clusters in row order, so callers can map a row back to
 * its cluster. addRow also uses it to find where the previous sibling ended up.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.SimplePredicate;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;

/**
 * This is the model of clustering model
 **/

public class ClustersTableModel extends HArrayTwoDModel {

  /**
   * Index i holds the cluster shown in grid row i, because setRowData inserts each cluster at its
   * row.
   */
  private ArrayList m_visibleClusters = new ArrayList();
  private Vector m_allClusters = null;
  private ClusteringModel m_miningModel = null;
  private long m_recordCount = 0;
  private boolean                 m_displaySplitRules = false;
  private ResourceBundle m_res = BrowserUtils.getBundleInstance();


  /**
   * Relationship codes that tell addRow how to create the new row relative to the given row.
   */
  static final int ROOT = 0;
  static final int SIBLING = 1;
  static final int CHILD = 2;


  /**
   * Creates the model of clustering
   * @param rows number of rows
   * @param cols number of columns
   */
  public ClustersTableModel(int rows, int cols){
    super(rows, cols);
  }

  /**
   * return list of what was actually displayed
   */

  public ArrayList getClusters() {
    return this.m_visibleClusters;
  }

  public long getCaseCount() {
    return m_recordCount;
  }

  public void load(Vector allClusters,
                   ClusteringModel miningModel,
                   boolean leavesOnly)
    throws Exception {

    m_allClusters = allClusters;
    m_miningModel = miningModel;
    ClusteringSettings settings = ((ClusteringSettings) m_miningModel.getBuildSettings());
    // Split rules (column 2) are shown only for the full O-Cluster tree; the leaf view and KMeans
    // never fill that column.
    m_displaySplitRules=(settings.getAlgorithmSettings() instanceof OraOClusterSettings) && leavesOnly==false;
    m_visibleClusters = new ArrayList();
    if(leavesOnly == true)
      populateLeavesOnly();
    else
      populateAll();
  }


  private  void populateAll() throws Exception {
    try {
      // Cluster id 1 is taken as the root. If it is null, no rows are added and m_recordCount
      // keeps its earlier value.
      ODMrCluster top = ((ODMrOraClusteringModel)m_miningModel).getODMrCluster(1);
      if(null != top) {
        m_recordCount = top.getCaseCount();
        addRow(top, 0, ROOT);
      }
    } catch(Exception e) {
      throw e;
    }
  }

  private  void populateLeavesOnly() throws Exception {
    int   currentRow = 0;
    try {
      m_recordCount = ((ODMrOraClusteringModel)m_miningModel).getODMrCluster(1).getCaseCount();
      Collection leaves = m_miningModel.getLeafClusters();
      Iterator it = leaves.iterator();
      // All leaf rows are created up front as roots, then filled in iterator order from row 0.
      addRootRows(0, leaves.size());	
      while(it.hasNext()) {
	setRowData((ODMrCluster)it.next(), currentRow++, m_displaySplitRules);
      }    
    } catch(Exception e) {
      throw e;
    }
  }

  /**
   * Creates the row that relationship asks for, fills it, and then recurses into the cluster's
   * children, so the rows come out in depth-first order.
   */
  private void addRow(ODMrCluster cluster, int row, int relationship) {
    if (CHILD == relationship) {
      // A CHILD row goes directly below its parent. The post-increment makes setRowData use row +
      // 1, so a parent at row 0 gets its first child at row 1.
      this.addChildrenRows(row++, 1);
    } else if (ROOT == relationship) {
      this.addRootRows(row, 1);
    } else if (SIBLING == relationship) {
      // addSiblingRows returns the new row's index, which lands after the previous sibling's row.
      row = this.addSiblingRows(row, 1);
    }

    setRowData(cluster, row,m_displaySplitRules);
    
    // Expand the row to the leaves of the tree.
    try {
      Cluster[] children = null;
  
      if (!cluster.isLeaf()) {
        children = cluster.getJDmCluster().getChildren();
      }
      if (null != children && 0 != children.length) {
        // currChildRow starts at the parent's row; after each child is added it holds that
        // child's row, so each SIBLING call is anchored at the previous sibling.
        int currChildRow = row;
        for (int ii = 0; ii < children.length; ii++) {
          ODMrCluster child =
            ((ODMrOraClusteringModel)m_miningModel).getODMrCluster(
              children[ii].getClusterId());
          if (0 == ii) {
            
            this.addRow(child, currChildRow, CHILD);                        
          } else {            
            this.addRow(child, currChildRow, SIBLING);                        
          }
          // After the recursion, the child's list index gives its actual row, which anchors the
          // next sibling.
          currChildRow = m_visibleClusters.indexOf(child);
        }
      }
    } catch (Exception e) {
      // An error while expanding is printed only, so the rows added so far stay in the model.
      System.out.println(e);
    }
   }

  private void setRowData(ODMrCluster cluster, int row,boolean displaySplitRules) {
    // Set the value of the cluster_id column.
    this.setExpandedData(0, row, new Integer(cluster.getJDmCluster().getClusterId()));
    this.setExpandedData(1, row, new Long(cluster.getCaseCount()));

    if(displaySplitRules) {
      Predicate splitPredicate = cluster.getSplitPredicate();
      String s = null;
      if(null != splitPredicate){
        try {
          s =  BrowserUtils.getPredicateString(splitPredicate, 0, null);
          }
        catch(Exception e){
          // A predicate that cannot be formatted shows the localized unknown text; a null
          // predicate shows an empty cell.
          s = m_res.getString("COMMON_UNKNOWN");
          }
        }
      else {
        s = "";
        }
      this.setExpandedData(2, row, s); 
    }
    
    // Expand this row.
    this.expandExpandedRow(row);
    m_visibleClusters.add(row, cluster);
  }


  /**
   * Formats a predicate as attribute name, operator constant name and value. Category values are
   * joined in parentheses; for values A and B this gives "name OP (A, B)". With no category
   * values, the numeric value is used instead. A null attribute name throws.
   */
  private String getPredicateString(SimplePredicate sp) throws Exception {
    Object[]            catValues=null;
    ComparisonOperator  co;
    String              name;

    co = sp.getComparisonOperator();
    name = sp.getAttributeName();
    if(null == name){
      throw new Exception("Null attribute name encountered");
      }
    StringBuffer      sb = new StringBuffer();
    catValues = sp.getCategoryValues();
    if(null ==catValues || catValues.length == 0) {
        sb.append(sp.getNumericalValue().toString());
        }
    else
      {
      sb.append("(");
      for(int j=0; j<catValues.length; ++j){
        sb.append(catValues[j].toString());
        if(j<catValues.length-1){
          sb.append(", ");
          }
        }
      sb.append(")");
    }

    return name + " " + co.name() + " " + sb.toString();
    }

}
