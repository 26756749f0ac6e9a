package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

/**
 * Performs apply step option setup for Feature Extraction algorithm.
 * 
 * 
 */
public class FeatureApplyStepOptions extends ApplyStepOptions
{
  // Transient data source used for the Feature ID settings
  private transient FeatureIdSource featureIdDataSource = null;

  
  /**
   * Constructor.
   */
  public FeatureApplyStepOptions()
  {
    super(); 
  }

  
  /**
   * Copy Constructor.
   * @param o FeatureApplyStepOptions
   */
  public FeatureApplyStepOptions(FeatureApplyStepOptions o)
  {
    super(o);  
  }
  
  
  /**
   * Returns the FeatureIdDataSource. 
   * @return the feature id data source
   */
  public FeatureIdSource getFeatureIdDataSource()
  {
    Connection dmc = null;
    
    try 
    {
      // A new connection is opened on every call and closed in the finally block, so this method
      // queries the model each time it runs.
      dmc = DM4JConnectionManager.getConnection();
      FeatureIdSource fids = null;
      
      // The source needs the model name and the current prediction settings; changing those before
      // calling gives a different feature list.
      fids = new FeatureIdSource(dmc,
                                 modelName,
                                 getCurPredictionColumns(),
                                 getCurPredictions());
      fids.run();
      
      // The cached source is replaced only after run succeeds; on failure it is cleared and null
      // is returned.
      this.featureIdDataSource = fids;
    } 
    catch (Exception e)
    {
      this.featureIdDataSource = null;
    }
    finally
    {
      // Close failures are swallowed so they cannot hide the result or an earlier failure.
      if (dmc != null) 
      {
        try
        {
          dmc.close();
        }
        catch (Exception e) 
        {
          // do Nothing
        }
      }
    }
    
    return featureIdDataSource;
  }
  
  
  /**
   * Validates that the number of top N predictions lies between one and
   * the number of features.
   */
  protected void validateTopNPredictions(Vector validationStates)
    throws Exception
  { 
    super.validateTopNPredictions(validationStates);
    
    // The feature count is queried only when the base checks found no errors, which avoids a model
    // query for input that is already invalid.
    if (false == ValidationUtil.validationsContainsErrors(validationStates))
    {
      // getFeatureIdDataSource may return null if the lookup failed, in which case this
      // validation throws.
      FeatureIdSource featureIdSource = getFeatureIdDataSource();
      if (featureIdSource == null)
      {
        throw new Exception("Unable to retrieve the features of model " + modelName);
      }
      int maxNumberOfFeatures
        = featureIdSource.getRowCount();
      
      // Valid range is 1 to the feature count inclusive; with 5 features, 0 and 6 are rejected and
      // 5 is accepted.
      if (this.curNumberOfTopNPredictions.intValue() <= 0 || 
          this.curNumberOfTopNPredictions.intValue() > 
            maxNumberOfFeatures)
      {
        String message =
          ResourceUtilities.getstateExceptionMessage(
            "APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
        
        // The feature count is passed as the message argument so the error can show the allowed
        // maximum.
        String [] args = { String.valueOf(maxNumberOfFeatures) };
                                                  
        StateValidation stateValidation =
          new StateValidation(
            ApplyOutputOptionError.
                APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS,
    
            message,
            args);
            
        validationStates.addElement(stateValidation); 
      }
    }
  }
}
