/*
 * Wizard step that lets the user pick a mining function and then one of its algorithms, and keeps
 * the chosen ActivityType and a matching description in line with those picks. The constructor
 * lays out the widgets once, and init or reinit then fills both combos with classification and its
 * decision-tree item as defaults. A change in the function combo rebuilds the algorithm list
 * through loadAlgorithmTypeChoiceCombo. A change in either combo ends in setActivityType, which
 * writes the type into the shared ModelState and shows the text from getActivityDescription. Two
 * flags mute the combos' action listeners while the code itself swaps models or selections, so
 * only user picks take the listener path.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * Builds the model activity panel
 */
public class ModelPanel extends DM4JStep 
{
    /**
     * model state data
     */
    ModelState                      m_state;

    MultiLineLabel mlblStepDescription           =new MultiLineLabel();
    MultiLineLabel mlblAIDescription          =new MultiLineLabel();
    MultiLineLabel mlblARDescription          =new MultiLineLabel();
    MultiLineLabel mlblClassificationDescription=new MultiLineLabel();
    MultiLineLabel mlblRegressionDescription    =new MultiLineLabel();
    MultiLineLabel mlblFeatureDescription    =new MultiLineLabel();
    MultiLineLabel mlblClusteringDescription=new MultiLineLabel();
    private JLabel lblFunctionTypeChoice=new JLabel();
    private JComboBox cboFunctionTypeChoice=new JComboBox();
    private DefaultComboBoxModel functionTypeChoiceModel=null;
    private JLabel lblAlgorithmTypeChoice=new JLabel();
    private JComboBox cboAlgorithmTypeChoice=new JComboBox();
    private DefaultComboBoxModel algorithmTypeChoiceModel=null;
    private JLabel lblDescription=new JLabel();
    /**
     * Holds the text built by getActivityDescription. It sits inside the scroll pane that jbInit
     * adds as the last grid row, and only setActivityType changes its text.
     */
    MultiLineLabel m_descTxt =new MultiLineLabel();
    /**
     * Body paragraphs that getActivityDescription appends after the "Usage:" heading. All
     * algorithms of one function share the same paragraph, so classification's four algorithms all
     * end with this text.
     */
    String BUILD_MODEL_CLASS_DESC =
      "In a classification problem, you have a number of cases (examples) and wish to " +
      "predict which of several classes each case belongs to. Each case has multiple " +
      "attributes; each attribute takes on one of several possible values. The attributes " +
      "consist of multiple predictor attributes (independent variables) and one target " +
      "attribute (dependent variable). Each of the target attribute's possible values " +
      "is a class to be predicted on the basis of that case's predictor attribute values.";
    String BUILD_MODEL_REGRESSION_DESC =
      "Regression models are predictive models. The difference between regression and classification is that regression has numerical or continuous " +
      "target attributes, whereas classification deals with discrete or categorical target attributes.";
    String BUILD_MODEL_FEATURE_DESC =
      "Feature Extraction creates a new set of features by decomposing the original data. " +
      "A feature is a combination of attributes in the data that is of special interest and captures " +
      "important characteristics of the data. Feature extraction lets you describe the data " +
      "with a number of features far smaller than the number of original dimensions (attributes).";
    String BUILD_MODEL_ANOMALY_DESC =
      "Standard binary supervised classification algorithms require the presence of both positive and negative examples " +
      "(counterexamples) of a target class. Anomaly Detection requires only the presence of examples of a single target class. " +
      "In outlier detection, typical examples in a distribution are separated from the atypical (outlier) examples.";
    String BUILD_MODEL_AR_DESC =
      "Association models are often used to perform \"market basket analysis\" to discover relationships or correlations among a set of items. " +
      "Such models are widely used in data analysis for direct marketing, catalog design, and other business decision-making processes.";
    String BUILD_MODEL_CLUST_DESC =
      "Clustering models uncover natural groupings (clusters) in the data. Members of the same cluster are more like (\"closer to\") each " +
      "other than they are like members of a different cluster. Clustering can be a useful data-preprocessing step to identify homogeneous " +
      "groups on which to build predictive models.";
    String BUILD_MODEL_AI_DESC =
      "Attribute Importance ranks the predictive attributes by eliminating redundant, irrelevant, or uninformative attributes and " +
      "identifying those predictor attributes that may have the most influence in making predictions.";
    /**
     * Set true around code that reloads or reselects the function combo, so
     * cboFunctionTypeChoice_actionPerformed returns at once. The algorithm flag does the same for
     * the algorithm combo and its handler.
     */
    private boolean m_ignoreFunctionTypeComboEvent=false;
    private boolean m_ignoreAlgorithmTypeComboEvent=false;
    
    /**
     * Display strings from the activity resource bundle, filled on each jbInit call. They are
     * static, so every ModelPanel shares them and the panel built last sets them. The combos hold
     * these strings, and every match in this class compares against them with equals.
     */
    private static String comboItemAI=null;
    private static String comboItemAR=null;
    private static String comboItemCls=null;
    private static String comboItemRegr=null;
    private static String comboItemFeature=null;
    private static String comboItemClust=null;
    
    private static String comboItemSVMOneClass=null;

    private static String comboItemAlgoOCluster=null;
    private static String comboItemAlgoKMeans=null;
    private static String comboItemAlgoNB=null;
    private static String comboItemAlgoABN=null;
    private static String comboItemAlgoDT=null;
    /**
     * Both SVM items are read from the same resource key in jbInit, so they hold equal strings.
     * convertAlgorithmToActivityType can tell them apart only by also checking the function type.
     */
    private static String comboItemAlgoClsSVM=null;
    private static String comboItemAlgoRegSVM=null;
    private static String comboItemAlgoClsGLM=null;
    private static String comboItemAlgoRegGLM=null;
    private static String comboItemAlgoOneSVM=null;
    private static String comboItemAlgoApriori=null;
    private static String comboItemAlgoNMF=null;
    private static String comboItemAlgoMDL=null;

    /**
     * Backing lists for the two combo models. Each reload clears and refills one of them before a
     * new DefaultComboBoxModel is built on it.
     */
    private Vector m_modelTypes =new Vector();
    private Vector m_modelAlgorithms =new Vector();

    /**
     * Stores the state before jbInit, since later handlers write through m_state. The combos stay
     * empty until init or reinit runs loadDefaultValues. Any exception raised during setup is
     * rethrown unchanged.
     */
    public ModelPanel(ModelState state) throws Exception
    {
        super(state);      
        try
        {         
            m_state = state;
            setState();
            jbInit();
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }

    private void setState() throws Exception
    {
    }

    /**
     * builds the model activity page
     */
    private void jbInit() throws Exception
    {
       
    int row=0;
    JScrollPane jscrollDescription=null;
    BrowserUtils.getActivityBundleInstance();
    // These lookups must finish before any combo is loaded, because every list entry and every
    // equals check uses these strings.
    comboItemAI = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_AI");
    comboItemAR = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_AR");
    comboItemCls = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_CLASS");
    comboItemClust = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_CLUST");
    comboItemFeature = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_FEATURE");
    comboItemRegr = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_REGRESSION");
    
    comboItemSVMOneClass = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_ANOMALY");

    comboItemAlgoOCluster = DM4JResourceUtilities.getActivityUIString("BUILD_CLUST_OCLUSTER_ALGORITHM");
    comboItemAlgoKMeans = DM4JResourceUtilities.getActivityUIString("BUILD_CLUST_KMEANS_ALGORITHM");
    comboItemAlgoNB = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_NB_ALGORITHM");
    comboItemAlgoABN = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_ABN_ALGORITHM");
    comboItemAlgoDT = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_DT_ALGORITHM");
    comboItemAlgoRegSVM = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_SVM_ALGORITHM");
    comboItemAlgoClsSVM = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_SVM_ALGORITHM");
    comboItemAlgoRegGLM = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_GLMR_ALGORITHM");
    comboItemAlgoClsGLM = DM4JResourceUtilities.getActivityUIString("BUILD_CLASS_GLM_ALGORITHM");
    comboItemAlgoApriori = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_AR_ALGORITHM");
    comboItemAlgoNMF = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_FEATURE_ALGORITHM");
    comboItemAlgoMDL = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_AI_ALGORITHM");
    comboItemAlgoOneSVM = DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_ANOMALY_ALGORITHM");
    
    mlblStepDescription.setText(DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_CHOOSE_TYPE"));

    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // row counts grid rows: 0 holds the step text, 1 the function combo, 2 the algorithm combo and
    // 3 the description pane.
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0,2,1,GridBagConstraints.BOTH);

    lblFunctionTypeChoice.setText("Function Type:");
    addComponent(lblFunctionTypeChoice, COL1_LABEL, row, 0);
    // Listeners are attached before any model is set. The ignore flags are what keep the later
    // programmatic loads from running the handlers.
    cboFunctionTypeChoice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      cboFunctionTypeChoice_actionPerformed(e);
        }
      });
    addFilledComponent(cboFunctionTypeChoice, COL_VALUE, row++, 1);

    lblAlgorithmTypeChoice.setText("Algorithm:");
    addComponent(lblAlgorithmTypeChoice, COL1_LABEL, row, 0);
    cboAlgorithmTypeChoice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      cboAlgorithmTypeChoice_actionPerformed(e);
        }
      });
    addFilledComponent(cboAlgorithmTypeChoice, COL_VALUE, row++, 1);

    lblDescription.setText("Description:");
    addComponent(lblDescription, COL1_LABEL, row, 0);

    // The description can be long, so it wraps words and scrolls only vertically.
    jscrollDescription = new JScrollPane();
    m_descTxt.setTextWrapper(WordWrapper.getTextWrapper());
    jscrollDescription.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jscrollDescription.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    m_descTxt.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    jscrollDescription.getViewport().add(m_descTxt, null);
    addFilledComponent(jscrollDescription, COL_VALUE, row++, 1,2,2,GridBagConstraints.BOTH);

    }
    /**
     * check user input
     */
    protected void processUserInput() 
    {
        if (m_state != null)
        {
        }
    }
    /**
     *  initialize the page
     */
    public void init() throws Exception
    {
        loadDefaultValues();
    }

  public void reinit() throws Exception
  {
    init();
  }

  /**
   * Does nothing when m_state is null. Otherwise it fills the function combo with classification
   * selected and rebuilds the algorithm list for classification, which already sets the activity
   * type to DECISION_TREE. It then selects that item in the combo.
   */
  protected void loadDefaultValues() throws Exception
  {
    if (m_state != null)
    {
      loadFunctionTypeChoiceCombo();
      loadAlgorithmTypeChoiceCombo(comboItemCls);
      m_ignoreAlgorithmTypeComboEvent=true;
      // The new model selects its first element by default. When BrowserFrame.is11Server() is
      // false, that element is the ABN item, so without this line the combo would show ABN while
      // the state holds DECISION_TREE. Events are muted because the state is already set.
      cboAlgorithmTypeChoice.setSelectedItem(comboItemAlgoDT);
      m_ignoreAlgorithmTypeComboEvent=false;
      
    }
  }
  /**
   * Rebuilds the algorithm combo for one function-type string and returns that function's default
   * algorithm. functionType must be non-null and equal one of the seven function items. The
   * activity type is set from the default before the new model is installed, and the whole reload
   * runs with algorithm events muted. Example: regression with is11Server() true gives the list
   * [SVM, RegGLM] and returns the SVM item, which maps to SVM_REGRESSION.
   */
  private String loadAlgorithmTypeChoiceCombo(String functionType)
  {
    String algoName=null;
    m_ignoreAlgorithmTypeComboEvent=true;
    m_modelAlgorithms.clear();
    if (functionType.equals(comboItemAI))
    {
      m_modelAlgorithms.add(comboItemAlgoMDL);
      algoName=comboItemAlgoMDL;
     }
    else if (functionType.equals(comboItemAR))
    {
        m_modelAlgorithms.add(comboItemAlgoApriori);
        algoName=comboItemAlgoApriori;
    }
    else if (functionType.equals(comboItemCls))
    {
      // for 11 Server, the ABN algorithm is not supported
      if (!BrowserFrame.is11Server()) {
          m_modelAlgorithms.add(comboItemAlgoABN);
      }
      m_modelAlgorithms.add(comboItemAlgoDT);
      m_modelAlgorithms.add(comboItemAlgoNB);
      m_modelAlgorithms.add(comboItemAlgoClsSVM);
      // The classification list depends on the server check. With is11Server() false it is [ABN,
      // DT, NB, SVM]; with true it is [DT, NB, SVM, ClsGLM]. The default is DT in both cases.
      if(BrowserFrame.is11Server())
      {
        m_modelAlgorithms.add(comboItemAlgoClsGLM);
      }
      algoName=comboItemAlgoDT;
    }
    else if (functionType.equals(comboItemClust))
    {
        m_modelAlgorithms.add(comboItemAlgoKMeans);
        m_modelAlgorithms.add(comboItemAlgoOCluster);
        algoName=comboItemAlgoKMeans;
    }
    else if (functionType.equals(comboItemFeature))
    {
        m_modelAlgorithms.add(comboItemAlgoNMF);
        algoName=comboItemAlgoNMF;
    }
    else if (functionType.equals(comboItemRegr))
    {
      m_modelAlgorithms.add(comboItemAlgoRegSVM);
      if(BrowserFrame.is11Server())
      {
        m_modelAlgorithms.add(comboItemAlgoRegGLM);
      }
      algoName=comboItemAlgoRegSVM;
    }
    else if (functionType.equals(comboItemSVMOneClass))
    {
      m_modelAlgorithms.add(comboItemAlgoOneSVM);
      algoName=comboItemAlgoOneSVM;
    }
    algorithmTypeChoiceModel= new DefaultComboBoxModel(m_modelAlgorithms);
    setActivityType(convertAlgorithmToActivityType(functionType, algoName));
    cboAlgorithmTypeChoice.setModel(algorithmTypeChoiceModel);
    m_ignoreAlgorithmTypeComboEvent=false;
    return algoName;
  }

    /**
     * Fills the function combo with seven fixed items, anomaly detection first. Classification is
     * selected on the model before the combo receives it. Events stay muted, so this does not set
     * off an algorithm reload.
     */
    private void loadFunctionTypeChoiceCombo() {
        m_ignoreFunctionTypeComboEvent = true;
        m_modelTypes.clear();
        m_modelTypes.add(comboItemSVMOneClass);
        m_modelTypes.add(comboItemAR);
        m_modelTypes.add(comboItemAI);
        m_modelTypes.add(comboItemCls);
        m_modelTypes.add(comboItemClust);
        m_modelTypes.add(comboItemFeature);
        m_modelTypes.add(comboItemRegr);
        functionTypeChoiceModel = new DefaultComboBoxModel(m_modelTypes);
        functionTypeChoiceModel.setSelectedItem(comboItemCls);
        cboFunctionTypeChoice.setModel(functionTypeChoiceModel);
        m_ignoreFunctionTypeComboEvent = false;
    }

    /**
     * Runs for user picks in the function combo. It reloads the algorithm list, which sets the
     * activity type from the default, then selects that default. This selection is not muted, so
     * the algorithm handler can run and set the same type again. For classification with
     * is11Server() false, this is the step that moves the combo off its first item ABN and onto
     * DT.
     */
    private void cboFunctionTypeChoice_actionPerformed(ActionEvent e) {
        if (m_ignoreFunctionTypeComboEvent) {
            // ignore events fired while the combo is being reloaded programmatically
            return;
        }
        JComboBox cb = (JComboBox) e.getSource();
        String functionType = (String) cb.getSelectedItem();
        String algo=loadAlgorithmTypeChoiceCombo(functionType);
        cboAlgorithmTypeChoice.setSelectedItem(algo);
    }

    /**
     * Maps the picked algorithm, together with the currently selected function, to an
     * ActivityType. The function is needed because the two SVM items are equal strings.
     */
    private void cboAlgorithmTypeChoice_actionPerformed(ActionEvent e) {
        if (m_ignoreAlgorithmTypeComboEvent) {
            // ignore events fired while the combo is being reloaded programmatically
            return;
        }
        JComboBox cb = (JComboBox) e.getSource();
        String newItem = (String) cb.getSelectedItem();
        setActivityType(convertAlgorithmToActivityType((String) cboFunctionTypeChoice.getSelectedItem(), newItem));
    }

    /**
     * Compares algorithmName with each algorithm item in turn and returns the first match, or null
     * if none matches. The SVM and GLM checks also require the matching function. For example,
     * regression with the SVM string fails the classification-SVM test and then reaches
     * SVM_REGRESSION. algorithmName must be non-null.
     */
    private ActivityType convertAlgorithmToActivityType(String functionType, String algorithmName){
      ActivityType ret=null;
       if (algorithmName.equals(comboItemAlgoMDL) ) {
         ret= ActivityType.ATTRIBUTE_IMPORTANCE;
       } else if (algorithmName.equals(comboItemAlgoApriori)) {
         ret= ActivityType.ASSOCIATION_RULES;
       } else if (algorithmName.equals(comboItemAlgoABN)) {
         ret= ActivityType.ADAPTIVE_NAIVE_BAYES;
       } else if (algorithmName.equals(comboItemAlgoDT)) {
         ret= ActivityType.DECISION_TREE;
       } else if (algorithmName.equals(comboItemAlgoNB)) {
         ret= ActivityType.NAIVE_BAYES;
       } else if (algorithmName.equals(comboItemAlgoClsSVM) && functionType.equals(comboItemCls)) {
          ret= ActivityType.SVM_CLASSIFICATION;
       } else if (algorithmName.equals(comboItemAlgoClsGLM) && functionType.equals(comboItemCls)) {
          ret= ActivityType.GLM_CLASSIFICATION;
       } else  if (algorithmName.equals(comboItemAlgoOCluster)) {
         ret= ActivityType.O_CLUSTER;
       } else  if (algorithmName.equals(comboItemAlgoKMeans)) {
         ret= ActivityType.K_MEANS_CLUSTER;
       } else  if (algorithmName.equals(comboItemAlgoNMF)) {
         ret= ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION;
       } else  if (algorithmName.equals(comboItemAlgoRegSVM) && functionType.equals(comboItemRegr)) {
         ret= ActivityType.SVM_REGRESSION;
       } else  if (algorithmName.equals(comboItemAlgoRegGLM) && functionType.equals(comboItemRegr)) {
         ret= ActivityType.GLM_REGRESSION;
       }
       else  if (algorithmName.equals(comboItemAlgoOneSVM)) {
         ret= ActivityType.SVM_SINGLE_CLASS;
       }
       return ret;
    }
    /**
     * Only place where the chosen type reaches ModelState. It also refreshes the description pane,
     * so the pane text follows every type set here.
     */
    private void setActivityType(ActivityType value){
      m_state.setActivityType(value);
      String textDescription=getActivityDescription(value);
      m_descTxt.setText(textDescription);
      
    }
    /**
     * Builds the description in this order: a function heading with its bullet, an algorithm
     * heading with its bullets, the "Usage:" heading, then the function's shared paragraph. The
     * thirteen branches cover the thirteen non-null results of convertAlgorithmToActivityType, and
     * any other value returns null.
     */
    private String getActivityDescription(ActivityType value) {
      String desc=null;
      if(value==ActivityType.ATTRIBUTE_IMPORTANCE){
        // Attribute importance has no bullets under its algorithm heading, unlike the other
        // branches.
        String algo="Minimum Description Length Algorithm:";
        algo+="\n\nUsage:\n\n";
        return "Attribute Importance function:\n\n"+
      "  - Select most important attributes for classification\n\n"+
      algo+BUILD_MODEL_AI_DESC+"\n";
      } else if (value==ActivityType.ASSOCIATION_RULES ) {
        String algo="Apriori algorithm:\n\n"+
      "  - Supports sparse transactional data\n\nUsage:\n\n";
        return "Association Rules function:\n\n"+
      "  - Discover relationships among items\n\n"+
      algo+BUILD_MODEL_AR_DESC+"\n";
      } else if (value==ActivityType.DECISION_TREE) {
        String algo="Decision Tree algorithm:\n\n"+
      "  - Used when you need explicit rules explaining predictions\n\n"+
      "Usage:\n\n";
       return "Classification function:\n\n"+
      "  - Predict class membership for categorical target\n\n"+
      algo+BUILD_MODEL_CLASS_DESC+"\n";
      } else if (value==ActivityType.NAIVE_BAYES) {
        String algo="Naive Bayes algorithm:\n\n"+
      "  - Fast build using Bayes Theorem\n\n"+
      "Usage:\n\n";
       return "Classification function:\n\n"+
      "  - Predict class membership for categorical target\n\n"+
      algo+BUILD_MODEL_CLASS_DESC+"\n";
      } else if (value==ActivityType.ADAPTIVE_NAIVE_BAYES) {
        String algo="Adaptive Bayes algorithm:\n\n"+
      "  - Fast scalable build with optional rules\n\n"+
      "Usage:\n\n";
       return "Classification function:\n\n"+
      "  - Predict class membership for categorical target\n\n"+
      algo+BUILD_MODEL_CLASS_DESC+"\n";
      }  else if (value==ActivityType.SVM_CLASSIFICATION ) {
        String algo="Support Vector Machine algorithm:\n\n"+
      "  - Maximum prediction accuracy that avoids overfit\n"+
      "  - Supports sparse transactional data\n"+
      "  - Supports text data\n\n"+
      "Usage:\n\n";
       return "Classification function:\n\n"+
      "  - Predict class membership for categorical target\n\n"+
      algo+BUILD_MODEL_CLASS_DESC+"\n";
      } else if (value==ActivityType.GLM_CLASSIFICATION ) {
        String algo="Logistic Regression algorithm:\n\n"+
      "  - A popular statistical technique for classification that provides "+
      "many informative diagnostics\n"+
      "  - Supports confidence bounds for probabilities\n"+
      "  - Supports sparse transactional data\n\n"+
      "Usage:\n\n";
       return "Classification function:\n\n"+
      "  - Predict class membership for categorical target.\n\n"+
      algo+BUILD_MODEL_CLASS_DESC+"\n";
      }
      else if (value==ActivityType.SVM_REGRESSION ) {
        String algo="Support Vector Machine algorithm:\n\n"+
      "  - Maximum prediction accuracy that avoids overfit\n"+
      "  - Supports sparse transactional data\n"+
      "  - Supports text data\n\n"+
      "Usage:\n\n";
       return "Regression function:\n\n"+
      "  - Predict value of numeric target.\n\n"+
      algo+BUILD_MODEL_REGRESSION_DESC+"\n";
      } else if (value==ActivityType.GLM_REGRESSION ) {
        String algo="Multivariate Linear Regression algorithm:\n\n"+
      "  - A popular statistical technique for regression that provides "+
      "many informative diagnostics\n"+
      "  - Supports confidence bounds for predictions\n"+
      "  - Supports sparse transactional data\n\n"+
      "Usage:\n\n";
       return "Regression function:\n\n"+
      "  - Predict value of numeric target\n\n"+
      algo+BUILD_MODEL_REGRESSION_DESC+"\n";
      } else if (value==ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION) {
        String algo="Non-Negative Matrix Factorization algorithm:\n\n"+
      "  - Supports sparse transactional data\n"+
      "  - Supports text data\n\n"+
      "Usage:\n\n";
       return "Feature Extraction function:\n\n"+
      "  - Create features describing data\n\n"+
      algo+BUILD_MODEL_FEATURE_DESC+"\n";
      } else if (value==ActivityType.SVM_SINGLE_CLASS ) {
        String algo="One-Class Support Vector Machine algorithm:\n\n"+
      "  - Maximum prediction accuracy that avoids overfit\n"+
      "  - Supports sparse transactional data\n"+
      "  - Supports text data\n\n"+
      "Usage:\n\n";
       return "Anomaly Detection function:\n\n"+
      "  - Identify a set of counter examples\n"+
      "  - Detect outliers\n\n"+
      algo+BUILD_MODEL_ANOMALY_DESC+"\n";
      } else if (value==ActivityType.O_CLUSTER) {
        String algo="OCluster algorithm:\n\n"+
      "  - Hierarchical, grid-based clustering\n"+
      "  - Handles large datasources\n\n"+
      "Usage:\n\n";
       return "Clustering function:\n\n"+
      "  - Find natural groupings in the data\n\n"+
      algo+BUILD_MODEL_CLUST_DESC+"\n";
      } else if (value==ActivityType.K_MEANS_CLUSTER) {
        String algo="KMeans algorithm:\n\n"+
      "  - Distance based clustering with a specified number of clusters\n"+
      "  - Supports sparse transactional data\n"+
      "  - Supports text data\n"+
      "  - Handles small datasources\n\n"+
      "Usage:\n\n";
       return "Clustering function:\n\n"+
      "  - Find natural groupings in the data.\n\n"+
      algo+BUILD_MODEL_CLUST_DESC+"\n";
      }
      return desc;
    }
}
