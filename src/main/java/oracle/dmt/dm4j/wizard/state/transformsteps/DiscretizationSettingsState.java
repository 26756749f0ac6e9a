package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;

/**
 * This is the discretization settings state pane displayed in the wizard
 */
public class DiscretizationSettingsState extends WizardStepState {

    protected StringBuffer m_viewDefinition = null;

    // Discretization panel member
    protected int m_currentNumberOfBins = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
    /**
     * Tail percentage, accepted by validation only in the range 0 inclusive to 100 exclusive; load
     * and refresh reset it to 0.
     */
    protected double m_currentTailPercent = 0.0d;
    /**
     * Bins built from the boundary table, each bin's upper bound being the next row's lower bound
     * and the last bin's being the supplied maximum value.
     */
    protected Vector m_vectorBins = new Vector();
    protected boolean m_bRecalulate = true;
    /**
     * Quantile binning is the default whenever no activity guide options override it.
     */
    protected BinningType m_binningType = BinningType.QTILE;

    protected DiscretizationStepOptions m_options = null;

    /**
     * Holds the translatable quantile binning label
     */
    static String QUANTILE_BINNING = ResourceUtilities.
        getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
    /**
     * Holds the translatable equal width binning label
     */
    static String EQUAL_WIDTH_BINNING = ResourceUtilities.
        getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  /**
   * Holds the translatable top-N binning label
   */
  static String TOPN_BINNING = ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  /**
   * Holds the translatable "none" binning label
   */
  static String NONE = ResourceUtilities.getUILabel("NONE");
  
    /**
     * Constructor
     */
    public DiscretizationSettingsState(WizardState parent, String name, StepType stepType) {
        super(parent, name, stepType);

        BrowserContext browserContext = parent.getBrowserContext();
        // Options are taken only when launched from the activity guide with discretization step
        // options; otherwise m_options stays null and the binning type is owned by this state.
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) &&
            browserContext.getOptions() instanceof DiscretizationStepOptions) {
            m_options = (DiscretizationStepOptions)browserContext.getOptions();
        }
        if (m_options != null) {
            // The stored treatment is matched case-insensitively against the translated labels, so
            // a treatment saved under another locale's label falls through to quantile binning.
            if (m_options.getNumericalDiscretizeTreatment().equalsIgnoreCase(QUANTILE_BINNING)) {
                m_binningType = BinningType.QTILE;
            } else if (m_options.getNumericalDiscretizeTreatment().equalsIgnoreCase(EQUAL_WIDTH_BINNING)) {
                m_binningType = BinningType.EQ_WIDTH;
            } else if (m_options.getNumericalDiscretizeTreatment().equalsIgnoreCase(NONE)) {
                m_binningType = BinningType.NONE;
            } else {
                m_binningType = BinningType.QTILE;
            }
        }
    }

    /**
     * Validate the wizard state
     *
     * @param vec Vector
     * @throws Exception
     */
    public void validate(Vector /*of err*/vec) throws Exception {
        // validate inputs
        validateValues(vec);
        // The state becomes VALIDATED only when no validation in the vector is an error; otherwise
        // it is left DIRTY so validate runs again.
        if (!ValidationUtil.validationsContainsErrors(vec)) {
            setState(StepStateType.VALIDATED);
        } else {
            setState(StepStateType.DIRTY);
        }
    }


    /**
     * Refresh
     * @throws Exception generic exception
     */
    public void refresh() throws Exception {
        loadDefaults();
    }

    /**
     * Load
     */
    public void load() {
        loadDefaults();
    }

    /**
     * Load the default properties such as number of bins, tail percentage values
     */
    protected void loadDefaults() {
        // Bin count and tail percentage are always reset, so a refresh discards user edits to
        // them.
        m_currentNumberOfBins = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
        m_currentTailPercent = 0d;

        // With activity guide options present the binning type chosen in the constructor or by the
        // setters is kept.
        if(m_options == null) {
          m_binningType = BinningType.QTILE;
        }
    }

    /**
    * Gets the data state in thie wizard state
    * @return DataState The data state pane
    */
    public DataState getDataState() {
        return (DataState)getparentWizardState().getStep(StepType.DATA_STEP);
    }


    /**
     * Invalidate the wizard state
    */
    public void invalidate() {
        if (getState() == StepStateType.VALIDATED) {
            // This will cause validate to be called again later
            setState(StepStateType.DIRTY);
        }
    }

    /**
     * Marks the state as validated
     */
    public void validateState() {
        setState(StepStateType.VALIDATED);
    }

    /**
     * Post validating the wizard state
     *
     * @param vec Vector
     * @return boolean always true
     * @throws Exception
     */
    public boolean postValidate(Vector /*of err*/vec) throws Exception  {
        // Changing numeric settings makes the categorical settings step stale; the cast fails if
        // SETTING_STEP_2 holds another state type, and a null step would throw here.
        CategoricalDiscretizationSettingsState settingState2 =
            (CategoricalDiscretizationSettingsState)getparentWizardState().
            getStep(StepType.SETTING_STEP_2);
        settingState2.invalidate();

        return true;
    }

    /**
     * Gets the view definition
     *
     * @return StringBuffer the definition
     */
    public StringBuffer getViewDefinition() {
        // A definition is only handed out while the state is VALIDATED; otherwise the buffer is
        // emptied and dropped, so callers holding the old reference also see it empty.
        if (m_viewDefinition != null && getState() != StepStateType.VALIDATED) {
            m_viewDefinition.setLength(0);
            // Set this to null to indicate there is no model definition.
            // Note even though the StringBuffer is changed to length 0, it could still be accessed externally.
            m_viewDefinition = null;
        }

        return m_viewDefinition;
    }


    /**
     * Validate the bin number value
     *
     * @param vec Vector
     * @throws Exception
     */
    public void validateBinNumberValue(Vector /*of err*/vec) throws Exception  {
        try {
            if (m_currentNumberOfBins < 1) {
                vec.add(new StateValidation(DiscretizeSettingsStateError.
                                            DISCRETIZE_INVALID_BIN_NUMBER));
            }
            // Valid bin counts are 1 to 127 inclusive; both out-of-range cases add the same error.
            if (m_currentNumberOfBins > 127) {
                vec.add(new StateValidation(DiscretizeSettingsStateError.
                                            DISCRETIZE_INVALID_BIN_NUMBER));
            }

        } catch (Exception ex) {
            vec.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
        }

    }


    /**
     * Validate the tail percentage value
     *
     * @param vec Vector
     * @throws Exception
     */
    public void validateTailPercentValue(Vector /*of err*/vec) throws Exception {
        try {
            if(m_currentTailPercent < 0 || m_currentTailPercent >= 100)
              vec.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_TAIL_PERCENTAGE));
        } catch(Exception ex) {
            vec.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_TAIL_PERCENTAGE));
        }

    }

    /**
     * Validate the bin boundaries
     *
     * @param vec Vector
     * @throws Exception
     */
    private void validateBins(Vector /*of err*/vec, Vector bins) throws  Exception  {
        try {
            // Only the first bad bin is reported, with its number and bounds as message arguments.
            int badBin = checkValidBinBoundaries(bins);
            if (badBin != -1) {
                Bin bin = (Bin)bins.get(badBin);
                vec.add(new StateValidation(DiscretizeSettingsStateError.
                                            DISCRETIZE_INVALID_BIN_BOUNDARIES,
                                            new String[] {
                                            String.valueOf(bin.getBinNumber()),
                                            String.valueOf(bin.getLowerBound()),
                                            String.valueOf(bin.getUpperBound())}));
            }
        } catch (Exception ex) {
            vec.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_BOUNDARIES));
        }
    }

    /**
     * Validate the numeric attribute values
     *
     * @param vec Vector
     * @throws Exception
     */
    public void validateValues(Vector /*of err*/vec) throws Exception {
        validateTailPercentValue(vec);
        validateBinNumberValue(vec);
        validateBins(vec, m_vectorBins);
    }

    /**
     * Sets the binned value for this wizard step. By default, if the binning flag is not set, the state of this wizard
     * step is also not valid.
     *
     * @param binned true if the binning operation has performed on the data
     */
    public void setBinned(boolean binned) {
        // Passing true never promotes the state; only a false flag demotes a validated step.
        if (!binned && getState() == StepStateType.VALIDATED) {
            setState(StepStateType.DIRTY);
        }
    }

    /**
     * Sets the current number of bins value
     * @param number New number of bins value
     */
    public void setCurrentNumberOfBins(int number) {
        // Setting the same value leaves the state untouched, so repeated UI events don't force
        // revalidation.
        if (number != m_currentNumberOfBins) {
            if (getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            m_currentNumberOfBins = number;
        }
    }

    /**
     * Gets the current number of bins value
     * @return int Current number of bins
     */
    public int getCurrentNumberOfBins() {
        return m_currentNumberOfBins;
    }

    /**
     * Sets the binning strategy type as Quantile binning
     */
    public void setQtileBinning() {
       m_binningType = BinningType.QTILE;
       // The choice is mirrored into the activity guide options so it survives outside this
       // wizard.
       if(m_options != null) {
         m_options.setNumericalDiscretizeTreatment(QUANTILE_BINNING);
       }
    }


    /**
     * Sets the binning strategy type as Equal Width binning
     */
    public void setEqualWidthBinning() {
       m_binningType = BinningType.EQ_WIDTH;
       if(m_options != null) {
         m_options.setNumericalDiscretizeTreatment(EQUAL_WIDTH_BINNING);
       }
    }

    /**
     * Checks whether Quantile Binning strategy is used or not
     * @return true if Quantile Binning strategy type selected.
     */
    public boolean isQtileBinning() {
        return m_binningType.equal(BinningType.QTILE);
    }

    /**
     * Sets the tail percentage value
     * @param percent New tail percentage value
     */
    public void setCurrentTailPercent(double percent) {
        // Exact double comparison; any change, however small, marks a validated step DIRTY.
        if (percent != m_currentTailPercent) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_currentTailPercent = percent;
        }
    }

    /**
     * Gets the tail percentage value
     * @return double tail percentage value
     */
    public double getCurrentTailPercent() {
        return m_currentTailPercent;
    }

    /**
     * Sets the current bin boundaries with the specified values and max value
     * @param binTableModel BinBoundaryTableModel which has the user editable bin boundary details
     * @param maxValue Max value of all the records
     */
    public void setCurrentBinBoundaries(BinBoundaryTableModel binTableModel,
             double maxValue) {
        if (getState() == StepStateType.VALIDATED) {
            setState(StepStateType.DIRTY);
        }
        // The bins are rebuilt from scratch, so rows removed from the table disappear here too.
        m_vectorBins.clear();
        int rowCount = binTableModel.getRowCount();

        for(int i=0; i < rowCount; i++) {
            BinBoundary rowBinBoundary = binTableModel.getFieldEntry(i);
            Bin bin = null;
            // Rows are contiguous: with lower bounds 0, 10, 20 and maxValue 30 the bins are
            // [0,10], [10,20], [20,30].
            if( i < (rowCount - 1)) {
                BinBoundary nextBoundary = binTableModel.getFieldEntry(i + 1);
                bin = new Bin(rowBinBoundary.getBinNumber(), rowBinBoundary.getLowerBound(),
                              nextBoundary.getLowerBound());
            } else {
                bin = new Bin(rowBinBoundary.getBinNumber(), rowBinBoundary.getLowerBound(), maxValue);
            }
            m_vectorBins.add(bin);
        }
    }

    /**
     * Gets the current bin boundaries
     * @return the vector of bins
     */
    public Vector getCurrentBinBoundaries() {
        return m_vectorBins;
    }

    /**
     * Checks if the bin boundaries entered by the user are valid or not.
     * @param newBins The vector of bins
     * @return -1 if the bin boundaries are valid, index of the incorrect bin object if the bin boundaries are invalid.
     */
    private int checkValidBinBoundaries(Vector newBins) {
        // An empty bin list counts as valid.
        if(newBins.isEmpty()) {
            return -1;
        }
        // The last bin is checked only as nextBin, where equal bounds are allowed; earlier bins
        // need lower strictly below upper.
        for(int i=0; i < (newBins.size() - 1); i++) {
            Bin bin = (Bin)newBins.get(i);
            if( bin.getLowerBound() >= bin.getUpperBound()) {
                return i;
            }
            Bin nextBin = (Bin)newBins.get(i + 1);
            if(nextBin.getLowerBound() > nextBin.getUpperBound() ) {
                return i;
            }
            // Exact equality is required between neighbouring bounds, so any gap or overlap is
            // reported against the earlier bin.
            if(bin.getUpperBound() != nextBin.getLowerBound()) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Is the state valid
     * @return boolean Returns true if the state is valid.
     */
    public boolean isValid() {
        return getState() == StepStateType.VALIDATED;
    }

    /**
     * Flag indicating if binning and calculations should be re-evaluated
     * @param bRecalulate boolean true if values of calculations fields
     * have changed affecting binning.
     */
    public void setRecalculate(boolean bRecalulate) {
        m_bRecalulate = bRecalulate;
    }

    /**
     * Flag indicating if binning and calculations should be re-evaluated
     * @return boolean true if values of calculations fields
     * have changed affecting binning.
     */
    public boolean isRecalculate() {
      return m_bRecalulate;
    }

    /**
     * Validates the bin boundaries
     * @param vec Errors vector
     * @param binTableModel Bin table model
     * @param maxValue Maximum value
     * @throws Exception
     */
    public void validateCurrentBinBoundaries(Vector /*of err*/vec, BinBoundaryTableModel binTableModel,
        double maxValue) throws Exception {
        // Builds a throwaway bin list the same way as setCurrentBinBoundaries, so the table can be
        // checked without changing the stored bins or the step state.
        Vector vectorBins = new Vector();

        int rowCount = binTableModel.getRowCount();

        for(int i=0; i < rowCount; i++) {
            BinBoundary rowBinBoundary = binTableModel.getFieldEntry(i);
            Bin bin = null;
            if( i < (rowCount - 1)) {
                BinBoundary nextBoundary = binTableModel.getFieldEntry(i + 1);
                bin = new Bin(rowBinBoundary.getBinNumber(), rowBinBoundary.getLowerBound(),
                              nextBoundary.getLowerBound());
            } else {
                bin = new Bin(rowBinBoundary.getBinNumber(), rowBinBoundary.getLowerBound(), maxValue);
            }
            vectorBins.add(bin);
        }

        validateBins(vec, vectorBins);
    }
}
