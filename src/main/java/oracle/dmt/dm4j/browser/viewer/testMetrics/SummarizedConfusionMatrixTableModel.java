/*
 * Builds the per-target summary of a classification test from database tables holding the
 * confusion matrix and, when one exists, a cost matrix. load finds the cost matrix name on the
 * test task, falling back to the model's build settings. It then seeds one zeroed row per
 * confusion matrix category and records each category's row in m_targetMap. Two SQL queries follow
 * on one JDBC connection: the first fills per-target counts and costs and sums m_totalCosts, and
 * the second fills per-target recall and sums it for m_avgAccuracy. The getters report whatever
 * the last load produced.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.ConfusionMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.datasources.DMEMetadata;

public class SummarizedConfusionMatrixTableModel extends Dm4jSortableTwoDModel
{
    private boolean m_bShowFloats = true;
    
    private ClassificationTestMetricsViewer m_parent = null;
    private String    m_confusionMatrix = null;
    private String    m_costMatrixName = null;
    private double    m_avgAccuracy = 0.0d;
    private double    m_totalCosts = 0.0d;

    /**
     * Maps each category string to its row index; query results find their row through this map,
     * so it must be filled before the queries run.
     */
    private HashMap m_targetMap = new HashMap();

    /**
     * {0} is the confusion matrix table and {1} the cost matrix table, joined on both the actual
     * and the predicted value. Subquery a gives, per actual value, the count and the count times
     * cost; d gives the cost over all cells. The ratio is each target's share of total cost in
     * percent, so costs of 30 and 10 give 75 and 25. GREATEST(0.0001, ...) keeps the divisor above
     * zero when every cost is 0.
     */
    private static String GET_CM_STATS_WITH_COST =
    "select a.actual_target_value target_value,   a.recall_total, a.recall_cost, " +
    "a.recall_cost/GREATEST(0.0001, d.recall_total_cost)*100 recall_cost_ratio " +
    "from   (select a.actual_target_value, sum(a.value*b.cost) recall_cost, sum(a.value) recall_total " +
    "     from {0} a , {1} b " +
    "      where a.actual_target_value = b.actual_target_value " +
    "     and a.predicted_target_value = b.predicted_target_value " +
    "     group by a.actual_target_value) a " +
    "  ,   (select sum(a.value*b.cost) recall_total_cost " +
    "     from {0} a , {1} b " +
    "     where a.actual_target_value = b.actual_target_value " +
    "     and a.predicted_target_value = b.predicted_target_value) d " +
    "order by a.actual_target_value";

    /**
     * Without a cost matrix only the per-actual count is real; both cost columns come back NULL,
     * so the same reading loop serves both queries.
     */
    private static String GET_CM_STATS_WITHOUT_COST =
    "select a.actual_target_value as target_value, NULL as recall_cost, NULL as recall_cost_ratio, " +
    "sum(a.value) recall_total  " +
    "from {0} a " +
    "group by actual_target_value " +    
    "order by a.actual_target_value";

    /**
     * Recall per actual value is the diagonal cell divided by the row total, in percent: 40
     * correct out of 50 actual gives 80. Values with no diagonal row drop out of the inner join
     * and keep their seeded 0.
     */
    private static String GET_CM_RECALL = 
    "select a.actual_target_value target_value,   " + 
    "c.value/GREATEST(0.0001, a.recall_total)*100 recall " +
    "from   (select a.actual_target_value, sum(a.value) recall_total " +
    "     from {0} a " +
    "     group by a.actual_target_value) a " +
    "  ,   (select actual_target_value, value " +
    "     from {0} " +
    "     where actual_target_value = predicted_target_value) c " +
    "  where a.actual_target_value = c.actual_target_value " +
    "order by a.actual_target_value";
    
	public SummarizedConfusionMatrixTableModel(ClassificationTestMetricsViewer parent)
	{
        m_parent = parent;
	}

    /**
     * m_avgAccuracy is stored in percent, so this returns a fraction: recalls of 80 and 60 over 2
     * rows average 70, returned as 0.7.
     */
    public double getAvgAccuracy()
    {
        return m_avgAccuracy/100;    
    }

    /**
     * Sum of the per-target recall_cost values from the latest load.
     */
    public double getTotalCosts()
    {
        return m_totalCosts;    
    }

	@Override
	public void load(Object oTable)
	{
        // The table name is read from the parent on each load, so getConfusionMatrixName reflects
        // the last load.
        m_confusionMatrix = m_parent.getConfusionMatrixName();

        Connection con = null;
        String taskName = m_parent.getTaskName();
     
        try
        {
            con = DM4JConnectionManager.getConnection();
            ClassificationTestTask task = (ClassificationTestTask)
                con.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(taskName), 
                    NamedObject.task); 
            
            m_costMatrixName = task.getCostMatrixName();   
            // When the task has no cost matrix of its own, the one in the model's build settings
            // is used, looked up by the upper-cased model name; if that is also null, there are no
            // cost columns.
            if (m_costMatrixName == null)
            {
                ClassificationModel model = (ClassificationModel)
                    con.retrieveObject(m_parent.getClassificationTestMetrics().getModelName().toUpperCase(), 
                        NamedObject.model);
                        
                ClassificationSettings settings = (ClassificationSettings)model.getBuildSettings();
                m_costMatrixName = settings.getCostMatrixName();
            }        
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                if (con != null)
                {
                    con.close();
                }
            }
            catch (Exception ex)
            {
            }
        }
        
        
        ConfusionMatrix cm = 
            m_parent.getClassificationTestMetrics().getConfusionMatrix();

        // Rows follow the category collection's iteration order, and each starts with its target
        // text, a zero count and zero recall.
        Collection categories = cm.getCategories();
        Iterator it = categories.iterator();
        Double D_ZERO = new Double(0.0d);
        Integer I_ZERO = new Integer(0);

        int row = 0;
        while (it.hasNext())
        {
            String actual_value = (String)it.next();
            
            setData(SummarizedConfusionMatrixTable.TARGET_COL, row, actual_value);
            setData(SummarizedConfusionMatrixTable.RECALL_TOTAL_COL, row, I_ZERO);
            setData(SummarizedConfusionMatrixTable.RECALL_COL, row, D_ZERO);
            
            // Cost cells are seeded only when a cost matrix exists, matching the query that fills
            // them.
            if (m_costMatrixName != null)
            {
               
                setData(SummarizedConfusionMatrixTable.RECALL_COST_COL, row, D_ZERO);
                setData(SummarizedConfusionMatrixTable.RECALL_COST_RATIO_COL, row, D_ZERO);
            }
            
            m_targetMap.put(actual_value, new Integer(row));
            row++;
        }

        String SQL = null;
        
        if (m_costMatrixName != null)
        {
            String[] args = 
                {m_confusionMatrix, m_costMatrixName };
            
            // MessageFormat substitutes the table names into the chosen template.
            SQL = MessageFormat.format(GET_CM_STATS_WITH_COST, args);
        }
        else
        {
            String []args = 
                {m_confusionMatrix};
            SQL = MessageFormat.format(GET_CM_STATS_WITHOUT_COST, args);
        }
        
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        java.sql.Connection connection = null;
        
        String targetValue = null;
        int recallTotal = 0;
        double recallCost = 0;
        double recallCostRatio = 0;
        int rowCount = 0;
        m_totalCosts = 0.0d;
            
        try
        {
            connection = DM4JConnectionManager.getDbConnection();

            preparedStatement = connection.prepareStatement(SQL);
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next())
            {
                targetValue = resultSet.getString("target_value");
                // Each result row is mapped back through m_targetMap to the row seeded for the
                // same category.
                row = ((Integer)m_targetMap.get(targetValue)).intValue();

                recallTotal = resultSet.getInt("recall_total");
                // A null recall_cost reads as 0, so m_totalCosts stays 0 without a cost matrix. It
                // is set to 0 before the query, so each load sums only its own rows.
                recallCost = resultSet.getDouble("recall_cost");
                m_totalCosts += recallCost;
                recallCostRatio = resultSet.getDouble("recall_cost_ratio");

                // The count is always written, but cost cells only when there is a cost matrix,
                // since otherwise the query yields NULL costs.
                setData(SummarizedConfusionMatrixTable.RECALL_TOTAL_COL, row, new Integer(recallTotal));                                    

                if (m_costMatrixName != null)
                {
                    setData(SummarizedConfusionMatrixTable.RECALL_COST_COL, row, new Double(recallCost));                    
                    setData(SummarizedConfusionMatrixTable.RECALL_COST_RATIO_COL, row, new Double(recallCostRatio));
                }
                // rowCount counts the rows of this first query and is later used to divide the
                // recall sum from the second query.
                rowCount++;
            }

            // The first statement is closed before the variable is reused for the recall query on
            // the same connection.
            preparedStatement.close();
            
            String []args = 
                {m_confusionMatrix};
                
            SQL = MessageFormat.format(GET_CM_RECALL, args);
            
            preparedStatement = connection.prepareStatement(SQL);
            resultSet = preparedStatement.executeQuery();
            
            double recall = 0.0d;
            double avgAccuracy = 0.0d;
            while (resultSet.next())
            {
                targetValue = resultSet.getString("target_value");
                recall = resultSet.getDouble("recall");
                avgAccuracy += recall;
                
                row = ((Integer)m_targetMap.get(targetValue)).intValue();
                setData(SummarizedConfusionMatrixTable.RECALL_COL, row, new Double(recall)); 
            }
            
            // The guard avoids dividing by zero when the first query returns no rows;
            // m_avgAccuracy then keeps its previous value, which is 0 at first.
            if (rowCount > 0)
            {
                m_avgAccuracy = avgAccuracy/rowCount;
            }


        }
        catch (Exception e)
        {
        }
        finally
        {                     
            try
            {
                if (preparedStatement != null)
                    preparedStatement.close();
            }
            catch (Exception ee)
            {
            }
            
            // The JDBC connection is closed even when a query fails, and errors while closing are
            // ignored.
            try{ if (connection != null) connection.close();}catch(Exception ignored){}
        }
	}

    public String getConfusionMatrixName()
    {
        return m_confusionMatrix;    
    }
    
    public String getCostMatrixName()
    {
        return m_costMatrixName;    
    }
    
    public void setShowFloats(boolean bShowFloats)
    {
        m_bShowFloats = bShowFloats;
    }
}
