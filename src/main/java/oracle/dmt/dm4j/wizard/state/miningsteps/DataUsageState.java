package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.AssociationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.AttributeImportanceModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageWarning;

/**
 * The Data Usage state represents the problems to validate for the Data Usage
 * step of the Mining Wizard.
 */
public class DataUsageState extends WizardStepState {
    /**
     * This limit is used in the length check and also passed as a message argument.
     */
    private static int TRANSACTIONAL_NAME_MAX_LENGTH = 30;

    private static char DOUBLE_QUOTE = '"';
    CheckForDataSourceChanges m_dataSourcelistener;

    /**
     * Protected so subclasses can turn validation off. When it is false, validate returns without
     * adding anything.
     */
    protected boolean m_enableValidation = true;

    /**
     * Concrete constructor.
     * @param parent   The parent of this state.
     * @param id       The id of this state.
     * @param stepType The step type of this state.
     */
    public DataUsageState(WizardState parent, String id, StepType stepType) {
        super(parent, id, stepType);

    }

    /**
     * Sets the data usage listener.
     */
    protected void setDataUsageListener(boolean newWizard) {
        ModelDataState step = (ModelDataState) getparentWizardState()
                .getStep(StepType.DATA_STEP);
        m_dataSourcelistener = new CheckForDataSourceChanges(newWizard);
        // A new listener is created and added on every call, so each load or refresh registers one
        // more listener on the same data source. The shown code never removes the previous one.
        step.getLDSDataSource().addModelListener(m_dataSourcelistener);
    }

    /**
     * Adjusts the nested attributes in the data usage step.
     */
    public void adjustNestedAttributeSelection() {
        boolean includeNested = true;
        if (getparentWizardState() instanceof ClassificationModelBuildState) {
            // The cast assumes a classification wizard always has a ClassificationAlgorithmState
            // as its algorithm step. Any other type throws ClassCastException.
            ClassificationAlgorithmState algoState = (ClassificationAlgorithmState) getparentWizardState()
                    .getStep(StepType.ALGORITHM_STEP);
            // For Classification, the nested attributes are turned off
            // if the decision tree algorithm is selected.
            if (algoState.isDecisionTreeSelected()) {
                includeNested = false;
            }
        }
        for (int rowNumber = 0; rowNumber < getLDSDataSource().getRowCount();
             rowNumber++) {
            String dataType = (String) getLDSDataSource().getData(
                    LDSDataSource.DATA_TYPE,
                    rowNumber);
            if (dataType.equals("DM_NESTED_NUMERICALS") ||
                    dataType.equals("DM_NESTED_CATEGORICALS")) {
                // Nested rows are forced into both column 0 and column 8, so column 8 also takes
                // the new value. restoreAttributeToDefault later copies column 8 back into column
                // 0.
                if (includeNested) {
                    getLDSDataSource().setData(LDSDataSource.INCLUDE, rowNumber, Boolean.TRUE);
                    getLDSDataSource().setData(LDSDataSource.DEFAULT_INCLUDE,
                            rowNumber,
                                         Boolean.TRUE);
                } else {
                    getLDSDataSource().setData(LDSDataSource.INCLUDE, rowNumber, Boolean.FALSE);
                    getLDSDataSource().setData(LDSDataSource.DEFAULT_INCLUDE,
                                               rowNumber,
                                         Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Correct the usage for 2D and cluster 2D attributes.
     */
    public void adjust2DAttributeSelection() {
        // True indicates that the selected algorithm needs the correction.
        boolean attrState = false;
        int minValue = 0;

        if (getparentWizardState() instanceof ClusteringModelBuildState) {
            ClusteringAlgorithmState algoState = (ClusteringAlgorithmState) getparentWizardState()
                    .getStep(StepType.ALGORITHM_STEP);
            if (algoState.isOClusterSelected()) {
                attrState = true;
                // O-Cluster requires a value of at least 1, and feature extraction requires at
                // least 0. Included numeric non-target rows below that bound are excluded, and so
                // is their column 8.
                minValue = 1;
            }
        } else if (getparentWizardState() instanceof FeatureExtractionModelBuildState) {
            attrState = true;
            minValue = 0;
        }
        if (attrState) {
            for (int rowNumber = 0;
                 rowNumber < getLDSDataSource().getRowCount(); rowNumber++) {

                // not target, included, numeric data type
                if ((!getLDSDataSource().getData(
                        LDSDataSource.USAGE_TYPE,
                        rowNumber).equals("target")) &&
                        (Boolean) getLDSDataSource().getData(
                                LDSDataSource.INCLUDE, rowNumber) &&
                        (((String) getLDSDataSource().getData(
                                LDSDataSource.DATA_TYPE,
                                rowNumber)).equals("NUMBER") ||
                        ((String) getLDSDataSource().getData(
                                LDSDataSource.DATA_TYPE,
                                rowNumber)).equals("FLOAT"))) {
                    // This column is cast to Double, so it must hold a Double or null for numeric
                    // rows. Any other type throws ClassCastException.
                    Double value = (Double) getLDSDataSource().getData(
                            LDSDataSource.MIN,
                            rowNumber);
                    // A null statistic skips the row, so the row keeps its inclusion. intValue
                    // truncates toward zero, so with minValue 1 a value of 0.5 becomes 0 and the
                    // row is excluded, while -0.5 also becomes 0.
                    if (value != null && value.intValue() < minValue) {
                        getLDSDataSource().setData(LDSDataSource.INCLUDE,
                                                   rowNumber,
                                                   Boolean.FALSE);
                        getLDSDataSource().setData(
                                LDSDataSource.DEFAULT_INCLUDE,
                                rowNumber, Boolean.FALSE);
                    }
                }
            }
        }
    }

    @Override
    protected void loadNew() throws Exception {
        // The order matters: the listener is registered first, so the cell changes made by the two
        // adjustments below already go through it.
        setDataUsageListener(true);
        adjust2DAttributeSelection();
        adjustNestedAttributeSelection();
    }

    /**
     * Gets the LDS data source.
     * @return LDSDataSource
     */
    public LDSDataSource getLDSDataSource() {
        return ((ModelDataState) getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
    }

    /**
     * Returns the name of the text attribute.
     * @return String
     */
    public String getTextAttribute() {
        return getLDSDataSource().getSelectedTextAttributeName();
    }

    /**
     * Returns the name of the target attribute.
     * @return String
     */
    public String getTargetAttribute() {
        return getLDSDataSource().getTargetAttributeName();
    }

    /**
     * Returns the name of the caseId attribute.
     * @return String
     */
    public String getCaseIdAttribute() {
        return getLDSDataSource().getCaseIdAttributeName();
    }

    /**
     * Validates the minimum number of active non-target attributes for the
     * selected algorithm:
     *    association and clustering require at least two non-target attributes
     *    all others require at least one non-target attribute
     * @param result A 'vector' of validation errors.
     * @throws Exception
     */
    protected void validateMinimumAttributes(Vector result) throws Exception {
        int activeAttributeCount =
                getLDSDataSource().getActiveAttributeCountExcludingTargets();
        WizardState parentWizard = (WizardState) this.getparentWizardState();

        if (parentWizard instanceof AssociationModelBuildState ||
                parentWizard instanceof ClusteringModelBuildState) {
            // Association and clustering need at least two active non-target attributes. A count
            // of 1 gives NOT_ENOUGH_ATTRIBUTES, while other wizards fail only on 0.
            if (activeAttributeCount <= 1) {
                result.add(new StateValidation(DataUsageError.DATA_USAGE_NOT_ENOUGH_ATTRIBUTES));
            }
        } else {
            if (activeAttributeCount == 0) {
                result.add(new StateValidation(DataUsageError.DATA_USAGE_NO_ACTIVE_ATTRIBUTES));
            }
        }
    }

    /**
     * Validates that the target attribute is categorical. This is a requirement
     * for Classification and Attribute Importance.
     * @param result A 'vector' of validation errors.
     */
    protected void validateTargetIsCategorical(Vector result) throws Exception {
        // Check target is selected.
        TargetState targetStep = (TargetState)
                this.getparentWizardState().getStep(StepType.TARGET_STEP);
        if (targetStep != null) {
            String targetName = targetStep.getTargetAttribute();
            // The mining type comes from the data source, not from targetStep. targetName is used
            // only in the message text. A null mining type throws here.
            if (!getLDSDataSource().getTargetAttributeMiningType().equals("categorical")) {
                String reasonMessage =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_TARGET_NOT_CATEGORICAL");
                String[] args = {targetName};
                result.add(new StateValidation(DataUsageError.DATA_USAGE_TARGET_NOT_CATEGORICAL,
                                               reasonMessage, args));

            }
        }
    }

    /**
     * Validates that the target attribute is numerical.
     * @param result A 'vector' of validation errors.
     */
    protected void validateTargetIsNumerical(Vector result) throws Exception {

        TargetState targetStep = (TargetState) this.getparentWizardState().getStep(StepType.TARGET_STEP);
        if (targetStep != null) {
            String targetName = targetStep.getTargetAttribute();
            if (!getLDSDataSource().getTargetAttributeMiningType().equals("numerical")) {
                String reasonMessage =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_TARGET_NOT_NUMERICAL");
                String[] args = {targetName};
                result.add(new StateValidation(DataUsageError.DATA_USAGE_TARGET_NOT_NUMERICAL,
                                               reasonMessage, args));

            }
        }
    }

    /*
     * Data Usage Step validation.
     */
    @Override
    public void validate(Vector result) throws Exception {
        // With validation turned off, nothing is added and the state is not set to VALIDATED.
        if (!m_enableValidation)
            return;

        // Data Usage algorithm independent validations
        // 1. Minimum number of active attributes
        validateMinimumAttributes(result);

        // 2a. Minimum value errors.
        if (!ValidationUtil.validationsContainsErrors(result)) {
            validateMinValueErrors(result);
        }

        // 2b. Validate all algorithm-specific requirements.
        if (!ValidationUtil.validationsContainsErrors(result)) {
            WizardStepState algoStep = (WizardStepState)
                    this.getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            // The type of the algorithm step is checked before the type of the parent wizard. So
            // Attribute Importance only reaches its check when its algorithm step is neither a
            // classification nor a regression state.
            if (algoStep instanceof ClassificationAlgorithmState) {
                // Classification requires a categorical target.
                validateTargetIsCategorical(result);
            } else if (algoStep instanceof RegressionAlgorithmState) {
                // Regression requires a numerical target.
                validateTargetIsNumerical(result);
            } else if (this.getparentWizardState() instanceof
                    AttributeImportanceModelBuildState) {
                // Attribute Importance requires a Categorical target.
                validateTargetIsCategorical(result);
            }
        }

        // Set state to validated, if no errors are found.
        if (!ValidationUtil.validationsContainsErrors(result)) {
            setState(StepStateType.VALIDATED);
        }
    }

    /**
     * Validates that appropriate use of data types with included attributes.
     * @param result
     */
    public void validateAttributeDataTypes(Vector result) throws Exception {
        boolean nestedAttributeFlag = true;

        if (this.getparentWizardState() instanceof ClassificationModelBuildState) {
            ClassificationAlgorithmState algoState = (ClassificationAlgorithmState) getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            // For Classification, the nested attributes are turned off
            // if the decision tree algorithm is selected.
            if (algoState.isDecisionTreeSelected()) {
                nestedAttributeFlag = false;
            }
        } else if (this.getparentWizardState() instanceof ClusteringModelBuildState) {
            ClusteringAlgorithmState clustergetparentWizardState =
                    (ClusteringAlgorithmState)
                            getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            if (clustergetparentWizardState.isOClusterSelected()) {
                nestedAttributeFlag = false;
            }
        }

        // Validate selected attribute data types
        for (int dataRow = 0; dataRow < getLDSDataSource().getRowCount();
             dataRow++) {
            Boolean use = (Boolean)
                    getLDSDataSource().getData(LDSDataSource.INCLUDE,
                    dataRow);
            String dataType = (String)
                    getLDSDataSource().getData(LDSDataSource.DATA_TYPE,
                    dataRow);

            boolean useableDataType = (dataType.equals("FLOAT") ||
                    dataType.equals("NUMBER") ||
                    dataType.equals("DATE") ||
                    dataType.equals("CHAR") ||
                    dataType.equals("VARCHAR2"));

            // Unboxing use throws NullPointerException if column 0 is null for a row. A null data
            // type throws on the equals call above.
            if (use && !useableDataType) {
                // Where nested types are allowed, nested rows pass and other unusable types get
                // DATA_USAGE_DATA_TYPE_INVALID. Where they are not, every unusable type, nested
                // included, gets DATA_USAGE_DATA_TYPE_INVALID2. Each offending row adds its own
                // entry and is excluded at once.
                if (nestedAttributeFlag) {
                    if (! (dataType.equals("DM_NESTED_NUMERICALS") ||
                            dataType.equals("DM_NESTED_CATEGORICALS"))) {
                        result.add(new
                                   StateValidation(DataUsageError.DATA_USAGE_DATA_TYPE_INVALID));
                        getLDSDataSource().setData(LDSDataSource.INCLUDE,
                                dataRow,
                                Boolean.FALSE);
                        getLDSDataSource().setData(
                                LDSDataSource.DEFAULT_INCLUDE,
                                dataRow, Boolean.FALSE);
                    }
                } else {
                    result.add(new
                               StateValidation(DataUsageError.DATA_USAGE_DATA_TYPE_INVALID2));
                    getLDSDataSource().setData(LDSDataSource.INCLUDE,
                                               dataRow,
                                               Boolean.FALSE);
                    getLDSDataSource().setData(LDSDataSource.DEFAULT_INCLUDE,
                                               dataRow,
                                               Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Validate bin data for algorithms that require binning when the data
     * has not been prepared.
     * @throws Exception
     */
    private void validateBinData(Vector result) throws Exception {
        DataPrepState dataPrepstate =
                (DataPrepState) getparentWizardState().getStep(StepType.DATA_PREP_STEP);
        if (dataPrepstate != null) {
            // Bin checks run only when no data preparation was done and the algorithm needs
            // binning. With no data-prep step, nothing is checked.
            if (dataPrepstate.getDataPreparedStatus() == DataPrepState.PREP_NONE) {
                if (this.doesAlgorithmRequireBinning()) {
                    validateBinDataCategoricalType(result);
                    checkForBinningErrors(result);
                }
            }
        }
    }

    /**
     * Checks that no included non-target, non-caseId attribute has a
     * numerical mining type.
     * @throws Exception
     */
    private void validateBinDataCategoricalType(Vector result) throws
            Exception {
        // Clustering is exempt from the numerical mining type check. Target and caseId rows are
        // skipped because their mining type is allowed.
        if (!(this.getparentWizardState() instanceof ClusteringModelBuildState)) {
            Boolean binDataValidationDone = Boolean.FALSE;
            for (int dataRow = 0;
                 dataRow < getLDSDataSource().getRowCount(); dataRow++) {
                Boolean use = (Boolean) getLDSDataSource().getData(LDSDataSource.INCLUDE, dataRow);
                if (use &&
                        (!((String) getLDSDataSource().getData(LDSDataSource.USAGE_TYPE, dataRow)).equals("target")) &&
                        (!((String) getLDSDataSource().getData(LDSDataSource.USAGE_TYPE, dataRow)).equals("caseId")) &&
                        (((String) getLDSDataSource().getData(LDSDataSource.MINING_TYPE, dataRow)).equals("numerical"))) {
                    result.add(new StateValidation(DataUsageError.
                                                   DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID));
                    // Setting the loop index to the row count ends the scan after the first
                    // offending row, so at most one numerical-type error is added however many
                    // rows qualify.
                    dataRow = getLDSDataSource().getRowCount(); // end checking
                }
            }
        }
    }

    /**
     * Validate after the algorithm has been selected that min-values of
     * attribute are not violated.
     * @param result
     */
    private void validateMinValueErrors(Vector result) throws Exception {
        // True indicates that the selected algorithm needs the check.
        boolean attrState = false;
        int minValue = 0;

        if (getparentWizardState() instanceof ClusteringModelBuildState) {
            ClusteringAlgorithmState algoState = (ClusteringAlgorithmState) getparentWizardState().getStep(StepType.ALGORITHM_STEP);
            // Unlike adjust2DAttributeSelection, minValue stays 0 for O-Cluster here. So the check
            // and the error text use 0, while the correction step uses 1.
            if (algoState.isOClusterSelected()) {
                attrState = true;
            }
        } else if (getparentWizardState() instanceof FeatureExtractionModelBuildState) {
            attrState = true;
            minValue = 0;
        }

        StringBuffer names = new StringBuffer();

        if (attrState) {
            // The call fills names with the offending attributes. The text is only read when
            // violated is true, and it becomes the first message argument.
            boolean violated = this.getLDSDataSource().areAttributesExceedingMinValue(minValue, names);
            if (violated) {
                String reasonMessage =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE");

                String[] args = {names.toString(), String.valueOf(minValue)};
                result.add(new StateValidation(DataUsageError.DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE,
                                               reasonMessage, args));
            }
        }
    }

    /**
     * Check that the attributes do not exceed the maximum number of
     * categorical and numerical bins.
     * @throws Exception
     */
    private void checkForBinningErrors(Vector result) throws Exception {
        int errorCount = 0;
        int categMaxBins = 0;
        int numMaxBins = 0;
        int specialVal = 0;

        UserPreferences up = UserPreferences.getInstance();
        ClassificationAlgorithmState classState = null;

        // Adaptive Naive Bayes uses its own bin limits.
        if (getparentWizardState() instanceof ClassificationModelBuildState) {
            classState = (ClassificationAlgorithmState)
                    getparentWizardState().getStep(StepType.ALGORITHM_STEP);
            // Adaptive Naive Bayes reads its own bin limits from the user preferences. Every other
            // algorithm uses the general categorical and numerical limits.
            if (classState.getAdaptiveNaiveBayesSelected()) {
                categMaxBins = up.getMaxABNCategoricalBin();
                numMaxBins = up.getMaxABNNumericalBin();
            } else {
                categMaxBins = up.getMaxCategoricalBin();
                numMaxBins = up.getMaxNumericalBin();
            }
        } else {
            categMaxBins = up.getMaxCategoricalBin();
            numMaxBins = up.getMaxNumericalBin();
        }

        boolean errorOccured =
                this.getLDSDataSource().areAttributesExceedingBinLimits(categMaxBins,
                numMaxBins);
        if (errorOccured) {
            String reasonMessage =
                    ResourceUtilities.getstateExceptionMessage("DATA_USAGE_ATTRIBUTES_EXCEED_BIN_LIMITS");
            String[] args = {String.valueOf(categMaxBins),
                    String.valueOf(numMaxBins)};

            // Exceeding bin limits is added as a warning, not an error, so it does not stop
            // validate from reaching VALIDATED.
            result.add(new StateValidation(DataUsageWarning.ATTRIBUTES_EXCEED_BIN_LIMIT,
                                           reasonMessage, args));

        }
    }

    /**
     * Does the selected algorithm require binning?
     * @return true if selected algorithm requires binning.
     */
    public boolean doesAlgorithmRequireBinning() {
        boolean needsBins = false;
        if (getparentWizardState() instanceof ClassificationModelBuildState) {
            ClassificationAlgorithmState algoState = (ClassificationAlgorithmState)
                    getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            // Within classification, every algorithm except SVM needs binning. Association,
            // Attribute Importance and clustering always need it, and other wizards never do.
            needsBins = !algoState.getSupportVectorMachineSelected();

        } else if (getparentWizardState() instanceof AssociationModelBuildState ||
                getparentWizardState() instanceof AttributeImportanceModelBuildState ||
                getparentWizardState() instanceof ClusteringModelBuildState) {
            needsBins = true;
        }

        return needsBins;

    }

    /**
     * Does the selected algorithm have a target attribute?
     * @return true if selected algorithm has a target attribute.
     */
    public boolean doesAlgorithmHaveTargetAttribute() {
        boolean hasTarget = false;
        if (getparentWizardState() instanceof ClassificationModelBuildState ||
                getparentWizardState() instanceof AttributeImportanceModelBuildState ||
                getparentWizardState() instanceof RegressionModelBuildState) {
            hasTarget = true;
        }
        return hasTarget;

    }

    /**
     * Does the selected algorithm support text mining?
     * @return true if selected algorithm support text mining.
     */
    public boolean doesAlgorithmSupportTextMining() {
        boolean supportTextMining = false;
        if (getparentWizardState() instanceof ClassificationModelBuildState) {
            ClassificationAlgorithmState algoState =
                    (ClassificationAlgorithmState) this.getparentWizardState().
                    getStep(StepType.ALGORITHM_STEP);
            if (algoState.getSupportVectorMachineSelected()) {
                supportTextMining = true;
            }
        } else if (getparentWizardState() instanceof RegressionModelBuildState) {
            supportTextMining = true;
        }
        else if (getparentWizardState() instanceof FeatureExtractionModelBuildState) {
            supportTextMining = true;
        }
        return supportTextMining;
    }

    /**
     * Is a caseId attribute used?
     * @return always true.
     */
    public boolean IsCaseIdUsed() {
        // This always reports true, whatever the data.
        return true;
    }

    /**
     * Checks that the names of included attributes are valid non-quoted
     * database object names.
     * @param result
     */
    private void validateQuotedAttributeName(Vector result) throws Exception {
        Boolean error = Boolean.FALSE;
        String oracleColumnName = null;

        for (int dataRow = 0; dataRow < getLDSDataSource().getRowCount(); dataRow++) {
            Boolean use = (Boolean)
                    getLDSDataSource().getData(LDSDataSource.INCLUDE, dataRow);
            if (use) {
                oracleColumnName = (String)
                        getLDSDataSource().getData(LDSDataSource.NAME, dataRow);
                if (!ValidationUtil.isValidNonQuotedDBObjectName(oracleColumnName)) {
                    String reasonMessage =
                            ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NAME_INVALID_NONQUOTED_COL_NAME");

                    String[] args = {oracleColumnName};
                    result.add(new
                               StateValidation(DataUsageError.INVALID_NONQUOTED_DBNAME,
                                               reasonMessage, args));
                    // The loop stops at the first invalid name, so only one
                    // INVALID_NONQUOTED_DBNAME entry is added, and it names that first column.
                    dataRow = getLDSDataSource().getRowCount(); // stop
                    // enumeration
                }
            }
        }
    }

    /**
     * Validates the transactional attribute. Checks if empty and if the length
     * exceeds the maximum length.
     * @param result
     * @throws Exception
     */
    private void validateTxnAttributeName(Vector result) throws Exception {
        Boolean error = Boolean.FALSE;
        String colName = null;

        for (int dataRow = 0; dataRow < getLDSDataSource().getRowCount(); dataRow++) {
            Boolean use = (Boolean)
                    getLDSDataSource().getData(LDSDataSource.INCLUDE, dataRow);

            if (use) {
                colName = (String)
                        getLDSDataSource().getData(LDSDataSource.NAME, dataRow);

                if (colName.length() == 0) {
                    String reasonMessage =
                            ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
                    String[] args = {
                            ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME")};
                    result.add(new StateValidation(DataUsageError.ATTRIBUTE_NAME_EMPTY,
                                                   reasonMessage, args));
                    // The scan stops here, so a later row whose name is too long is not reported
                    // in the same pass.
                    dataRow = getLDSDataSource().getRowCount(); // stop
                    // enumeration
                } else {
                    if (!ValidationUtil.checkStringLength(colName,
                            TRANSACTIONAL_NAME_MAX_LENGTH)) {
                        String reasonMessage =
                                ResourceUtilities.getstateExceptionMessage("DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH");
                        String[] args = {colName,
                                Integer.toString(TRANSACTIONAL_NAME_MAX_LENGTH)};
                        result.add(new
                                   StateValidation(DataUsageError.DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH,
                                                   reasonMessage, args));
                        // The scan stops at the first name longer than
                        // TRANSACTIONAL_NAME_MAX_LENGTH (30). For example, a 31-character name
                        // yields one entry with the arguments name and "30".
                        dataRow = getLDSDataSource().getRowCount(); // stop
                        // enumeration
                    }
                }
            }
        }
    }

    /**
     * @return The attribute count, integer version.
     */
    public int getAttributeCountInteger() {
        // The count goes through a string and back to an int. Integer.parseInt always accepts the
        // output of Integer.toString.
        return Integer.parseInt(getAttributeCount());
    }

    /**
     * @return The attributeCount
     */
    public String getAttributeCount() {
        return
                Integer.toString(((ModelDataState)
                                  getparentWizardState().getStep(StepType.DATA_STEP)).
                                 getAttributeCountFromLDSDataSource());
    }

    /**
     * Returns the count of active attributes excluding target.
     * @return String.
     */
    public String getActiveAttributeCountExcludingTargets() {
        return
                Integer.toString(((ModelDataState)
                                  getparentWizardState().getStep(StepType.DATA_STEP)).
                                 getActiveAttributeCountExcludingTargets());
    }

    /**
     * Returns the count of active attributes including target.
     * @return int.
     */
    public int getActiveAttributeCountIncludingTargetsInteger() {
        return Integer.parseInt(getActiveAttributeCountIncludingTargets());
    }

    /**
     * Returns the count of active attributes including target.
     * @return String.
     */
    public String getActiveAttributeCountIncludingTargets() {
        return
                Integer.toString(((ModelDataState)
                                  getparentWizardState().getStep(StepType.DATA_STEP)).
                                 getActiveAttributeCountIncludingTargets());
    }

    /**
     * @return The case count, integer version.
     */
    public int getCaseCountInteger() {
        return Integer.parseInt(getCaseCount());
    }

    /**
     * Returns the case count as a string.
     * @return String
     */
    public String getCaseCount() {
        return
                Integer.toString(((DataState)
                                  getparentWizardState().getStep(StepType.DATA_STEP)).
                                 getCaseCount());
    }

    /**
     * Method isMulitpleRecordCaseFormat.
     * @return boolean
     */
    public boolean isMulitpleRecordCaseFormat() {
        return((DataState) getparentWizardState().getStep(StepType.DATA_STEP)).
                isMultipleRecordCaseFormat();
    }


    /**
     * Enumeration of Mining Types.
     * @return String[]
     */
    public String[] getMiningTypeAllowableValues() {
        // A new array is returned on each call, so callers may modify it.
        String[] values =
        { "categorical", "numerical" };
        return values;
    }

    /**
     * Sets all attributes to categorical mining type.
     * Enable the user to change many attributes to categorical mining type.
     */
    public Vector setAttributeToCategorical(Range[] rangeIndices) {
        Vector result = new Vector();
        LDSDataSource dataSource = getLDSDataSource();
        // alterCount counts eligible rows, meaning rows that are neither target nor caseId, and
        // includeCount counts the rows actually changed. The warning is added only when they
        // differ, for example "3" of "5".
        int rowNumber, start, end, alterCount = 0, includeCount = 0;

        // for each range
        for (int rangeNumer = 0; rangeNumer < rangeIndices.length; rangeNumer++) {
            start = rangeIndices[rangeNumer].getLowerLimit();
            end = rangeIndices[rangeNumer].getUpperLimit();
            // for each row of range
            for (rowNumber = start; rowNumber < end + 1; rowNumber++) {

                // not target and not caseId
                if (!((String) getLDSDataSource().getData(
                        LDSDataSource.USAGE_TYPE, rowNumber)).equals("target")
                        &&
                        !((String) getLDSDataSource().getData(
                                LDSDataSource.USAGE_TYPE, rowNumber)).equals("caseId")) {

                    ++alterCount;
                    String dataType = (String)
                            getLDSDataSource().getData(LDSDataSource.DATA_TYPE, rowNumber);

                    // Every listed type can become categorical, including DATE and character
                    // types. Nested numericals and unlisted types are counted in alterCount but
                    // left unchanged.
                    if (dataType.equals("DM_NESTED_CATEGORICALS") ||
                            dataType.equals("CHAR") ||
                            dataType.equals("VARCHAR2") ||
                            dataType.equals("DATE") ||
                            dataType.equals("FLOAT") ||
                            dataType.equals("NUMBER")) {

                        dataSource.setData(
                                LDSDataSource.MINING_TYPE,
                                rowNumber,
                                "categorical");
                        ++includeCount;
                    }
                }
            }

        }
        if (includeCount > 0) {
            this.setState(StepStateType.DIRTY);
        }
        if (alterCount != includeCount) {
            try {
                String message =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL");
                String[] args = {Integer.toString(includeCount),
                        Integer.toString(alterCount)};
                result.add(new
                           StateValidation(DataUsageWarning.DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL,
                                           message, args));

            } catch (Exception ex) {}
        }
        return result;
    }

    /**
     * Sets all attributes to numerical mining type.
     * Enable the user to change many attributes to numerical mining type.
     * @return Vector
     */
    public Vector setAttributeToNumerical(Range[] rangeIndices) {
        Vector result = new Vector();
        LDSDataSource dataSource = getLDSDataSource();
        int rowNumber, start, end, alterCount = 0, includeCount = 0;

        // for each range
        for (int rangeNumer = 0; rangeNumer < rangeIndices.length; rangeNumer++) {
            start = rangeIndices[rangeNumer].getLowerLimit();
            end = rangeIndices[rangeNumer].getUpperLimit();
            // for each row of range
            for (rowNumber = start; rowNumber < end + 1; rowNumber++) {

                // not target and not caseId
                if (!((String) getLDSDataSource().getData(
                        LDSDataSource.USAGE_TYPE,
                        rowNumber)).equals("target") &&
                        !((String)getLDSDataSource().getData(
                                LDSDataSource.USAGE_TYPE, rowNumber)).equals(
                                "caseId")) {
                    ++alterCount;
                    String dataType = (String)
                            getLDSDataSource().getData(
                                    LDSDataSource.DATA_TYPE,
                                    rowNumber);
                    // Only numeric types and nested numericals can become numerical. For example,
                    // 5 eligible rows with 2 VARCHAR2 among them give the arguments "3" and "5".
                    if (dataType.equals("DM_NESTED_NUMERICALS") ||
                            dataType.equals("FLOAT") ||
                            dataType.equals("NUMBER")) {
                        dataSource.setData(
                                LDSDataSource.MINING_TYPE,
                                rowNumber,
                                "numerical");
                        ++includeCount;
                    }

                }
            }

        }
        // The step is marked DIRTY only if at least one row changed. A selection made only of
        // target or caseId rows leaves the state as it was.
        if (includeCount > 0) {
            this.setState(StepStateType.DIRTY);
        }
        if (alterCount != includeCount) {
            try {
                String message =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL");
                String[] args = {Integer.toString(includeCount),
                        Integer.toString(alterCount)};
                result.add(new
                           StateValidation(DataUsageWarning.DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL,
                                           message, args));
            } catch (Exception ex) {}
        }
        return result;
    }

    /**
     * Sets all attributes to Included. Enable the
     * user to change many attributes to included.
     * @return Vector
     */
    public Vector setAttributeToInclude(Range[] rangeIndices) {
        Vector result = new Vector();
        boolean includeNested = true;

        if (getparentWizardState() instanceof ClassificationModelBuildState) {
            ClassificationAlgorithmState algoState = (ClassificationAlgorithmState) getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            if (algoState.isDecisionTreeSelected()) {
                includeNested = false;
            }
        } else if (getparentWizardState() instanceof ClusteringModelBuildState) {
            ClusteringAlgorithmState clustergetparentWizardState =
                    (ClusteringAlgorithmState)
                            getparentWizardState().getStep(StepType.ALGORITHM_STEP);

            if (clustergetparentWizardState.isOClusterSelected()) {
                includeNested = false;
            }
        }

        LDSDataSource dataSource = getLDSDataSource();
        int rowNumber, start, end, alterCount = 0, includeCount = 0;

        // for each range
        for (int rangeNumer = 0; rangeNumer < rangeIndices.length; rangeNumer++) {
            start = rangeIndices[rangeNumer].getLowerLimit();
            end = rangeIndices[rangeNumer].getUpperLimit();
            // for each row of range
            for (rowNumber = start; rowNumber < end + 1; rowNumber++) {

                if (!((String) getLDSDataSource().getData(
                        LDSDataSource.USAGE_TYPE, rowNumber)).equals("target")
                        &&
                        !((String) getLDSDataSource().getData(
                                LDSDataSource.USAGE_TYPE, rowNumber)).equals("caseId")) {

                    ++alterCount;
                    String dataType = (String)
                            getLDSDataSource().getData(LDSDataSource.DATA_TYPE, rowNumber);
                    if (dataType.equals("FLOAT") ||
                            dataType.equals("NUMBER") ||
                            dataType.equals("CHAR") ||
                            dataType.equals("DATE") ||
                            dataType.equals("VARCHAR2")) {
                        // Only column 0 is set here, not column 8, which other methods update
                        // together with column 0.
                        dataSource.setData(LDSDataSource.INCLUDE, rowNumber,
                                         Boolean.TRUE);
                        ++includeCount;
                    } else if (dataType.equals("DM_NESTED_NUMERICALS") ||
                            dataType.equals("DM_NESTED_CATEGORICALS")) {
                        // Nested rows are included only when neither decision tree nor O-Cluster
                        // is selected. Otherwise they are counted as eligible but skipped, which
                        // triggers the warning.
                        if (includeNested) {
                            dataSource.setData(LDSDataSource.INCLUDE, rowNumber,
                                             Boolean.TRUE);
                            ++includeCount;
                        }
                    }

                }
            }

        }
        if (includeCount > 0) {
            this.setState(StepStateType.DIRTY);
        }
        if (alterCount != includeCount) {
            try {
                String message = ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED");
                String[] args = {Integer.toString(includeCount), Integer.toString(alterCount)};
                result.add(new StateValidation(DataUsageWarning.DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED, message, args));

            } catch (Exception ex) {}
        }
        return result;
    }

    /**
     * Sets all attributes to excluded. Enable the
     * user to change many attributes to excluded.
     * @return Vector
     */
    public Vector setAttributeToExclude(Range[] rangeIndices) {
        Vector result = new Vector();
        int rowNumber, start, end, alterCount = 0, includeCount = 0;

        // for each range
        for (int rangeNumer = 0; rangeNumer < rangeIndices.length; rangeNumer++) {
            start = rangeIndices[rangeNumer].getLowerLimit();
            end = rangeIndices[rangeNumer].getUpperLimit();
            // for each row of range
            for (rowNumber = start; rowNumber < end + 1; rowNumber++) {

                // not target and not caseId
                if (!((String) getLDSDataSource().getData(
                        LDSDataSource.USAGE_TYPE,
                        rowNumber)).equals("target")
                        &&
                        !((String)
                                getLDSDataSource().getData(
                                        LDSDataSource.USAGE_TYPE,
                                        rowNumber)).equals("caseId")) {
                    // Every eligible row is excluded whatever its type, so alterCount always
                    // equals includeCount and no warning is added.
                    ++alterCount;
                    getLDSDataSource().setData(LDSDataSource.INCLUDE, rowNumber,
                                     Boolean.FALSE);
                    ++includeCount;
                }

            }

        }
        if (includeCount > 0) {
            this.setState(StepStateType.DIRTY);
        }
        if (alterCount != includeCount) {
            try {
                String message =
                        ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED");
                String[] args = {Integer.toString(includeCount),
                        Integer.toString(alterCount)};
                result.add(new
                           StateValidation(DataUsageWarning.DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED,
                                           message, args));
            } catch (Exception ex) {}
        }
        return result;
    }

    /**
     * Select the default settings for all non-target attributes
     */
    public void restoreAttributeToDefault() {
        for (int row = 0; row < getLDSDataSource().getRowCount(); row++) {
            String miningType = (String) getLDSDataSource().getData(
                    LDSDataSource.USAGE_TYPE,
                    row);
            // Target and caseId rows keep their column 5 and column 0 values. Every row, these
            // included, gets column 3 from column 6 and column 4 from column 9.
            if (!miningType.equals("target") &&
                    !miningType.equals("caseId")) {
                getLDSDataSource().setData(LDSDataSource.USAGE_TYPE,
                                row,
                                (String) getLDSDataSource().getData(LDSDataSource.DEFAULT_USAGE_TYPE,
                        row));

                getLDSDataSource().setData(LDSDataSource.INCLUDE,
                                row,
                                (Boolean) getLDSDataSource().getData(LDSDataSource.DEFAULT_INCLUDE,
                        row));

            }
            getLDSDataSource().setData(LDSDataSource.MINING_TYPE, row,
                    (String) getLDSDataSource().getData(LDSDataSource.DEFAULT_MINING_TYPE,
                                                      row));
            getLDSDataSource().setData(LDSDataSource.SPARSE, row,
                    (Boolean) getLDSDataSource().getData(LDSDataSource.DEFAULT_SPARSE,
                                                       row));
        }

        // The state becomes DIRTY even when no value actually changed.
        setState(StepStateType.DIRTY);
    }

    @Override
    protected void refreshNew() throws Exception {
        // Refreshing a new wizard repeats the full load, which registers one more listener.
        loadNew();
    }


    @Override
    protected void refreshOld() throws Exception {
        setDataUsageListener(false);
    }


    /**
     * Subclasses over-ride this method accordingly.
     * @return true if preloading must succeed to continue
     */
    @Override
    public boolean preload() throws Exception {
        return true;
    }


    /**
     * Subclasses over-ride this method accordingly.
     * @param result Result from validate()
     * @return true if postvalidation must to to continue
     */
    @Override
    public boolean postValidate(Vector result) throws Exception {
        return true;
    }


    @Override
    protected void loadOld() throws Exception {
        // Reloading an existing wizard registers a listener in existing-wizard mode and corrects
        // the 2D inclusion. It does not adjust nested attributes, so their saved inclusion is
        // kept.
        setDataUsageListener(false);
        adjust2DAttributeSelection();
    }

    public boolean hasDataUsageChanged() {
        // This reports the data source's dirty flag, not this step's state.
        return getLDSDataSource().isDirty();
    }

    /**
     * Fire off a sql statement for this steps method.
     * @return SQL generated by this object.
     */
    public String getSQLString() {
        return getLDSDataSource().getSQLString();
    }

    /**
     *  This class is registered as a listener to the LDSDataSource, when the LDSDataSource changes,
     *  we must mark that certain states of the wizard are dirty.
     */
    private class CheckForDataSourceChanges extends TwoDModelAdapter {

        // Set to true if creating a new wizard.
        // Determines what state the Data Usage tab should be set
        // to on calls to invalidateCell.
        private boolean m_newWizard;


        /**
         * Constructor.
         * @param newWizard  True if new wizard, false otherwise.
         */
        public CheckForDataSourceChanges(boolean newWizard) {
            m_newWizard = newWizard;
        }

        /**
         * if the checkForData changes method is called, then a
         * cell in the Data Usage table has been invalidated (typically due to changes in the
         * cell, but possibly due to sorting - just go with the invalidated cell
         * idea - if this is a new wizard, then the state must be dirty and
         * if an existing wizard, it is inconsistent).
         * @param evt
         */
        public void invalidateCells(TwoDModelEvent evt) {
            // A new wizard drops from VALIDATED back to DIRTY, while an existing one goes to
            // INCONSISTENT. Any other state is left alone, so repeated cell events do not change
            // the state again.
            if (m_newWizard) {
                if (DataUsageState.this.getState() == StepStateType.VALIDATED)
                {
                    DataUsageState.this.setState(StepStateType.DIRTY);
                }
            }
            // Existing wizard.
            else {
                // Only a VALIDATED step changes here. A step that is already DIRTY or INCONSISTENT
                // keeps its state.
                if (DataUsageState.this.getState() == StepStateType.VALIDATED)
                {
                    DataUsageState.this.setState(StepStateType.INCONSISTENT);
                }
            }
        }
    }
}
