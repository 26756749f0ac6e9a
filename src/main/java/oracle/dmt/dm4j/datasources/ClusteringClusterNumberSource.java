package oracle.dmt.dm4j.datasources;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.director.minings.ClusteringModelApplyBuilder;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Encapsulates data and methods that are needed for working with the
 * cluster ids of a clustering model.
 * 
 */
public class ClusteringClusterNumberSource extends DM4JDataSource 
{
    /**
     * Keyed by Integer cluster id; values are the caller's prediction column names. Read only
     * while rows are built.
     */
    private HashMap m_clusterPredictionColumns = null;
    private Vector  m_selectedClusterIds       = null;
    
    protected static final int COLUMN_COUNT = 3;
    // Column position values
    public static final int INCLUDE = 0;
    public static final int CLUSTER_ID = 1;
    public static final int CLUSTER_PREDICTION = 2;

   /**
    * Creates a new instance of ClusteringClusterNumberSource
    * @param conn The JDMConnection instance use for ODM operations.
    * @param odmObjectName The name of the ODM Model Object whose model apply
    *                      output columns properties are being managed.
    */
    public ClusteringClusterNumberSource(Connection conn, String odmObjectName)
    {
        super(conn, odmObjectName);
    }
    
   /**
    * Creates a new instance of ClusteringClusterNumberSource
    * @param conn The JDMConnection instance use for ODM operations.
    * @param odmObjectName The name of the ODM Model Object whose model apply
    *                      output columns properties are being managed.
    * @param cPredictCols The HashMap of Integer clusterID to String column
    *                    name pairs that represents the user provided output 
    *                    column name for each cluster ID.
    * @param cSelectedClusterIds The Vector of Integer clusterIDs that represents 
    *                        the included clusterIDs for model apply output.
    */
    public ClusteringClusterNumberSource(Connection  conn,         
                                      String      odmObjectName, 
                                      HashMap     cPredictCols, 
                                      Vector      cSelectedClusterIds)
    {
      super(conn, odmObjectName);
      m_clusterPredictionColumns = cPredictCols;
      m_selectedClusterIds = cSelectedClusterIds;
    }

   /**
    * Creates the data structures for holding the DM object data.
    *
    * @throws SQLException
    * @throws JDMException
    */
    protected void createData() throws SQLException, JDMException
    {
        createDataFromDB();    
    }
    
   /**
    * This method creates the local data
    * structures for maintaining the data.
    * @throws SQLException
    * @throws JDMException
    */
    protected void createDataFromDB() throws SQLException, JDMException
    {
        // The model name is upper-cased before lookup.
        ClusteringModel m = 
            (ClusteringModel)m_jdmConn.retrieveObject(
                m_odmObjectName.toUpperCase(), NamedObject.model);

        // Only leaf clusters get rows, one per leaf in iterator order. iClusterIdx tracks the next
        // free row index.
        Iterator cLeafClusters = m.getLeafClusters().iterator();
        int      iClusterIdx   = 0;
        
        boolean bPredictionColumnsProvided = false;
      
          // An empty map counts as "not provided". With a map, a cluster absent from it gets a
          // null prediction column, not its id text.
          if (m_clusterPredictionColumns != null &&
              m_clusterPredictionColumns.size() > 0)
              bPredictionColumnsProvided = true;
              
          while (cLeafClusters.hasNext())
          {
            addRows(iClusterIdx, 1);
            
            Cluster cluster = (Cluster)cLeafClusters.next();
            // Ids are wrapped as Integer so lookups in the caller's map and vector match by
            // Integer.equals().
            Integer iClusteringCluster = 
                new Integer(cluster.getClusterId());
            
            setData(CLUSTER_ID, iClusterIdx, iClusteringCluster);

            String strPredict = null;
            if (bPredictionColumnsProvided)
              strPredict = (String)
                  m_clusterPredictionColumns.get(iClusteringCluster);
            else
              strPredict = iClusteringCluster.toString();
                           
            setData(CLUSTER_PREDICTION, iClusterIdx, strPredict);
              
            boolean bCLUSTERIncluded = false;
            if (m_selectedClusterIds != null)
                bCLUSTERIncluded = 
                  m_selectedClusterIds.contains(iClusteringCluster);                               
                     
            setData(INCLUDE, iClusterIdx, bCLUSTERIncluded ? Boolean.TRUE : 
                                                             Boolean.FALSE);

            ++iClusterIdx; 
         } // while
    }

   /**
    * Returns the array of columns.
    */
    protected ArrayOneDModel createColumns() throws Exception
    {

        // Column indexes must match INCLUDE, CLUSTER_ID and CLUSTER_PREDICTION (0, 1, 2).
        addColumns(0, COLUMN_COUNT);
        
        String[] astrCols = new String[COLUMN_COUNT];
        astrCols[INCLUDE] = ResourceUtilities.getUILabel("DATA_USAGE_INCLUDE");
        astrCols[CLUSTER_ID] = ResourceUtilities.getUILabel("CLUSTER_ID");
        astrCols[CLUSTER_PREDICTION] = ResourceUtilities.getUILabel("TARGET_PREDICTION_COLUMN");
        return new ArrayOneDModel(astrCols);

    }
    
   /**
    * Returns the number of cluster ids whose
    * prediction columns are included in the apply.
    *  
    * @return The number of cluster ids whose
    * prediction columns are included in the apply.
    */
    public int getIncludedCount()
    {
        int iCount = 0;
        Boolean bDATAUSAGE_INCLUDE = new Boolean(false);
        for (int i = 0; i < getRowCount(); i++)
        {
            bDATAUSAGE_INCLUDE = (Boolean)getData(INCLUDE, i);
            if (bDATAUSAGE_INCLUDE.booleanValue())
                ++iCount;
        }// for
        
        return iCount;
    }// getIncludedCount  

   /**
    * Returns the cluster IDs whose
    * prediction columns are selected for
    * model apply.
    *  
    * @param bINCLUDEDOnly Boolean flag to indicate whether
    *                      to return included values only
    *                      or all cluster IDs.
    *  
    * @return The Vector of included cluster IDs.
    */
    public Vector getIncludedClusterIDs(boolean bINCLUDEDOnly)
    {
        Vector cClusterValues = new Vector(getRowCount());
        for (int i = 0; i < getRowCount(); i++)
        {
            if (bINCLUDEDOnly)
            {
                Boolean bDATAUSAGE_INCLUDE =(Boolean)getData(INCLUDE, i);
                if (bDATAUSAGE_INCLUDE.booleanValue())
                    cClusterValues.add(getData(CLUSTER_ID, i));
            }
            else
                cClusterValues.add(getData(CLUSTER_ID, i));
        }//for
        
        return cClusterValues;
    }// getIncludedClusterIDs   
    
    /**
     * Return the index of an attribute with the specified name.
     * @param strAttrName - Specified attribute name.
     * @return The index of an attribute with the specified name,
     *         or -1 if no such attribute exists.
     */
    public int getAttributeIndex(String strAttrName)
    {
       // Exact, case-sensitive match on the prediction name; first match wins. A row with a
       // null name never matches.
       int iIndex = -1;
       for (int i=0; i < getRowCount(); i++)
          if (strAttrName != null && strAttrName.equals(getData(CLUSTER_PREDICTION, i)))
          {
             iIndex = i;
             break;
          }

       return iIndex;        
    }// getAttributeIndex    

   /**
    * Returns the cluster IDs whose
    * prediction columns are selected for
    * model apply along with the user provided prediction column
    * name for each cluster ID.
    * 
    * @param bINCLUDEDOnly Boolean flag to indicate whether
    *                      to return included values only
    *                      or all cluster IDs.
    *  
    * @return The HashMap of Integer clusterID to String column
    *         name pair that indicates the user provided cluster ID prediction
    *         column name for each cluster ID value.
    */
    public HashMap getClusterPredictionColumns(boolean bINCLUDEDOnly)
    {
        // Cluster ids are keys, so duplicate ids would collapse to the last row's name.
        HashMap cClusterColumns = new HashMap();
        for (int i = 0; i < getRowCount(); i++)
        {
            Object oClusterValue = getData(CLUSTER_ID, i);
            String strClusterColumnName = (String)getData(CLUSTER_PREDICTION, i);
            if (bINCLUDEDOnly)
            {
                Boolean bDATAUSAGE_INCLUDE =(Boolean)getData(INCLUDE, i);
                if (bDATAUSAGE_INCLUDE.booleanValue())
                    cClusterColumns.put(oClusterValue, strClusterColumnName);
            }
            else
                cClusterColumns.put(oClusterValue, strClusterColumnName);
        }//for
        
        return cClusterColumns;
    }// getClusterPredictionColumns
      
    private boolean validateBaseColumnName(String strName)
    {
                
        int iValidLength;
        
        /*   Restrict the base column name to accommodate other
         *   columns generated by model apply
         *   
         *          | something |___
         */
        int iCLUSTERIDColLenghth = 
            Math.max(
                        (30 -
                        (
                          (new String(ClusteringModelApplyBuilder.CLUSTER_ID_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      0); 
            
                
        int iDISTANCEColLenghth = 
            Math.min(
                        (30 -
                        (
                          (new String(ClusteringModelApplyBuilder.DISTANCE_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      iCLUSTERIDColLenghth);
        
        int iFITColLenghth = 
            Math.min(
                        (30 -
                        (
                          (new String(ClusteringModelApplyBuilder.FIT_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      iDISTANCEColLenghth);

        iValidLength = iFITColLenghth;           
        String strError = null;
        
        if (strName == null)
        {
            strError = 
                MessageFormat.format(
                    ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
                      new Object[] {ResourceUtilities.getUILabel("COLUMN_NAME_ONLY")});
        }
        else
        {
            if (DM4JStringUtils.isDoubleQuotedString(strName))
                strName = DM4JStringUtils.trimDoubleQuotes(strName); 
                  
            if (!ValidationUtil.checkStringLength(strName, iValidLength))
            {
                strError = 
                    MessageFormat.format(
                        ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED"), 
                          new Object[] {ResourceUtilities.getUILabel("COLUMN_NAME_ONLY"),
                                        Integer.toString(iValidLength)});
            }
             else
             {
                // Validate DB max length
                java.sql.Connection cnConnection = null;
                try
                {
                    // Failures while getting the connection or checking length are swallowed, so
                    // the name passes.
                    cnConnection =  DM4JConnectionManager.getDbConnection();                
                    if (!ValidationUtil.checkStringDBLengthMax(strName, 
                                                               cnConnection,
                                                               iValidLength))
                    {
                          strError = 
                                MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
                                                  "APPLY_OUTPUT_COLUMN_NAME_MAX_BTYES_EXCEEDED"), 
                                                    new Object[] {Integer.toString(iValidLength)});
                    }
                }
                catch (Exception excp)
                {
                }
                finally
                {
                    // lets make sure we close the connection    
                    if (cnConnection != null)
                    {
                        try
                        {
                            cnConnection.close();
                        }
                        catch (Exception excp)
                        {
                        
                        }// catch
                    }// cnConnection != null
                    
                 }// finally
             }                           
        }// else
      
        if (strError != null)
        {
            JOptionPane.showOptionDialog(
                BrowserFrame.getMainFrame(),
                strError,
                DM4JVersion.getFullBrowserName(),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, 
                null, // icon
                null, // options
                null); // value
          return false;
      }// strError != null
      return true;
    }// validateBaseColumnName
    
   /**
    * Set the model apply prediction column name for the specifed
    * CLUSTER ID.
    * @param iRow The index of the specified row.
    * @param strPredictionColumnName The String prediction.
    * @return The prediction column name.
    */
    public String setClusterPredictionAtIndex(int    iRow,
                                             String strPredictionColumnName)
    {
        // A duplicate name is rejected only when it belongs to a different row. This returns the
        // previous value on rejection and the new name on success.
        int iAttributeIndex = getAttributeIndex(strPredictionColumnName);
        if ((iAttributeIndex >= 0) &&
            (iRow >= 0) &&
            iRow != iAttributeIndex)
        {
            String strError = ResourceUtilities.getstateExceptionMessage(
                                  "OUTPUT_COLUMN_DUPLICATE_NAME");
            
            JOptionPane.showOptionDialog(
                BrowserFrame.getMainFrame(),
                strError,
                DM4JVersion.getFullBrowserName(),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, 
                null, // icon
                null, // options
                null); // value
            
            return (String)getData(CLUSTER_PREDICTION, iRow);
        }
        else if (!validateBaseColumnName(strPredictionColumnName))
            return (String)getData(CLUSTER_PREDICTION, iRow);
        else    
            return strPredictionColumnName;
    }// setClusterPredictionAtIndex
}// ClusteringClusterNumberSource
