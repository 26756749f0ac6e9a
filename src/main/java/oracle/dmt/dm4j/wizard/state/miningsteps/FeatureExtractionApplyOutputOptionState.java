/*
 * Apply output options for a feature extraction model, adding a feature id source to the generic
 * apply options. When the wizard is launched from the activity guide with feature apply options,
 * those options supply the feature id source. A listener on that source moves a validated step
 * back to dirty whenever its cells change. Validation requires at least one included feature id
 * and limits the top-N count to the number of feature rows. Loading or refreshing an existing
 * apply runs the base behaviour first, then lets the feature extraction apply loader fill in this
 * state.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.HashMap;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.activity.steps.FeatureApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelApplyLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class FeatureExtractionApplyOutputOptionState
    extends ApplyOutputOptionState
{
    protected FeatureIdSource                m_featureIdDS;
    protected FeatureApplyStepOptions        m_options;
    /**
     * One listener per state instance; as an inner class it reads and changes this step's state
     * directly.
     */
    CheckForDataSourceChanges m_dataSourcelistener = new CheckForDataSourceChanges();
    
    /**
      * Constructor
      * @param parentWizardState (WizardState)
      * @param name (String)
      * @param type (StepType)
      */
    public FeatureExtractionApplyOutputOptionState(WizardState parentWizardState, String name,
                                                   StepType type)
    {
        super(parentWizardState, name, type);
        
        BrowserContext context = this.getparentWizardState().getBrowserContext();
        // Options are taken only for an activity guide launch that carries
        // FeatureApplyStepOptions; otherwise m_options stays null and loadDefaults does nothing.
        if (context.getLaunchPoint().equals( LaunchPoint.ACTIVITY_GUIDE) &&
            context.getOptions() instanceof FeatureApplyStepOptions)
        {
          m_options = (FeatureApplyStepOptions)context.getOptions();
        }
    }
    
    protected void loadNew()
      throws Exception
    {
      // Runs the base load first, then applies the feature id defaults.
      super.loadNew();
      loadDefaults();
    }
    
    /**
     * Reads the feature id source from m_options; without activity guide options the source is left
     * as it is.
     */
    private void loadDefaults() throws InterruptedException
    {
      if (m_options == null)
        return;
      // load the defaults
      m_featureIdDS = m_options.getFeatureIdDataSource();  
      setDataUsageListener();
    }

    protected void setDataUsageListener()
    {
      m_featureIdDS.addModelListener(m_dataSourcelistener);
    }

    @Override
    protected void validateSpecificPredictions( Vector errors)
        throws Exception
    {
        // Counts only included feature ids, so a source whose feature ids are all excluded fails.
        if (m_featureIdDS.getIncludedCount() == 0)
        {
            errors.add( new StateValidation( ApplyOutputOptionError.APPLY_OPTION_REQUIRES_FEATURE_ID));
        }
    }

    protected void validateTopNPredictions( Vector errors)
      throws Exception
    {
      super.validateTopNPredictions(errors);

      // The range check runs only if the vector has no errors at this point, including errors
      // added before this method. Example: with 8 feature rows, a top-N of 0 or 9 adds an error
      // carrying "8" as its parameter, while 1 through 8 pass.
      if (!ValidationUtil.validationsContainsErrors( errors))
      {
          int maxRowCount = m_featureIdDS.getRowCount();
          if ((getNumberOfTopNPredictions() <= 0) ||
              (getNumberOfTopNPredictions() > maxRowCount))
          {
              String exceptionMsg =
                ResourceUtilities.getstateExceptionMessage ("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
              String[] param = {String.valueOf(maxRowCount)};
              errors.add( new StateValidation( ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS,
                                               exceptionMsg,
                                               param));
          }
      }
    }
    
    /**
     * Reloading defaults on refresh reads the feature id source from the options again and adds
     * the listener to it.
     */
    protected void refreshNew()
      throws Exception
    {
      // super call
      super.refreshNew();
      // load the defaults
      loadDefaults();
    }
    
    protected void refreshOld()
      throws Exception
    {
      // super call
      super.refreshOld();
      FeatureExtractionModelApplyLoader loader =
          (FeatureExtractionModelApplyLoader)
          ((WizardState) this.getparentWizardState()).getMiningLoader();
      // The loader fills this state from the existing apply after the base refresh.
      loader.buildApplyOption(this);
    }
    
    protected void loadOld()
      throws Exception
    {
      // super call
      super.loadOld();
      FeatureExtractionModelApplyLoader loader =
          (FeatureExtractionModelApplyLoader)
          ((WizardState) this.getparentWizardState()).getMiningLoader();
      loader.buildApplyOption(this);
    }
    
    public boolean preload() throws Exception
    {
        return true;
    }
    
    public boolean postValidate(Vector vector) throws Exception
    {
        return true;
    }

    /**
     * Stores the source as given; only loadDefaults registers the change listener on a source.
     */
    public void setFeatureIds( FeatureIdSource ids)
    {
        m_featureIdDS = ids;
    }

    public FeatureIdSource getFeatureIds()
    {
        return m_featureIdDS;
    }

    public Vector getFeatureIdsAsVector(boolean translatedName)
    {
        return m_featureIdDS.getIncludedFeatureIDs(translatedName);
    }

    public String getFeatureIDDataType()
    {
        // the feature ID is always a number
        return "NUMBER";
    }

    public String getFeatureIDCount()
    {
        return Integer.toString( m_featureIdDS.getRowCount());
    }

    public int getFeatureIDCountInteger()
    {
        return m_featureIdDS.getRowCount();    
    }

    public HashMap getFeaturePredictionColumns(boolean translatedName)
    {
        return m_featureIdDS.getFeaturePredictionColumns(translatedName);
    }
    private class CheckForDataSourceChanges extends TwoDModelAdapter
    {
      /**
       * Any cell invalidation in the feature id source counts as a change; only a VALIDATED step
       * is moved to DIRTY.
       */
      public void invalidateCells( TwoDModelEvent event)
      {
        // a change in the feature id source invalidates a validated step
        if (getState() == StepStateType.VALIDATED)
        {
          setState( StepStateType.DIRTY);
        }
      }        
    }    
}
