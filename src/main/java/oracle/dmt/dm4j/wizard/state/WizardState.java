/*
 * Holds the shared state of a multi-step wizard: a map from StepType to WizardStepState, plus a
 * Vector that keeps the types in the order they were added. When the browser context was launched
 * from the activity guide, the constructor takes the context's live options and builds a second
 * options object of the same concrete class from them. exit later hands that snapshot to
 * restoreSettings on the live object and then closes the connection. Validation runs in two
 * stages: the step's own validate, then validateWizard, whose default calls the subclass's
 * invalidateFurtherSteps. Subclasses supply finish and invalidateFurtherSteps.
 */
package oracle.dmt.dm4j.wizard.state;

import java.awt.Image;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.activity.steps.FeatureApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This class maintains the state of the wizard steps using a Vector and a
 * HashMap.  It keeps track of the steps in the order within which they
 * were added.  This class is to hold the business logic associated with each step.
 */
public abstract class WizardState  implements WizardStateInterface{

    /**
     * Target of doAbortCancel; it stays null until setWizard is called, so an abort before that
     * throws NullPointerException after exit has already run.
     */
    private DM4JWizard m_wizard = null;
	private BrowserContext m_context = null;
    /**
     * Records step types in the order addStep was called; the HashMap below has no defined
     * iteration order, so this Vector is the only source of step ordering.
     */
    Vector    m_stepsKeys = new Vector();
    /**
     * Maps each StepType to its WizardStepState; lookups depend on StepType's equals and hashCode.
     */
    HashMap   m_steps     = new HashMap();
    private Image m_image;
    private JDialog m_dialog;
	/**
	 * Only the two-argument constructor sets this; exit closes it and clears the field.
	 */
	protected Connection m_connection;
	private DM4JWizardDialog m_DM4JDialog = null;
	private boolean m_wizardCompleted = false;
	private boolean m_displayUI = true;
	private Vector m_validations;

	/**
	 * The live options object taken from the context on activity-guide launches; it is null for
	 * any other launch point.
	 */
	protected AbstractStepOptions m_curActivityOptions = null;
	/**
	 * Snapshot built from the live options at construction; exit passes it to restoreSettings. It
	 * stays null when the launch point is not the activity guide or when the options match none of
	 * the classes tested below, and exit's matching chain then calls nothing.
	 */
	protected AbstractStepOptions m_preActivityOptions = null;
	
    /**
     * The context must not be null, because getLaunchPoint is called on it at once.
     */
    public WizardState(BrowserContext context)
    {
		m_context = context;
		if (m_context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
		{
			m_curActivityOptions = m_context.getOptions();
			// The first matching instanceof test wins, and each branch calls that class's
			// constructor taking an instance of itself, so the snapshot has the same class as the
			// live object. exit tests the same classes in the same order, so its cast of the
			// snapshot lines up with the branch chosen here.
			if (m_curActivityOptions instanceof DecisionTreeBuildStepOptions)
			{
				m_preActivityOptions = new DecisionTreeBuildStepOptions((DecisionTreeBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof ABNBuildStepOptions)
			{
				m_preActivityOptions = new ABNBuildStepOptions((ABNBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof NaiveBayesBuildStepOptions)
			{
				m_preActivityOptions = new NaiveBayesBuildStepOptions((NaiveBayesBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof SVMCBuildStepOptions)
			{
				m_preActivityOptions = new SVMCBuildStepOptions((SVMCBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof SVMRBuildStepOptions)
			{
				m_preActivityOptions = new SVMRBuildStepOptions((SVMRBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof AnomalyDetectionBuildStepOptions)
			{
				m_preActivityOptions = new AnomalyDetectionBuildStepOptions((AnomalyDetectionBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof ClassificationTestMetricStepOptions)
			{
				m_preActivityOptions = new ClassificationTestMetricStepOptions((ClassificationTestMetricStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof NMFBuildStepOptions)
			{
				m_preActivityOptions = new NMFBuildStepOptions((NMFBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof KMeansBuildStepOptions)
			{
				m_preActivityOptions = new KMeansBuildStepOptions((KMeansBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof OClusterBuildStepOptions)
			{
				m_preActivityOptions = new OClusterBuildStepOptions((OClusterBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof ARBuildStepOptions)
			{
				m_preActivityOptions = new ARBuildStepOptions((ARBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof ClassificationApplyStepOptions)
			{
				m_preActivityOptions = new ClassificationApplyStepOptions((ClassificationApplyStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof ClusteringApplyStepOptions)
			{
				m_preActivityOptions = new ClusteringApplyStepOptions((ClusteringApplyStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof FeatureApplyStepOptions)
			{
				m_preActivityOptions = new FeatureApplyStepOptions((FeatureApplyStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof GLMCBuildStepOptions)
			{
				m_preActivityOptions = new GLMCBuildStepOptions((GLMCBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof GLMRBuildStepOptions)
			{
				m_preActivityOptions = new GLMRBuildStepOptions((GLMRBuildStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof SampleStepOptions)
			{
				m_preActivityOptions = new SampleStepOptions((SampleStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof SplitStepOptions)
			{
				m_preActivityOptions = new SplitStepOptions((SplitStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof MissingValuesStepOptions)
			{
				m_preActivityOptions = new MissingValuesStepOptions((MissingValuesStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof OutlierTreatmentStepOptions)
			{
				m_preActivityOptions = new OutlierTreatmentStepOptions((OutlierTreatmentStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof NormalizeStepOptions)
			{
				m_preActivityOptions = new NormalizeStepOptions((NormalizeStepOptions)m_curActivityOptions);
			}
			else if (m_curActivityOptions instanceof DiscretizationStepOptions)
			{
				m_preActivityOptions = new DiscretizationStepOptions((DiscretizationStepOptions)m_curActivityOptions);
			}
		}
	}

	/**
	 * Calls the one-argument constructor first, so the options snapshot is taken before the
	 * connection is stored.
	 */
	public WizardState(BrowserContext context, Connection conn)
	{
		this(context);
		m_connection = conn;
	}
	
	/**
	 * Returns the live options, not the snapshot, so callers see every change made during the
	 * wizard; it is null unless launched from the activity guide.
	 */
	public AbstractStepOptions getActivityOptions()
	{
		return m_curActivityOptions;
	}
	
	/**
	* This method will return true if the UI is to Display to the user, or false if this is for execution only.
	*
	*/
	public boolean getDisplayUI()
	{
		return m_displayUI;
	}
	
	public void setDisplayUI(boolean displayUI)
	{
		m_displayUI = displayUI;
	}
	
	public boolean isWizardFinished()
	{
		return m_wizardCompleted;
	}
	
	/**
	 * Outside the activity guide, this only sets the flag. Inside it, the activity is stored
	 * first, and any exception is swallowed before the flag is set, so a failed store leaves
	 * isWizardFinished false with no error reported.
	 */
	public void setWizardFinished()
	{
		try
		{
			if (m_context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
			{
				m_context.getActivity().store();
			}
			m_wizardCompleted = true;
		}
		catch (Exception e) {}
	}

	/**
	 * Validate a step in the wizard.  The step validates its own data first; if that produced
	 * no errors, the wizard-wide validation is run for the step.
	 * @param window The step that is currently being validated.
	 * @throws Exception If there is a problem validating the step.
	 * @return Vector This vector should contain Error objects, or it should have zero elements indicating a successful step
	 * data validation
	 */
	public Vector validateStep(StepType window) throws Exception
	{
		// A new Vector is built on each call, so errors never carry over from an earlier
		// validation.
		Vector errors = null;
		errors = new Vector();
		WizardStepState step = getStep(window);
		// The step must have been registered with addStep; for an unknown type getStep returns
		// null and this call throws NullPointerException.
		step.validate(errors);
		
		// The wizard-level check, and with it the default invalidation of later steps, runs only
		// when the step's own validation added no errors.
		if (errors.size() == 0)
		{
			validateWizard(window, step, errors);
		}

		return errors;
	}

    /**
     * Adding the same type twice replaces its map entry but appends the type to the key order
     * again, so getStepKeys would list it twice. The method returns true in every case.
     */
    public boolean addStep(StepType type, WizardStepState step)
    {
        m_steps.put(type, step);
        m_stepsKeys.add(type);
        return true;
	}    

    /**
     * Returns null for a type that was never added.
     */
    public WizardStepState getStep(StepType type)
    {
        return (WizardStepState) m_steps.get(type);
    }

	/**
	 * This method is intended to validate the data captured from windows, and to perform any additional 
	 * step of step validation required.  This provides an opportunity
	 * to perform inner-step data changes to the step data capture, outside of the current step.
	 * The default implementation invalidates the steps after the given one.
	 * 
	 * @param thisWindow
	 * @param thisStep
	 * 
	 * @param errors
	 * @throws Exception 
	 */
    public void validateWizard(StepType thisWindow, WizardStepState thisStep, Vector errors) throws Exception
    {
		// The default ignores thisStep and errors and only invalidates the steps after thisWindow;
		// subclasses override this to add cross-step checks.
		invalidateFurtherSteps(thisWindow);
	}

	protected void setStepState(WizardStepState step, StepStateType stepState)
	{
		step.setState(stepState);
	}

	public abstract void finish(Vector msgs) throws Exception;

	/**
	 * Subclasses decide which steps count as after callingStep; both the default validateWizard
	 * and cancelStep depend on it.
	 */
	protected abstract void invalidateFurtherSteps(StepType callingStep) throws Exception ;
		
    public void setImage(Image image)
    {
        m_image = image;
	}



    public Image getImage()
    {
        return m_image;
    }
	
	public void setDialog(JDialog dialog)
	{
		m_dialog = dialog;
	}

	public JDialog getDialog()
	{
		return m_dialog;
	}

	/**
	 * Sets both dialog fields, so getDialog returns this same dialog as a plain JDialog.
	 */
	public void setDM4JWizardDialog(DM4JWizardDialog dialog)
	{
		m_DM4JDialog = dialog;
		setDialog(m_DM4JDialog);
	}

	public DM4JWizardDialog getDM4JWizardDialog()
	{
		return m_DM4JDialog;
	}

	public void setWizard(DM4JWizard wiz)
	{
		m_wizard = wiz;
	}

	public DM4JWizard getWizard()
	{
		return m_wizard;
	}

    public Vector getStepKeys()
    {
        // Vector.clone is a shallow copy: callers may add, remove or reorder entries without
        // changing the wizard's order, but the StepType elements are shared.
        return (Vector) m_stepsKeys.clone();
	}
    
	/**
	 * exit runs first, so the options are restored and the connection closed before the wizard
	 * handles the abort; ex is passed on unchanged.
	 */
	public void doAbortCancel(Exception ex)
	{
		exit();

		m_wizard.doAbortCancel(ex);
	}
	
	public BrowserContext getBrowserContext()
	{
		return m_context;
	}

	public Connection getConnection()
	{
		return m_connection;
	}

	/**
	 * Marks the step DIRTY and then invalidates later steps; an unregistered type throws
	 * NullPointerException at setState.
	 */
	public void cancelStep(StepType thisWindow) throws Exception
	{
		WizardStepState step = (WizardStepState) m_steps.get(thisWindow);
		step.setState(StepStateType.DIRTY);
		invalidateFurtherSteps(thisWindow);
	}
	/**
	 * Every exception is swallowed. Because restoring the options and closing the connection share
	 * one try block, a failure in restoreSettings skips the connection close.
	 */
	public void exit()
	{
		try
		{
			if (m_context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
			{
				// Tests the same classes in the same order as the constructor, so the snapshot is
				// cast back to the class it was built as.
				if (m_curActivityOptions instanceof DecisionTreeBuildStepOptions)
				{
					((DecisionTreeBuildStepOptions)m_curActivityOptions).restoreSettings((DecisionTreeBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof ABNBuildStepOptions)
				{
					((ABNBuildStepOptions)m_curActivityOptions).restoreSettings((ABNBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof NaiveBayesBuildStepOptions)
				{
					((NaiveBayesBuildStepOptions)m_curActivityOptions).restoreSettings((NaiveBayesBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof SVMCBuildStepOptions)
				{
					((SVMCBuildStepOptions)m_curActivityOptions).restoreSettings((SVMCBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof SVMRBuildStepOptions)
				{
					((SVMRBuildStepOptions)m_curActivityOptions).restoreSettings((SVMRBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof AnomalyDetectionBuildStepOptions)
				{
					((AnomalyDetectionBuildStepOptions)m_curActivityOptions).restoreSettings((AnomalyDetectionBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof ClassificationTestMetricStepOptions)
				{
					((ClassificationTestMetricStepOptions)m_curActivityOptions).restoreSettings((ClassificationTestMetricStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof NMFBuildStepOptions)
				{
					((NMFBuildStepOptions)m_curActivityOptions).restoreSettings((NMFBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof KMeansBuildStepOptions)
				{
					((KMeansBuildStepOptions)m_curActivityOptions).restoreSettings((KMeansBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof OClusterBuildStepOptions)
				{
					((OClusterBuildStepOptions)m_curActivityOptions).restoreSettings((OClusterBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof ARBuildStepOptions)
				{
					((ARBuildStepOptions)m_curActivityOptions).restoreSettings((ARBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof ClassificationApplyStepOptions)
				{
					((ClassificationApplyStepOptions)m_curActivityOptions).restoreSettings((ClassificationApplyStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof ClusteringApplyStepOptions)
				{
					((ClusteringApplyStepOptions)m_curActivityOptions).restoreSettings((ClusteringApplyStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof FeatureApplyStepOptions)
				{
					((FeatureApplyStepOptions)m_curActivityOptions).restoreSettings((FeatureApplyStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof GLMCBuildStepOptions)
				{
					((GLMCBuildStepOptions)m_curActivityOptions).restoreSettings((GLMCBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof GLMRBuildStepOptions)
				{
					((GLMRBuildStepOptions)m_curActivityOptions).restoreSettings((GLMRBuildStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof SampleStepOptions)
				{
					((SampleStepOptions)m_curActivityOptions).restoreSettings((SampleStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof SplitStepOptions)
				{
					((SplitStepOptions)m_curActivityOptions).restoreSettings((SplitStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof MissingValuesStepOptions)
				{
					((MissingValuesStepOptions)m_curActivityOptions).restoreSettings((MissingValuesStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof OutlierTreatmentStepOptions)
				{
					((OutlierTreatmentStepOptions)m_curActivityOptions).restoreSettings((OutlierTreatmentStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof NormalizeStepOptions)
				{
					((NormalizeStepOptions)m_curActivityOptions).restoreSettings((NormalizeStepOptions)m_preActivityOptions);
				}
				else if (m_curActivityOptions instanceof DiscretizationStepOptions)
				{
					((DiscretizationStepOptions)m_curActivityOptions).restoreSettings((DiscretizationStepOptions)m_preActivityOptions);
				}
			}
			// Clearing the field after close means a second call to exit does not try to close the
			// connection again.
			if (m_connection != null)
			{
				m_connection.close();
				m_connection = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	public void setValidations(Vector validations)
	{
		m_validations = validations;
	}
	
	public Vector getValidations()
	{
		return m_validations;
	}
}
