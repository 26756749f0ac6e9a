/*
 * Builds and immediately runs a single-source filter wizard made of welcome, source data, view
 * name, filter settings and finish pages, all sharing one Filter2DState. The constructor gives the
 * state to the superclass, stores it and calls run(). run() creates a 600x500 dialog and stores it
 * in the state. It then adds the pages in sequence and loads the data page, which must be
 * constructed first. Only after that does it show the dialog. The welcome text combines
 * filter-specific labels with the shared transformation closer label.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.Filter2DState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.Filter2DSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ViewNamePage;

public class Filter2DWizard extends DM4JWizard { 
    /**
     * Image name passed to the superclass constructor.
     */
    public static final String LEFT_IMAGE_OF_WIZARD = "transform_filter2d.gif";
    /**
     * Set before run() so the pages built there all receive it.
     */
    Filter2DState m_state;
    DM4JWizardDialog m_wDialog;
    ImageWizardPage  m_currentPage;
    DM4JWelcomePage   m_WelcomePage;
    ImageWizardPage  m_DataPage;
    ImageWizardPage  m_NamePage;
    ImageWizardPage  m_TransformSettingPage;
    ImageWizardPage  m_Filter2DSettingsPage;
    ImageWizardPage  m_FinishPage;
    /**
     * Passed as the last welcome page constructor argument; distinct from the ids of the other
     * wizards in this package.
     */
    static final  String g_skipNextTimeID = "TRANSFORMFILTER2D";

    /**
     * Building the object shows the wizard; exceptions from run() reach the caller unchanged.
     */
    public Filter2DWizard(Filter2DState state) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        try {
            m_state = state;
            
            run();
        }catch(Exception e) { 
            throw e;
        }
    }

    private void run() throws Exception {
        //create DM4J Wizard dialog
        m_wDialog = new DM4JWizardDialog(this,BrowserFrame.getMainFrame(),new Dimension(600,500));
        // Stored in the state before any page exists, so each page constructed below receives a
        // state that already holds the dialog.
        m_state.setDM4JWizardDialog(m_wDialog);
        setMustFinish(true);
        //set wizard Title 
        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("FILTER2D_TRANSFORM_WIZARD_NAME"));
        //add this class to wizard as listener 
        m_wDialog.setFinishPageIncluded(true);
        // The wizard is its own listener, so events from its pages go to methods inherited from
        // DM4JWizard.
        this.addWizardListener(this);
        //creates the wecome page and sets it to the wizard dialog
        m_WelcomePage = createWelcomePage();
        // Added first so it leads the sequence, and also registered with the dialog as its welcome
        // page.
        this.addPage(m_WelcomePage);         
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);
        //creates the follwoing pages and adds them to the wizard. 
        /**********************************************************
         * TRANSFORM SOURCE DATA
         **********************************************************/
         m_DataPage = new DataPage(m_state,StepType.DATA_STEP);
         // The addPage order from here (data, name, settings, finish) is the order the pages are
         // registered; each page is tagged with a different StepType.
         this.addPage(m_DataPage);
        /**********************************************************
         * NAME A NEW VIEW
         **********************************************************/
        m_NamePage =  new ViewNamePage(m_state,StepType.NAME_STEP);
        this.addPage(m_NamePage);
        /**********************************************************
         * Filter2D SETTINGS
         **********************************************************/
        m_Filter2DSettingsPage =new Filter2DSettingsPage(m_state,StepType.SETTING_STEP);
        this.addPage(m_Filter2DSettingsPage);
        /*===============================================================
         *  FINISH
         ======================================================== */
         m_FinishPage = new FinishPage(m_state,StepType.FINISH_STEP);
        // The generic finish page takes no description key, unlike the one in the import wizard.
        this.addPage(m_FinishPage);
        //run the dialog
        ((DataPage) m_DataPage).load();
        m_wDialog.runDialog();
    }

    /**
     * Assembles the welcome text and page, then attaches the single-source filter help topic;
     * exceptions from label lookups propagate.
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {
        try {            
            String welcomePageTitle = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILTER2D_INTRO");
            // Produces "\n\nL1 L2\n\nC\n\nN\n" for LINE1, LINE2, closer and CLICK_NEXT labels L1,
            // L2, C and N.
            StringBuffer begining =new StringBuffer("\n");
            begining.append("\n");
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILTER2D_LINE1"));
            begining.append(" ");
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILTER2D_LINE2"));
            begining.append("\n\n");
            // Uses the closer label shared by transformations, not a filter-specific one.
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER"));
            begining.append("\n\n");
            begining.append(ResourceUtilities.getUILabel("CLICK_NEXT") );
            begining.append("\n");
            // The image is read from the shared state.
            DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(),
                                                                       welcomePageTitle, begining.toString(),
                                                                       g_skipNextTimeID);   
            DM4JWizardHelp.registerTopic(welcomePage.getContent(),"dm4j_xform_filter_single_welcome_html");
            return welcomePage;    
        }catch(Exception ex) {           
            throw ex;
        }
    }   
}
