/*
 * Holds the decision tree build settings that a wizard step edits: maximum depth, minimum node
 * size and node size needed for a split, each as a count and as a percent, plus the homogeneity
 * metric. Each setting has a current value and a default that is fixed at construction. Current
 * values come from activity guide options when such options are present; otherwise they come from
 * the constructor arguments. A setter that changes a value moves a validated parent step back to
 * dirty and copies the value into the options, so the guide and this state hold the same values.
 * validate appends range errors to a caller's vector, and restoreSettingsToDefault writes the
 * defaults back through the setters.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.tree.TreeHomogeneityMetric;

import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DecisionTreeAlgorithmStateError;

public class DecisionTreeAlgorithmState
       extends AlgorithmSettingState
{
  /**
   * Current values shown and edited in the wizard; a null in any of the five numeric fields is
   * reported by validation as a missing required field.
   */
  private Integer m_maxDepth;
  private Integer m_minSizeCnt;
  private Double  m_minSizePercent;
  private Integer m_nodeSizeForSplitCnt;
  private Double  m_nodeSizeForSplitPercent;
  private TreeHomogeneityMetric m_homogeneityMetric;

  /**
   * Defaults always take the constructor arguments, even when the current values were read from
   * activity guide options, so restoring defaults can yield values different from what the guide
   * first supplied.
   */
  private Integer m_defaultMaxDepth;
  private Integer m_defaultMinSizeCnt;
  private Double  m_defaultMinSizePercent;
  private Integer m_defaultNodeSizeForSplitCnt;
  private Double  m_defaultNodeSizeForSplitPercent;
  private TreeHomogeneityMetric m_defaultHomogeneityMetric;

  /**
   * Set only when the launch came from the activity guide with decision tree options; while it is
   * non-null, every setter that accepts a change also writes the new value into it.
   */
  private DecisionTreeBuildStepOptions m_options = null;

  /**
   * Calls the superclass first so that initialize runs on a constructed state; initialize looks up
   * the launch context through m_wizardStepState.
   */
  public DecisionTreeAlgorithmState( WizardStepState parentStep,
                                     Integer maxDepth,
                                     Integer minSizeCnt,
                                     Double  minSizePercent,
                                     Integer nodeSizeForSplitCnt,
                                     Double  nodeSizeForSplitPercent,
                                     TreeHomogeneityMetric homogeneityMetric )
  {
    super( parentStep);
    initialize( maxDepth, minSizeCnt, minSizePercent,
                nodeSizeForSplitCnt, nodeSizeForSplitPercent, homogeneityMetric);
  }

  /**
   * When m_wizardStepState is null, initialize skips the options lookup and the arguments become
   * both the current and the default values.
   */
  public DecisionTreeAlgorithmState( Integer maxDepth,
                                     Integer minSizeCnt,
                                     Double  minSizePercent,
                                     Integer nodeSizeForSplitCnt,
                                     Double  nodeSizeForSplitPercent,
                                     TreeHomogeneityMetric homogeneityMetric )
  {
    initialize( maxDepth, minSizeCnt, minSizePercent,
                nodeSizeForSplitCnt, nodeSizeForSplitPercent, homogeneityMetric);
  }

  private void initialize( Integer maxDepth,
                           Integer minSizeCnt,
                           Double  minSizePercent,
                           Integer nodeSizeForSplitCnt,
                           Double  nodeSizeForSplitPercent,
                           TreeHomogeneityMetric homogeneityMetric )
  {
    // retrieve the options
    BrowserContext context = (m_wizardStepState != null) ?
      m_wizardStepState.getparentWizardState().getBrowserContext() : null;
    // The options are used only when the launch point is the activity guide and the options object
    // is a DecisionTreeBuildStepOptions; any other launch point, or other options, leaves
    // m_options null.
    if (context != null &&
        context.getLaunchPoint().equals( LaunchPoint.ACTIVITY_GUIDE) &&
        context.getOptions() instanceof DecisionTreeBuildStepOptions)
    {
      m_options = (DecisionTreeBuildStepOptions)context.getOptions();
    }

    // Guide options take precedence over the arguments for the current values, so a wizard opened
    // from the activity guide shows the guide's values.
    if (m_options != null)
    {
      m_maxDepth                = m_options.getMaxDepth();
      m_minSizeCnt              = m_options.getMinSizeCnt();
      m_minSizePercent          = m_options.getMinSizePercent();
      m_nodeSizeForSplitCnt     = m_options.getNodeSizeForSplitCnt();
      m_nodeSizeForSplitPercent = m_options.getNodeSizeForSplitPercent();
      m_homogeneityMetric       = m_options.getHomogeneityMetric();
    }
    else
    {
      m_maxDepth                = maxDepth;
      m_minSizeCnt              = minSizeCnt;
      m_minSizePercent          = minSizePercent;
      m_nodeSizeForSplitCnt     = nodeSizeForSplitCnt;
      m_nodeSizeForSplitPercent = nodeSizeForSplitPercent;
      m_homogeneityMetric       = homogeneityMetric;
    }

    // build default settings
    m_defaultMaxDepth                = maxDepth;
    m_defaultMinSizeCnt              = minSizeCnt;
    m_defaultMinSizePercent          = minSizePercent;
    m_defaultNodeSizeForSplitCnt     = nodeSizeForSplitCnt;
    m_defaultNodeSizeForSplitPercent = nodeSizeForSplitPercent;
    m_defaultHomogeneityMetric       = homogeneityMetric;
  }

  public void setMaxDepth( Integer maxDepth)
  {
    // A null on either side counts as a change, so setting null over null still dirties a
    // validated step and writes null to the options. Equal non-null values do nothing. Example: if
    // the current value is 7, setting 7 returns at once, while setting 10 dirties a validated
    // step, stores 10 and pushes 10 to the options.
    if ((m_maxDepth == null) ||
        (maxDepth   == null) ||
        (!m_maxDepth.equals( maxDepth)))
    {
      // Only VALIDATED is moved to DIRTY; any other step state is left as it is.
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }
      m_maxDepth = maxDepth;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setMaxDepth( maxDepth);
      }

    }
  }

  public Integer getMaxDepth()
  {
    return m_maxDepth;
  }

  public void setMinSizeCnt( Integer minSizeCnt)
  {
    // Same change test and side effects as setMaxDepth.
    if ((m_minSizeCnt == null) ||
        (minSizeCnt   == null) ||
        (!m_minSizeCnt.equals( minSizeCnt)))
    {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }
      m_minSizeCnt = minSizeCnt;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setMinSizeCnt( minSizeCnt);
      }
    }
  }

  public Integer getMinSizeCnt()
  {
    return m_minSizeCnt;
  }

  public void setMinSizePercent( Double minSizePercent)
  {
    // Equality here is Double.equals, so 0.0 and -0.0 do not match, and switching between them
    // counts as a change.
    if ((m_minSizePercent == null) ||
        (minSizePercent   == null) ||
        (!m_minSizePercent.equals( minSizePercent)))
    {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }
      m_minSizePercent = minSizePercent;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setMinSizePercent( minSizePercent);
      }

    }
  }

  public Double getMinSizePercent()
  {
    return m_minSizePercent;
  }

  public void setNodeSizeForSplitCnt( Integer nodeSizeForSplitCnt)
  {
    if ((m_nodeSizeForSplitCnt == null) ||
        (nodeSizeForSplitCnt   == null) ||
        (!m_nodeSizeForSplitCnt.equals( nodeSizeForSplitCnt)))
    {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }

      m_nodeSizeForSplitCnt = nodeSizeForSplitCnt;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setNodeSizeForSplitCnt( nodeSizeForSplitCnt);
      }

    }
  }

  public Integer getNodeSizeForSplitCnt()
  {
    return m_nodeSizeForSplitCnt;
  }

  public void setNodeSizeForSplitPercent( Double nodeSizeForSplitPercent)
  {
    if ((m_nodeSizeForSplitPercent == null) ||
        (nodeSizeForSplitPercent   == null) ||
        (!m_nodeSizeForSplitPercent.equals( nodeSizeForSplitPercent)))
    {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }

      m_nodeSizeForSplitPercent = nodeSizeForSplitPercent;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setNodeSizeForSplitPercent( nodeSizeForSplitPercent);
      }

    }
  }

  public Double getNodeSizeForSplitPercent()
  {
    return m_nodeSizeForSplitPercent;
  }

  /**
   * Builds a new Vector on each call, holding the enum constant names of entropy and then gini, so
   * a caller can modify it without affecting later calls.
   */
  public Vector getAvailableHomogeneityMetricNames()
  {
      Vector availableHomogeneityMetricNames = new Vector();
      availableHomogeneityMetricNames.add( TreeHomogeneityMetric.entropy.name());
      availableHomogeneityMetricNames.add( TreeHomogeneityMetric.gini.name());
      return availableHomogeneityMetricNames;
  }

  public void setHomogeneityMetricSelected(TreeHomogeneityMetric homogeneityMetric)
  {
    // Same null-as-change rule as the numeric setters; the value pushed to the options is the
    // field just stored, which equals the argument.
    if ((m_homogeneityMetric == null) ||
        (homogeneityMetric   == null) ||
        (!m_homogeneityMetric.equals( homogeneityMetric)))
    {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }

      m_homogeneityMetric = homogeneityMetric;
      // update the activity guide
      if (m_options != null)
      {
        m_options.setHomogeneityMetric( m_homogeneityMetric);
      }
    }
  }

  public TreeHomogeneityMetric getHomogeneityMetricSelected()
  {
    return m_homogeneityMetric;
  }

  /**
   * A null value yields a required-field error whose message parameter is the localized field
   * label. Otherwise the depth must lie between 2 and 20 inclusive: 1 and 21 are rejected, while 2
   * and 20 pass. Bad values are appended as errors rather than thrown.
   */
  protected void validateMaxDepth( Vector errors)
    throws Exception
  {
    if (m_maxDepth == null)
    {
      String exceptionMsg = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel ("ALGO_DT_MAX_DEPTH")};
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MAX_DEPTH_EMPTY,
                                       exceptionMsg,
                                       params));
    }
    else if ((m_maxDepth < 2) ||
             (m_maxDepth > 20))
    {
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MAX_DEPTH_INVALID));
    }
  }

  /**
   * Only negative counts are rejected; 0 is accepted and there is no upper bound.
   */
  protected void validateMinSizeCnt( Vector errors)
    throws Exception
  {
    if (m_minSizeCnt == null)
    {
      String exceptionMsg = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel ("ALGO_DT_MIN_SIZE_CNT")};
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_CNT_EMPTY,
                                       exceptionMsg,
                                       params));
    }
    else if (m_minSizeCnt < 0)
    {
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_CNT_INVALID));
    }
  }

  /**
   * Accepts 0.0 through 10.0 inclusive; values such as 10.5 or -0.1 add the invalid error.
   */
  protected void validateMinSizePercent( Vector errors)
    throws Exception
  {
    if (m_minSizePercent == null)
    {
      String exceptionMsg = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel ("ALGO_DT_MIN_SIZE_PERCENT")};
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_PERCENT_EMPTY,
                                       exceptionMsg,
                                       params));
    }
    else if ((m_minSizePercent < 0.0) ||
             (m_minSizePercent > 10.0))
    {
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_PERCENT_INVALID));
    }
  }

  /**
   * Same rule as the minimum size count: only negative values fail.
   */
  protected void validateNodeSizeForSplitCnt( Vector errors)
    throws Exception
  {
    if (m_nodeSizeForSplitCnt == null)
    {
      String exceptionMsg = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel ("ALGO_DT_NODE_SIZE_CNT")};
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_CNT_EMPTY,
                                       exceptionMsg,
                                       params));
    }
    else if (m_nodeSizeForSplitCnt < 0)
    {
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_CNT_INVALID));
    }
  }

  /**
   * Same shape as validateMinSizePercent but with an upper bound of 20.0, so 15.0 passes here
   * though it would fail there.
   */
  protected void validateNodeSizeForSplitPercent( Vector errors)
    throws Exception
  {
    if (m_nodeSizeForSplitPercent == null)
    {
      String exceptionMsg = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel ("ALGO_DT_NODE_SIZE_PERCENT")};
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_PERCENT_EMPTY,
                                       exceptionMsg,
                                       params));
    }
    else if ((m_nodeSizeForSplitPercent < 0.0) ||
             (m_nodeSizeForSplitPercent > 20.0))
    {
      errors.add( new StateValidation( DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_PERCENT_INVALID));
    }
  }

  /**
   * Runs the five checks in a fixed order and never stops early, so one call can add up to five
   * errors, at most one per field. Entries already in errors are kept, and the homogeneity metric
   * has no check here.
   */
  public void validate( Vector errors)
    throws Exception
  {
    validateMaxDepth( errors);
    validateMinSizeCnt( errors);
    validateMinSizePercent( errors);
    validateNodeSizeForSplitCnt( errors);
    validateNodeSizeForSplitPercent( errors);
  }

  /**
   * Starts from an empty vector, so an empty result means every checked field passed.
   */
  public Vector validate()
    throws Exception
  {
    Vector errors = new Vector();
    validate( errors);
    return errors;
  }
  
  /**
   * Each setter dirties the step and updates the options only when its value changes. The closing
   * check dirties a validated step even when every value already matched its default, so a restore
   * always leaves a validated step dirty.
   */
  public void restoreSettingsToDefault()
  {
      setMaxDepth(m_defaultMaxDepth);
      setMinSizeCnt(m_defaultMinSizeCnt);
      setMinSizePercent(m_defaultMinSizePercent);
      setNodeSizeForSplitCnt(m_defaultNodeSizeForSplitCnt);
      setNodeSizeForSplitPercent(m_defaultNodeSizeForSplitPercent);
      setHomogeneityMetricSelected(m_defaultHomogeneityMetric);
      
      
      if (m_wizardStepState.getState() == StepStateType.VALIDATED)
      {
        m_wizardStepState.setState( StepStateType.DIRTY);
      }
      
  }

}
