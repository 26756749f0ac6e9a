package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;

/**
 * This state provides the logic for the Support Vector Machine
 * Algorithm Settings Wizard Step. The step model values are loaded
 * into this state object for manipulation.
 */
public class SupportVectorMachineAlgorithmState extends AlgorithmSettingState {

	// ********************* Member Variables ********************************

	protected KernelFunction m_kernelFunction;
	protected KernelFunction m_defaultKernelFunction;

	protected Double m_tolerance;
	protected Double m_defaultTolerance;

	protected Double m_std;
	protected Double m_defaultStd;

	protected Double m_complexityFactor;
	protected Double m_defaultComplexityFactor;

	protected Integer m_kernelCacheSize;
	protected Integer m_defaultKernelCacheSize;
	
	protected Double m_epsilon;
	protected Double m_defaultEpsilon;	

	protected boolean m_stdSelected;
	protected boolean m_defaultStdSelected;

	protected boolean m_complexityFactorSelected;
	protected boolean m_defaultComplexityFactorSelected;

	protected boolean m_epsilonSelected;
	protected boolean m_defaultEpsilonSelected;	
	
	// primary functionality of algorithm: classification or regression
	protected boolean m_isRegression = false;

	protected boolean m_learningEnabled;
	protected boolean m_defaultLearningEnabled;

	private SVMBuildStepOptions m_options = null;

	// ---------------------- Constructors -----------------------------------

	/**
	 * Constructs a new SupportVectorMachineAlgorithmState object with the
	 * specified preselected values. A null epsilon means a classification
	 * model, otherwise a regression model.
	 *
	 * @param wizardState The parent WizardStepState object for
	 *                    the wizard step using this state
	 */
	public SupportVectorMachineAlgorithmState( WizardStepState wizardState,
		KernelFunction kernelFunction, Double tolerance, Double std,
		Double complexityFactor, Integer kernelCacheSize, Double epsilon,
		boolean learningEnabled) 
	{
		super(wizardState);
		initialize( kernelFunction, tolerance, std, complexityFactor,
					kernelCacheSize, epsilon, learningEnabled );
	}

	public SupportVectorMachineAlgorithmState( KernelFunction kernelFunction, 
		Double tolerance, Double std, Double complexityFactor, 
		Integer kernelCacheSize, Double epsilon, boolean learningEnabled ) 
	{
		initialize( kernelFunction, tolerance, std, complexityFactor, 
					kernelCacheSize, epsilon, learningEnabled );
	}

	public SupportVectorMachineAlgorithmState( WizardStepState wizardState,
		KernelFunction kernelFunction, Double tolerance, Double std,
		Double complexityFactor, Integer kernelCacheSize, 
	    boolean learningEnabled ) 
	{
		// Passing a null epsilon makes this a classification state.
		this( wizardState, kernelFunction, tolerance, std, complexityFactor,
		      kernelCacheSize, null, learningEnabled );
	}

	public SupportVectorMachineAlgorithmState( KernelFunction kernelFunction, 
		Double tolerance, Double std, Double complexityFactor, 
		Integer kernelCacheSize, boolean learningEnabled ) 
	{
		// Passing a null epsilon makes this a classification state.
		this( kernelFunction, tolerance, std, complexityFactor, 
			  kernelCacheSize, null, learningEnabled );
	}

	private void initialize( KernelFunction kernelFunction, Double tolerance,
		Double std, Double complexityFactor, Integer kernelCacheSize, 
		Double epsilon, boolean learningEnabled ) 
	{
		BrowserContext browserContext = ( m_wizardStepState != null ) ?
			m_wizardStepState.getparentWizardState().getBrowserContext() : null;

		// The build step options are adopted only when the wizard was opened from the Activity
		// Guide and they are SVM options. Otherwise, as without a parent step, the constructor
		// arguments are used.
		if ( browserContext != null && browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)
		    && ( browserContext.getOptions() instanceof SVMBuildStepOptions ) ) 
		{
			m_options = 
				(SVMBuildStepOptions) browserContext.getOptions();
		}

		// When options exist they take precedence, and the constructor arguments are ignored
		// entirely, including epsilon. The model kind then follows the options subclass.
		if ( m_options != null ) {
			m_kernelFunction = m_options.getKernelFunction();
			m_tolerance = m_options.getTolerance();
			m_kernelCacheSize = m_options.getKernelCacheSize();
			m_std = m_options.getStd();
			m_learningEnabled = m_options.isLearningEnabled();

			// Neither branch sets m_isRegression for classification options, so it keeps its
			// initial false.
			if ( m_options instanceof SVMCBuildStepOptions ) { // classification
				m_complexityFactor = ((SVMCBuildStepOptions)m_options).
										getComplexityFactor(); 
			}
			else if ( m_options instanceof SVMRBuildStepOptions) { // regression
				m_complexityFactor = ((SVMRBuildStepOptions)m_options)
										.getComplexityFactor();
				m_epsilon = ((SVMRBuildStepOptions)m_options).getEpsilon();
				// On the options path, selection is taken from nullness rather than from zero. A
				// null epsilon from the options leaves it unselected.
				m_epsilonSelected = ( m_epsilon != null );
				m_isRegression = true;
			}

			// As with epsilon, std and complexity factor count as selected exactly when the
			// options supplied a value.
			m_stdSelected = (m_std != null);
			m_complexityFactorSelected = (m_complexityFactor != null);				
		}
		else {
			m_kernelFunction = kernelFunction;
			m_tolerance = tolerance;
			m_kernelCacheSize = kernelCacheSize;
			m_std = std;
			m_learningEnabled = learningEnabled;
			m_complexityFactor = complexityFactor;
			m_isRegression = ( epsilon != null);
			
			if ( m_isRegression ) {
				m_epsilon = epsilon;
				// In the caller-supplied path a zero epsilon means "not selected": 0.0 leaves
				// epsilon unselected, and any other value, such as 0.1, selects it. Epsilon is
				// only examined when it is non-null, which is the case that marks a regression
				// model.
				if ( m_epsilon.compareTo(new Double(0.0)) == 0 ) {
					m_epsilonSelected = false;
				}
				else {
					m_epsilonSelected = true;
				}
			}
			
			// A zero std means "not selected", as for epsilon. Std is dereferenced here without a
			// null check, so this path requires a non-null std.
			if (m_std.compareTo( new Double(0.0) ) == 0) {
				m_stdSelected = false;
			}
			else{
				m_stdSelected = true;
			}
			
			// A zero complexity factor means "not selected". Like std, it must be non-null on this
			// path.
			if (m_complexityFactor.compareTo( new Double(0.0) ) == 0) {
				m_complexityFactorSelected = false;
			}
			else{
				m_complexityFactorSelected = true;			
			}
			
		}

		// This snapshot of the starting values is what restoreSettingsToDefault returns to. It
		// must run after both branches have settled the fields.
		m_defaultKernelFunction = m_kernelFunction;
		m_defaultTolerance = m_tolerance;
		m_defaultKernelCacheSize = m_kernelCacheSize;
		m_defaultStdSelected = m_stdSelected;
		m_defaultStd = m_std;
		m_defaultLearningEnabled = m_learningEnabled;
		m_defaultComplexityFactorSelected = m_complexityFactorSelected;
		m_defaultComplexityFactor = m_complexityFactor;
		m_defaultEpsilon = m_epsilon;
		m_defaultEpsilonSelected = m_epsilonSelected;
	}

	/**
	 * Is this a regression or classification model?
	 */
	public boolean isRegression() {
		return m_isRegression;
	}
	
	// ******************************* Accessors ********************************

	/**
	 * Sets the kernelFunction value for this state object.
	 * If this results in a change to the value of kernelFunction, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setKernelFunction( KernelFunction kernelFunction ) {
		// compareTo on the current kernel function requires it to be non-null.
		if ( m_kernelFunction.compareTo(kernelFunction) != 0 ) {

			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_kernelFunction = kernelFunction;

			if ( m_options != null ) {
				m_options.setKernelFunction(kernelFunction);
			}
		}
	}

	/**
	 * Returns the kernelFunction value that is stored in this
	 * state object.
	 */
	public KernelFunction getKernelFunction() {
		return m_kernelFunction;
	}

	/**
	 * Sets the tolerance value for this state object.
	 * If this results in a change to the value of tolerance, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setTolerance( Double tol ) {
		// A null on either side always counts as a change. Setting null over null therefore still
		// marks the step DIRTY and pushes the null to the options.
		if ( (m_tolerance == null) || (tol == null) ||
		     ( m_tolerance.compareTo( tol ) != 0 ) ) 
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_tolerance = tol;

			if ( m_options != null ) {
				m_options.setTolerance( tol );
			}
		}
	}

	/**
	 * Returns the tolerance value that is stored in this
	 * state object.
	 */
	public Double getTolerance() {
		return m_tolerance;
	}

	/**
	 * Sets the epsilon value for this state object.
	 * Only regression models are affected.
	 * If this results in a change to the value of epsilon, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setEpsilon( Double eps ) {
		// The change is ignored unless this is a regression state. For classification, epsilon
		// stays as it was and the options are untouched.
		if ( ( m_isRegression == true) && ( ( m_epsilon == null ) || 
		     ( eps == null ) ||
		     ( m_epsilon.compareTo(eps ) != 0 ) ) )
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}
			m_epsilon = eps;
			
			if ( m_options != null ) {
				((SVMRBuildStepOptions)m_options).setEpsilon( eps );
			}
		}
	}

	/**
	 * Returns the epsilon value that is stored in this
	 * state object.
	 */
	public Double getEpsilon() {
		// Classification states always report no epsilon, whatever the field holds.
		return ( m_isRegression == true ) ? m_epsilon : null;
	}
	
	/**
	 * Returns whether the epsilon value should be used when building the
	 * SVMR model.
	 */
	public boolean getEpsilonSelected(){
		// Classification states always report epsilon as unselected.
		return ( m_isRegression == true ) ? m_epsilonSelected : false;
	}

	/**
	 * Returns whether the epsilon value should be used when building the
	 * SVMR model.
	 */
	public boolean isEpsilonSelected() {
		return ( m_isRegression == true ) ? m_epsilonSelected : false;
	}

	/**
	 * Sets whether the epsilon value may be used when building the
	 * SVMR model.
	 */
	public void setEpsilonSelected(boolean epsilonSelected) {  

		// The comparison with the negated argument is true only when the flag actually flips, so
		// repeated calls with the same value do nothing.
		if ( (m_isRegression == true) && ((m_epsilonSelected) == !epsilonSelected) )
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_epsilonSelected  =  epsilonSelected; 

			// Deselecting clears epsilon in the options. Reselecting does not write the stored
			// epsilon back; only setEpsilon does that.
			if ( (m_options != null) && (epsilonSelected == false)) {
				((SVMRBuildStepOptions)m_options).setEpsilon( null );
			}
		}
	}
	
	/**
	 * Sets the kernelCacheSize value for this state object.
	 * If this results in a change to the value of kernelCacheSize, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setKernelCacheSize( Integer cacheSize ) {
		// A null on either side always counts as a change, as in setTolerance.
		if ( (m_kernelCacheSize == null) || (cacheSize == null) ||
		     ( m_kernelCacheSize.compareTo(cacheSize ) != 0 ) )
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}
			m_kernelCacheSize = cacheSize;
			
			if ( m_options != null ) {
				m_options.setKernelCacheSize( cacheSize );
			}
		}
	}

	/**
	 * Returns the kernelCacheSize value that is stored in this
	 * state object.
	 */
	public Integer getKernelCacheSize() {
		return m_kernelCacheSize;
	}

	/**
	 * Validates the standard deviation portion of the State.
	 */
	protected void validateStd( Vector messages ) throws Exception
	{
		// An unselected std is never validated, even if it holds an invalid value.
		if ( m_stdSelected ) {
			// allowed range: greater than 0 up to Double.MAX_VALUE
			Double minValue = new Double(0.0);
			Double maxValue = new Double(Double.MAX_VALUE);

			if ( m_std == null ) {
				String msg = ResourceUtilities.getstateExceptionMessage(
					"REQUIRED_FIELD" );
				String[] msgParms =
				{
					ResourceUtilities.getUILabel("ALGO_SVM_STD")
				};
				messages.add( new StateValidation(
				    SupportVectorMachineAlgorithmStateError.ALGO_SVM_STD_EMPTY,
					msg, msgParms) );
			}
			else {
				// The lower bound is exclusive and the upper bound inclusive. For example, 0.0 is
				// rejected, while 1e-9 and Double.MAX_VALUE pass.
				if ( ( m_std.compareTo(minValue) <= 0 )  ||
					 ( m_std.compareTo(maxValue) > 0 )  ) 
				{
					messages.add( new StateValidation(
						SupportVectorMachineAlgorithmStateError.
							ALGO_SVM_STD_INVALID ) );
				}
			}
		}
	}

	/**
	 * Sets the std value for this state object.
	 * If this results in a change to the value of std, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setStd( Double std ) {
		// A null on either side always counts as a change.
		if ( (m_std == null) ||
		     ( std == null) || 
		     ( m_std.compareTo(std) != 0 ) ) 
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_std = std;
		
			if ( m_options != null ) {
				m_options.setStd( std );
			}
		}
	}

	/**
	 * Returns the std value that is stored in this
	 * state object.
	 */
	public Double getStd() {
		return m_std;
	}

	/**
	 * Returns whether the std value should be used when building the
	 * SVMC/SVMR model.
	 */
	public boolean getStdSelected(){
		return m_stdSelected;
	}

	/**
	 * Returns whether the std value should be used when building the
	 * SVMC/SVMR model.
	 */
	public boolean isStdSelected() {
		return m_stdSelected;
	}

	/**
	 * Sets whether the std value may be used when building the
	 * SVMC/SVMR model.
	 */
	public void setStdSelected(boolean stdselected) {  
		// This is true only when the flag actually flips.
		if ( (m_stdSelected) == !stdselected)       {
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_stdSelected = stdselected; 

			// Deselecting clears std in the options. Reselecting leaves the options value null
			// until setStd is called.
			if ((m_options != null) && (stdselected == false)){
				m_options.setStd(null);
			}
		}
	}

	/**
	 * Validates the complexity factor portion of the State.
	 */
	protected void validateComplexityFactor( Vector messages ) throws Exception
	{
		if ( m_complexityFactorSelected ) {
			// allowed range: greater than 0 up to Double.MAX_VALUE
			Double minValue = new Double(0.0);
			Double maxValue = new Double(Double.MAX_VALUE);

			if ( m_complexityFactor == null ) {
				String msg = ResourceUtilities.getstateExceptionMessage(
					"REQUIRED_FIELD" );
				String[] msgParms =
				{
					ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR")
				};
				messages.add( 
				    new StateValidation( 
				    	SupportVectorMachineAlgorithmStateError.
							ALGO_SVM_COMPLEXITY_FACTOR_EMPTY,
						msg, msgParms) );
			}
			else {
				// The exclusive zero bound rejects 0.0 and negative values.
				if ( ( m_complexityFactor.compareTo(minValue)  <= 0 )  ||
					 ( m_complexityFactor.compareTo(maxValue)  > 0 )  ) 
				{
					messages.add( new StateValidation(
						SupportVectorMachineAlgorithmStateError.
							ALGO_SVM_COMPLEXITY_FACTOR_INVALID ) );
				}
			}
		}
	}

	/**
	 * Validates the tolerance portion of the State.
	 */
	protected void validateTolerance( Vector messages ) throws Exception
	{
		// allowed range: greater than 0 up to 0.1
		Double minValue = new Double(0.0);
		// Tolerance is always validated, and its cap is 0.1 inclusive. For example, 0.1 passes and
		// 0.11 fails.
		Double maxValue = new Double(.1);

		if ( m_tolerance == null ) {
			String msg = ResourceUtilities.getstateExceptionMessage(
				"REQUIRED_FIELD" );
			String[] msgParms =
			{
				ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE")
			};
			messages.add( new StateValidation(
							SupportVectorMachineAlgorithmStateError.
								ALGO_SVM_TOLERANCE_EMPTY,
							msg, msgParms) );
		}
		else {
			// 0.0 fails because the lower bound is exclusive.
			if ( ( m_tolerance.compareTo(minValue) <= 0 )  ||
				 ( m_tolerance.compareTo(maxValue) > 0 )  ) 
			{
				messages.add( new StateValidation(
					SupportVectorMachineAlgorithmStateError.
						ALGO_SVM_TOLERANCE_INVALID ) );
			}
		}
	}

	/**
	 * Validates the epsilon value portion of the State.
	 * If not selected then no checking.
	 */
	protected void validateEpsilon( Vector messages ) throws Exception
	{
		// Only the flag is consulted here, not m_isRegression. A classification state skips this
		// check because its flag stays false.
		if ( m_epsilonSelected ) {
		
			// allowed range: greater than 0 up to Double.MAX_VALUE
			Double minValue = new Double(0.0);
			Double maxValue = new Double(Double.MAX_VALUE);

			if ( m_epsilon == null ) {
				String msg = ResourceUtilities.getstateExceptionMessage(
					"REQUIRED_FIELD" );
				String[] msgParms =
				{
					ResourceUtilities.getUILabel("ALGO_SVM_EPSILON")
				};
				messages.add( new StateValidation(
								SupportVectorMachineAlgorithmStateError.
									ALGO_SVM_EPSILON_EMPTY,
								msg, msgParms) );
			}
			else {
				if ( ( m_epsilon.compareTo(minValue) <= 0 )  ||
					 ( m_epsilon.compareTo(maxValue) > 0 )  ) 
				{
					messages.add( new StateValidation(
						SupportVectorMachineAlgorithmStateError.
							ALGO_SVM_EPSILON_INVALID ) );
				}
			}
		}
	
	}
	
	/**
	 * Validates the kernelCacheSize portion of the State.
	 */
	protected void validateKernelCacheSize( Vector messages ) throws Exception
	{
		// allowed range: greater than 0 up to Integer.MAX_VALUE
		Integer minValue = new Integer(0);
		Integer maxValue = new Integer(Integer.MAX_VALUE);

		if ( m_kernelCacheSize == null ) {
			String msg = ResourceUtilities.getstateExceptionMessage(
				"REQUIRED_FIELD" );
			String[] msgParms =
			{
				ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE")
			};
			messages.add( new StateValidation(
							SupportVectorMachineAlgorithmStateError.
								ALGO_SVM_KERNEL_CACHE_SIZE_EMPTY,
							msg, msgParms) );
		}
		else {
			// The cache size must be at least 1, since 0 fails the exclusive bound. The comparison
			// with Integer.MAX_VALUE can never fail.
			if ( ( m_kernelCacheSize.compareTo(minValue)  <= 0 )  ||
				 ( m_kernelCacheSize.compareTo(maxValue)  > 0 )  ) 
			{
				messages.add( new StateValidation(
					SupportVectorMachineAlgorithmStateError.
							ALGO_SVM_KERNEL_CACHE_SIZE_INVALID ) );
			}
		}
	}

	/**
	 * Sets the complexityFactor value for this state object.
	 * If this results in a change to the value of complexityFactor, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setComplexityFactor( Double complexityFactor ) {
		// A null on either side always counts as a change.
		if ( ( m_complexityFactor == null ) ||  
		     ( complexityFactor == null ) || 
		     ( m_complexityFactor.compareTo(complexityFactor) != 0 ) ) 
		{
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_complexityFactor = complexityFactor;
			
			if ( m_options != null ) {
				// The value is pushed to whichever options subclass is present. Other option types
				// are left alone.
				if ( m_options instanceof SVMCBuildStepOptions ) {
					((SVMCBuildStepOptions)m_options).setComplexityFactor(
						complexityFactor );
				}
				else if ( m_options instanceof SVMRBuildStepOptions ) {
					((SVMRBuildStepOptions)m_options).setComplexityFactor(
						complexityFactor );
				}
			}
		}
	}

	/**
	 * Returns the complexityFactor value that is stored in this
	 * state object.
	 */
	public Double getComplexityFactor() {
		return m_complexityFactor;
	}

	/**
	 * Returns whether the complexityFactor value should be used when building
	 * the SVMC/SVMR model.
	 */
	public boolean getComplexityFactorSelected(){
		return m_complexityFactorSelected;
	}

	/**
	 * Returns whether the complexity factor value should be used when
	 * building the SVMC/SVMR model.
	 */
	public boolean isComplexityFactorSelected() {
		return m_complexityFactorSelected;
	}

	/**
	 * Sets whether the complexityFactor value may be used when building the
	 * SVMC/SVMR model.
	 */
	public void setComplexityFactorSelected(boolean complexityFactorselected) {  
		// This is true only when the flag actually flips.
		if ( (m_complexityFactorSelected) == !complexityFactorselected)     {
			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_complexityFactorSelected = complexityFactorselected; 

			if ( m_options != null ) {
				// Only deselection writes to the options, clearing the complexity factor.
				// Selection writes nothing.
				if ( (m_options instanceof SVMCBuildStepOptions) 
				    && (complexityFactorselected == false) ) 
				{
					((SVMCBuildStepOptions)m_options).setComplexityFactor(null);
				}
				else if (   (m_options instanceof SVMRBuildStepOptions)
					 && (complexityFactorselected == false)) 
				{
					((SVMRBuildStepOptions)m_options).setComplexityFactor(null);
				}
			}
		}
	}

	/**
	 * Returns a list of the available kernel function types that
	 * may be presented for selection by the user in the wizard.
	 */
	public Vector getAvailableKernelFunctionTypeNames() {
		// A new list is built on every call, so callers may modify it.
		Vector names = new Vector();
		names.add("System Determined");
		names.add("Linear");
		names.add("Gaussian");
		
		return names;
	}
	
	/**
	 * Returns the learningEnabled value that is stored in this
	 * state object.
	 */
	public boolean getLearningEnabled() {
		return m_learningEnabled;
	}

	public boolean isLearningEnabled() {
		return m_learningEnabled;
	}

	/**
	 * Sets the learningEnabled value for this state object.
	 * If this results in a change to the value of learningEnabled, then
	 *   - If the state of the parent WizardStepState object is VALIDATED,
	 *     the state is changed to DIRTY.
	 *   - The changed value will also be applied to the field on the parent
	 *     step's SVMBuildStepOptions object, if the wizard was launched
	 *     from the Activity Guide.
	 * If this results in no change to the value of the property, then
	 * no other changes are required.
	 */
	public void setLearningEnabled( boolean newLearningEnabled ) {
		// This is true only when the flag actually flips.
		if ( (m_learningEnabled) == !newLearningEnabled ) {

			if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
				m_wizardStepState.setState( StepStateType.DIRTY ); 
			}

			m_learningEnabled = newLearningEnabled;

			if ( m_options != null ) {
				m_options.setLearningEnabled(m_learningEnabled);
			}
		}
	}

	/**
	 * Performs all Support Vector Machine Algorithm Settings 
	 * validation rules for this WizardStepState object.
	 * Any validation problems are added to the given Vector
	 * as StateValidation objects.
	 */
	@Override
	public void validate( Vector messages ) throws Exception 
	{
		// Add All appropriate SVM Validation Errors

		if ( m_kernelFunction.compareTo (KernelFunction.kGaussian) == 0 ) {
			// Std and kernel cache size are checked only for the Gaussian kernel. Under other
			// kernels their values are not validated.
			validateStd( messages );
			validateKernelCacheSize( messages );
		}
		
		// These checks run for every kernel. The epsilon check passes trivially for
		// classification.
		validateComplexityFactor( messages );
		validateTolerance( messages );
		validateEpsilon( messages );
	}

	/**
	 * This convenience overload returns a fresh list of the problems found. The list is empty when
	 * the state is valid.
	 */
	public Vector validate() throws Exception 
	{
		Vector messages = new Vector();
		validate(messages);

		return messages;
	}

	/**
	 * Restores the algorithm settings to their default values.
	 */
	@Override
	public void restoreSettingsToDefault() {

		// Each setter marks the step DIRTY and updates the options only when its own value
		// differs.
		setKernelFunction( m_defaultKernelFunction );
		setTolerance( m_defaultTolerance );
		// The std value is restored before its selected flag. When the default flag is false,
		// setStdSelected then clears the options value again.
		setStd( m_defaultStd );
		// The same ordering applies to the complexity factor and its flag.
		setComplexityFactor( m_defaultComplexityFactor );
		setKernelCacheSize( m_defaultKernelCacheSize );
		setStdSelected( m_defaultStdSelected );
		setComplexityFactorSelected( m_defaultComplexityFactorSelected );
		setLearningEnabled( m_defaultLearningEnabled );

		// The epsilon value is restored before its selected flag.
		if ( m_isRegression ) {
			setEpsilon( m_defaultEpsilon);
			setEpsilonSelected( m_defaultEpsilonSelected );
		}
		
		// This marks a VALIDATED step DIRTY even when no setting changed.
		if ( m_wizardStepState.getState() == StepStateType.VALIDATED ) {
			m_wizardStepState.setState( StepStateType.DIRTY ); 
		}
	}
} // class SupportVectorMachineAlgorithmState
