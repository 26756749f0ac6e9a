package oracle.dmt.dm4j.datasources;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricalStrategyPanel;

/**
 * This class is to predefine a treatment of the attributes for which 
 * missing value treatments have to be done as part of Missing Value 
 * Transformation step. The default treatments depend on the 
 * activity chosen.
 */


public class MissingValuesPredefinedCategoricTreatment {
        
    MissingValuesCategoricalDataSource m_model;
    MissingValuesStepOptions m_options;
    
    public MissingValuesPredefinedCategoricTreatment(MissingValuesCategoricalDataSource m_model) {
        this.m_model=m_model;
        // Options are captured once here; later calls to setOptions on the model do not reach this
        // instance.
        m_options = m_model.getOptions();
    }
    
        
    /**
     * This function finds activity type and based on the selection performs the following
     *      1.If there is no default selection for an activity then it just sets 
     *                      transformation method to 'None' and Ignore 'No', ie. the attributes wont
     *                      be dropped.
     *      2.If it is say, SVM classification, SVM regression, GLM regression or classification then
     *                      it sets transformation method to 'Mode' and Ignore to 'No'
     *      3.If options have been set by the user, then
     *                     a. If the user has selected only transformations then it sets default Ignore to 'No'
     *                     b. If it is ignore, then Transformation is set to 'None'
     *                     c. If it is transformation, then user selected transformation is set
     * 
     */
    public void processAttributes(ActivityType type) {
        
        // A null options object means no user choice, so the activity type decides the defaults.
        if (m_options==null){
            
            // The type must not be null, or equals throws NullPointerException.
            if (true==type.equals(ActivityType.SVM_CLASSIFICATION) ||
               true==type.equals(ActivityType.SVM_REGRESSION)      ||
               true==type.equals(ActivityType.GLM_CLASSIFICATION)  ||
               true==type.equals(ActivityType.GLM_REGRESSION)      ||
               true==type.equals(ActivityType.K_MEANS_CLUSTER)||
                           true==type.equals(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION))
                                   standardDefault();
            else
                clearAll();
        }else{
            standardOptions();
        }
        
        
    }           
    
     
    
    
    /**
     * For those activities that does not have a default strategy, in this function the following 
     * steps are taken: 
     *      1. Set the Ignore to 'No' for all attributes, 
     *      2. Set transformation method to 'None'
     */
    public void clearAll() {   
        MissingValuesCategoricalDataSource modelGrid = m_model;
        int rows = m_model.getRowCount();
        for(int row = 0; row < rows; row++) {           
            // Every row is reset, including rows with no missing-percentage statistic, unlike the
            // other methods that skip such rows.
            modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);            
            modelGrid.setTransformation(row, MissingValuesCategoricalStrategyPanel.NONE);
        } 
    }
    
    /**
     * To set the transformation to 'Sparse' for sparse attributes
     */
    public void sparsitySettings() {
        // Not called from processAttributes; callers must invoke it themselves, and if run
        // afterwards it overrides the transformation on sparse rows.
        int rows = m_model.getRowCount();
        for(int row = 0; row < rows; row++) {           
            boolean sparsityFlag = m_model.getSparsityFlag(row);
            String complexAttribute = m_model.getComplexAttribute(row);
            // Both a set sparsity flag and a non-null complex attribute are required; either alone
            // leaves the row untouched.
            if(sparsityFlag && complexAttribute!=null){
                m_model.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);            
                m_model.setTransformation(row, MissingValuesCategoricalStrategyPanel.SPARSE);
            }
        }  
    }
    
    
    /**
     * This function is for setting the default strategies for attributes based on activity type.
     * If the activity is:
     * SVM_CLASSIFICATION, SVM_REGRESSION, GLM_CLASSIFICATION, GLM_REGRESSION,
     * K_MEANS_CLUSTER, NON_NEGATIVE_MATIX_FACTORIZATION.
     * The following operations are performed:
     *      1. "Ignore" field is set to 'No' for all attributes
     *      2. "Transformation" value is set to 'Mode' 
     */
    public void standardDefault() {
        MissingValuesCategoricalDataSource modelGrid = m_model;
        int rows = modelGrid.getRowCount();

        for(int row = 0; row < rows; row++) {          
            Double attrMissingPercentage = modelGrid.getMissingPercentage(row);
            
            // Rows without a missing percentage keep their current drop and transformation values.
            if(attrMissingPercentage!=null){
            
                // Both branches set the same values, so a percentage of 0 or 37.5 both yield No
                // and Mode.
                if(attrMissingPercentage.doubleValue() == 0){
                    modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);               
                    modelGrid.setTransformation(row, MissingValuesCategoricalStrategyPanel.MODE);
                }
                else{
                    modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);
                    modelGrid.setTransformation(row, MissingValuesCategoricalStrategyPanel.MODE);
                }
            }
        }
    }
    
    
    
    /**
     * To set the transformation values from user selected options:
     *      1. the selected treatment is applied
     *      2. the custom value is applied
     *      3. the attribute is dropped and its transformation is set to 'None'
     * 
     */
    public void standardOptions(){
        
        MissingValuesCategoricalDataSource modelGrid = m_model;
        // Option 1 takes the named treatment, 2 the custom value, 3 drops the attribute; any other
        // value leaves every row unchanged.
        int option = m_options.getCategoricalMissingValueOption();
        String missingValueTreatment = m_options.getCategoricalMissingValueTreatment();
        String customValue = m_options.getCategoricalMissingValueCustomValue();
        
        int rows = modelGrid.getRowCount();
        
        for(int row = 0; row < rows; row++) {  
            Double attrMissingPercentage = modelGrid.getMissingPercentage(row);
            
            if(attrMissingPercentage!=null){
                if(option == 1){
                    // The treatment string is stored as is; a null here leaves a null
                    // transformation cell.
                    modelGrid.setTransformation(row, missingValueTreatment);
                    modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);
                }else if(option == 2){
                    // The custom value is a String for categorical attributes, written straight
                    // into the transformation cell.
                    modelGrid.setTransformation(row, customValue);
                    modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.NO);
                }else if(option == 3){
                    modelGrid.setTransformation(row, MissingValuesCategoricalStrategyPanel.NONE);
                    // Dropping forces the transformation to None so no treatment is applied to a
                    // removed attribute.
                    modelGrid.setDropAttribute(row, MissingValuesCategoricalStrategyPanel.YES);
                }
            } 
        }              
    }
    
}
