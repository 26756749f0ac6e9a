/*
 * Assembles and runs the wizard that creates an apply activity. The constructor stores the
 * ApplyActivityWizardState and calls run. run creates a DM4JWizardDialog, records it on the state
 * and adds pages in a fixed order: welcome, build-activity choice, single data source, apply data
 * sources, supplementals, cost matrix, three output-option pages, name and finish. Several pages
 * start disabled and hidden, and nothing in this class turns them on. For a context-menu launch,
 * the build-activity page is hidden, then loaded and validated before the dialog opens.
 */
package oracle.dmt.dm4j.activity.wizard;

import java.awt.Dimension;
import java.util.ResourceBundle;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.ApplyCostMatrixPage;
import oracle.dmt.dm4j.activity.wizard.steps.ApplyDataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.ChooseBuildActivityPage;
import oracle.dmt.dm4j.activity.wizard.steps.ChooseBuildActivityPanel;
import oracle.dmt.dm4j.activity.wizard.steps.ClassificationApplyOutputOptionPage;
import oracle.dmt.dm4j.activity.wizard.steps.ClusteringApplyOutputOptionPage;
import oracle.dmt.dm4j.activity.wizard.steps.DataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.FeatureExtractionApplyOutputOptionPage;
import oracle.dmt.dm4j.activity.wizard.steps.FinishPage;
import oracle.dmt.dm4j.activity.wizard.steps.NamePage;
import oracle.dmt.dm4j.activity.wizard.steps.SupplementalsPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;


public class ApplyActivityWizard extends DM4JWizard

{   
 

  /** Name of the left image used on the wizard. */                       
  public static final String LEFT_IMAGE_OF_WIZARD = "activity_wizard.gif";

 /**
  * Each step page built in run receives this same state object; the welcome page only takes its
  * image.
  */
 private ApplyActivityWizardState m_state;
 private DM4JWizardDialog m_wDialog; 
 private ImageWizardPage m_currentPage;
 private DM4JWelcomePage m_WelcomePage;
 private ImageWizardPage m_buildActivitySourcePage; 
 private ImageWizardPage m_singleDataSourcePage;
 private ImageWizardPage m_applyDataSourcesPage;   
 private ImageWizardPage m_supplementalsPage; 
 private ImageWizardPage m_costMatrixPage; 
 private ImageWizardPage m_classApplyOptionsPage;  // classification apply
 private ImageWizardPage m_clustApplyOptionsPage;  // clustering apply
 private ImageWizardPage m_featApplyOptionsPage;   // feature extraction apply
 private ImageWizardPage m_namePage;
 private ImageWizardPage m_finishPage;
 
 
 /**
  * Identifier handed to DM4JWelcomePage with the welcome text; the build wizard passes its own
  * value, NEWBUILDACTIVITY.
  */
 static final String g_skipNextTimeID = "NEWAPPLYACTIVITY";

  /**
   * Constructs a new ApplyActivityWizard.
   *
   * @param state The ApplyActivityWizardState for the wizard.
   */
  
  public ApplyActivityWizard(ApplyActivityWizardState state)
                        throws Exception

  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    
    try {
          m_state = state;  
          // Because run is called here, constructing the object brings up the whole wizard, and
          // the constructor returns only when run does.
          run(); // calls wizard
    }
    catch (Exception e){
                         throw e;
    }
  }
  
  
  // run is called from the constructor above
  private void run() throws Exception 
  {
   
    ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    /* create dialog and set title */
    m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(600, 500));
    // The dialog is recorded on the state before any page is built, so it is already set when each
    // page receives the state.
    m_state.setDM4JWizardDialog(m_wDialog);
    
    setMustFinish(true);
    m_wDialog.setWizardTitle(bundle.getString("APPLY_WIZARD_TITLE"));
    m_wDialog.setFinishPageIncluded(true);
     
    addWizardListener(this);
     
    //Add  welcome page 
    m_WelcomePage = createWelcomePage();  
    addPage(m_WelcomePage);
    m_wDialog.setWelcomeWizardPage(m_WelcomePage); 
    
    // a.
    // Choose a build activity page 
    m_buildActivitySourcePage = new ChooseBuildActivityPage (m_state,ActivityStepType.ACTIVITY_STEP) ;

    if(m_state.getBrowserContext().getLaunchPoint().equals (LaunchPoint.CONTEXT_MENU))
    {//If in context of an already selected build activity, this page is not 
     //needed since model is already known and cannot be changed
      
          m_buildActivitySourcePage.setVisible(false);
          
    }
    // The page is added even when hidden, because the context-menu branch below loads and
    // validates it.
    addPage(m_buildActivitySourcePage);
    
    // b. 
    // single data source page, disabled and hidden by default
    m_singleDataSourcePage  = new  DataSourcePage(m_state,ActivityStepType.DATA_STEP);
    m_singleDataSourcePage.setEnabled(false);
    m_singleDataSourcePage.setVisible(false);
    addPage(m_singleDataSourcePage);
    
    // c
    // apply data sources page
    m_applyDataSourcesPage = new  ApplyDataSourcePage(m_state, ActivityStepType.APPLY_TABLES_STEP);
    addPage(m_applyDataSourcesPage);    

    // d
    m_supplementalsPage = new SupplementalsPage(m_state,ActivityStepType.SUPPLEMENTALS_STEP);
    addPage(m_supplementalsPage);    
    
    // e
    m_costMatrixPage = new ApplyCostMatrixPage(m_state, ActivityStepType.COST_MATRIX_STEP);
    addPage(m_costMatrixPage);
    
    // f
    m_classApplyOptionsPage= new ClassificationApplyOutputOptionPage(m_state, ActivityStepType.APPLY_CLASS_OPTION_STEP); 
    // All three output-option pages, one each for classification, clustering and feature
    // extraction, are added and then disabled and hidden.
    addPage(m_classApplyOptionsPage);
    m_classApplyOptionsPage.setEnabled(false);
    m_classApplyOptionsPage.setVisible(false);
    
    // g 
    m_clustApplyOptionsPage= new ClusteringApplyOutputOptionPage(m_state, ActivityStepType.APPLY_CLUST_OPTION_STEP);
    addPage(m_clustApplyOptionsPage);
    m_clustApplyOptionsPage.setEnabled(false);
    m_clustApplyOptionsPage.setVisible(false);
    
    // h.    
    m_featApplyOptionsPage= new FeatureExtractionApplyOutputOptionPage(m_state, ActivityStepType.APPLY_FEAT_OPTION_STEP);
    addPage(m_featApplyOptionsPage);
    m_featApplyOptionsPage.setEnabled(false);
    m_featApplyOptionsPage.setVisible(false);
    
    
    // i
    m_namePage =new NamePage(m_state ,ActivityStepType.NAME_STEP);
    addPage (m_namePage);

    
    // j   
    m_finishPage = new FinishPage(m_state, ActivityStepType.FINISH_STEP);
    addPage (m_finishPage);   
    
    // Only DM4JUserHasCanceledException is swallowed, which ends run quietly; any other Throwable
    // goes back to the constructor's caller.
    try {    
       //  if in context of of a selected build activity, skip that page by Invoking load.   
           if(m_state.getBrowserContext().getLaunchPoint().equals (LaunchPoint.CONTEXT_MENU))
           { 
          
             // The cast holds because this field was assigned a ChooseBuildActivityPage earlier in
             // run.
             ChooseBuildActivityPage page = (ChooseBuildActivityPage)m_buildActivitySourcePage;
             // The hidden page is loaded here so that its panel can be validated before the dialog
             // opens.
             page.load();
             
             ChooseBuildActivityPanel panel = (ChooseBuildActivityPanel) page.getInteractiveArea();   
             // If either validation fails, run returns before runDialog, so no wizard appears and
             // the constructor completes without an exception.
             if (!(panel.forceValidation()))
               return;
             
             if (!(panel.forcePostValidation()))
               return;
           } 
            
           
           // For a context-menu launch this is reached only after both validations pass; for any
           // other launch point it always runs.
           m_wDialog.runDialog();
       
    }
    catch (DM4JUserHasCanceledException e) {
    }
    catch (Throwable th) {
    throw th;
    }
    
  }
  
  // Returns the build activity selection page
  public ChooseBuildActivityPage getChooseBuildActivityPage () 
  {
     // The cast is valid because run assigns a ChooseBuildActivityPage to this field before adding
     // any later pages.
     return  (ChooseBuildActivityPage)m_buildActivitySourcePage;
  }
  
  /**
   * Builds the welcome page from bundle strings and binds it to the apply welcome help topic.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
                                   
  {

    try {

         ResourceBundle bundle =
                    BrowserUtils.getActivityBundleInstance();
         String welcomeMessage = bundle.getString("APPLY_WELCOME_TITLE");
         StringBuffer welcomeDescription = new StringBuffer();
         // The description gets one leading newline; the build wizard's version starts with two,
         // one from its StringBuffer constructor and one appended.
         welcomeDescription.append("\n");      
         welcomeDescription.append(bundle.getString("APPLY_WELCOME_DESCRIPTION"));
         DM4JWelcomePage w_WelcomePage = new DM4JWelcomePage (m_state.getImage(), 
                                                             welcomeMessage, 
                                                             welcomeDescription.toString(),
                                                             g_skipNextTimeID);
         // Help is registered on the page's content component, which ties the apply welcome topic
         // to this page.
         DM4JWizardHelp.registerTopic(w_WelcomePage.getContent(), "dm4j_mining_activity_apply_welcome_html");
         return(w_WelcomePage);                               
    }
    catch (Exception e)    
    { 
      throw e;
    }
   }

}
