package oracle.dmt.dm4j.datasources;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalStrategyPanel;

/**
 * This class is to predefine a treatment of the attributes for which 
 * missing value treatments have to be done as part of Missing Value 
 * Transformation step. The default treatments depend on the 
 * activity chosen.
 */


public class MissingValuesPredefinedNumericTreatment {
        
    MissingValuesDataSource m_model;
    MissingValuesStepOptions m_options;
    
    public MissingValuesPredefinedNumericTreatment(MissingValuesDataSource m_model) {
        this.m_model=m_model;
        // Options are read once; changing them on the model later has no effect on this instance.
        m_options = m_model.getOptions();
    }
    
        
    /**
     * This function finds activity type and based on the selection performs the following
     *      1.If there is no default selection for an activity then it just sets 
     *                      transformation method to 'None' and Ignore 'No', ie. the attributes wont
     *                      be dropped.
     *      2.If it is say, SVM classification, SVM regression, GLM regression or classification then
     *                      it sets transformation method to 'Mean' and Ignore to 'No'
     *      3.If options have been set by the user, then
     *                     a. If the user has selected only transformations then it sets default Ignore to 'No'
     *                     b. If it is ignore, then Transformation is set to 'None'
     *                     c. If it is transformation, then user selected transformation is set
     * 
     */
    public void processAttributes(ActivityType type) {
        
        // Without user options the activity type picks between the Mean default and clearing every
        // row.
        if (m_options==null){
            
            // A null type throws NullPointerException on equals.
            if (true==type.equals(ActivityType.SVM_CLASSIFICATION) ||
               true==type.equals(ActivityType.SVM_REGRESSION)      ||
               true==type.equals(ActivityType.GLM_CLASSIFICATION)  ||
               true==type.equals(ActivityType.GLM_REGRESSION)      ||
               true==type.equals(ActivityType.K_MEANS_CLUSTER)||
                           true==type.equals(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION)) {
                                standardDefault();//Set the default values for some of the activities
                            }
            else{ 
                clearAll();//Other ActivityTypes doesn't have a default strategy
            }
            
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
        MissingValuesDataSource modelGrid = m_model;
        int rows = m_model.getRowCount();
        for(int row = 0; row < rows; row++) {           
            // Resets all rows, even those with a null missing percentage, which the other methods
            // skip.
            modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);            
            modelGrid.setTransformation(row, MissingValuesNumericalStrategyPanel.NONE);
        } 
    }
    
    /**
     * To set the transformation to 'Zero' for sparse attributes
     */
    public void sparsitySettings() {
        // Not reached from processAttributes; a caller running it after the defaults overrides
        // sparse rows with Zero.
        int rows = m_model.getRowCount();
        for(int row = 0; row < rows; row++) {           
            boolean sparsityFlag = m_model.getSparsityFlag(row);
            String complexAttribute = m_model.getComplexAttribute(row);
            // Requires both the sparsity flag and a non-null complex attribute.
            if(sparsityFlag && complexAttribute!=null){
                m_model.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);            
                m_model.setTransformation(row, MissingValuesNumericalStrategyPanel.ZERO);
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
     *      2. "Transformation" value is set to 'Mean' 
     */
    public void standardDefault() {
        MissingValuesDataSource modelGrid = m_model;
        int rows = modelGrid.getRowCount();

        for(int row = 0; row < rows; row++) {          
            Double attrMissingPercentage = modelGrid.getMissingPercentage(row);
            
            // Rows with a null percentage keep their previous values.
            if(attrMissingPercentage!=null){
                //If there is no Missing Value for the Attribute
                if(attrMissingPercentage.doubleValue() == 0){
                    modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);                
                    modelGrid.setTransformation(row, MissingValuesNumericalStrategyPanel.MEAN);
                }
                //If there is Missing Value for the Attribute
                else{
                    modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);
                    modelGrid.setTransformation(row, MissingValuesNumericalStrategyPanel.MEAN);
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
        
        MissingValuesDataSource modelGrid = m_model;
        // 1 applies the named treatment, 2 the custom value, 3 drops the attribute; other values
        // change nothing.
        int option = m_options.getNumericalMissingValueOption();
        String missingValueTreatment = m_options.getNumericalMissingValueTreatment();
        Double customValue = m_options.getNumericalMissingValueCustomValue();
        
        int rows = modelGrid.getRowCount();
        
        for(int row = 0; row < rows; row++) {  
            Double attrMissingPercentage = modelGrid.getMissingPercentage(row);
            
            if(attrMissingPercentage!=null){
                if(option == 1){
                    modelGrid.setTransformation(row, missingValueTreatment);
                    modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);
                }else if(option == 2){
                    // The custom value is stored as a Double, so getTransformation yields a Double
                    // for these rows and a String otherwise.
                    modelGrid.setTransformation(row, customValue);
                    modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.NO);
                }else if(option == 3){
                    modelGrid.setTransformation(row, MissingValuesNumericalStrategyPanel.NONE);
                    // The transformation is set to None before marking the row dropped, so a
                    // dropped attribute never keeps a treatment.
                    modelGrid.setDropAttribute(row, MissingValuesNumericalStrategyPanel.YES);
                }
            } 
        }
    }
    
}
