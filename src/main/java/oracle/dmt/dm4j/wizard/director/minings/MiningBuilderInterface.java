/*
 * Holds the short suffixes that callers append to generated object names for build, apply and test
 * artifacts, and declares the construct, run and clear steps that every implementing builder
 * provides.
 */
package oracle.dmt.dm4j.wizard.director.minings;

/**
 * Interface that defines the product built by the concrete builders.
 */
public interface MiningBuilderInterface
{
    //
    // BUILD and APPLY
    //
    static final String TASK_SUFFIX = "_J";
    static final String PRIORS_SUFFIX = "_P";
    static final String COST_MATRIX_SUFFIX = "_C";
    static final String BUILD_SETTING_SUFFIX = "_B";

    //
    // TEST
    //
    static final String LIFT_SUFFIX = "_L";
    static final String CONFUSION_MATRIX_SUFFIX = "_M";
    static final String ROC_SUFFIX = "_R";
    static final String APPLY_SUFFIX = "_A";
    static final String PHYSICAL_DATA_SUFFIX = "_P";
    static final String TEST_METRIC_SUFFIX = "_TM";

    //
    // BUILD 
    //
    static final String DATA_USAGE_SUFFIX = "_U";
    static final String RESIDUAL_PLOT_SUFFIX = "_RP";


    /**
     * All three lifecycle methods may throw any checked exception, so a caller has to catch or
     * pass on a failure from each step.
     */
    public void construct() throws Exception;
    public void run() throws Exception ;
    public void clear() throws Exception ;
}
