/*
 * Holds O-Cluster build settings (sensitivity, maximum buffer size and number of clusters) as
 * nullable wrappers, so that an empty field can be reported separately from an out-of-range one.
 * init(type) and restoreToDefaultSettings both load the defaults 0.5, 50000 and 10, and
 * restoreSettings copies the three values from another instance. validate first checks the cluster
 * count and checks the other two fields only if the result list then holds no errors.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.OClusterAlgorithmStateError;

public class OClusterBuildStepOptions extends BuildStepOptions
{
  /**
   * Null stands for an empty field; validate reports it as required, while an accepted value is in
   * 0..1 inclusive.
   */
  private Double sensitivity = null;
  private Long maximumBufferSize = null;
  private Integer oclusterNumberOfClusters = null;

  public OClusterBuildStepOptions()
  {
  }

  /**
   * Copies only the three O-Cluster values; the other fields on this object are left at their
   * defaults.
   */
  public OClusterBuildStepOptions(OClusterBuildStepOptions options)
  {
    this.init(options.getSensitivity(), options.getMaximumBufferSize(), options.getOclusterNumberOfClusters());
  }

  /**
   * The type argument is ignored, and every call loads the same three defaults.
   */
  public void init(ActivityType type)
  {
    this.init(new Double(0.5), new Long(50000), new Integer(10));
  }

  private void init(Double sensitivity, Long maximumBufferSize, Integer oclusterNumberOfClusters)
  {
    this.sensitivity = sensitivity;
    this.maximumBufferSize = maximumBufferSize;
    this.oclusterNumberOfClusters = oclusterNumberOfClusters;
  }

  /**
   * Passes null through init(ActivityType), which ignores it. The activity argument is not used,
   * so the defaults are always 0.5, 50000 and 10.
   */
  public void restoreToDefaultSettings(AbstractActivity activity)
  {
    this.init(null);
  }

  public void restoreSettings(OClusterBuildStepOptions options)
  {
    this.setSensitivity(options.getSensitivity());
    this.setMaximumBufferSize(options.getMaximumBufferSize());
    this.setOclusterNumberOfClusters(options.getOclusterNumberOfClusters());
  }

  public void setSensitivity(Double sensitivity)
  {
    this.sensitivity = sensitivity;
  }

  public Double getSensitivity()
  {
    return this.sensitivity;
  }

  public void setMaximumBufferSize(Long maximumBufferSize)
  {
    this.maximumBufferSize = maximumBufferSize;
  }

  public Long getMaximumBufferSize()
  {
    return this.maximumBufferSize;
  }

  public void setOclusterNumberOfClusters(Integer oclusterNumberOfClusters)
  {
    this.oclusterNumberOfClusters = oclusterNumberOfClusters;
  }

  public Integer getOclusterNumberOfClusters()
  {
    return this.oclusterNumberOfClusters;
  }
  
  /**
   * Adds at most one entry: REQUIRED_FIELD when the count is null, or the invalid error when it is
   * below 1. For example, 0 is rejected and 1 is accepted.
   */
  public void validateNumberOfClusters(Vector vResult) throws Exception
  {
    if (oclusterNumberOfClusters == null)
    {
      String message =
        ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] messageTokens =
        { ResourceUtilities.getUILabel("OCLUSTER_MAX_NUMBER_CLUSTERS") };
      vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_EMPTY,
                                      message, messageTokens));
    }
    else
    {
      if ( (oclusterNumberOfClusters < 1) ||
           (oclusterNumberOfClusters > Integer.MAX_VALUE) )
      {
        //error, must be > 0
        String message =
          ResourceUtilities.getstateExceptionMessage("ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID");
        // The single token passed with the invalid-count message is Integer.MAX_VALUE as text.
        String[] messageTokens = new String[] { String.valueOf(Integer.MAX_VALUE) };
        vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID,
                                        message, messageTokens));

      }
    }
  }

  /**
   * Runs in two phases. The cluster count is checked first, and if the list then contains errors,
   * which may include errors the caller added earlier, the method returns without checking
   * sensitivity or buffer size. Otherwise each of those two fields adds at most one entry.
   */
  public void validate(Vector vResult) throws Exception
  {
    this.validateNumberOfClusters(vResult);
    // Despite its name, this flag is true when vResult already contains errors, and that triggers
    // the early return.
    boolean fieldsAreValid = ValidationUtil.validationsContainsErrors(vResult);

    if(fieldsAreValid)
      return;

    if (sensitivity == null)
    {
      String message =
        ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] messageTokens =
        { ResourceUtilities.getUILabel("ALGO_OCLUSTER_SENSITIVITY") };
      vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_SENSITIVITY_EMPTY,
                                      message, messageTokens));
    }
    else
    {
      // Sensitivity is accepted only in 0..1 inclusive. For example, 0.5 passes, while 1.2 and
      // -0.1 each add ALGO_OCLUSTER_SENSITIVITY_INVALID, which carries no message tokens.
      if ( (sensitivity >= 0) && (sensitivity <= 1) )
      {
      }
      else
      {
        //error, must be >= 0 and <= 1
        vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_SENSITIVITY_INVALID));
      }
    }

    if (maximumBufferSize == null)
    {
      String message =
        ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] messageTokens =
        { ResourceUtilities.getUILabel("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE") };
      vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_EMPTY,
                                      message, messageTokens));
    }
    else
    {
      // A buffer size of 0 or less is rejected, so 1 is the smallest value accepted.
      if ( (maximumBufferSize <= 0) ||
           (maximumBufferSize > Long.MAX_VALUE) )
      {
        //error, must be > 0
        String message =
          ResourceUtilities.getstateExceptionMessage("ALGO_KMEANS_NUMBER_OF_BINS_INVALID");
        String[] messageTokens = new String[] { String.valueOf(Long.MAX_VALUE) };
        vResult.add(new StateValidation(OClusterAlgorithmStateError.ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID,
                                        message, messageTokens));

      }
    }
  }
}
