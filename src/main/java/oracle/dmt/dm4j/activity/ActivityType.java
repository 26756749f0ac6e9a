/*
 * Defines a closed set of shared ActivityType constants, each wrapping a short code string, and
 * static lookups that sort a constant into an activity group (build, apply, test), a mining
 * function, an algorithm, text-data support, the name of its activity class and a node type
 * string. Codes travel as plain strings: toString yields the code, the get*Types methods list
 * codes per function, and getInstance turns a code back into its constant. The class does not
 * override equals, so every check compares references, and only the constants themselves, or
 * deserialized copies that readResolve swaps back to them, are recognised; any other instance gets
 * false, "Unknown" or null. The group and function name methods are built from the is* predicates
 * and return the first one that matches.
 */
package oracle.dmt.dm4j.activity;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Identifies the kind of a mining activity by a short type code and
 * classifies it by activity group, mining function and algorithm.
 */ 
public class ActivityType implements Serializable{

  /**
   * The short code that is this instance's whole identity and its only serialized state; toString
   * returns it and getInstance matches on it exactly and case-sensitively.
   */
  private String _type;
  
  /**
   * Each constant below is a distinct code; build activities use the bare code, and their apply
   * and test variants add an "_APPLY" or "_TEST" suffix, e.g. "NB", "NB_APPLY", "NB_TEST".
   */
  public static final ActivityType NAIVE_BAYES = 
    new ActivityType("NB");
  
  public static final ActivityType NAIVE_BAYES_APPLY = 
    new ActivityType("NB_APPLY");
  
  public static final ActivityType NAIVE_BAYES_TEST = 
    new ActivityType("NB_TEST");
  
  public static final ActivityType DECISION_TREE =
    new ActivityType("DT");
  
  public static final ActivityType DECISION_TREE_APPLY =
    new ActivityType("DT_APPLY");
  
  public static final ActivityType DECISION_TREE_TEST =
    new ActivityType("DT_TEST");
  
  public static final ActivityType ADAPTIVE_NAIVE_BAYES = 
    new ActivityType("ABN");

  public static final ActivityType ADAPTIVE_NAIVE_BAYES_APPLY = 
    new ActivityType("ABN_APPLY");

  public static final ActivityType ADAPTIVE_NAIVE_BAYES_TEST = 
    new ActivityType("ABN_TEST");

  public static final ActivityType ATTRIBUTE_IMPORTANCE =
    new ActivityType("AI");

  public static final ActivityType ASSOCIATION_RULES =
    new ActivityType("AR");

  public static final ActivityType GLM_CLASSIFICATION =
    new ActivityType("GLM_C");
  
  public static final ActivityType GLM_CLASSIFICATION_APPLY =
    new ActivityType("GLM_C_APPLY");
  
  public static final ActivityType GLM_CLASSIFICATION_TEST = 
    new ActivityType("GLM_C_TEST");
  
  public static final ActivityType GLM_REGRESSION =
    new ActivityType("GLM_R");

  public static final ActivityType GLM_REGRESSION_APPLY =
    new ActivityType("GLM_R_APPLY");

  public static final ActivityType GLM_REGRESSION_TEST = 
    new ActivityType("GLM_R_TEST");
  
  public static final ActivityType SVM_CLASSIFICATION =
    new ActivityType("SVM_C");

  public static final ActivityType SVM_CLASSIFICATION_APPLY =
    new ActivityType("SVM_C_APPLY");

  public static final ActivityType SVM_CLASSIFICATION_TEST = 
    new ActivityType("SVM_C_TEST");

  public static final ActivityType SVM_REGRESSION =
    new ActivityType("SVM_R");

  public static final ActivityType SVM_REGRESSION_APPLY =
    new ActivityType("SVM_R_APPLY");

  public static final ActivityType SVM_REGRESSION_TEST = 
    new ActivityType("SVM_R_TEST");

  public static final ActivityType SVM_SINGLE_CLASS = 
    new ActivityType("SVM_S_CLASS");

  public static final ActivityType SVM_SINGLE_CLASS_APPLY = 
    new ActivityType("SVM_S_CLASS_APPLY");

  public static final ActivityType NON_NEGATIVE_MATIX_FACTORIZATION = 
    new ActivityType("NMF");
  
  public static final ActivityType NON_NEGATIVE_MATIX_FACTORIZATION_APPLY = 
    new ActivityType("NMF_APPLY");
  
  public static final ActivityType O_CLUSTER =
    new ActivityType("OCLUSTER");
  
  public static final ActivityType O_CLUSTER_APPLY =
    new ActivityType("OCLUSTER_APPLY");
  
  public static final ActivityType K_MEANS_CLUSTER =
    new ActivityType("KMEANS");
  
  public static final ActivityType K_MEANS_CLUSTER_APPLY =
    new ActivityType("KMEANS_APPLY");
  
  /**
   * OTHER is the only constant outside every group and function: getInstance resolves "OTHER", but
   * every is* predicate returns false for it, the name methods return "Unknown", and
   * getActivityClassName and getNodeType return null.
   */
  public static final ActivityType OTHER =
    new ActivityType("OTHER");
  
  /**
   * An instance made here is a new object with a blank code, so it matches none of the constants
   * by reference and is treated like OTHER by all the classifiers below.
   */
  public ActivityType() {
    _type = "";
  }
  
  /**
   * Private, so the constants declared above are the only instances with a real code; nothing
   * outside this class can create a second "NB".
   */
  private ActivityType(String type) {
    _type = type;
  }
  
  /**
   * Maps a code string back to its shared constant by trying each constant's toString in turn; all
   * 32 constants are covered and their codes are distinct, so the order of the tests does not
   * change the result. Example: "GLM_R_APPLY" falls through to the GLM_REGRESSION_APPLY branch and
   * returns that constant. A null argument throws NullPointerException on the first equals call.
   */
  public static ActivityType getInstance(String activityType) {
    if (activityType.equals(NAIVE_BAYES.toString())) {
      return NAIVE_BAYES;
    } else if (activityType.equals(NAIVE_BAYES_APPLY.toString())) {
      return NAIVE_BAYES_APPLY;
    } else if (activityType.equals(NAIVE_BAYES_TEST.toString())) {
      return NAIVE_BAYES_TEST;
    } else if (activityType.equals(DECISION_TREE.toString())) {
        return DECISION_TREE;
    } else if (activityType.equals(DECISION_TREE_APPLY.toString())) {
      return DECISION_TREE_APPLY;
  } else if (activityType.equals(DECISION_TREE_TEST.toString())) {
    return DECISION_TREE_TEST;
  } else if (activityType.equals(ADAPTIVE_NAIVE_BAYES.toString())) {
      return ADAPTIVE_NAIVE_BAYES;
    } else if (activityType.equals(ADAPTIVE_NAIVE_BAYES_APPLY.toString())) {
      return ADAPTIVE_NAIVE_BAYES_APPLY;
    } else if (activityType.equals(ADAPTIVE_NAIVE_BAYES_TEST.toString())) {
      return ADAPTIVE_NAIVE_BAYES_TEST;
    } else if (activityType.equals(ATTRIBUTE_IMPORTANCE.toString())) {
      return ATTRIBUTE_IMPORTANCE;
    } else if (activityType.equals(ASSOCIATION_RULES.toString())) {
      return ASSOCIATION_RULES;
    } else if (activityType.equals(SVM_CLASSIFICATION.toString())) {
      return SVM_CLASSIFICATION;
    } else if (activityType.equals(SVM_CLASSIFICATION_APPLY.toString())) {
      return SVM_CLASSIFICATION_APPLY;
    } else if (activityType.equals(SVM_CLASSIFICATION_TEST.toString())) {
      return SVM_CLASSIFICATION_TEST;
    } else if (activityType.equals(SVM_REGRESSION.toString())) {
      return SVM_REGRESSION;
    } else if (activityType.equals(SVM_REGRESSION_APPLY.toString())) {
      return SVM_REGRESSION_APPLY;
    } else if (activityType.equals(SVM_REGRESSION_TEST.toString())) {
      return SVM_REGRESSION_TEST;
    } else if (activityType.equals(GLM_CLASSIFICATION.toString())) {
      return GLM_CLASSIFICATION;
    } else if (activityType.equals(GLM_CLASSIFICATION_APPLY.toString())) {
      return GLM_CLASSIFICATION_APPLY;
    } else if (activityType.equals(GLM_CLASSIFICATION_TEST.toString())) {
      return GLM_CLASSIFICATION_TEST;
    } else if (activityType.equals(GLM_REGRESSION.toString())) {
      return GLM_REGRESSION;
    } else if (activityType.equals(GLM_REGRESSION_APPLY.toString())) {
      return GLM_REGRESSION_APPLY;
    } else if (activityType.equals(GLM_REGRESSION_TEST.toString())) {
      return GLM_REGRESSION_TEST;
    } else if (activityType.equals(SVM_SINGLE_CLASS.toString())) {
      return SVM_SINGLE_CLASS;
    } else if (activityType.equals(SVM_SINGLE_CLASS_APPLY.toString())) {
      return SVM_SINGLE_CLASS_APPLY;
    } else if (activityType.equals(NON_NEGATIVE_MATIX_FACTORIZATION.toString())) {
      return NON_NEGATIVE_MATIX_FACTORIZATION;
    } else if (activityType.equals(NON_NEGATIVE_MATIX_FACTORIZATION_APPLY.toString())) {
      return NON_NEGATIVE_MATIX_FACTORIZATION_APPLY;
    } else if (activityType.equals(O_CLUSTER.toString())) {
      return O_CLUSTER;
    } else if (activityType.equals(O_CLUSTER_APPLY.toString())) {
      return O_CLUSTER_APPLY;
    } else if (activityType.equals(K_MEANS_CLUSTER.toString())) {
      return K_MEANS_CLUSTER;
    } else if (activityType.equals(K_MEANS_CLUSTER_APPLY.toString())) {
      return K_MEANS_CLUSTER_APPLY;
    } else if (activityType.equals(OTHER.toString())) {
      return OTHER;
    }
    // Any code that matches no constant, including a different letter case such as "nb", gives
    // null, so callers must check before using the result.
    return null;
  }
  /**
   * True for the 13 build activities, which are exactly the constants without an _APPLY or _TEST
   * suffix apart from OTHER. Since equals is the inherited reference comparison, only the constant
   * itself matches; a null argument throws NullPointerException.
   */
  public static boolean isBuildActivity(ActivityType aType){
    if((aType.equals(ADAPTIVE_NAIVE_BAYES))
        || (aType.equals(ASSOCIATION_RULES))
        || (aType.equals(ATTRIBUTE_IMPORTANCE))
        || (aType.equals(DECISION_TREE))
        || (aType.equals(K_MEANS_CLUSTER))
        || (aType.equals(NAIVE_BAYES))
        || (aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION))
        || (aType.equals(O_CLUSTER))
        || (aType.equals(SVM_CLASSIFICATION))
        || (aType.equals(GLM_CLASSIFICATION))
        || (aType.equals(SVM_REGRESSION))
        || (aType.equals(GLM_REGRESSION))
        || (aType.equals(SVM_SINGLE_CLASS)))
      return true;
    return false;
  }
  
  /**
   * Tests build, then apply, then test; the three sets share no constant, so at most one branch
   * can match. Example: SVM_REGRESSION_TEST fails the build and apply checks and returns "Test
   * Activity"; OTHER fails all three and returns "Unknown".
   */
  public static String getActivityGroupType(ActivityType aType){
    if(isBuildActivity(aType)){
      return "Build Activity";
    }else if(isApplyActivity(aType)){
      return "Apply Activity";
    }else if(isTestActivity(aType)){
      return "Test Activity";
    }
    return "Unknown";
  }
  
  /**
   * Same decision order as getActivityGroupType, but returns the short labels "Build", "Apply" and
   * "Test", so the two methods must be kept in step when a group changes.
   */
  public static String getCodeGenActivityGroupType(ActivityType aType){
    if(isBuildActivity(aType)){
      return "Build";
    }else if(isApplyActivity(aType)){
      return "Apply";
    }else if(isTestActivity(aType)){
      return "Test";
    }
    return "Unknown";
  }
  
  
  
  
  
  /**
   * Covers the seven _TEST constants; only the classification and regression algorithms have a
   * test variant, so clustering, anomaly detection, feature extraction, association rules and
   * attribute importance never reach "Test".
   */
  public static boolean isTestActivity(ActivityType aType){
    if(aType.equals(ADAPTIVE_NAIVE_BAYES_TEST)) return true;
    if(aType.equals(DECISION_TREE_TEST)) return true;
    if(aType.equals(NAIVE_BAYES_TEST)) return true;
    if(aType.equals(SVM_CLASSIFICATION_TEST)) return true;
    if(aType.equals(GLM_CLASSIFICATION_TEST)) return true;
    if(aType.equals(SVM_REGRESSION_TEST)) return true;
    if(aType.equals(GLM_REGRESSION_TEST)) return true;
  return false;
  }
  
  /**
   * Covers all eleven _APPLY constants; association rules and attribute importance have no apply
   * variant and fall outside this set.
   */
  public static boolean isApplyActivity(ActivityType aType){
    if(aType.equals(ADAPTIVE_NAIVE_BAYES_APPLY)) return true;
    if(aType.equals(DECISION_TREE_APPLY)) return true;
    if(aType.equals(K_MEANS_CLUSTER_APPLY)) return true;
    if(aType.equals(NAIVE_BAYES_APPLY)) return true;
    if(aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION_APPLY)) return true;
    if(aType.equals(O_CLUSTER_APPLY)) return true;
    if(aType.equals(SVM_CLASSIFICATION_APPLY)) return true;
    if(aType.equals(GLM_CLASSIFICATION_APPLY)) return true;
    if(aType.equals(SVM_REGRESSION_APPLY)) return true;
    if(aType.equals(GLM_REGRESSION_APPLY)) return true;
    if(aType.equals(SVM_SINGLE_CLASS_APPLY)) return true;
  return false;
  }
  
  /**
   * The function predicates cover disjoint sets that together hold every constant except OTHER, so
   * exactly one branch matches per known constant. Example: O_CLUSTER_APPLY fails
   * isClassificationActivity and isRegressionActivity, then passes isClusteringActivity and
   * returns "Clustering".
   */
  public static String getFunctionName(ActivityType aType){
    if(isClassificationActivity(aType)){
      return "Classification";
    }else if(isRegressionActivity(aType)){
      return "Regression";
    }else if(isClusteringActivity(aType)){
      return "Clustering";
    }else if(isAnomalyDetectionActivity(aType)){
      return "Anomaly Detection";
    }else if(isAssociationRulesActivity(aType)){
      return "Association Rules";
    }else if(isAttributeImportanceActivity(aType)){
      return "Attribute Importance";
    }else if(isFeatureExtractionActivity(aType)){
      return "Feature Extraction";
    }
    return "Unknown";
  }
  
  /**
   * Mirrors getFunctionName branch for branch with abbreviated labels; a new function has to be
   * added to both methods in the same position.
   */
  public static String getCodeGenFunctionName(ActivityType aType){
    if(isClassificationActivity(aType)){
      return "Class";
    }else if(isRegressionActivity(aType)){
      return "Regr";
    }else if(isClusteringActivity(aType)){
      return "Clust";
    }else if(isAnomalyDetectionActivity(aType)){
      return "An.Det.";
    }else if(isAssociationRulesActivity(aType)){
      return "Assoc";
    }else if(isAttributeImportanceActivity(aType)){
      return "Attr.Im.";
    }else if(isFeatureExtractionActivity(aType)){
      return "Feat.Ex.";
    }
    return "Unknown";
  }
  
  /**
   * First picks the function with the same predicates as getFunctionName, then checks the three or
   * two variants of each algorithm inside it, so build, apply and test forms of one algorithm
   * share a name. Example: SVM_REGRESSION_TEST is not classification, is regression, and returns
   * "Support Vector Machine", the same name SVM_CLASSIFICATION yields, so the algorithm name alone
   * does not identify the constant.
   */
  public static String getAlgorithmName(ActivityType aType){
    if(isClassificationActivity(aType)){
      if((aType.equals(ADAPTIVE_NAIVE_BAYES))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_APPLY))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_TEST))) {
        return "Adaptive Naive Bayes";
      }
      if((aType.equals(DECISION_TREE))
          || (aType.equals(DECISION_TREE_APPLY))
          || (aType.equals(DECISION_TREE_TEST))) {
        return "Decision Tree";
      }
      if((aType.equals(NAIVE_BAYES))
          || (aType.equals(NAIVE_BAYES_APPLY))
          || (aType.equals(NAIVE_BAYES_TEST))) {
        return "Naive Bayes";
      }
      if((aType.equals(SVM_CLASSIFICATION))
          || (aType.equals(SVM_CLASSIFICATION_APPLY))
          || (aType.equals(SVM_CLASSIFICATION_TEST))) {
        return "Support Vector Machine";
      }
      if((aType.equals(GLM_CLASSIFICATION))
          || (aType.equals(GLM_CLASSIFICATION_APPLY))
          || (aType.equals(GLM_CLASSIFICATION_TEST))) {
        return "Generalized Linear Machines";
      }
      // Reached only by a classification constant not named in the five checks above; it returns
      // early and does not fall through to the later function branches.
      return "Unknown";
    }
    
    // Unlike the classification branch, the regression and clustering branches have no inner
    // fallback and drop through to the final "Unknown" if no variant matches.
    if(isRegressionActivity(aType)){
      if ((aType.equals(SVM_REGRESSION))
          || (aType.equals(SVM_REGRESSION_APPLY)) 
          || (aType.equals(SVM_REGRESSION_TEST))) {
        return "Support Vector Machine";
      }
      if ((aType.equals(GLM_REGRESSION))
          || (aType.equals(GLM_REGRESSION_APPLY)) 
          || (aType.equals(GLM_REGRESSION_TEST))) {
        return "Generalized Linear Machines";
      }
    }else if(isClusteringActivity(aType)){
      if((aType.equals(K_MEANS_CLUSTER)) 
          || (aType.equals(K_MEANS_CLUSTER_APPLY))){
        return "K-Means";
      }
      if((aType.equals(O_CLUSTER)) 
          || (aType.equals(O_CLUSTER_APPLY))){
        return "O-Cluster";
      }
    }else if(isAnomalyDetectionActivity(aType)){
      // Anomaly detection, association rules, attribute importance and feature extraction each
      // have a single algorithm, so the function test alone settles the name.
      return "One-Class Support Vector Machine";
    }else if(isAssociationRulesActivity(aType)){
      return "Apriori";
    }else if(isAttributeImportanceActivity(aType)){
      return "Minimum Description Length";
    }else if(isFeatureExtractionActivity(aType)){
      return "Non_Negative Matrix Factorization";
    }
    return "Unknown";
  }
  
  /**
   * Same structure as getAlgorithmName with short codes; SVM and GLM give "SVM" and "GLM" for both
   * classification and regression, so pair this with getCodeGenFunctionName to tell them apart.
   */
  public static String getCodeGenAlgorithmName(ActivityType aType){
    if(isClassificationActivity(aType)){
      if((aType.equals(ADAPTIVE_NAIVE_BAYES))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_APPLY))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_TEST))) {
        return "ABN";
      }
      if((aType.equals(DECISION_TREE))
          || (aType.equals(DECISION_TREE_APPLY))
          || (aType.equals(DECISION_TREE_TEST))) {
        return "DT";
      }
      if((aType.equals(NAIVE_BAYES))
          || (aType.equals(NAIVE_BAYES_APPLY))
          || (aType.equals(NAIVE_BAYES_TEST))) {
        return "NB";
      }
      if((aType.equals(SVM_CLASSIFICATION))
          || (aType.equals(SVM_CLASSIFICATION_APPLY))
          || (aType.equals(SVM_CLASSIFICATION_TEST))) {
        return "SVM";
      }
      if((aType.equals(GLM_CLASSIFICATION))
          || (aType.equals(GLM_CLASSIFICATION_APPLY))
          || (aType.equals(GLM_CLASSIFICATION_TEST))) {
        return "GLM";
      }
      return "Unknown";
    }
    
    if(isRegressionActivity(aType)){
      if ((aType.equals(SVM_REGRESSION))
          || (aType.equals(SVM_REGRESSION_APPLY)) 
          || (aType.equals(SVM_REGRESSION_TEST))) {
        return "SVM";
      }
      if ((aType.equals(GLM_REGRESSION))
          || (aType.equals(GLM_REGRESSION_APPLY)) 
          || (aType.equals(GLM_REGRESSION_TEST))) {
        return "GLM";
      }
    }else if(isClusteringActivity(aType)){
      if((aType.equals(K_MEANS_CLUSTER)) 
          || (aType.equals(K_MEANS_CLUSTER_APPLY))){
        return "KM";
      }
      if((aType.equals(O_CLUSTER)) 
          || (aType.equals(O_CLUSTER_APPLY))){
        return "OC";
      }
    }else if(isAnomalyDetectionActivity(aType)){
      return "1 Cl.SVM";
    }else if(isAssociationRulesActivity(aType)){
      return "AR";
    }else if(isAttributeImportanceActivity(aType)){
      return "MDL";
    }else if(isFeatureExtractionActivity(aType)){
      return "NMF";
    }
    return "Unknown";
  }
  
  /**
   * True for twelve constants: every variant of k-means, one-class SVM, NMF, SVM regression and
   * SVM classification. O-Cluster, the Bayes and decision tree algorithms, GLM, association rules
   * and attribute importance return false, and a null argument throws NullPointerException.
   */
  public static boolean supportsTextData(ActivityType aType){
    if((aType.equals(K_MEANS_CLUSTER)) 
        || (aType.equals(K_MEANS_CLUSTER_APPLY))
        || (aType.equals(SVM_SINGLE_CLASS))
        || (aType.equals(SVM_SINGLE_CLASS_APPLY))
        || (aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION))
        || (aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION_APPLY))
        || (aType.equals(SVM_REGRESSION))
        || (aType.equals(SVM_REGRESSION_APPLY)) 
        || (aType.equals(SVM_REGRESSION_TEST))
        || (aType.equals(SVM_CLASSIFICATION))
        || (aType.equals(SVM_CLASSIFICATION_APPLY))
        || (aType.equals(SVM_CLASSIFICATION_TEST))){
        return true;
    }
    return false;
  }
  
  /**
   * Fifteen constants, the build, apply and test forms of five algorithms; the same grouping is
   * repeated inside getAlgorithmName and getCodeGenAlgorithmName and listed again by
   * getClassificationTypes, so a new classification algorithm needs all four updated.
   */
  public static boolean isClassificationActivity(ActivityType aType){
      if((aType.equals(ADAPTIVE_NAIVE_BAYES))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_APPLY))
          || (aType.equals(ADAPTIVE_NAIVE_BAYES_TEST))) {
        return true;
      }
      if((aType.equals(DECISION_TREE))
          || (aType.equals(DECISION_TREE_APPLY))
          || (aType.equals(DECISION_TREE_TEST))) {
        return true;
      }
      if((aType.equals(NAIVE_BAYES))
          || (aType.equals(NAIVE_BAYES_APPLY))
          || (aType.equals(NAIVE_BAYES_TEST))) {
        return true;
      }
      if((aType.equals(SVM_CLASSIFICATION))
          || (aType.equals(SVM_CLASSIFICATION_APPLY))
          || (aType.equals(SVM_CLASSIFICATION_TEST))) {
        return true;
      }
      if((aType.equals(GLM_CLASSIFICATION))
          || (aType.equals(GLM_CLASSIFICATION_APPLY))
          || (aType.equals(GLM_CLASSIFICATION_TEST))) {
        return true;
      }
    return false;  
  }
  
  /**
   * Six constants: build, apply and test forms of SVM and GLM regression.
   */
  public static boolean isRegressionActivity(ActivityType aType){
    if ((aType.equals(SVM_REGRESSION))
        || (aType.equals(SVM_REGRESSION_APPLY)) 
        || (aType.equals(SVM_REGRESSION_TEST))) {
      return true;
    }
    if ((aType.equals(GLM_REGRESSION))
        || (aType.equals(GLM_REGRESSION_APPLY)) 
        || (aType.equals(GLM_REGRESSION_TEST))) {
      return true;
    }
  return false;
  }
  
  /**
   * Four constants; clustering algorithms have build and apply forms but no test form.
   */
  public static boolean isClusteringActivity(ActivityType aType){
    if((aType.equals(K_MEANS_CLUSTER)) 
        || (aType.equals(K_MEANS_CLUSTER_APPLY))){
      return true;
    }
    if((aType.equals(O_CLUSTER)) 
        || (aType.equals(O_CLUSTER_APPLY))){
      return true;
    }
    return false;
  }
  
  /**
   * Only the one-class SVM build and apply constants count as anomaly detection, which is why
   * getAlgorithmName can return its name without an inner check.
   */
  public static boolean isAnomalyDetectionActivity(ActivityType aType){
    if((aType.equals(SVM_SINGLE_CLASS))
        || (aType.equals(SVM_SINGLE_CLASS_APPLY))){
      return true;
    }
    return false;
  }
  
  /**
   * A single build constant; association rules have no apply or test form here.
   */
  public static boolean isAssociationRulesActivity(ActivityType aType){
    if((aType.equals(ASSOCIATION_RULES))){
      return true;
    }
    return false;
  }
  
  /**
   * A single build constant, like association rules.
   */
  public static boolean isAttributeImportanceActivity(ActivityType aType){
    if((aType.equals(ATTRIBUTE_IMPORTANCE))){
      return true;
    }
    return false;
  }
  
  /**
   * Only the NMF build and apply constants; getAlgorithmName relies on this to name the algorithm
   * without an inner check.
   */
  public static boolean isFeatureExtractionActivity(ActivityType aType){
    if((aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION))
        || (aType.equals(NON_NEGATIVE_MATIX_FACTORIZATION_APPLY))){
      return true;
    }
    return false;
  }
  
  /**
   * Returns a new array on each call holding the codes, not the constants, in the same order as
   * isClassificationActivity; each entry can be turned back into its constant with getInstance.
   */
  public static String[] getClassificationTypes(){
    return new String[]{
        ADAPTIVE_NAIVE_BAYES.toString(),ADAPTIVE_NAIVE_BAYES_APPLY.toString(),ADAPTIVE_NAIVE_BAYES_TEST.toString(),
        DECISION_TREE.toString(),DECISION_TREE_APPLY.toString(),DECISION_TREE_TEST.toString(),
        NAIVE_BAYES.toString(),NAIVE_BAYES_APPLY.toString(),NAIVE_BAYES_TEST.toString(),
        SVM_CLASSIFICATION.toString(),SVM_CLASSIFICATION_APPLY.toString(),SVM_CLASSIFICATION_TEST.toString(),
        GLM_CLASSIFICATION.toString(),GLM_CLASSIFICATION_APPLY.toString(),GLM_CLASSIFICATION_TEST.toString()
    };
  }
  
  /**
   * Codes for the four clustering constants, matching isClusteringActivity.
   */
  public static String[] getClusteringTypes(){
    return new String[]{
        K_MEANS_CLUSTER.toString(),K_MEANS_CLUSTER_APPLY.toString(),
        O_CLUSTER.toString(),O_CLUSTER_APPLY.toString()
    };
  }
  
  /**
   * One-element array of the attribute importance code.
   */
  public static String[] getAttributeImportanceTypes(){
    return new String[]{
        ATTRIBUTE_IMPORTANCE.toString()
    };
  }
  
  /**
   * Codes for the six regression constants, SVM first, then GLM.
   */
  public static String[] getRegressionTypes(){
    return new String[]{
        SVM_REGRESSION.toString(), SVM_REGRESSION_APPLY.toString(),SVM_REGRESSION_TEST.toString(),
        GLM_REGRESSION.toString(), GLM_REGRESSION_APPLY.toString(),GLM_REGRESSION_TEST.toString()
    };
  }
  
  /**
   * One-element array of the association rules code.
   */
  public static String[] getAssociationRulesTypes(){
    return new String[]{
        ASSOCIATION_RULES.toString()
    };
  }
  
  /**
   * Codes for the one-class SVM build and apply constants, matching isAnomalyDetectionActivity.
   */
  public static String[] getAnomalyDetectionTypes(){
    return new String[]{
        SVM_SINGLE_CLASS.toString(), SVM_SINGLE_CLASS_APPLY.toString()  
    };
  }
  
  /**
   * Codes for the NMF build and apply constants, matching isFeatureExtractionActivity.
   */
  public static String[] getFeatureExtractionTypes(){
    return new String[]{
        NON_NEGATIVE_MATIX_FACTORIZATION.toString(),NON_NEGATIVE_MATIX_FACTORIZATION_APPLY.toString()
    };
  }
  
  
  
  /**
   * Returns the fully qualified name of the activity class tied to this constant, compared by
   * reference like the static predicates; one-class SVM maps to the anomaly detection classes.
   * OTHER and any instance that is not one of the constants, such as one from the public
   * constructor, get null.
   */
  public String getActivityClassName(){
    if(this == ADAPTIVE_NAIVE_BAYES){
      return AdaptiveBayesActivity.class.getName();
    }else if(this == ADAPTIVE_NAIVE_BAYES_APPLY){
      return AdaptiveBayesApplyActivity.class.getName();
    }else if(this == ADAPTIVE_NAIVE_BAYES_TEST){
      return AdaptiveBayesTestActivity.class.getName();
    }else if(this == ASSOCIATION_RULES){
      return AssociationRulesActivity.class.getName();
    }else if(this == ATTRIBUTE_IMPORTANCE){
      return AttributeImportanceActivity.class.getName();
    }else if(this == K_MEANS_CLUSTER){
      return KMeansActivity.class.getName();
    }else if(this == K_MEANS_CLUSTER_APPLY){
      return KMeansApplyActivity.class.getName();
    }else if(this == NAIVE_BAYES){
      return NaiveBayesActivity.class.getName();
    }else if(this == NAIVE_BAYES_APPLY){
      return NaiveBayesApplyActivity.class.getName();
    }else if(this == NAIVE_BAYES_TEST){
      return NaiveBayesTestActivity.class.getName();
    }else if(this == DECISION_TREE){
      return DecisionTreeActivity.class.getName();
    }else if(this == DECISION_TREE_APPLY){
      return DecisionTreeApplyActivity.class.getName();
    }else if(this == DECISION_TREE_TEST){
      return DecisionTreeTestActivity.class.getName();
    }else if(this == NON_NEGATIVE_MATIX_FACTORIZATION){
      return NMFActivity.class.getName();
    }else if(this == NON_NEGATIVE_MATIX_FACTORIZATION_APPLY){
      return NMFApplyActivity.class.getName();
    }else if(this == O_CLUSTER){
      return OClusterActivity.class.getName();
    }else if(this == O_CLUSTER_APPLY){
      return OClusterApplyActivity.class.getName();
    }else if(this == SVM_CLASSIFICATION){
      return SVMClassificationActivity.class.getName();
    }else if(this == SVM_CLASSIFICATION_APPLY){
      return SVMClassificationApplyActivity.class.getName();
    }else if(this == SVM_CLASSIFICATION_TEST){
      return SVMClassificationTestActivity.class.getName();
    }else if(this == SVM_REGRESSION){
      return SVMRegressionActivity.class.getName();
    }else if(this == SVM_REGRESSION_APPLY){
      return SVMRegressionApplyActivity.class.getName();
    }else if(this == SVM_REGRESSION_TEST){
      return SVMRegressionTestActivity.class.getName();
    }else if(this == GLM_CLASSIFICATION){
      return GLMClassificationActivity.class.getName();
    }else if(this == GLM_CLASSIFICATION_APPLY){
      return GLMClassificationApplyActivity.class.getName();
    }else if(this == GLM_CLASSIFICATION_TEST){
      return GLMClassificationTestActivity.class.getName();
    }else if(this == GLM_REGRESSION){
      return GLMRegressionActivity.class.getName();
    }else if(this == GLM_REGRESSION_APPLY){
      return GLMRegressionApplyActivity.class.getName();
    }else if(this == GLM_REGRESSION_TEST){
      return GLMRegressionTestActivity.class.getName();
    }else if(this == SVM_SINGLE_CLASS){
      return AnomalyDetectionActivity.class.getName();
    }else if(this == SVM_SINGLE_CLASS_APPLY){
      return AnomalyDetectionApplyActivity.class.getName();
    }
    // Reached by OTHER and by non-constant instances; callers that load a class from this name
    // must check for null first.
    return null;
  }
  
  /**
   * Builds a node type string from function and group: a build constant maps to the function's
   * name plus "_ACTIVITY", and its apply and test forms add "_APPLY" or "_TEST". Example:
   * GLM_REGRESSION_TEST returns "REGRESSION_ACTIVITY_TEST". It compares with == only, so, unlike
   * the equals-based methods, a null argument returns null rather than throwing.
   */
  public static String getNodeType(ActivityType activityType){
    if (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES){
      return "CLASSIFICATION_ACTIVITY";  
    }else if (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY){
      return "CLASSIFICATION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES_TEST){
      return "CLASSIFICATION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.ASSOCIATION_RULES){
      return "ASSOCIATION_RULES_ACTIVITY";
    }else if (activityType == ActivityType.ATTRIBUTE_IMPORTANCE){
      return "ATTRIBUTE_IMPORTANCE_ACTIVITY";
    }else if (activityType == ActivityType.K_MEANS_CLUSTER){
      return "CLUSTERING_ACTIVITY";
    }else if (activityType == ActivityType.K_MEANS_CLUSTER_APPLY){
      return "CLUSTERING_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.NAIVE_BAYES){
      return "CLASSIFICATION_ACTIVITY";
    }else if (activityType == ActivityType.NAIVE_BAYES_APPLY){
      return "CLASSIFICATION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.NAIVE_BAYES_TEST){
      return "CLASSIFICATION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.DECISION_TREE){
      return "CLASSIFICATION_ACTIVITY";
    }else if (activityType == ActivityType.DECISION_TREE_APPLY){
      return "CLASSIFICATION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.DECISION_TREE_TEST){
      return "CLASSIFICATION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION){
      return "FEATURE_EXTRACTION_ACTIVITY";
    }else if (activityType == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY){
      return "FEATURE_EXTRACTION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.O_CLUSTER){
      return "CLUSTERING_ACTIVITY";
    }else if (activityType == ActivityType.O_CLUSTER_APPLY){
      return "CLUSTERING_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.SVM_CLASSIFICATION){
      return "CLASSIFICATION_ACTIVITY";
    }else if (activityType == ActivityType.SVM_CLASSIFICATION_APPLY){
      return "CLASSIFICATION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.SVM_CLASSIFICATION_TEST){
      return "CLASSIFICATION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.SVM_REGRESSION){
      return "REGRESSION_ACTIVITY";
    }else if (activityType == ActivityType.SVM_REGRESSION_APPLY){
      return "REGRESSION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.SVM_REGRESSION_TEST){
      return "REGRESSION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.GLM_CLASSIFICATION){
      return "CLASSIFICATION_ACTIVITY";
    }else if (activityType == ActivityType.GLM_CLASSIFICATION_APPLY){
      return "CLASSIFICATION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.GLM_CLASSIFICATION_TEST){
      return "CLASSIFICATION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.GLM_REGRESSION){
      return "REGRESSION_ACTIVITY";
    }else if (activityType == ActivityType.GLM_REGRESSION_APPLY){
      return "REGRESSION_ACTIVITY_APPLY";
    }else if (activityType == ActivityType.GLM_REGRESSION_TEST){
      return "REGRESSION_ACTIVITY_TEST";
    }else if (activityType == ActivityType.SVM_SINGLE_CLASS){
      return "ANOMALY_DETECTION_ACTIVITY";
    }else if (activityType == ActivityType.SVM_SINGLE_CLASS_APPLY){
      return "ANOMALY_DETECTION_ACTIVITY_APPLY";
    }
    // OTHER, null and any non-constant instance end up here.
    return null;
  }
  
  /**
   * Replaces a deserialized copy with the shared constant for its code, so reference comparisons
   * keep working. Instances whose code matches no constant are kept as they are.
   */
  private Object readResolve() throws ObjectStreamException {
    // Example: a stream holding the code "DT_TEST" resolves to the DECISION_TREE_TEST constant, so
    // == checks in getActivityClassName and getNodeType and the inherited equals in the predicates
    // match it again.
    ActivityType resolved = (_type == null) ? null : getInstance(_type);
    return (resolved != null) ? resolved : this;
  }
  
  /**
   * Returns the raw code, e.g. "SVM_S_CLASS" for SVM_SINGLE_CLASS; getInstance and the get*Types
   * arrays depend on this exact text, so changing it changes how codes are resolved.
   */
  @Override
  public String toString(){
    return _type;
  }
}
