/*
 * Holds the wizard step state for choosing one classification algorithm out of five, plus a
 * settings object for each of them. The five boolean flags act as a single choice: a setter that
 * turns its flag on clears the other four, and any real change moves a validated step back to
 * dirty. Each getter builds its settings object lazily from the matching loadDefault method, while
 * loadNew builds all five at once. loadOld lets the model build loader fill the settings and then
 * calls every getter so that none is left null. validate checks only the selected algorithm's
 * settings, and attribute and case counts are read from the wizard's data step.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

public class ClassificationAlgorithmState extends WizardStepState 
{
  
	private boolean  m_decisionTreeSelected = false;
	private boolean  m_adaptiveNaiveBayesSelected = false;
	/**
	 * Naive Bayes is the default choice. Setting a flag to false never selects another one, so all
	 * five flags can end up false.
	 */
	private boolean  m_naiveBayesSelected = true;
	private boolean  m_supportVectorMachineSelected = false;
	private boolean  m_generializedLinearModelSelected = false;
	/**
	 * These settings objects start out null and are created on first use, either by their getters
	 * or by loadDefaults.
	 */
	private DecisionTreeAlgorithmState m_dtAlgorithmState ;
	private AdaptiveBayesNetworkAlgorithmState m_abnAlgorithmState ;
	private NaiveBayesAlgorithmState  m_nbAlgorithmState ;
	private SupportVectorMachineAlgorithmState m_svmAlgorithmState;
	private GeneralizedLinearModelAlgorithmState m_glmAlgorithmState;

	
	 public ClassificationAlgorithmState(WizardState parentWizardState,
			 String strSourceUrl, StepType stepType) 
	  {
	    super(parentWizardState, strSourceUrl, stepType);  
	    // From the activity guide, the activity type preselects the matching algorithm, and that
	    // setter clears the naive Bayes default. For any other activity type, naive Bayes stays
	    // selected.
	    if(getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
	    {
	    	ActivityType type =  getparentWizardState().getBrowserContext().getActivity().getType();
	    	if (type == ActivityType.ADAPTIVE_NAIVE_BAYES)
	    		setAdaptiveNaiveBayesSelected(true);
	    	else if (type == ActivityType.NAIVE_BAYES)
	    		setNaiveBayesSelected(true);
	    	else if (type == ActivityType.SVM_CLASSIFICATION)
	    		setSupportVectorMachineSelected(true);
	    	else if (type == ActivityType.DECISION_TREE)
	    		setDecisionTreeSelected(true);
	    	else if (type == ActivityType.GLM_CLASSIFICATION)
	    		setGenerializedLinearModelSelected(true);
	    	
	    }
	  }
	 
	 /**
	     * Set the enabled state for DecisionTree.
	     * @param value 
	     */
	    public void setDecisionTreeSelected(boolean value) 
	    {
	        // Nothing happens when the value is unchanged, so the step state is touched only on a
	        // real change.
	        if (m_decisionTreeSelected != value) 
	        {
	        	// A validated step becomes dirty and must be validated again. Any other state is
	        	// left alone.
	        	if (getState() == StepStateType.VALIDATED) 
	        	{
	        		setState(StepStateType.DIRTY);
	        		
	        	}
	        	m_decisionTreeSelected = value;
	        	// Selecting clears the other four flags, which keeps at most one selected.
	        	// Deselecting clears only this flag.
	        	if (value == true)
	        	{
	        		m_supportVectorMachineSelected = false;
	        		m_naiveBayesSelected      = false;
	        		m_adaptiveNaiveBayesSelected           = false;
	        		m_generializedLinearModelSelected = false;
	        	}
	        }
	    }
	    
		/**
	     * Get the enabled state of DecisionTree.
	     */
	    public boolean getDecisionTreeSelected()   
	    { return m_decisionTreeSelected;   }
	    
	    /**
	        * Get the enabled state of DecisionTree.
	        */
	       public boolean isDecisionTreeSelected()   
	       { return m_decisionTreeSelected;   }
	       
	       /**
		     * Set the enabled state for AdaptiveNaiveBayes.
		     * @param value 
		     */
		    public void setAdaptiveNaiveBayesSelected(boolean value) 
		    {
		        // Same pattern as the decision tree setter: only a real change acts, a validated
		        // step turns dirty, and selecting clears the other four flags.
		        if (m_adaptiveNaiveBayesSelected != value) 
		        {
		        	if (getState() == StepStateType.VALIDATED) {
		        		setState(StepStateType.DIRTY);
		        	}
		        	m_adaptiveNaiveBayesSelected = value;
		        	if (value == true)
		        	{
		        		m_supportVectorMachineSelected = false;
		        		m_naiveBayesSelected      = false;
		        		m_decisionTreeSelected           = false;
		        		m_generializedLinearModelSelected = false;
		        	}
		        }
		    }
		    
			/**
		     * Get the enabled state of AdaptiveNaiveBayes.
		     */
		    public boolean getAdaptiveNaiveBayesSelected() 
		    {
		        return m_adaptiveNaiveBayesSelected;
		    }
		    
		    
		    /**
		        * Get the enabled state for AdaptiveNaiveBayes.
		        */
		       public boolean isAdaptiveNaiveBayesSelected() 
		       {
		           return m_adaptiveNaiveBayesSelected;
		       }
	        
		    /**
		     * Set the enabled state for NaiveBayes.
		     * @param value 
		     */
		    public void setNaiveBayesSelected(boolean value) 
		    {
		        // Same single-choice pattern. Turning naive Bayes off leaves no algorithm
		        // selected.
		        if (m_naiveBayesSelected != value) 
		        {
		        	if (getState() == StepStateType.VALIDATED) 
		        	{
		        		setState(StepStateType.DIRTY);
		        	}
		        	
		        	m_naiveBayesSelected = value;
		        	if (value == true)
		        	{
		        		m_decisionTreeSelected           = false;
		        		m_supportVectorMachineSelected = false;
		        		m_adaptiveNaiveBayesSelected           = false;
		        		m_generializedLinearModelSelected = false;
		        	}
		        }
		    }
		    
			/**
		     * Get the enabled state of NaiveBayes.
		     */
		    public boolean getNaiveBayesSelected() 
		    {
		        return m_naiveBayesSelected;
		    }
		    
		    /**
		        * Get the enabled state for NaiveBayes.
		        */
		       public boolean isNaiveBayesSelected() 
		       {
		           return m_naiveBayesSelected;
		       }
		    
		    /**
		     * Set the enabled state for SVM.
		     * @param value 
		     */
		    public void setSupportVectorMachineSelected(boolean value) 
		    {
		        // Same single-choice pattern as the other setters.
		        if (m_supportVectorMachineSelected != value) 
		        {
		        	
		            
		        	if (getState() == StepStateType.VALIDATED) 
		        	{
		            	setState(StepStateType.DIRTY);
		            }
		            m_supportVectorMachineSelected = value;
		            if (value == true)
		            {
		            	m_adaptiveNaiveBayesSelected = false;
		            	m_naiveBayesSelected      = false;
		            	m_decisionTreeSelected           = false;
		            	m_generializedLinearModelSelected = false;
		            }
		            
		        }
		    }
		    
			/**
		     * Get the enabled state of SVM.
		     */
		    public boolean getSupportVectorMachineSelected() 
		    {
		        return m_supportVectorMachineSelected;
		    }
		    
		    
		    /**
		        * Get the enabled state of SVM.
		        */
		       public boolean isSupportVectorMachineSelected() 
		       {
		           return m_supportVectorMachineSelected;
		       }
		       
		    /**
			     * Set the enabled state for GLM.
			     * @param value 
			     */
			    public void setGenerializedLinearModelSelected(boolean value) 
			    {
			        // Same single-choice pattern as the other setters.
			        if (m_generializedLinearModelSelected != value) 
			        {
			        	if (getState() == StepStateType.VALIDATED) 
			        	{
			        		setState(StepStateType.DIRTY);
			        		
			        	}
			        	m_generializedLinearModelSelected = value;
			        	if (value == true)
			        	{
			        		m_adaptiveNaiveBayesSelected = false;
			        		m_naiveBayesSelected      = false;
			        		m_decisionTreeSelected           = false;
			        		m_supportVectorMachineSelected = false;
			        	}
			        }
			    }
			    
				/**
			     * Get the enabled state of GLM.
			     */
			    public boolean getGenerializedLinearModelSelected()   
			    { return m_generializedLinearModelSelected;   }
			    
			    /**
			        * Get the enabled state of GLM.
			        */
			       public boolean isGenerializedLinearModelSelected()   
			       { return m_generializedLinearModelSelected;   }
			       
			    
			    
			    
	/**
     * Get datasource
     * @return datasource
     */
    public LDSDataSource getLDSDataSource()
    {
      // The data step is cast to ModelDataState, so any other kind of state registered under
      // DATA_STEP would throw ClassCastException.
      ModelDataState modelDateState = (ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      return modelDateState.getLDSDataSource();
    }
     
    /**
     * Get attribute count.
     * @return attribute count
     */
    public String getAttributeCount()
    {
      ModelDataState modelDateState = (ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      return Integer.toString(modelDateState.getAttributeCountFromLDSDataSource());
    }
    
    public String getActiveAttributeCountExcludingTargets()
    {
      ModelDataState modelDateState = (ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      return Integer.toString(modelDateState.getActiveAttributeCountExcludingTargets());
    }
    
    public int getActiveAttributeCountExcludingTargetsInteger()
    {
	// Round-trips through the string form. parseInt of Integer.toString output returns the same
	// int, e.g. 12 becomes "12" and then 12 again.
	return Integer.parseInt(getActiveAttributeCountExcludingTargets());
    }
    
    /**
     * Get Case count
     * @return count
     */
    public String getCaseCount()
    {
      // Reads the case count from the same DATA_STEP, but cast to DataState here.
      DataState dataState = (DataState)getparentWizardState().getStep(StepType.DATA_STEP);
      return Integer.toString(dataState.getCaseCount());
    }
    
    public int getCaseCountInteger()
    {
      return Integer.parseInt(getCaseCount());
    }
    
    public DecisionTreeAlgorithmState getDecisionTree()
    { 
	 // The first call builds default settings, and later calls return that same object until the
	 // setter replaces it.
	 if (m_dtAlgorithmState == null)
	 	loadDefaultDTSetting();
	 return m_dtAlgorithmState;
    }

    public void setDecisionTree(DecisionTreeAlgorithmState  state)
    { 
    	// Replaces the settings without touching the selection flags or the step state.
    	m_dtAlgorithmState = state;
    }

    public AdaptiveBayesNetworkAlgorithmState getAdaptiveNetworkBayes()
    {
    	if (m_abnAlgorithmState == null)
    	 	loadDefaultABNSetting();
    	 return m_abnAlgorithmState;

    }

    public void setAdaptiveNetworkBayes(AdaptiveBayesNetworkAlgorithmState   state)
    {
    	m_abnAlgorithmState = state;

    }

    public NaiveBayesAlgorithmState getNaiveBayes()
    {
    	if (m_nbAlgorithmState == null)
    	 	loadDefaultNBSetting();
    	 return m_nbAlgorithmState;

    }

    public  void setNaiveBayes(NaiveBayesAlgorithmState state)
    {
    	m_nbAlgorithmState = state;

    }

    public SupportVectorMachineAlgorithmState getSupportVectorMachine()
    {
    	if (m_svmAlgorithmState == null)
    	 	loadDefaultSVMSetting();
    	 return m_svmAlgorithmState;

    }

    public void setSupportVectorMachineAlgorithm(SupportVectorMachineAlgorithmState state)
    {
    	m_svmAlgorithmState = state;

    }
    
    public GeneralizedLinearModelAlgorithmState getGenerializedLinearModel()
    {
    	if (m_glmAlgorithmState == null)
    	 	loadDefaultGLMSetting();
    	 return m_glmAlgorithmState;

    }

    public void setGeneralizedLinearModelAlgorithm(GeneralizedLinearModelAlgorithmState state)
    {
    	m_glmAlgorithmState = state;

    } 
    
    public boolean allowAlgorithmSelection()
    {
      // Algorithm choice is offered only outside the activity guide; from there the constructor
      // has already fixed the algorithm from the activity type.
      if(getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
	  {
	  	return false;
	  }
    	return true;
    }
    
	/**
	* Check for any changes in state to propagate.
	* @throws Exception
	*/
	protected void refreshOld() throws Exception 
	{
	    // refreshABNSetting is empty in this class, so refreshing changes nothing unless a
	    // subclass overrides it.
	    refreshABNSetting();
	}
	
	protected void refreshNew() throws Exception 
	{
	    refreshABNSetting();
	}

	
	
	protected void loadOld() throws Exception 
	{

    	((ClassificationModelBuildLoader)((WizardState)getparentWizardState()).getMiningLoader()).buildAlgorithmSetting(this);
    	// The loader runs first and may set settings taken from the existing model. These getters
    	// then create defaults only for the objects it left null.
    	getNaiveBayes();
    	getAdaptiveNetworkBayes();
    	getSupportVectorMachine();
    	getDecisionTree();
    	getGenerializedLinearModel();
	}
	
	public boolean postValidate(Vector errors) throws Exception 
	{
	  // There are no extra checks after validation here; the result is always true.
	  return true;
	}
	
	public boolean preload() throws Exception 
	{
	  return true;
	}

	protected void loadNew() throws Exception 
	{
		// A new build replaces all five settings objects with fresh defaults, dropping any earlier
		// settings.
		loadDefaults();
	}

	protected void refreshABNSetting()
	{

	}

	protected void loadDefaultABNSetting()
	{
	  ModelDataState modelDateState = (ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP);
	  String modelSize = "";
	  // Model size is "1" when active non-target attributes outnumber cases (e.g. 50 attributes,
	  // 40 cases) or when there are fewer than 300 cases. Otherwise it is "10" (e.g. 20
	  // attributes, 1000 cases).
	  if (modelDateState.getActiveAttributeCountExcludingTargets() > modelDateState.getCaseCount()) 
	  {
		modelSize = "1";
	  } 
	  else if (modelDateState.getCaseCount() < 300) 
	  {
		modelSize = "1";
	  } 
	  else 
	  {
		modelSize = "10";
	  }
	  // Arguments are positional: the single-feature model type, then 0, the chosen size, and
	  // three fixed values parsed from strings.
	  m_abnAlgorithmState =  new AdaptiveBayesNetworkAlgorithmState(this, 
			  OraABNModelType.singleFeature, 
	    			new Integer(0), 
	    			new Integer(modelSize),
	    			new Integer("25"),
	    			new Integer("10"),
	    			new Integer("1"));
	}

	  
   protected void loadDefaults()
   {
	  loadDefaultABNSetting();
	  loadDefaultNBSetting();
	  loadDefaultSVMSetting();
	  loadDefaultDTSetting();
	  loadDefaultGLMSetting();
	}
   
  protected void loadDefaultNBSetting()
  {
	  // Both naive Bayes defaults are 0.0.
	  m_nbAlgorithmState =    new NaiveBayesAlgorithmState(this,
		  										           new Double(0.0),
		  										           new Double(0.0));
  }
  protected void loadDefaultSVMSetting()
  {
	  // Uses the system-determined kernel function with fixed numeric defaults and a true flag.
	  m_svmAlgorithmState =    new SupportVectorMachineAlgorithmState(this,
	  										           KernelFunction.systemDetermined,
	  										           new Double(0.001),
	  										           new Double(0.0),
	  										           new Double(0.0),
	  										           new Integer(50),
	  										           true);
  }
  
   protected void loadDefaultDTSetting()
   {
	   
	   // Uses fixed numeric defaults with the gini homogeneity metric.
	   m_dtAlgorithmState = new DecisionTreeAlgorithmState(this,
			   											   new Integer(7),
					   									   new Integer(10),
					   									   new Double(0.05),
					   									   new Integer(20),
					   									   new Double(0.1),
					   									   TreeHomogeneityMetric.gini);
   }

   protected void loadDefaultGLMSetting()
   {
	   
	   // Passes 0.95, two false flags and two nulls.
	   m_glmAlgorithmState = new GeneralizedLinearModelAlgorithmState(this,
			   											   new Double(0.95),
			   											   false,
			   											   false,
			   											   null, 
			   											   null);
	   
   }

	
	/* (non-Javadoc)
	* @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#validate(java.util.Vector)
	*/
	public void validate(Vector errors) throws Exception {
		// The fields are read directly, not through the getters, so the selected settings object
		// must already exist from a load or an earlier getter call.
		if(isAdaptiveNaiveBayesSelected())
		{
			m_abnAlgorithmState.validate(errors);
		}

		if(isNaiveBayesSelected())
		{
			m_nbAlgorithmState.validate(errors);
		}

		if(isDecisionTreeSelected())
		{
			m_dtAlgorithmState.validate(errors);
		}

		if(isSupportVectorMachineSelected())
		{
			m_svmAlgorithmState.validate(errors);
		}
		
		if(isGenerializedLinearModelSelected())
		{
			m_glmAlgorithmState.validate(errors);
		}
		// The check covers the whole vector, including any errors the caller put in before. The
		// step becomes validated only when there are no errors; otherwise its state is left
		// unchanged.
		if (!ValidationUtil.validationsContainsErrors(errors)) 
		{
		      setState(StepStateType.VALIDATED);
		} 
	}

}
