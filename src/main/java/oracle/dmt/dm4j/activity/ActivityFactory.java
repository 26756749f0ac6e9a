/*
 * Creates activities in one of three ways: reflectively from the class name held by an
 * ActivityType, or by matching a build type to a concrete apply or test class. Every path calls
 * construct() on the new object and then sets its version to 5 before returning it. The factory is
 * a single shared instance, created lazily by getInstance.
 */
package oracle.dmt.dm4j.activity;

public class ActivityFactory 
{
    public static ActivityFactory getInstance() throws Exception
    {
      // The instance is created on the first call and reused afterwards.
      if (null == _instance)
        _instance = new ActivityFactory();
      return _instance;
    }
    
    //-------------------------------------------------------------------------
    public AbstractActivity createActivity(ActivityType type) throws Exception
    {
      // Instantiate an instance of the AbstractActivity
      AbstractActivity activity = (AbstractActivity)Class.forName(type.getActivityClassName()).newInstance();
      // The named class must extend AbstractActivity and have a public no-argument constructor;
      // otherwise reflection or the cast throws and the exception reaches the caller. construct
      // runs before the version is set.
      activity.construct();
      // All three creation paths stamp the same version number of 5.
      activity.setVersion(5);

      return activity;
    }

    //-------------------------------------------------------------------------
    public AbstractApplyActivity createApplyActivity(ActivityType type)
            throws Exception 
    {
       AbstractApplyActivity act = null;
      // Types are compared by reference to the ActivityType constants. Eleven build types have an
      // apply class, with SVM_SINGLE_CLASS mapping to AnomalyDetectionApplyActivity; any other
      // type throws before anything is constructed.
      if (type == ActivityType.NAIVE_BAYES)
      {
        act =  new NaiveBayesApplyActivity();
      } 
      else if (type == ActivityType.ADAPTIVE_NAIVE_BAYES) 
      {
        act=  new AdaptiveBayesApplyActivity();
      }
      else if (type == ActivityType.SVM_CLASSIFICATION)
      {
         act =  new SVMClassificationApplyActivity();
      } 
      else if (type == ActivityType.SVM_REGRESSION) 
      {
        act=  new SVMRegressionApplyActivity();
      }
      else if (type == ActivityType.GLM_CLASSIFICATION)
      {
         act =  new GLMClassificationApplyActivity();
      } 
      else if (type == ActivityType.GLM_REGRESSION) 
      {
        act=  new GLMRegressionApplyActivity();
      }
      else if (type == ActivityType.SVM_SINGLE_CLASS) 
      {
        act=  new AnomalyDetectionApplyActivity();
      }
      else if (type == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION) 
      {
        act=  new NMFApplyActivity();
      }
      else if (type == ActivityType.O_CLUSTER) 
      {
        act=  new OClusterApplyActivity();
      }
      else if (type == ActivityType.K_MEANS_CLUSTER) 
      {
        act=  new KMeansApplyActivity();
      }
      else if (type == ActivityType.DECISION_TREE) 
      {
        act=  new DecisionTreeApplyActivity();
      }
      else
        throw new Exception("Unexpected build activity type encountered.");
        
      // Initialize the new activity
      act.construct();
      act.setVersion(5);

      return act;
    }

     //-------------------------------------------------------------------------
    public AbstractApplyActivity createTestActivity(ActivityType type)
            throws Exception 
    {
       AbstractApplyActivity act = null;
      // Only seven build types have a test class: the two Bayes, SVM and GLM pairs, and decision
      // tree. Single-class SVM, NMF and both clustering types fall through to the exception here,
      // although createApplyActivity accepts them.
      if (type == ActivityType.NAIVE_BAYES)
      {
        act =  new NaiveBayesTestActivity();
      } 
      else if (type == ActivityType.ADAPTIVE_NAIVE_BAYES) 
      {
        act=  new AdaptiveBayesTestActivity();
      }
      else if (type == ActivityType.SVM_CLASSIFICATION)
      {
         act =  new SVMClassificationTestActivity();
      } 
      else if (type == ActivityType.SVM_REGRESSION) 
      {
        act=  new SVMRegressionTestActivity();
      }
      else if (type == ActivityType.GLM_CLASSIFICATION)
      {
         act =  new GLMClassificationTestActivity();
      } 
      else if (type == ActivityType.GLM_REGRESSION) 
      {
        act=  new GLMRegressionTestActivity();
      }
      else if (type == ActivityType.DECISION_TREE) 
      {
        act=  new DecisionTreeTestActivity();
      }
      else
        throw new Exception("Unexpected build activity type encountered.");
        
      // Initialize the new activity
      act.construct();
      act.setVersion(5);

      return act;
    }

    //-------------------------------------------------------------------------
    private static ActivityFactory _instance = null;
    //-------------------------------------------------------------------------
    
}
