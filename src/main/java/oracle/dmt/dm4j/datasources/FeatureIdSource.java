/*
 * Backs a three-column grid that lists each distinct feature id of a model with an include flag
 * and an output column name. createDataFromDB reads the ids from the model's DM$PZ table. It seeds
 * each row from the id-to-name map and the vector of selected ids given to the constructor, both
 * keyed by Integer. The getters read the edited grid back as a count, an id list or an id-to-name
 * map. setFeaturePredictionAtIndex guards edits to the name column: it rejects duplicate or
 * over-long names with an error dialog and reverts to the old name.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelApplyBuilder;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * The Model for a Grid to display feature_id values from a model.
 */
public
class FeatureIdSource extends DM4JDataSource {    
    /**
     * Integer feature ids whose rows start with the include flag set; null leaves every row
     * unchecked.
     */
    private Vector m_selectedFeatures = null;
    /**
     * Maps an Integer feature id to the output column name shown in the third column; when null or
     * empty, each row's name is the id's own digits.
     */
    private HashMap m_featurePredictionColumns = null;
                    
    /**
     * The column index constants below must stay within 0..COLUMN_COUNT-1, because createColumns
     * sizes its label array with this value.
     */
    protected final static int COLUMN_COUNT = 3;

    public final static int INCLUDE = 0;
    public final static int FEATURE_ID = 1;
    public final static int FEATURE_PREDICTION = 2;

    public
    FeatureIdSource( Connection dmodConnection, String modelName ) {
        super(dmodConnection,modelName);
    }
    
    public 
    FeatureIdSource( Connection dmodConnection, 
                                String modelName, 
                                HashMap featurePredictionColumns, 
                                Vector selectedFeatures){
        super(dmodConnection,modelName);
        m_featurePredictionColumns = featurePredictionColumns;        
        m_selectedFeatures = selectedFeatures;
    }
 
    protected void createData() throws java.sql.SQLException,
                                       JDMException {
        createDataFromDB();
    }
          
    /**
     * Loads the distinct feature ids of the model into the grid rows.
     */
    protected void createDataFromDB() throws SQLException, JDMException {
                  
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;
        java.sql.ResultSet resultSet = null;

        try {
            // A fresh connection is taken for each load; the finally block closes it together with
            // the statement and result set.
            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.createStatement();
            statement.setFetchSize(1000);
            // The quoted identifier keeps the table name's case. The <model_name> placeholder is
            // replaced just below, and stays in the SQL text when no object name is set.
            String sql = "select distinct feature_id from \"DM$PZ<model_name>\" order by feature_id";

            if (m_odmObjectName != null){
                sql = BrowserUtils.getReplacedString(sql, "<model_name>", m_odmObjectName);
            }

            resultSet = statement.executeQuery(sql);
            int rowNum = 0;
            boolean hasFeaturePredictionColumn = false;
            // Decided once before the loop, so a supplied but empty map behaves like no map and
            // every row gets its id as its name.
            if ( m_featurePredictionColumns != null && m_featurePredictionColumns.size() > 0){
                hasFeaturePredictionColumn = true;
            }
            // Ids arrive in ascending order, so row numbers follow feature id order; rowNum both
            // indexes the new row and counts the rows loaded.
            while ( resultSet.next()){
                String feature_id = resultSet.getString("feature_id");
                addRows(rowNum,1);
                // Converted to Integer because the name map and the selection vector are keyed by
                // Integer. A non-numeric id throws here, which ends the load through the catch
                // below.
                Integer feature_id_obj = new Integer( feature_id );
                setData(FEATURE_ID, rowNum, feature_id_obj);
                Object propertyValue = null;
                if (hasFeaturePredictionColumn ){
                    // An id missing from the map gets a null name, and getAttributeIndex never
                    // matches a null name.
                    propertyValue = (String)m_featurePredictionColumns.get(feature_id_obj);
                }else{
                    propertyValue = feature_id_obj.toString();
                }
                setData(FEATURE_PREDICTION, rowNum, propertyValue);
                boolean selected = false;
                if ( m_selectedFeatures != null ){
                    //The selected values being passed in are Integer objects
                    selected = m_selectedFeatures.contains(feature_id_obj);
                }
                // Stored as Boolean objects, because getIncludedCount, getIncludedFeatureIDs and
                // getFeaturePredictionColumns cast this cell to Boolean.
                setData(INCLUDE, rowNum, selected ? Boolean.TRUE : Boolean.FALSE);
                rowNum ++;
            }

        }catch (Exception e){
        }finally{
            // Runs after success or after any failure above, which the empty catch swallows; the
            // grid keeps whatever rows were already added and the caller sees no exception.
            try{
              if (statement != null) statement.close();
              if (resultSet != null) resultSet.close();
              if (connection != null) connection.close();
            }catch(Exception e){
               //just ignore the exception
            }
         }
     }
    /**
     * Creates the label columns
     */
    protected ArrayOneDModel createColumns() throws Exception{
        addColumns(0, COLUMN_COUNT);
      
        String[] labels = new String[COLUMN_COUNT];
        // Labels are placed by the column constants, so the header order follows INCLUDE,
        // FEATURE_ID, FEATURE_PREDICTION whatever order the assignments are written in.
        labels[INCLUDE] = ResourceUtilities.getUILabel("DATA_USAGE_INCLUDE");
        labels[FEATURE_ID] = ResourceUtilities.getUILabel("FEATURE_ID");
        labels[FEATURE_PREDICTION] = ResourceUtilities.getUILabel("TARGET_PREDICTION_COLUMN");
      
        return new ArrayOneDModel(labels);
    }
    
    public 
    int getIncludedCount() {
        int count = 0;
        // Overwritten on the first row; an empty grid returns 0.
        Boolean skipCell = new Boolean(false);
        
        for ( int rowNum = 0; rowNum < this.getRowCount(); ++rowNum ) {
            skipCell = (Boolean)this.getData(INCLUDE, rowNum);
            if ( skipCell.booleanValue() )
                count += 1;
        }
        
        return count;
    }

    public
    Vector getIncludedFeatureIDs( boolean selectedOnly ) {
        // Collects the Integer ids from the FEATURE_ID column in row order.
        Vector includedTablesRelationships = new Vector(getRowCount());
        // True means the row is added. It starts true, so with selectedOnly false every row is
        // added; with selectedOnly true, each row's include flag decides.
        boolean skip = true;
        for ( int row=0; row<this.getRowCount(); row++ ) {
            if ( selectedOnly ) {
                skip = ((Boolean)getData(INCLUDE, row)).booleanValue();
            }

            if ( skip )
                includedTablesRelationships.add(getData(FEATURE_ID, row));
        }
        
        return includedTablesRelationships;
    }    

    public
    int getAttributeIndex( String rowName ) {
        // Returns the first row whose name equals rowName exactly, case-sensitively, or -1 when
        // none does. Rows with a null name never match, and a null rowName matches nothing.
        int rowNum = -1;

        for ( int i=0; i<getRowCount(); i++ ) {
            if ( getData(FEATURE_PREDICTION, i) != null && ( (String)getData(FEATURE_PREDICTION, i) ).equals( rowName ) ) {
                rowNum = i;
                break;
            }
        }
        
        return rowNum;
    }

    public
    HashMap getFeaturePredictionColumns( boolean includedOnly ) {
        // Keys are the Integer ids and values are the names, which may be null. With includedOnly
        // true only checked rows are copied, e.g. rows 3/"A"/checked and 5/"B"/unchecked give
        // {3="A"}.
        HashMap featurePredictionColumns = new HashMap();
        
        boolean addEntry = true;
        String prediction = null;
        Object featureIDObj = null;

        for ( int i=0; i<getRowCount(); i++ ) {
            prediction = null;
            featureIDObj = getData(FEATURE_ID, i);

            addEntry = true;

            if (  includedOnly )
                if ( ((Boolean)getData(INCLUDE,i)).booleanValue() == false )
                    addEntry = false;

            if (addEntry) {
                prediction = (String)getData(FEATURE_PREDICTION,i);
                featurePredictionColumns.put(featureIDObj,prediction);
            }
        }
        return featurePredictionColumns;
    }  

    private
    boolean validateBaseColumnName( String columnName ) {

        String invalidMessage = null;
        
        int featureIDMaxSize = 0;
        // The room left for a base name is 30 minus the length of FEATURE_ID_COLUMN_NAME plus one,
        // floored at zero.
        featureIDMaxSize = Math.max(30 -
                             (new String(FeatureExtractionModelApplyBuilder.FEATURE_ID_COLUMN_NAME).length() + 1), 0);
        // The limit is the smaller of the two allowances. With allowances of 19 and 16, names up to
        // 16 pass.
        int maxColumnLength = Math.min(30 -
                             (new String(FeatureExtractionModelApplyBuilder.MATCH_QUALITY_COLUMN_NAME).length() + 1), featureIDMaxSize);
                           
        // A null name fails as a required field.
        if ( columnName == null ) {
            invalidMessage = MessageFormat.format(ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), ResourceUtilities.getUILabel("COLUMN_NAME_ONLY"));
        } else {
            // Surrounding double quotes are stripped, so they do not count toward the length.
            if ( DM4JStringUtils.isDoubleQuotedString(columnName) )
                columnName = DM4JStringUtils.trimDoubleQuotes(columnName);
            // The character count is checked first; the byte count against the database runs only
            // when this passes.
            if (!ValidationUtil.checkStringLength(columnName, maxColumnLength )) {
                invalidMessage = MessageFormat.format(ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED"), ResourceUtilities.getUILabel("COLUMN_NAME_ONLY"), Integer.toString(maxColumnLength));
            } else {
                // Verifies the number of BYTES of the string
                java.sql.Connection conn = null;
                try {
                    // The byte count needs a live connection. If opening it or the check throws,
                    // the name is accepted.
                    conn = DM4JConnectionManager.getDbConnection();
                    if (!ValidationUtil.checkStringDBLengthMax(columnName, conn, maxColumnLength ) ) {
 	        	 	 	invalidMessage = MessageFormat.format(ResourceUtilities.getstateExceptionMessage("APPLY_OUTPUT_COLUMN_NAME_MAX_BTYES_EXCEEDED"), Integer.toString(maxColumnLength));
 	        	 	}
                }
                catch (Exception ex){// Just ignore this exception
                }
                finally {
                    if (conn != null) {
                        try {
                            conn.close();
                        }
                        catch (Exception ex1) {
                        }
                    }
                }
            }			
        }

        // Any failure shows a modal error dialog before returning false.
        if ( invalidMessage != null ) {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
                                         invalidMessage, 
                                         DM4JVersion.getFullBrowserName(), 
                                         JOptionPane.DEFAULT_OPTION, 
                                         JOptionPane.ERROR_MESSAGE, null, null, null);
                    return false;
        }
        
        return true;
    }  

    /*
     * Returns the name given to attribute at row 'rowNum' if there were no objections
     * Return the previous name if the given name is considered invalid
     */
    public
    String setFeaturePredictionAtIndex(int rowNum, String attributeName) {
        boolean verifyName = true;
        // Searches the whole grid, including row rowNum itself.
        int existingRowNum = this.getAttributeIndex(attributeName);

        // A match on the edited row itself is not a duplicate, so renaming a row to its current
        // name still goes on to the length check.
        if ( 0 <= existingRowNum && 0 <= rowNum && rowNum != existingRowNum ) {
            String message;
            verifyName = false; 
            message = ResourceUtilities.getstateExceptionMessage("OUTPUT_COLUMN_DUPLICATE_NAME");
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
                                         message, 
                                         DM4JVersion.getFullBrowserName(), 
                                         JOptionPane.DEFAULT_OPTION, 
                                         JOptionPane.ERROR_MESSAGE, null, null, null);
        
            // A duplicate name reverts to the row's current value and skips the length check.
            attributeName = (String)this.getData(FEATURE_PREDICTION, rowNum);
        }

        if (verifyName) {
            // An invalid name also reverts to the current value, so the caller always gets back a
            // name to store.
            if (!validateBaseColumnName( attributeName ) )
                attributeName = (String)this.getData(FEATURE_PREDICTION, rowNum);
        }
        
        return attributeName;
     }         
}
