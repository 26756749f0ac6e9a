/*
 * Holds the grid rows for missing-value treatment by reusing the discretization grid it extends,
 * and exposes the EXTRA_DATA_1 column as each row's transformation next to the missing percentage,
 * distinct count and drop flag. Callers set the step options first and then call
 * doDefaultTreatment. That method hands this object to MissingValuesPredefinedNumericTreatment,
 * which reads the options once in its constructor and writes drop and transformation values back
 * through the setters here.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Base class for the data sources that are used to populate the missing 
 * values related grids.
 * 
 * This class also applies the default/predefined treatments for attributes,
 * based on the activity context.
 * 
 */
public class MissingValuesDataSource extends DiscretizeDataSource {
    
    /**
     * Null means the user made no choice, so the numeric treatment falls back to defaults chosen
     * by activity type.
     */
    MissingValuesStepOptions options = null;
    /**
     * When true, doDefaultTreatment returns at once and leaves every row as it is.
     */
    protected boolean m_autoRun = false;
    
    //Set the column name for the transformation column
    static {
        // Runs once when the class loads and overwrites a slot of the static items array, so every
        // grid that reads items afterwards shows this title.
        items[COLUMN_NAMES.EXTRA_DATA_1] = ResourceUtilities.getUILabel("BINNING_STRATEGY_GRID_TITLE");
    }
    
    protected MissingValuesDataSource(Connection connection) throws Exception {
        super(connection);
    }
    
    public MissingValuesDataSource(Connection connection,
                                    DiscretizationLDSDataSource source,                                        
                                    String instanceName,
                                    String intermediateTableName,
                                    String srcTableName,
                                    String srcSchemaName) throws Exception {
        super(connection, source,
              instanceName, intermediateTableName,
              srcTableName, srcSchemaName);
    }
    
    public MissingValuesDataSource(Connection connection,
                                    DiscretizationLDSDataSource mdlSource,                                        
                                    String instanceName,
                                    String intermediateTableName,
                                    String srcTableName,
                                    String srcSchemaName,
                                    String instructionsTable,
                                    String instructionsSchema,
                                    String instructionsName,
                                    boolean autoRun) throws Exception {
        super(connection, mdlSource,
              instanceName, intermediateTableName,
              srcTableName,srcSchemaName,
              instructionsTable, instructionsSchema,
              instructionsName, autoRun);
    }
    
    /**
     * The cell can hold a String treatment name or, for a numeric custom value, a Double, because
     * the treatment classes write both kinds here.
     */
    public Object getTransformation(int row) {
        return getData(COLUMN_NAMES.EXTRA_DATA_1, row);        
    }
    
    public Double getMissingPercentage(int row) {
        // The cast throws ClassCastException if the cell holds anything but a Double; a null cell
        // returns null, and the treatment classes skip such rows.
        return (Double) getData(COLUMN_NAMES.MISSING_PERCENT, row);        
    }
    
    
    public Integer getDistinctCount(int row) {
        return (Integer) getData(COLUMN_NAMES.DISTINCT, row);        
    }
    
    public String getDropAttribute(int row) {
        return (String) getData(COLUMN_NAMES.DROP_ATTRIBUTE, row);
    }
    
    public void setDropAttribute(int row, String value) {
        setData(COLUMN_NAMES.DROP_ATTRIBUTE, row, value);
    }
    
    public void setTransformation(int row, Object value) {
        setData(COLUMN_NAMES.EXTRA_DATA_1, row, value);
    }
        
    
    // In case of AutoRun nothing is done here.
    // Otherwise the predefined or user specified treatments are applied
    @Override
    public void doDefaultTreatment() {
        
        if (m_autoRun)
            return;

        // The treatment reads getOptions in its constructor, so setOptions must come before this
        // call. For example, with no options and an SVM_CLASSIFICATION activity, every row whose
        // missing percentage is not null gets the NO drop value and the MEAN transformation.
        ActivityType type = m_context.getActivity().getType();
        (new MissingValuesPredefinedNumericTreatment(this)).processAttributes(type);              
    }
    
    public MissingValuesStepOptions getOptions() {
    	return options;
    }
    
    public void setOptions(MissingValuesStepOptions options) {
    	this.options = options;
    }
}
