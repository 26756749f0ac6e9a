/*
 * Holds the settings for splitting a data set into a build portion and a test portion: whether a
 * table is created, the two percentages, whether rows are randomized first, and whether the split
 * is stratified. init(ActivityType) derives defaults from the activity type and from the case
 * count already stored, so setCaseCount must be called before it for the count to matter. The copy
 * constructor and restoreSettings both carry over every field. validate appends an error entry for
 * each percentage that is missing or outside 1 to 99.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SplitSettingsStateError;

public class SplitStepOptions extends AbstractStepOptions {

    private ActivityType at;
    /**
     * Number of input cases; init(ActivityType) compares it against 10000 to pick the default
     * percentages.
     */
    private int caseCount;
    private boolean createTable = true;
    /**
     * These defaults apply before init is called and match what init picks for 10000 cases or
     * fewer.
     */
    private Integer buildTablePercentage = new Integer(60);       
    private Integer testTablePercentage = new Integer(40);       
    private boolean randomizeBeforeSplit = true;
    private boolean stratifiedSplit = false;
    
    public SplitStepOptions() {
        super();
    }

    public SplitStepOptions(SplitStepOptions copy) {
        super();        
        init(copy.getActivityType(), copy.getCaseCount(), copy.isCreateTable(), copy.getBuildTablePercentage(), copy.getTestTablePercentage(), copy.isRandomizeBeforeSplit(), copy.isStratifiedSplit());
    }


    /**
     * Stratified splitting defaults to on only for the five classification types listed below, and
     * off for every other type, including null. For example, DECISION_TREE gives true and any
     * unlisted type gives false. Table creation and randomizing are turned on in both branches.
     */
    public void init(ActivityType at) {
        boolean tmpstratifiedSplit;        
        if (at == ActivityType.NAIVE_BAYES || at == ActivityType.DECISION_TREE || 
            at == ActivityType.ADAPTIVE_NAIVE_BAYES || at == ActivityType.GLM_CLASSIFICATION || 
            at == ActivityType.SVM_CLASSIFICATION)
        {
            tmpstratifiedSplit = true;
        } else {
            tmpstratifiedSplit = false;
        }
        
        // Uses the stored caseCount, not a parameter. With 20000 cases the split is 50/50, while
        // exactly 10000 is not greater than the limit and gives 60/40.
        if (caseCount > 10000) {
            init(at, caseCount, true, new Integer("50"), new Integer("50"), true, tmpstratifiedSplit);
        } else {
            init(at, caseCount, true, new Integer("60"), new Integer("40"), true, tmpstratifiedSplit);            
        }
    }
    
    
    /**
     * Assigns all seven fields in one place; it is private, so callers go through
     * init(ActivityType), the copy constructor or the setters.
     */
    private void init(ActivityType at, int caseCount, boolean createTable, Integer buildTablePercentage, 
                      Integer testTablePercentage, boolean randomizeBeforeSplit, boolean stratifiedSplit) {
        this.at = at;
        this.caseCount = caseCount;
        this.createTable = createTable;
        this.buildTablePercentage = buildTablePercentage;
        this.testTablePercentage = testTablePercentage;
        this.randomizeBeforeSplit = randomizeBeforeSplit;
        this.stratifiedSplit = stratifiedSplit;
    }    


    /**
     * Copies every field from another instance through the setters, whereas the copy constructor
     * writes them through the private init. The Integer percentages are shared references rather
     * than new objects.
     */
    public void restoreSettings(SplitStepOptions copy) {
        setActivityType(copy.getActivityType());
        setCaseCount(copy.getCaseCount());
        setCreateTable(copy.isCreateTable());
        setBuildTablePercentage(copy.getBuildTablePercentage());
        setTestTablePercentage(copy.getTestTablePercentage());
        setRandomizeBeforeSplit(copy.isRandomizeBeforeSplit());        
        setStratifiedSplit(copy.isStratifiedSplit());        
    }
    
    
    public void setActivityType(ActivityType at) {
        this.at = at;
    }

    public ActivityType getActivityType() {
        return at;
    }

    public void setStratifiedSplit(boolean stratifiedSplit) {
        this.stratifiedSplit = stratifiedSplit;
    }

    public boolean isStratifiedSplit() {
        return stratifiedSplit;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public void setCreateTable(boolean createTable) {
        this.createTable = createTable;
    }

    public boolean isCreateTable() {
        return createTable;
    }

    public void setBuildTablePercentage(Integer buildTablePercentage) {
        this.buildTablePercentage = buildTablePercentage;
    }

    public Integer getBuildTablePercentage() {
        return buildTablePercentage;
    }

    public void setTestTablePercentage(Integer testTablePercentage) {
        this.testTablePercentage = testTablePercentage;
    }

    public Integer getTestTablePercentage() {
        return testTablePercentage;
    }

    public void setRandomizeBeforeSplit(boolean randomizeBeforeSplit) {
        this.randomizeBeforeSplit = randomizeBeforeSplit;
    }

    public boolean isRandomizeBeforeSplit() {
        return randomizeBeforeSplit;
    }
    
    /**
     * Appends StateValidation entries to the given vector instead of throwing, so the caller
     * inspects the vector afterwards; an unchanged vector means both percentages passed.
     */
    public void validate(Vector validations) throws Exception {
        int bp, tp;
        
        // A missing value is reported here; the intValue calls below then throw on null, and their
        // catch blocks record an invalid percentage as well.
        if (buildTablePercentage == null) {
            ResourceUtilities.getstateExceptionMessage(
                                "REQUIRED_FIELD");
            validations.add(new StateValidation(SplitSettingsStateError.SPLIT_BUILD_INVALID_PERCENTAGE));
        }
        
        if (testTablePercentage == null) {
            ResourceUtilities.getstateExceptionMessage(
                                "REQUIRED_FIELD");
            validations.add(new StateValidation(SplitSettingsStateError.SPLIT_BUILD_INVALID_PERCENTAGE));            
        }
        
        try {
            bp = buildTablePercentage.intValue();

            // Only 1 through 99 pass; 0 and 100 are both rejected.
            if (bp <= 0 || bp >= 100) {
                validations.add(new StateValidation(SplitSettingsStateError.SPLIT_BUILD_INVALID_PERCENTAGE));
            }
        } catch(Exception e) {
            validations.add(new StateValidation(SplitSettingsStateError.SPLIT_BUILD_INVALID_PERCENTAGE));
        }
        
        try {
            tp = testTablePercentage.intValue();            
            // Same range test for the test percentage, reported under its own error code.
            if (tp <= 0 || tp >= 100) {
                validations.add(new StateValidation(SplitSettingsStateError.SPLIT_TEST_INVALID_PERCENTAGE));
            }
        } catch(Exception e) {
            validations.add(new StateValidation(SplitSettingsStateError.SPLIT_TEST_INVALID_PERCENTAGE));
        }
    }
}
