package oracle.dmt.dm4j.datasources;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.CategorySet;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyBuilder;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Encapsulates data and methods that are needed for working with the Target
 * Values of a supervised data mining model for classification problems.
 * 
 */
public class ClassificationTargetSource extends DM4JDataSource
{
    /**
     * Keyed by target value; values are the caller's prediction column names. Used only while rows
     * are built, so later edits live in the table, not here.
     */
    private HashMap m_targetPredictionColumns = null;
    private Vector  m_selectedTargetValues    = null;

    protected static final int COLUMN_COUNT = 3;
    // Column position values
    public static final int INCLUDE = 0;
    public static final int TARGET_VALUE = 1;
    public static final int TARGET_PREDICTION = 2;

   /**
    * Creates a new instance of ClassificationTargetSource
    * 
    * @param conn The JDMConnection instance use for ODM operations.
    * @param odmObjectName The name of the ODM Model Object whose model apply
    *                      output columns properties are being managed.
    */
    public ClassificationTargetSource(Connection conn,String odmObjectName)
    {
        this(conn, odmObjectName, null, null);
    }

   /**
    * Creates a new instance of ClassificationTargetSource
    * 
    * @param conn The JDMConnection instance use for ODM operations.
    * @param odmObjectName The name of the ODM Model Object whose model apply
    *                      output columns properties are being managed.
    * @param cPredictCols The HashMap of target value to String column
    *                    name pairs that represents the user provided output 
    *                    column name for each target value.
    * @param cSelectedValues The Vector of target values that represents 
    *                        the included target values for model apply output.
    */
    public ClassificationTargetSource(Connection conn,         
                               String      odmObjectName, 
                               HashMap     cPredictCols, 
                               Vector      cSelectedValues)
    {
        super(conn, odmObjectName);
        m_targetPredictionColumns = cPredictCols;
        m_selectedTargetValues    = cSelectedValues;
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

        // The model name is upper-cased before lookup, so a mixed-case name given to the
        // constructor still finds the stored model.
        ClassificationModel m = 
            (ClassificationModel)m_jdmConn.retrieveObject(m_odmObjectName.toUpperCase(),
                                                          NamedObject.model);

        CategorySet cTargetCats = m.getTargetCategorySet();                          

        int iNumTargetCats = cTargetCats.getSize();
        boolean bPredictionColumnsProvided = false;
      
        // An empty map counts as "not provided". Once any name is given, a target missing from the
        // map gets a null prediction column rather than falling back to its own text.
        if (m_targetPredictionColumns != null &&
            m_targetPredictionColumns.size() > 0)
            bPredictionColumnsProvided = true;
              
        // Row i holds category i of the target set, so row order follows the model's category
        // order.
        for (int i = 0; i < iNumTargetCats; i++)
        {
            addRows(i, 1);
            Object cTarget = cTargetCats.getValue(i);
            setData(TARGET_VALUE, i, cTarget);
            
            String strPredict = null;
            if (bPredictionColumnsProvided)
                strPredict = (String)
                    m_targetPredictionColumns.get(cTarget);
            else
                strPredict = cTarget.toString();
              
            setData(TARGET_PREDICTION, i, strPredict);
              
            // With no selection vector every row starts excluded; contains() relies on the target
            // objects' equals().
            boolean bTARGETincluded = false;
            if (m_selectedTargetValues != null)
                bTARGETincluded = 
                  m_selectedTargetValues.contains(cTarget);                               
                     
            setData(INCLUDE, i, bTARGETincluded ? Boolean.TRUE : 
                                                  Boolean.FALSE);

        }// for

    }// createDataFromDB

   /**
    * Returns the array of columns.
    */
    protected ArrayOneDModel createColumns() throws Exception
    {
        // Column indexes must match INCLUDE, TARGET_VALUE and TARGET_PREDICTION (0, 1, 2);
        // reordering the labels here without those constants would mislabel the data.
        addColumns(0, COLUMN_COUNT);
        
        String[] astrCols = new String[COLUMN_COUNT];
        astrCols[INCLUDE] = ResourceUtilities.getUILabel("DATA_USAGE_INCLUDE");
        astrCols[TARGET_VALUE] = ResourceUtilities.getUILabel("TARGET_VALUE");
        astrCols[TARGET_PREDICTION] = ResourceUtilities.getUILabel("TARGET_PREDICTION_COLUMN");
        return new ArrayOneDModel(astrCols);
    }// createColumns
       
   /**
    * Returns the number of target values whose
    * prediction columns are included in the apply.
    *  
    * @return The number of target values whose
    * prediction columns are included in the apply.
    */
    public int getIncludedCount()
    {
        // Assumes every INCLUDE cell holds a Boolean; a null cell would throw here.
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
    * Returns the target values whose
    * prediction columns are selected for
    * model apply.
    *  
    * @param bINCLUDEDOnly Boolean flag to indicate whether
    *                      to return included values only
    *                      or all target values.
    *  
    * @return The Vector of included target values.
    */
    public Vector getIncludedTargetValues(boolean bINCLUDEDOnly)
    {
        Vector cTargetValues = new Vector(getRowCount());
        for (int i = 0; i < getRowCount(); i++)
        {
            if (bINCLUDEDOnly)
            {
                Boolean bDATAUSAGE_INCLUDE =(Boolean)getData(INCLUDE, i);
                if (bDATAUSAGE_INCLUDE.booleanValue())
                    cTargetValues.add(getData(TARGET_VALUE, i));
            }
            else
                cTargetValues.add(getData(TARGET_VALUE, i));
        }//for
        
        return cTargetValues;
    }// getIncludedTargetValues  

   /**
    * Returns the target values whose prediction columns are selected for
    * model apply along with the user provided prediction column
    * name for each target value.
    * 
    * @param bINCLUDEDOnly Boolean flag to indicate whether
    *                      to return included values only
    *                      or all target values.
    *  
    * @return The HashMap of target value to String column
    *         name pair that indicates the user provided target prediction
    *         column name for each target value.
    */
    public HashMap getTargetPredictionColumns(boolean bINCLUDEDOnly)
    {
        // Target values are map keys, so two rows with equal values would leave only the later
        // row's column name.
        HashMap cTargetColumns = new HashMap();
        for (int i = 0; i < getRowCount(); i++)
        {
            Object oTargetValue = getData(TARGET_VALUE, i);
            String strTargetColumnName = (String)getData(TARGET_PREDICTION, i);
            if (bINCLUDEDOnly)
            {
                Boolean bDATAUSAGE_INCLUDE =(Boolean)getData(INCLUDE, i);
                if (bDATAUSAGE_INCLUDE.booleanValue())
                    cTargetColumns.put(oTargetValue, strTargetColumnName);
            }
            else
                cTargetColumns.put(oTargetValue, strTargetColumnName);
        }//for
        
        return cTargetColumns;
    }// getTargetPredictionColumns
    
    /**
     * Return the index of an attribute with the specified name.
     * @param strAttrName - Specified attribute name.
     * @return The index of an attribute with the specified name,
     *         or -1 if no such attribute exists.
     */
    private int getAttributeIndex(String strAttrName)
    {
       // Case-sensitive exact match on the prediction column name; returns the first matching row.
       // A row whose name is null never matches.
       int iIndex = -1;
       for (int i=0; i < getRowCount(); i++)
          if (strAttrName != null && strAttrName.equals(getData(TARGET_PREDICTION, i)))
          {
             iIndex = i;
             break;
          }

       return iIndex;        
    }// getAttributeIndex
  
    private boolean validateBaseColumnName(String strName)
    {
        // Computed limit is the smallest room left for a base name under every apply suffix.
        int iValidLength;
        
        /*   Restrict the base column name to accommodate other 
         *   columns generated by model apply
         *   
         *          | something |___
         */
        int iCOSTColLenghth = 
            Math.max(
                        (30 -
                        (
                          (new String(ClassificationModelApplyBuilder.COST_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      0); 
            
                
        int iPROBColLenghth = 
            Math.min(
                        (30 -
                        (
                          (new String(ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      iCOSTColLenghth);
        
        int iNODEIDColLenghth = 
            Math.min(
                        (30 -
                        (
                          (new String(ClassificationModelApplyBuilder.NODEID_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      iPROBColLenghth);

        int iRULEIDColLenghth = 
            Math.min(
                        (30 -
                        (
                          (new String(ClassificationModelApplyBuilder.RULEID_COLUMN_NAME)).length()
                          +
                          1
                        )
                        ),
                      iNODEIDColLenghth);
          
        iValidLength = iRULEIDColLenghth;                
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
            // Surrounding double quotes are removed before measuring, so quoted and unquoted names
            // get the same limit.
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
                    // The byte-length check needs a live database connection; any failure while
                    // getting it or checking is swallowed, leaving the name accepted.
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
      
        // The error is shown modally on the main frame, and the caller gets false so it keeps the
        // old name.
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
    * Set the model apply target prediction column name.
    * @param iRow The index of the specified row.
    * @param strPredictionColumnName The String prediction.
    * @return The prediction column name.
    */
    public String setTargetPredictionAtIndex(int    iRow,
                                             String strPredictionColumnName)
    {
                                          
        // A name is a duplicate only if another row already uses it; reusing the row's own current
        // name is allowed. This returns the value the table should hold: the old name on
        // rejection, the new name on success.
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
            
            // A negative iRow skips the duplicate check and then would fail here only if
            // validation also rejects.
            return (String)getData(TARGET_PREDICTION, iRow);
        }
        else if (!validateBaseColumnName(strPredictionColumnName))
            return (String)getData(TARGET_PREDICTION, iRow);
        else    
            return strPredictionColumnName;
    }// setTargetPredictionAtIndex 
}// ClassificationTargetSource
