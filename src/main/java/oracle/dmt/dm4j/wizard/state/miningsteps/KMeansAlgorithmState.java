package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.KMeansAlgorithmStateError;
import oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion;

/**
 *   Class KMeansAlgorithmState is
 *   a state object for a K-Means Model
 *   Algorithm wizard step.
 *
 */
public class KMeansAlgorithmState extends AlgorithmSettingState
{
    private AbstractActivity m_activity = null;
    private KMeansBuildStepOptions m_options = null;

    private KMeansBuildStepOptions m_savedOptions = null;
    /**
     * This field hides the inherited m_wizardStepState of the same name; the methods here use this
     * one.
     */
    private ClusteringAlgorithmState m_wizardStepState;

    /**
     * Constructor for K-Means algorithm.
     * @param state the parent state object
     */
    public KMeansAlgorithmState(WizardStepState state)
    {
        super(state);

        // The cast requires the parent state to be a ClusteringAlgorithmState; any other type
        // throws ClassCastException.
        m_wizardStepState = (ClusteringAlgorithmState)state;

        initialize ();
    }

    /**
     * Constructor for K-Means algorithm.
     */
    public KMeansAlgorithmState()
    {
        // m_wizardStepState is still null here, so initialize will throw NullPointerException on
        // its first line.
        initialize ();
    }

    /**
     * Initialize state object.
     */
    private void initialize()
    {
        // Every getter and setter works on the options held in the browser context, so this state
        // keeps no copy of its own values.
        BrowserContext context = m_wizardStepState.getparentWizardState().getBrowserContext();

        m_activity = context.getActivity();
        // Throws ClassCastException if the context options are not K-Means options.
        m_options = (KMeansBuildStepOptions) context.getOptions();
        // Takes a snapshot of the values on entry so restoreSettings can bring them back.
        m_savedOptions = new KMeansBuildStepOptions(m_options);
    }

    /**
     * Set the minimum error tolerance.
     * @param minimumErrorTolerance the minimum error tolerance
     */
    public void setMinimumErrorTolerance(Double minimumErrorTolerance)
    {
        // Unlike the GLM state, every set marks a validated step dirty, even when the value is
        // unchanged.
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setMinimumErrorTolerance(minimumErrorTolerance);
    }

    /**
     * Get the minimum error tolerance.
     * @return minimum error tolerance
     */
    public Double getMinimumErrorTolerance()
    {
        return m_options.getMinimumErrorTolerance();
    }

    /**
     * Set the minimum support percentage.
     * @param minimumSupportPercentage the minimum support percentage
     */
    public void setMinimumSupportPercentage(Double minimumSupportPercentage)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setMinimumSupportPercentage(minimumSupportPercentage);
    }

    /**
     * Get the minimum support percentage.
     * @return minimum support percentage
     */
    public Double getMinimumSupportPercentage()
    {
        return m_options.getMinimumSupportPercentage();
    }

    /**
     * Return list of available split rule names.
     * @return split rule names
     */
    public Vector getAvailableSplitCriterionNames()
    {
        Vector names = new Vector();

        // These names are fixed display strings and are not taken from OraSplitCriterion.
        names.add("Size");
        names.add("Variance");

        return names;
    }

    /**
     * Return list of available distance metric names.
     * @return distance metric names
     */
    public Vector getAvailableDistanceFunctionNames()
    {
        Vector names = new Vector();

        // These names are fixed display strings and are not taken from ClusteringDistanceFunction.
        names.add("Cosine");
        names.add("Euclidean");

        return names;
    }

    /**
     * Set the maximum number of iterations.
     * @param maximumIterations the maximum number of iterations
     */
    public void setMaximumIterations(Integer maximumIterations)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setMaximumIterations(maximumIterations);
    }


    /**
     * Get the maximum number of iterations.
     * @return maximum number of iterations
     */
    public Integer getMaximumIterations()
    {
        return m_options.getMaximumIterations();
    }

    /**
     * Set the number of bins.
     * @param numberOfBins the number of bins
     */
    public void setNumberOfBins(Integer numberOfBins)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setNumberOfBins(numberOfBins);
    }


    /**
     * Get the number of bins.
     * @return number of bins
     */
    public Integer getNumberOfBins()
    {
        return m_options.getNumberOfBins();
    }

    /**
     * Set the distance function.
     * @param function the distance function
     */
    public void setDistanceFunction(ClusteringDistanceFunction function)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setDistanceFunction(function);
    }

    /**
     * Get the distance function.
     * @return distance function
     */
    public ClusteringDistanceFunction getDistanceFunction()
    {
        return m_options.getDistanceFunction();
    }

    /**
     * Set the split rule.
     * @param criterion the split rule
     */
    public void setSplitCriterion(OraSplitCriterion criterion)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setSplitCriterion(criterion);
    }


    /**
     * Get the split rule.
     * @return the split rule
     */
    public OraSplitCriterion getSplitCriterion()
    {
        return m_options.getSplitCriterion();
    }

    /**
     * Get the block growth factor.
     * @return the block growth factor
     */
    public Integer getBlockGrowth()
    {
        return m_options.getBlockGrowth();
    }

    /**
     * Set the block growth factor.
     * @param blockGrowth the block growth factor
     */
    public void setBlockGrowth(Integer blockGrowth)
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        m_options.setBlockGrowth(blockGrowth);
    }

    /**
     * Validate that no categoricals are present.
     * @param stateValidations Vector of state validations
     */
    @SuppressWarnings("unchecked")
    protected void validateNoCategoricals(Vector stateValidations) throws Exception
    {
        ModelDataState dataState = (ModelDataState)m_wizardStepState.getparentWizardState().getStep(
            StepType.DATA_STEP);

        // The true argument is passed on as it stands; any categorical attribute counted here
        // fails validation.
        int count = dataState.getLDSDataSource().getCountOfCategoricals(true);

        // categorical attributes are not allowed
        if (count > 0)
        {
            stateValidations.add(new StateValidation(KMeansAlgorithmStateError.ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED));
            return;
        }
    }

    /**
     * Called on next of the algorithm step.
     * Validates the state information.
     * @param stateValidations vector of state validations
     * @throws Exception thrown during validation
     */
    @Override
    @SuppressWarnings("unchecked")
    public void validate( Vector stateValidations ) throws Exception
    {
        // validate build settings
        m_options.validate(stateValidations);
    }


    /**
     * Called on next of the algorithm step.
     * Validates the state information.
     * @return vector the state validations
     * @throws Exception thrown during validation
     */
    @SuppressWarnings("unchecked")
    public Vector validate() throws Exception
    {
        Vector stateValidations = new Vector();

        validate(stateValidations);

        return stateValidations;
    }

    /**
     * Restore to default settings.
     */
    @Override
    public void restoreSettingsToDefault()
    {
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);

        // Defaults are taken from the activity, not from the snapshot made on entry.
        m_options.restoreToDefaultSettings(m_activity);
    }

    /**
     * Restore settings.
     */
    public void restoreSettings()
    {
        // Returns a dirty step to validated, since the values go back to those in the entry
        // snapshot.
        if (m_wizardStepState.getState() == StepStateType.DIRTY)
            m_wizardStepState.setState(StepStateType.VALIDATED);

        // Copies the entry snapshot back into the shared options.
        m_options.restoreSettings(m_savedOptions);
    }

}
