/*
 * Grid source for categorical attributes in a missing-values step, built on the columns of
 * CategoricDiscretizeDataSource. Typed getters and setters read and write a row's transformation,
 * missing percentage, distinct count and drop cells, and a static block retitles the EXTRA_DATA_1
 * column. doDefaultTreatment runs MissingValuesPredefinedCategoricTreatment over this source
 * unless m_autoRun is set, and options holds the step settings for callers.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class MissingValuesCategoricalDataSource extends CategoricDiscretizeDataSource {


    /**
     * When true, doDefaultTreatment does nothing.
     */
    protected boolean m_autoRun=false;
    MissingValuesStepOptions options=null;
    
    

    public MissingValuesCategoricalDataSource(Connection conn)throws Exception {
        super(conn);
    }
    
    public String getTransformation(int rowNum) {
        return (String)getData(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1,rowNum);
    }
    
    /**
     * Cells are cast directly, so a cell holding another type throws ClassCastException.
     */
    public Double getMissingPercentage(int rowNum){
       
        return (Double)getData(CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT,rowNum);
    }
    
    public Integer getDistinctCount(int rowNum){
        return (Integer)getData(CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT,rowNum);
    }
    
    public String getDropAttribute(int rowNum){
        return (String)getData(CategoricDiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE,rowNum);
    }
    
    public void setDropAttribute(int rowNum,String value){
        setData(CategoricDiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE,rowNum,value);
    }
    
    
    public void setTransformation(int rowNum, String value) {

        setData(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, rowNum, value);
        
    }
    
    static{
        // items is written from a static block, so the new title replaces this entry in that
        // static array once, when the class loads.
        items[CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1]=ResourceUtilities.getUILabel("BINNING_STRATEGY_GRID_TITLE");
    }
    
    /**
     * Does set of predefined  treatments for the input data source.
     */
    public void doDefaultTreatment() {
        if(m_autoRun)
            return;
                                         
        // Needs m_context with an activity; the activity's type is passed to the treatment.
        new MissingValuesPredefinedCategoricTreatment(this).processAttributes(m_context.getActivity().getType());
    }

    public MissingValuesStepOptions getOptions() {
        return options;
    }

    public void setOptions(MissingValuesStepOptions options) {
        this.options=options;
    }
}
