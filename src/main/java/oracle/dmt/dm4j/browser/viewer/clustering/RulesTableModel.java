package oracle.dmt.dm4j.browser.viewer.clustering;

import java.sql.Connection;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.association.RuleProperty;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.rule.Rule;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.browser.viewer.sort.MiningRuleQuickSort;
import oracle.dmt.jdm.rule.OraClusterRule;

/**
 * Table model for clustering rules, with three columns per row: rule id as text, confidence, and a
 * case count derived from cluster size and support.
 */
public class RulesTableModel extends Dm4jSortableTwoDModel 
{
    private Rule[]                      m_displayedRules = null; /* Cached rules */
    private RuleProperty[]              m_sortCriteria = null;
    private Boolean[]                   m_sortOrder    = null;

    /**
     * Keyed by Integer cluster id; a rule counts as a leaf rule when its rule identifier is a key
     * here.
     */
    private Hashtable                   m_leafs      = new Hashtable();
    /**
     * Both rule arrays are kept so loadCachedRules can switch between leaf and all rules without
     * reloading the model.
     */
    private Rule[]                      m_allRules      = null; /* Cached rules */
    private Rule[]                      m_leafRules      = null; /* Cached rules */
    private ClusteringModel             m_model;
    
    public RulesTableModel()
    {
        super();
    }
    
    public Rule getMiningRule(int ruleIndex)
    {
        // Indexes the displayed array, so after a sort the index follows the sorted order.
        return m_displayedRules[ruleIndex];
    }

    public RuleProperty[] getSortCriteria()
    {
       return m_sortCriteria;
    }

    public Boolean[] getSortOrder()
    {
       return m_sortOrder;
    }
    
    public void load(Object model)
    {
    }
    
    /****
      load( model, need the model to add all the rules into table, mostRelevantRules)
      For rules, we want to keep a copy of the rules locally.
        if ( leafOnly ), rules for leaf clusters are displayed. else, all rules will be displayed
        if ( mostRelevantOnly ), only m most relevant rules are displayed. else, all rules will be displayed
      ****/
    public void load(Object model, boolean leafOnly, boolean mostRelevantOnly, int m)
    {
        Vector ruleVector;
        
        m_model = (ClusteringModel)model;
        Connection con = null;
        
       
        Cluster cluster;
        try
        {
              con = DM4JConnectionManager.getDbConnection();

              //keep all leafclusters id in local variable
              Collection leafclusterCollection = m_model.getLeafClusters();
              Object[] leafclusters = leafclusterCollection.toArray(new Object[leafclusterCollection.size()]);
              
              for (int j = 0; j < leafclusters.length; j++)
              {
                  cluster = ((ODMrCluster)leafclusters[j]).getJDmCluster();
                  m_leafs.put(new Integer(cluster.getClusterId()), cluster);
              }
              
              
              //
              //  Get either the most relevant rules or all rules of the model.
              //
              ruleVector = null;
              Collection ruleCollection;
              if (mostRelevantOnly)
                  ruleCollection = ((ODMrOraClusteringModel)m_model).getMostRelevantRules(m);
              else
                  ruleCollection = m_model.getRules();
              ruleVector = new Vector(ruleCollection);
              
              // The toArray target is OraClusterRule, so every collected rule must be an
              // OraClusterRule or this throws ArrayStoreException, which the catch below
              // reports.
              m_allRules = (OraClusterRule [])ruleVector.toArray(new OraClusterRule [ruleVector.size()]);
              // m_allRules must be filled before this call, since the leaf filter walks it.
              m_leafRules = getLeafRules(m_model);
              
              if (leafOnly == true)
                  m_displayedRules = m_leafRules;
              else
                  m_displayedRules = m_allRules;
                  
          }
          catch (Exception ex)
          {
              // On failure the user is told, and the table is loaded with no rules rather than
              // with null or earlier ones.
              JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                            DM4JResourceUtilities.getUIString("COMMON_GET_RULES_FAILED"),
                                            DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
              m_allRules = m_leafRules = m_displayedRules = new Rule[0];
              ex.printStackTrace();
          }
          finally
          {
              // The connection is closed on every path; a failed close is ignored so that the
              // table still loads.
              try
              {
                  if ( con != null )
                      con.close();
              }
              catch (Exception ex1)
              {
                  // ignore this error
              }
          }
        
        
        // Add Rule ID, Rule Quality, Support columns
        addColumns(0,3);
        
        // Columns are added on every call, so each call to this overload appends three more
        // columns.
        load(m_displayedRules);
    }
    
    private void load(Rule[] rules)
    {
        int rowID = 0;
        double frequency;
        Double confidence;
        StringBuffer buf;
        Rule rule;
       
        
        // Remove previous table
        removeRows(0, getRowCount());
                
        // Add Rule ID, Rule Quality columns
        buf = null;
        buf = new StringBuffer();
        addRows(rowID,rules.length);    
        
        for(int i = 0; i< rules.length; i++)
        {
            rule = rules[i];
            int colNumber = 0;
            // Rule identifier doubles as the cluster id in the lookup below.
            confidence = new Double(rule.getConfidence());
            setData(colNumber++,rowID, rule.getRuleIdentifier()+"");
            setData(colNumber++, rowID, confidence);
            // If the cluster lookup fails the count stays 1, so the shown value becomes the bare
            // support truncated to int, usually 0.
            frequency = 1;
            try {
            Cluster cluster = m_model.getCluster(rule.getRuleIdentifier());
            frequency = cluster.getCaseCount(); 
            }
            catch (JDMException e)
            {
                System.out.println(e);
            }
            // Support is a fraction of the cluster's cases: 200 cases times support 0.35 gives 70
            // after int truncation.
            frequency = frequency * rule.getSupport(); 
            
            setData(colNumber++, rowID++,  new Integer((int)frequency));
        }    
    }
    /**
     * Does nothing until load has cached the rules, so a call before load leaves the table
     * unchanged.
     */
    public void loadCachedRules(boolean leafOnly)
    {
           if ( m_allRules == null )
               return;
           if ( leafOnly == true )
               m_displayedRules = m_leafRules;
           else
               m_displayedRules = m_allRules;
               
           load(m_displayedRules);
    }
   
    
    /**
     * Returns the cached leaf rules if present, so a later load with new leaf clusters keeps the
     * old leaf list.
     */
    private Rule[] getLeafRules(ClusteringModel model)
    {
        /* if rules are cached, return the leaf rules in cache */
        if (m_leafRules != null)
            return m_leafRules;
        
        Vector leafRulesVector = new Vector();
        for(int i = 0; i<m_allRules.length; i++)
        {
            Rule rule = m_allRules[i];
            int leafindex = rule.getRuleIdentifier();
            if (null != m_leafs.get(new Integer(leafindex)))
                leafRulesVector.add(rule);
        }
        return (OraClusterRule[])leafRulesVector.toArray(new OraClusterRule [leafRulesVector.size()]);
    }

    /**
     * Sort criteria and order are stored only when sorting succeeds, so the getters keep the last
     * successful sort.
     */
    public void sort(RuleProperty[] orderByProperties, Boolean[] sortOrder)
    {
        int i = 0;
        
        try
        {
            MiningRuleQuickSort sorter = new MiningRuleQuickSort(m_model, m_displayedRules, orderByProperties, sortOrder);
            
            MiningClusteringRule[] sortedRules = sorter.sort();
            
        
            m_displayedRules = new Rule[sortedRules.length];
            
            for (i = 0; i < sortedRules.length; i++)
            {
                m_displayedRules[i] = sortedRules[i].getRule();
            }
          
            // now display the sorted rules
              
            removeRows(0, getRowCount());
            // Add Rule ID, Rule Quality columns
            StringBuffer buf = null;
            buf = new StringBuffer();
            double frequency;
            Double confidence;
            
            addRows(0,sortedRules.length);    
            
            for(i = 0; i< sortedRules.length; i++)
            {
                MiningClusteringRule rule = sortedRules[i];
                int colNumber = 0;
                
                confidence = new Double(rule.getConfidence());
            
                setData(colNumber++, i, rule.getRuleId()+"");
                setData(colNumber++, i, confidence);
                // Unlike load, the third column here is the rule's support cast to int, not
                // multiplied by the cluster case count.
                frequency = rule.getSupport(); 
                setData(colNumber++, i, new Integer((int)frequency));
                
            }
            
            m_sortCriteria = orderByProperties;
            m_sortOrder = sortOrder;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }       

    }
    
    // finds the specified rule and returns its row number
    public int findRule(Rule ruleToFind)
    {
        int rc = -1;
        
        for (int i = 0; i < getRowCount(); i++)
        {
            String id = (String)getData(0, i);
            int ruleId = Integer.parseInt(id);
                                
            if (ruleToFind.getRuleIdentifier() == ruleId)
            {
                rc = i;
                break;
            }
        }
        
        return rc;
    }
}
