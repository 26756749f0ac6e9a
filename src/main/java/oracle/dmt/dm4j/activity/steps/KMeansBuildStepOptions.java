/*
 * Holds the k-means build settings that the wizard edits: error tolerance, minimum support,
 * iteration cap, bin count, cluster count, distance function, split criterion and block growth.
 * The distance function and split criterion are stored as enum name strings. Their typed getters
 * map those strings back to constants and fall back to euclidean and clusterVariance. Defaults
 * come from init, which picks cosine distance for text data. validate checks the cluster count
 * first and stops if the vector then holds any error; otherwise it checks each remaining field for
 * presence and range, appending StateValidation entries.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.KMeansAlgorithmStateError;
import oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction;
import oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion;

/**
 * This class contains attributes and methods for the KMeans properties.
 * 
 */
public class KMeansBuildStepOptions extends BuildStepOptions
{
  private Double    minimumErrorTolerance;
  private Double    minimumSupportPercentage;
  private Integer   maximumIterations;
  private Integer   numberOfBins;

  private Integer kmeansNumberOfClusters;
  /**
   * Kept as the constant's name() so it can be set either as a raw string (setMdistanceFunction,
   * used by restoreSettings) or as a typed value; getDistanceFunction maps it back.
   */
  private String mdistanceFunction;
  private String msplitCriterion;

  private Integer blockGrowth;

  /**
   * Copies through the typed getters, so an unrecognised stored distance name becomes euclidean
   * and an unparseable split criterion becomes clusterVariance in the copy; numeric fields copy
   * as-is, including null.
   */
  public KMeansBuildStepOptions(KMeansBuildStepOptions kmoc)
  {
    init(kmoc.getMinimumErrorTolerance(), kmoc.getMinimumSupportPercentage(), kmoc.getMaximumIterations(), kmoc
         .getNumberOfBins(), kmoc.getKmeansNumberOfClusters(), kmoc.getDistanceFunction(), kmoc.getSplitCriterion(), kmoc.getBlockGrowth());
  }

  /**
   * Only blockGrowth gets a default here; every other field stays null until init or the setters
   * run, so validate on a fresh object reports those fields as empty.
   */
  public KMeansBuildStepOptions()
  {
    // block growth defaults to 2
    if(blockGrowth == null)
      blockGrowth = new Integer(2);
  }

  @Override
  public void init(ActivityType facttype)
  {
    // Delegates with fisText false, so the distance function defaults to euclidean.
    init(facttype, false);
  }

  /*
   * Sets all options to their defaults; text data uses the cosine distance function.
   */
  public void init(ActivityType factivitytype, boolean fisText)
  {
    // Defaults: tolerance 0.01, support 0.1, 3 iterations, 10 bins, 10 clusters, block growth 2,
    // all inside the ranges validate accepts (iterations 1..20, tolerance above 0 up to 0.5, block
    // growth 2..5, support 0..1).
    init(new Double(0.01),
      new Double(0.1),
      new Integer(3),
      new Integer(10),
      new Integer(10),
      fisText ? OraClusteringDistanceFunction.cosine :
                    ClusteringDistanceFunction.euclidean,
      OraSplitCriterion.clusterVariance,
      new Integer(2));
  }

  /**
   * Both enum arguments must be non-null, because name() is called on them to produce the stored
   * strings.
   */
  private void init(Double fminimumErrorTolerance, Double fminimumSupportPercentage, Integer fmaximumIterations,
                    Integer fnumberOfBins, Integer fclusters,
                    ClusteringDistanceFunction ffunction, OraSplitCriterion fsplitCriterion, Integer fblockGrowth)
  {
    minimumErrorTolerance = fminimumErrorTolerance;
    minimumSupportPercentage = fminimumSupportPercentage;
    maximumIterations = fmaximumIterations;
    numberOfBins = fnumberOfBins;
    kmeansNumberOfClusters = fclusters;
    mdistanceFunction = ffunction.name();
    msplitCriterion = fsplitCriterion.name();
    blockGrowth = fblockGrowth;
  }

  /**
   * Restore values settings from a previously saved object of same type.
   * 
   * @param factoptions KMeansBuildStepOptions
   */
  public void restoreSettings(KMeansBuildStepOptions factoptions)
  {
    // Copies the raw stored names through the string accessors, so names are kept exactly, unlike
    // the copy constructor, which normalises them through enum conversion.
    setMinimumErrorTolerance(factoptions.getMinimumErrorTolerance());
    setMinimumSupportPercentage(factoptions.getMinimumSupportPercentage());
    setMaximumIterations(factoptions.getMaximumIterations());
    setNumberOfBins(factoptions.getNumberOfBins());
    setKmeansNumberOfClusters(factoptions.getKmeansNumberOfClusters());
    setMdistanceFunction(factoptions.getMdistanceFunction());
    setMsplitCriterion(factoptions.getMsplitCriterion());
    setBlockGrowth(factoptions.getBlockGrowth());
  }

  /**
   * Reset to defaults
   * 
   * @param factactivity 
   */
  public void restoreToDefaultSettings(AbstractActivity factactivity)
  {
    // A text column on the activity switches the default distance to cosine; the activity type
    // passed on is null.
    boolean fistext = (factactivity.getTextColumn() != null);
    init(null, fistext);
  }

  public void setMinimumErrorTolerance(Double fminimumErrorTolerance)
  {
    minimumErrorTolerance = fminimumErrorTolerance;
  }

  public Double getMinimumErrorTolerance()
  {
    return minimumErrorTolerance;
  }

  public void setMinimumSupportPercentage(Double fminimumSupportPercentage)
  {
    minimumSupportPercentage = fminimumSupportPercentage;
  }

  public Double getMinimumSupportPercentage()
  {
    return minimumSupportPercentage;
  }

  public void setMaximumIterations(Integer fmaximumIterations)
  {
    maximumIterations = fmaximumIterations;
  }

  public Integer getMaximumIterations()
  {
    return maximumIterations;
  }

  public void setNumberOfBins(Integer fnumberOfBins)
  {
    numberOfBins = fnumberOfBins;
  }

  public Integer getNumberOfBins()
  {
    return numberOfBins;
  }

  public void setKmeansNumberOfClusters(Integer fclusters)
  {
    kmeansNumberOfClusters = fclusters;
  }

  public Integer getKmeansNumberOfClusters()
  {
    return kmeansNumberOfClusters;
  }

  public void setMdistanceFunction(String fstr)
  {
    mdistanceFunction = fstr;
  }

  public String getMdistanceFunction()
  {
    return mdistanceFunction;
  }

  public void setDistanceFunction(ClusteringDistanceFunction ffunction)
  {
    mdistanceFunction = ffunction.name();
  }

  /**
   * Maps only two names back: a stored value equal to euclidean.name() or cosine.name(). Any other
   * string yields euclidean. A null stored value makes String.compareTo throw
   * NullPointerException, which is swallowed, so null also yields euclidean.
   */
  public ClusteringDistanceFunction getDistanceFunction()
  {
    ClusteringDistanceFunction ffunction;
    // default value if cannot convert XML string to an object
    ffunction = ClusteringDistanceFunction.euclidean;
    try
    {
      // convert back from the stored String
      if (ClusteringDistanceFunction.euclidean.name().compareTo(mdistanceFunction) == 0)
      {
        ffunction = ClusteringDistanceFunction.euclidean;
      }
      else if (OraClusteringDistanceFunction.cosine.name().compareTo(mdistanceFunction) == 0)
      {
        ffunction = OraClusteringDistanceFunction.cosine;
      }
    }
    catch (Exception e)
    {
    }

    return ffunction;
  }

  public void setMsplitCriterion(String fstr)
  {
    msplitCriterion = fstr;
  }

  public String getMsplitCriterion()
  {
    return msplitCriterion;
  }

  public void setSplitCriterion(OraSplitCriterion ffunction)
  {
    msplitCriterion = ffunction.name();
  }

  /**
   * If valueOf throws, for example on a name it does not know, the exception is swallowed and the
   * clusterVariance default is returned.
   */
  public OraSplitCriterion getSplitCriterion()
  {
    /** The stored string maps to OraSplitCriterion, so it is converted back.
     * Default to clusterVariance
     */
    OraSplitCriterion fcriterion;
    // default value if cannot convert XML string to an object
    fcriterion = OraSplitCriterion.clusterVariance;
    try
    {
      // convert back from the stored String
      fcriterion = OraSplitCriterion.valueOf(msplitCriterion);
    }
    catch (Exception e)
    {
    }
    return fcriterion;
  }

  /**
   * Returns display labels in a fixed order, built fresh on each call; they are not the stored
   * enum names and are not converted to them here.
   */
  public Vector getAvailableDistanceFunctionNames()
  {
    Vector fdistanceF = new Vector();
    fdistanceF.add("Cosine");
    fdistanceF.add("Euclidean");
    return fdistanceF;
  }

  /**
   * Fixed display labels for the split criteria, built fresh on each call, separate from the
   * stored names.
   */
  public Vector getAvailableSplitCriterionNames()
  {
    Vector fcriterion = new Vector();
    fcriterion.add("Size");
    fcriterion.add("Variance");
    return fcriterion;
  }

  /**
   * Validation of Input Fields on KMeans Options Property page
   * 
   * @param fvalidations
   * @throws Exception 
   */
  public void validateNumberOfClusters(Vector fvalidations) throws Exception
  {
    String fmsg;
    String[] fargs;
    if (kmeansNumberOfClusters == null)
    {
      // A null count yields a REQUIRED_FIELD message whose single argument is the field's UI
      // label.
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("KMEANS_NUMBER_CLUSTERS");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_NUMBER_OF_CLUSTERS_EMPTY, fmsg, fargs));
    }
    else
    {
      // Accepts 1 through Integer.MAX_VALUE - 1: 0 or negative fails, 10 passes, and exactly
      // 2147483647 is rejected by the >= test. The message argument carries Integer.MAX_VALUE.
      if (kmeansNumberOfClusters < 1 || kmeansNumberOfClusters >= Integer.MAX_VALUE)
      {
        fmsg = ResourceUtilities.getstateExceptionMessage("ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID");
        fargs = new String[1];
        fargs[0] = String.valueOf(Integer.MAX_VALUE);
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID, fmsg, fargs));
      }
    }
  }
  
  @Override
  public void validate(Vector fvalidations) throws Exception
  {
    String fmsg;
    String[] fargs;
    // Cluster count is checked first; if the vector then holds any error, including one added
    // before this call, the remaining fields are not checked.
    validateNumberOfClusters(fvalidations);
    if(ValidationUtil.validationsContainsErrors(fvalidations))
      return;

    if (maximumIterations == null)
    {
      // 1. Empty validation for maximumIterations
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("ALGO_KMEANS_MAXIMUM_ITERATIONS");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_MAXIMUM_ITERATIONS_EMPTY, fmsg, fargs));
    }
    else
    {
      // range check for maximumIterations
      if (maximumIterations <= 0 || maximumIterations > 20)
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID));
    }
    if (minimumErrorTolerance == null)
    {
      // 2. Empty validation for minimumErrorTolerance
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_EMPTY, fmsg, fargs));
    }
    else
    {
      // range check for minimumErrorTolerance
      if (!(minimumErrorTolerance > 0 && minimumErrorTolerance <= 0.5))
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID));
    }
    if (numberOfBins == null)
    {
      // 3. Empty validation for numberOfBins
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("ALGO_KMEANS_NUMBER_OF_BINS");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_NUMBER_OF_BINS_EMPTY, fmsg, fargs));
    }
    else
    {
      // range check for numberOfBins
      if (numberOfBins <= 0 || numberOfBins >= Integer.MAX_VALUE)
      {
        fmsg = ResourceUtilities.getstateExceptionMessage("ALGO_KMEANS_NUMBER_OF_BINS_INVALID");
        fargs = new String[1];
        fargs[0] = String.valueOf(Integer.MAX_VALUE);
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_NUMBER_OF_BINS_INVALID, fmsg, fargs));
      }
    }

    if (blockGrowth == null)
    {
      // 4. Empty validation for blockGrowth
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("ALGO_KMEANS_BLOCK_GROWTH");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_BLOCK_GROWTH_EMPTY, fmsg, fargs));
    }
    else
    {
      // range check for blockGrowth
      if (blockGrowth <= 1 || blockGrowth > 5)
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_BLOCK_GROWTH_INVALID));
    }

    // minimum support
    if (minimumSupportPercentage == null)
    {
      // Empty validation for minimum support
      fmsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String flabel = ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_SUPPORT");
      fargs = new String[1];
      fargs[0] = flabel;
      fvalidations.add(new StateValidation(
        KMeansAlgorithmStateError.ALGO_KMEANS_MINIMUM_SUPPORT_EMPTY, fmsg, fargs));
    }
    else
    {
      // range check for minimum support
      if (!(minimumSupportPercentage >= 0 && minimumSupportPercentage <= 1))
        fvalidations.add(new StateValidation(
          KMeansAlgorithmStateError.ALGO_KMEANS_MINIMUM_SUPPORT_INVALID));
    }

  }

  /**
   * @param fblockGrowth Integer
   */
  public void setBlockGrowth(Integer fblockGrowth)
  {
    blockGrowth = fblockGrowth;
  }

  /**
   * @return Integer
   */
  public Integer getBlockGrowth()
  {
    return blockGrowth;
  }
}
