/*
 * Apply output options for feature extraction models, where predictions are chosen by feature id.
 * load runs the base load, then fetches the feature ids of the model named in the activity step
 * into a FeatureIdSource. After that it attaches a listener that marks a validated step dirty
 * whenever the source's cells change. Both the specific-prediction check and the top-N check read
 * counts from that source, and most accessors delegate to it. As a result, they need load, refresh
 * or setFeatureIds to have run first. preload and postValidate are overridden to return true
 * without doing any work.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.HashMap;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class FeatureExtractionApplyOutputOptionState extends ApplyOutputOptionState
{

  protected FeatureIdSource m_featureIdDS;

  /**
   * One listener instance is reused and attached to each newly fetched source.
   */
  CheckForDataSourceChanges m_dataSourcelistener =
    new CheckForDataSourceChanges();

  public FeatureExtractionApplyOutputOptionState(WizardState parentWizardState,
                                                 String stateName,
                                                 StepType stepType)
  {
    super(parentWizardState, stateName, stepType);
  }

  /**
   * Any failure while fetching feature IDs is passed to the caller, and m_featureIdDS is only
   * replaced once the new source has loaded. A null m_featureIdDS makes setDataUsageListener throw.
   */
  private void loadDefaults() throws Exception
  {
    ChooseBuildActivityState buildActivityState =
      (ChooseBuildActivityState) getparentWizardState().
        getStep(ActivityStepType.ACTIVITY_STEP);

    String activityName = buildActivityState.getMiningModelName();

    Connection conn = null;

    try
    {
      conn = DM4JConnectionManager.getConnection();
      FeatureIdSource featureIdDS = new FeatureIdSource(conn, activityName);
      featureIdDS.run();
      if (featureIdDS.getException() != null)
        throw featureIdDS.getException();
      m_featureIdDS = featureIdDS;
    }
    catch (Exception e)
    {
      // Rethrown unchanged, and the finally block still closes the connection.
      throw e;
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (Exception e)
      {
      }
    }

    // Reached only after a successful fetch.
    setDataUsageListener();
  }

  public void load() throws Exception
  {
    super.load();
    loadDefaults();
  }

  /**
   * A refresh fetches a new source, which replaces the current one along with its feature
   * selections.
   */
  public void refresh() throws Exception
  {
    // Same  as load, so reuse its functionality
    load();
  }

  protected void setDataUsageListener()
  {
    m_featureIdDS.addModelListener(m_dataSourcelistener);
  }

  protected void validateSpecificPredictions(Vector validations) throws Exception
  {
    // FeatureID based option
    int selectedCount = m_featureIdDS.getIncludedCount();

    // Selecting no features at all is an error for the specific-prediction option.
    if (selectedCount == 0)
    {
      StateValidation validation =
        new StateValidation(ApplyOutputOptionError.APPLY_OPTION_REQUIRES_FEATURE_ID);
      validations.add(validation);
    }
  }

  protected void validateTopNPredictions(Vector validations) throws Exception
  {
    super.validateTopNPredictions(validations);

    // The range is checked only when the base check added no errors. For example, with 5 features,
    // N values of 0 or 6 each add an error whose message argument is "5".
    if (!ValidationUtil.validationsContainsErrors(validations))
    {
      int rowCount = m_featureIdDS.getRowCount();
      Integer count = getNumberOfTopNPredictions();

      if ((count.intValue() <= 0) || (count.intValue() > rowCount))
      {
        String message =
          ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");

        String[] objects = new String[] { String.valueOf(rowCount) };
        StateValidation validation =
          new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS,
                              message, objects);
        validations.add(validation);
      }
    }
  }

  public boolean preload() throws Exception
  {
    // Overload the base class method- not executed for
    // feature extraction
    return true;
  }

  public boolean postValidate(Vector validations) throws Exception
  {
    // Overload the base class method- not executed for
    // feature extraction
    return true;
  }

  /**
   * Unlike load, this does not attach the change listener to the new source.
   */
  public void setFeatureIds(FeatureIdSource featureIDDS)
  {
    m_featureIdDS = featureIDDS;
  }

  public FeatureIdSource getFeatureIds()
  {
    return m_featureIdDS;
  }

  public HashMap getFeaturePredictionColumns(boolean includeNonSelected)
  {
    return m_featureIdDS.getFeaturePredictionColumns(includeNonSelected);
  }

  public Vector getFeatureIdsAsVector(boolean includeNonSelected)
  {
    return m_featureIdDS.getIncludedFeatureIDs(includeNonSelected);
  }

  public String getFeatureIDDataType()
  {
    // A fixed type name, not read from the source.
    return "NUMBER";
  }

  public String getFeatureIDCount()
  {
    return Integer.toString(m_featureIdDS.getRowCount());
  }

  public int getFeatureIDCountInteger()
  {
    return m_featureIdDS.getRowCount();
  }

  /**
   * Any cell change in the feature id source moves a VALIDATED step to DIRTY; other states are
   * left as they are.
   */
  private class CheckForDataSourceChanges extends TwoDModelAdapter
  {
    public void invalidateCells(TwoDModelEvent tdme)
    {
      if (getState() == StepStateType.VALIDATED)
      {
        setState(StepStateType.DIRTY);
      }
    }
  }
}
